/*
 * Reads and changes notes_table rows for the account in SharedPref.CURRENT_ACCOUNT through one
 * SQLCipher handle shared by the singleton. Each method that touches the database opens the handle
 * with DBHelper first, then runs SQL with the account id spliced in. Queries return a cursor on
 * its first row or null after a logged exception, and closing it is left to the caller. A per-row
 * note_selected flag is set singly or for all notes, and deleteAllSelectedNotes removes the
 * flagged rows. The count and the wipe act on every account, not only the current one.
 */
package com.torreza.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class NotesSelection {
    private static NotesSelection instance = null;

    /**
     * Obtained once when the singleton is first built and shared by every method, each of which
     * passes it to openDatabase before use.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("YOUR_DB_PASSWORD");

    public String TAG = NotesSelection.class.getCanonicalName();

    public static NotesSelection getInstance() {
        if (instance == null) {
            instance = new NotesSelection();
        }
        return instance;
    }

    private NotesSelection() {
    }

    public Cursor getAllSelectedNotes() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Only rows of the current account whose flag is '1' are returned.
            String selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and notes_table.note_selected ='1'";

            Log.d("selection", selectQuery);

            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

            // The walk ends past the last row, which is why the cursor is moved back to the first
            // row before it is returned.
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
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public Cursor getNotesSortedBy() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "";
            // Codes 3, 5 and 6 give updated date ascending, title ascending and title descending;
            // every other code, 4 included, falls to updated date descending, so a query is always
            // built.
            switch (SharedPref.get_Notes_Sorting()) {
                case 3:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  ORDER by notes_table.note_updated_date ASC";
                    break;
                case 5:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' " +
                            " ORDER by note_title ASC";
                    break;
                case 6:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by note_title DESC";
                    break;
                default:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by notes_table.note_updated_date DESC";
                    break;

            }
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
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * A note id belonging to another account matches nothing, and no event is posted here, unlike
     * the select-all below.
     */
    public void selectUnselectNote(String noteID, int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            sqLiteDatabase.execSQL("UPDATE  notes_table SET note_selected = '" + isSelected + "'" +
                    " where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and note_id = '" + noteID + "'");
        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }

    public void selecteUnselectAllNotes(int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            sqLiteDatabase.execSQL("UPDATE  notes_table SET note_selected ='" + isSelected + "'" +
                    " where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");

            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one; otherwise it throws after the update and the catch only logs it.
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

    public Cursor getCountOfNotes() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Counts rows of every account, since there is no account filter; the cursor holds one
            // row with the count in column 0.
            String selectQuery = "SELECT count(*) from notes_table";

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
        { Log.d(TAG, e.toString()); }
        return null;
    }

    public void deleteAllSelectedNotes() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Errors are logged and swallowed, and no event follows, so callers refresh their
            // views themselves.
            sqLiteDatabase.execSQL("DELETE FROM  notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and note_selected = 1");

        }catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }

    public Cursor searchNotes(String searchTitle) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            if (searchTitle != null) {
                // The trimmed title is bound with % on both sides for a substring match, ordered
                // by creation date rather than the updated date used in the sorted listing; a null
                // title returns null without querying.
                String selectQuery = "SELECT * FROM notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and notes_table.note_title like ? " +
                        "ORDER by notes_table.note_creation_date DESC";
                Log.d("selection", selectQuery);

                Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{"%" + searchTitle.trim() + "%"});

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

    public Cursor selectNoteByID(String note_id) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // The id is quoted into the SQL and matched within the current account only, so an id
            // from another account yields an empty cursor.
            String selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and note_id ='" + note_id + "'";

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
        { Log.d(TAG, e.toString()); }
        return null;
    }

    /**
     * Deletes every note of every account, and with no try block its errors reach the caller.
     */
    public void deleteNotesData() {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("notes_table",null,null);
    }
}
