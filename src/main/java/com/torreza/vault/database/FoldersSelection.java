/*
 * Reads and changes rows of folders_table for the account in SharedPref.CURRENT_ACCOUNT, through
 * one SQLCipher handle shared by the singleton. Each method that touches the database first passes
 * that handle to DBHelper.openDatabase. It then runs SQL with the account id spliced in as a
 * quoted literal, so a change of account is picked up on the next call. Queries return a cursor on
 * its first row, or null after a caught and logged exception, and closing it is left to the
 * caller. Selection lives per row in folder_selected, and two of the writers post an EventBus
 * event 200 ms later through a Handler.
 */
package com.torreza.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class FoldersSelection {
    private static FoldersSelection instance = null;

    /**
     * Obtained once, when getInstance first builds the singleton, and reused by every method here
     * after each one hands it to openDatabase.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("YOUR_DB_PASSWORD");

    public String TAG = FoldersSelection.class.getCanonicalName();

    public static FoldersSelection getInstance() {
        if (instance == null) {
            instance = new FoldersSelection();
        }
        return instance;
    }

    private FoldersSelection() {
    }

    public Cursor getAllSelectedFolders() {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Only the current account's rows whose flag is '1' come back; other accounts'
            // selections are never seen.
            String selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_selected ='1'";

            Log.d("selection", selectQuery);

            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

            // The loop leaves the cursor past its last row, so the moveToFirst after it is what
            // hands callers a cursor on row one; with no rows it stays before the first and
            // getCount is 0.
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
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
        // Reached only after an exception was caught, so null here means a failed query rather
        // than an empty result.
        return null;
    }
    public Cursor getFoldersSortedBy(int file_type) {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery;
            // Types 1, 2 and 3 read the image, video and audio sorting preference; any other type,
            // for example 4, reads the files preference but still filters on that type number.
            if (file_type == 1)
                 selectQuery = getSelection(SharedPref.get_Image_folders_Sorting(),file_type);
            else if (file_type == 2)
                 selectQuery = getSelection(SharedPref.get_Video_folders_Sorting(),file_type);
            else if (file_type == 3)
                  selectQuery = getSelection(SharedPref.get_Audio_folders_Sorting(),file_type);
            else
                   selectQuery = getSelection(SharedPref.get_Fildes_folders_Sorting(),file_type);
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
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
        return null;
    }
    /**
     * Account, trimmed folder_id and folder_type must all match, so the same id under another type
     * is untouched; a null folder_id throws inside the try and is only logged.
     */
    public void selectUnselectFolderById(int isSelected, Folder_Model folder_model) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + isSelected + "'" +
                    "where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folder_model.folder_id.trim() + "' and folder_type = '"+folder_model.folder_type+"'");
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }

    public void selecteUnselectAllFoldersByType(int type, int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // The four default folders are matched by exact name and keep their flag, so a bulk
            // select never marks them.
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + isSelected + "'" +
                    "where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + type + "'" +
                    "and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'");

        // new Handler() binds to the calling thread's Looper; on a thread without one it throws
        // after the update has already run, and the catch only logs it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.NotifyDataChanged());
            }
        }, 200);
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }
    /**
     * Same default-folder exclusion as the by-type variant but across every type, and no event
     * follows.
     */
    public void selecteUnselectAllFolders(int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + isSelected + "'" +
                    " where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'");
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }
    /**
     * No try block here, so failures reach the caller; the rows removed are whatever is flagged
     * for this account, and ReloadAdapter is posted 200 ms later.
     */
    public void deleteAllSelectedFolders() {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        sqLiteDatabase.execSQL("DELETE FROM  folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_selected = 1");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.ReloadAdapter());
            }
        }, 200);
    }

    public Cursor searchFolder(String folde_Name, int folder_type) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            if (folde_Name != null) {
                String selectQuery = "SELECT * FROM folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folders_table.folder_name like ? " +
                        "and folder_type = '" + folder_type + "'ORDER by folders_table.folder_created DESC";

                Log.d("selection", selectQuery);

                // The trimmed name is bound with % on both sides, so "doc " finds "My docs"; a
                // null name skips the query and returns null, the same as a failure.
                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{"%" + folde_Name.trim() + "%"});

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
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public void deleteFolder(Folder_Model folder_model)
    {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("delete from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT +
                    "' and folder_id ='" +folder_model.folder_id.trim()+ "' and folder_type ='"+folder_model.folder_type+"'");
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }
    public Cursor getFolderByNameAndType(int folder_type, String folder_name) {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'and folder_name = ?";

            Log.d("selection", selectQuery);

            // String.valueOf turns a null name into the text "null", so a null argument searches
            // for a folder by that literal name instead of failing.
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(folder_name)});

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
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
        return null;
    }
    /**
     * Empties folders_table for every account, and with no try block its errors reach the caller.
     */
    public void deleteFoldersData() {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("folders_table",null,null);
    }


    /**
     * Codes 3 and 4 order by folder_created ascending and descending, 5 and 6 by folder_name
     * ascending and descending, all within the current account and the given type; any other code
     * leaves the query null. For example, sorting 4 with type 2 lists type-2 folders newest first.
     */
    public String getSelection(int sorting, int fildetype){
        String selectQuery = null;

        switch (sorting){
            case 3:
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + fildetype + "' ORDER by folder_created ASC";
                break;
            case 4:
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + fildetype + "' ORDER by folder_created DESC";
                break;
            case 6:
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + fildetype + "' ORDER by folder_name DESC";
                break;
            case 5:
                selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + fildetype + "' ORDER by folder_name ASC";
                break;
        }

        return selectQuery;
    }
}
