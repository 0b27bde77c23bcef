package com.torreza.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Singleton string key/value store in prefs_table, not scoped to any account.
 */
public class PrefsSelection {
    private static PrefsSelection instance = null;

    private final String TAG = PrefsSelection.class.getCanonicalName();

    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("YOUR_DB_PASSWORD");

    public static PrefsSelection getInstance() {
        if (instance == null) {
            instance = new PrefsSelection();
        }
        return instance;
    }

    private PrefsSelection() {
    }

    public Cursor getPrefByName(String prefName) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from prefs_table where prefs_name ='" + prefName + "'";

            Log.d("selection", selectQuery);

            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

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
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }

        return null;
    }

    /**
     * Returns "" both for a missing row and for a null cursor, so a stored empty value looks the
     * same as a missing one.
     */
    public String getStringPref(Cursor cursor) {
        String message = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) { // rows in cursor
                message = cursor.getString(cursor
                        .getColumnIndexOrThrow("prefs_value"));
            }
        }
        return message;
    }

    /**
     * Update or insert keyed on the name; a null value throws on trim before anything is written,
     * and the lookup cursor is closed once the row is written.
     */
    public void AddPrefs(String db_prefs_name, String db_prefs_value) {
        Cursor cursor = null;
        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        if (db_prefs_name != null) {
            // The name is placed straight into the SQL text for the lookup, while the update binds
            // it as an argument, so a name with a quote mark fails only here.
            String selectQuery = "select * from prefs_table where prefs_name ='" + db_prefs_name + "'";
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        }

        // values to be inserted
        ContentValues values = new ContentValues();

        values.put("prefs_name", db_prefs_name);
        values.put("prefs_value", db_prefs_value.trim());

        if (cursor != null && cursor.getCount() > 0)// if value in db is
        // present then update prefs_value
        {
            sqLiteDatabase.update("prefs_table", values, "prefs_name=?", new String[]{db_prefs_name});
            Log.d(TAG, ": Updated note");


        } else // else insert prefs_value
        {
            sqLiteDatabase.insert("prefs_table", "", values);
            Log.d(TAG, ": Insert new note");
        }

        if (cursor != null) {
            cursor.close();
        }

    }
}
