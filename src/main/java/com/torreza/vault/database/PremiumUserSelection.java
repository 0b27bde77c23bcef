/*
 * Reads, inserts, updates and deletes rows of the premium table in an encrypted SQLCipher
 * database, keyed by premium_key. One shared instance holds a single writable database handle,
 * obtained when that instance is built. Each method that runs a query or write first passes this
 * handle to DBHelper's openDatabase. getPremiumByName hands back a cursor positioned on its first
 * row for the caller to read. addPremium inserts a new key, or for an existing key overwrites the
 * row only when the incoming end day is later than the stored one.
 */
package com.torreza.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.torreza.vault.model.PremiumUser;
import com.torreza.vault.utils.TimeUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Date;

public class PremiumUserSelection {
    private static PremiumUserSelection instance;
    private final String TAG = PremiumUserSelection.class.getCanonicalName();

    private PremiumUserSelection() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static PremiumUserSelection getInstance() {
        if (instance == null)
            instance = new PremiumUserSelection();
        return instance;
    }


    /**
     * Field initializer, so it runs once when the single instance is constructed; every method
     * below shares this handle.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");


    /**
     * Runs a parameterized select on premium_key and returns the cursor still open, so the caller
     * must read and close it. If no row matches, the cursor is empty and a read on it fails.
     */
    public Cursor getPremiumByName(String prem_key) {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        String selectQuery = "select * from premium where premium_key = ?";
        Log.d("selection", selectQuery);

        // String.valueOf turns a null key into the text "null", so a null key matches only a row
        // stored under that literal text.
        Cursor cur = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(prem_key)});

        // walks the rows without using the result
        if (cur.moveToFirst()) {
            while (cur.moveToNext()) {
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    int numRows = cur.getCount();
                }
            }
        }

        // The loop above leaves the cursor past its last row, so it is moved back to the first row
        // before being returned.
        cur.moveToFirst();
        return cur;
    }

    /**
     * Reads prefs_value from the cursor's current row and returns an empty string for a null or
     * empty cursor. getColumnIndexOrThrow throws IllegalArgumentException if the column is absent.
     */
    public String getStringPref(Cursor cur) {
        String prefs_value = "";

        if (cur != null && cur.getCount() > 0) {
            prefs_value = cur.getString(cur.getColumnIndexOrThrow("prefs_value"));
        }

        return prefs_value;
    }

    /**
     * Upsert by key that ignores a null user or null key. The values to write are built before the
     * lookup result is checked, so the same three columns serve both the insert and the update.
     */
    public void addPremium(PremiumUser premiumUser) {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        if (premiumUser == null || premiumUser.premium_user_key == null)
            return;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from premium where premium_key = ?",
                new String[]{premiumUser.premium_user_key});

        ContentValues contentValues = new ContentValues();
        contentValues.put("premium_key", premiumUser.premium_user_key);
        contentValues.put("premium_start_day", premiumUser.premium_start_day);
        contentValues.put("premium_end_day", premiumUser.premium_end_day);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            PremiumUser premDB = new PremiumUser(cursor);
            // Both end days are parsed with the same TimeUtils.time_format, so the stored value
            // and the incoming value must use that format.
            Date dateDB = TimeUtils.stringToDate(premDB.premium_end_day , TimeUtils.time_format);
            Date dateUpdate = TimeUtils.stringToDate(premiumUser.premium_end_day , TimeUtils.time_format);

            // Strictly later wins. An end day one day past the stored one updates the row, while
            // an identical or earlier end day leaves it unchanged; the log line below runs in
            // either case.
            if(dateUpdate.after(dateDB)){
                sqLiteDatabase.update("premium", contentValues, "premium_key=?",
                        new String[]{premiumUser.premium_user_key});
            }
            Log.d(TAG, ": Updated note");
        } else {
            // The empty nullColumnHack matters only for an empty ContentValues, and three columns
            // are always put here.
            sqLiteDatabase.insert("premium", "", contentValues);
            Log.d(TAG, ": Insert new note");
        }
    }



    public String VIP = "vip";
    public String FAKE_ACC = "fake_acc";
    public String NO_ADS = "no_ads";
    public String BLOCK_2048 = "block_2048";
    public String PROHIB_SCREENS = "prohib_screens";
    public String LOCK_TYPE = "lock_type";

    /**
     * Deletes every row whose premium_key equals the argument, bound as a parameter. A null key
     * becomes the text "null" through String.valueOf.
     */
    public void deletePremiumByKey(String prem_key) {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        String del = "DELETE FROM premium where premium_key = ?";
        sqLiteDatabase.execSQL(del, new Object[]{String.valueOf(prem_key)});
    }

}
