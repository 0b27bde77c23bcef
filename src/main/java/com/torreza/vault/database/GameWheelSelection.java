/*
 * Stores named game counters in game_wheel_table, one row per name with an int value and a date
 * string, with no account scoping. AddGameValue looks a name up through getValueByName, then
 * updates or inserts. updateSpins, updateCoins and updateDaysChecked only run UPDATE on a fixed
 * name, so they store nothing until AddGameValue has created that row. getGameValue and
 * getGameDate read the current row of a cursor from getValueByName.
 */
package com.torreza.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class GameWheelSelection {

    private final String TAG = GameWheelSelection.class.getCanonicalName();

    private static GameWheelSelection instance = null;

    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("YOUR_DB_PASSWORD");


    public static GameWheelSelection getInstance() {
        if (instance == null) {
            instance = new GameWheelSelection();
        }
        return instance;
    }

    private GameWheelSelection() {
    }

    /**
     * Row names used as keys in game_wheel_prefs_name; the three update methods below each write
     * one of the first three.
     */
    public String SPINS_FOR_TODAY = "spins_for_today";
    public String TOTAL_COINS = "total_coins";
    public String DAYS_CHECKED = "days_checked";
    public String GAME_LEVEL = "game_level";

    public String BLOCK_DAILY_COINS = "block_daily_coins";
    public String BLOCK_2048_DAILY_COINS = "block_2048_daily_coins";
    public String DROPDOWN_DAILY_COINS = "dropdown_daily_coins";

    /**
     * No try block, so query errors reach the caller; the returned cursor sits on its first row
     * and must be closed by whoever receives it.
     */
    public Cursor getValueByName(String game_prefs_name) {
        Cursor cursor;

        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        String selectQuery = "select * from game_wheel_table where game_wheel_prefs_name ='" + game_prefs_name + "'";

        Log.d("selection", selectQuery);

        cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) { // if there are rows
            while (cursor.moveToNext()) {
                for (int x = 0; x < cursor.getColumnCount(); x++) {
                    cursor.getCount();
                }
            }
        }
        // IMPORTANT: remember to move to first row
        cursor.moveToFirst();
        return cursor;

    }

    /**
     * Returns 0 for a null or empty cursor, so a missing row and a stored 0 read the same; it
     * reads whichever row the cursor is on.
     */
    public int getGameValue(Cursor cursor) {
        int message = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) { // rows in cursor
                message = cursor.getInt(cursor
                        .getColumnIndexOrThrow("game_wheel_value"));
            }
        }
        return message;
    }

    /**
     * Gives null for a null or empty cursor, which callers must handle before parsing a date.
     */
    public String getGameDate(Cursor cursor) {
        String message = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) { // rows in cursor
                message = cursor.getString(cursor
                        .getColumnIndexOrThrow("game_wheel_date"));
            }
        }
        return message;
    }

    /**
     * An update or insert keyed on the name; the lookup cursor is closed once used, and a null name
     * always leads to an insert.
     */
    public void AddGameValue(String game_prefs_name, int game_value, String game_date) {
        Cursor cursor = null;
        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        if (game_prefs_name != null) {
            cursor = getValueByName(game_prefs_name);
        }

        // values to be inserted
        ContentValues values = new ContentValues();

        values.put("game_wheel_prefs_name", game_prefs_name);
        values.put("game_wheel_value", game_value);
        values.put("game_wheel_date", game_date);

        if (cursor != null && cursor.getCount() > 0)// if value in db is
        // present then update game_wheel_value
        {
            // All three columns are overwritten, so the date is replaced even when only the value
            // changes, and every row carrying that name is updated.
            sqLiteDatabase.update("game_wheel_table", values, "game_wheel_prefs_name=?", new String[]{game_prefs_name});
            Log.d(TAG, ": Updated note");

        } else // else insert game_wheel_value
        {
            sqLiteDatabase.insert("game_wheel_table", "", values);
            Log.d(TAG, ": Insert new note");
        }
        if (cursor != null) {
            cursor.close();
        }

    }

//*********************************************UPDATE ******************************************************************************

    public void updateSpins(int spins) {
        // If no spins_for_today row exists the statement succeeds but changes nothing.
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + spins + "'" +
                " where game_wheel_prefs_name = '" + SPINS_FOR_TODAY + "'");
    }

    public void updateCoins(int coins) {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + coins + "'" +
                " where game_wheel_prefs_name = '" + TOTAL_COINS + "'");
    }
    public void updateDaysChecked(int days) {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + days + "'" +
                " where game_wheel_prefs_name = '" + DAYS_CHECKED + "'");
    }

}
