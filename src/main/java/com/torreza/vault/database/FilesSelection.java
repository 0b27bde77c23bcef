/*
 * Reads and changes rows of vault_files_table for the account held in SharedPref.CURRENT_ACCOUNT,
 * through one FilesSelection object that keeps a single writable database handle for its whole
 * life. Query methods read a sort code from SharedPref according to file_type, pass it to a
 * private builder that returns the SQL text, run that text and hand back the Cursor moved to its
 * first row, or null when an exception was caught. Rows whose delete_date equals defaultDeleteDate
 * count as live, and any other value puts a row in the deleted set, so most queries and updates
 * depend on that shared field. Several bulk writes post an EventBus event 200 ms after the write
 * has run, so listeners reload only after the change is in the table.
 */
package com.torreza.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class FilesSelection {

    public String TAG = FilesSelection.class.getCanonicalName ();
    /**
     * Opened once in the constructor and reused by every method below. Each public method still
     * passes it to DBHelper.openDatabase before running its SQL.
     */
    SQLiteDatabase sqLiteDatabase;

    /**
     * Created lazily by getInstance. Every caller shares this object, its handle and its
     * defaultDeleteDate.
     */
    private static FilesSelection instance;

    /**
     * Marker value of delete_date for live rows. Live queries test delete_date for equality with
     * it and deleted-file queries test for inequality. moveFilesToFolder writes it back, which
     * restores rows. Reassigning it changes which rows every later query treats as live.
     */
    public String defaultDeleteDate = "";

    /**
     * Runs only on the first getInstance call. It opens the writable database through DBHelper
     * with the passphrase string given here.
     */
    private FilesSelection() {
        sqLiteDatabase = DBHelper.getInstance ().getWritableDatabase ("YOUR_DATABASE_PASSPHRASE");
    }

    /**
     * The first call builds the object, and with it the database handle. Later calls return that
     * same object, so state set on it, such as defaultDeleteDate, is seen by all callers.
     */
    public static FilesSelection getInstance() {
        if (instance == null) {
            instance = new FilesSelection ();
        }
        return instance;
    }


    /**
     * Returns this account's rows of one file_type whose file_selected is '1'. delete_date is not
     * tested, so selected rows in the deleted set are returned together with live ones.
     */
    public Cursor getAllSelectedFilesByType(int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            // file_type is an int, so its concatenated form is only digits. The account id comes
            // from the static SharedPref field at the moment of the call, so switching accounts
            // changes later results without any reset here.
            String selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_type = '" + file_type + "' and vault_files_table.file_selected ='1'";
            String sql = selectQuery;
            Log.d ("selection", sql);
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            // The rows are stepped through once and the cursor is then rewound with moveToFirst,
            // so the caller receives it positioned on row 0. An empty result still comes back as a
            // non-null cursor, whose moveToFirst returns false. The same step-and-rewind pattern
            // is repeated in every query method below.
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    //get all selected files of all types
    public Cursor getAllSelectedFiles() {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            // Like getAllSelectedFilesByType but without the file_type condition: selected rows of
            // every type for this account, live or deleted.
            String selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_selected ='1'";
            String sql = selectQuery;
            Log.d ("selection", sql);
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    //get file by name
    public Cursor getFilesByName(String encrypted_name) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            // Only encrypted_name is bound as a parameter, after trim, so surrounding spaces in
            // the argument do not prevent a match. A null name throws on trim, is caught below,
            // and the method returns null. delete_date is not tested, so a live row and a deleted
            // row can both match.
            String selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and encrypted_name = ?";
            String sql = selectQuery;
            Log.d ("selection", sql);
            Cursor cursor = sqLiteDatabase.rawQuery (sql, new String[]{encrypted_name.trim ()});
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    //get groups of sections by type or by type and folder ID
    public Cursor getSessionsGroupedBy(String folderId, int file_type) {
        try {

            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String selectQuery = null;
            // Each of file_type 1 to 4 reads its own stored sort code, so the grouping follows the
            // sort the user picked for that type. Any other file_type leaves selectQuery null.
            if (file_type == 1) {
                selectQuery = getSecsionSelectionByGroup (SharedPref.get_Image_Sorting (), folderId, file_type);
            } else if (file_type == 2) {
                selectQuery = getSecsionSelectionByGroup (SharedPref.get_Video_Sorting (), folderId, file_type);
            } else if (file_type == 3) {
                selectQuery = getSecsionSelectionByGroup (SharedPref.get_Audio_Sorting (), folderId, file_type);
            } else if (file_type == 4) {
                selectQuery = getSecsionSelectionByGroup (SharedPref.get_File_Sorting (), folderId, file_type);
            }
            String sql = selectQuery;
            Log.d ("selection", sql);
            // Each row has two columns, group_a and count. Each group_a value is what
            // getFilesBySession expects back as groupSession under the same sort code, file_type
            // and folderId.
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    /**
     * Returns the live files of one group listed by getSessionsGroupedBy. The label is matched
     * against the same derived group_a, or against a byte range for sort codes 7 and 8. Both calls
     * therefore need the same file_type and folderId, and an unchanged sort setting between them,
     * for the groups to line up.
     */
    public Cursor getFilesBySession(String groupSession, int file_type, String folderId) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String selectQuery = null;
            // Sort code selection is the same as in getSessionsGroupedBy, so a group label
            // produced there is read back with the same rule here.
            if (file_type == 1) {
                selectQuery = getFilesSelectionBySession (SharedPref.get_Image_Sorting (), folderId, groupSession, file_type);
            } else if (file_type == 2) {
                selectQuery = getFilesSelectionBySession (SharedPref.get_Video_Sorting (), folderId, groupSession, file_type);
            } else if (file_type == 3) {
                selectQuery = getFilesSelectionBySession (SharedPref.get_Audio_Sorting (), folderId, groupSession, file_type);
            } else if (file_type == 4) {
                selectQuery = getFilesSelectionBySession (SharedPref.get_File_Sorting (), folderId, groupSession, file_type);
            }
            Cursor cursor = null;
            String sql = selectQuery;
            Log.d ("selection", sql);
            // A failure while running or stepping through the query closes any cursor already
            // opened and returns null without logging. Failures before this point, such as in
            // building the query, reach the outer catch and are logged.
            try {
                cursor = sqLiteDatabase.rawQuery (sql, null);
                if (cursor.moveToFirst ()) {
                    while (cursor.moveToNext ()) {
                        for (int i = 0; i < cursor.getColumnCount (); i++) {
                            int count = cursor.getCount ();
                        }
                    }
                }
                cursor.moveToFirst ();
                return cursor;
            }catch (Exception e){
                if(cursor != null){
                    cursor.close ();
                }
                return null;
            }
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    //get deleted files by type
    public Cursor getDeletedFilesByType(int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            // Uses the separate deleted-files sort code. The builder handles only values 5 to 10,
            // and any other code yields no query text. Rows are those whose delete_date differs
            // from defaultDeleteDate.
            String selectQuery = getFilesSelectionByDeleteDate (SharedPref.get_Deleted_Files_Sorting (), file_type);
            String sql = selectQuery;
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    //get all deleted files that deleted more than 30 days ago
    public Cursor getOldDeletedFiles() {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            // julianday(date('now')) is midnight at the start of the current UTC day. A row whose
            // delete_date is noon 31 days earlier gives 30.5 and is returned. One at noon 30 days
            // earlier gives 29.5 and is not. The condition is the same one deleteOldFiles uses, so
            // at the same moment this cursor lists the rows that method would remove.
            String selectQuery = "select * from vault_files_table  where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and (julianday(date('now')) - julianday(delete_date)) > 30";
            String sql = selectQuery;
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }


    //get all files by type or by type and folder ID
    public Cursor getFilesByFileIdOrFolderType(String folderId, int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String selectQuery = null;
            // Sort code by file_type, as in the other dispatching methods. Any file_type other
            // than 1 to 4 leaves selectQuery null.
            if (file_type == 1) {
                selectQuery = getFilesSelectionByFileIdOrFolderType (SharedPref.get_Image_Sorting (), folderId, file_type);
            } else if (file_type == 2) {
                selectQuery = getFilesSelectionByFileIdOrFolderType (SharedPref.get_Video_Sorting (), folderId, file_type);
            } else if (file_type == 3) {
                selectQuery = getFilesSelectionByFileIdOrFolderType (SharedPref.get_Audio_Sorting (), folderId, file_type);
            } else if (file_type == 4) {
                selectQuery = getFilesSelectionByFileIdOrFolderType (SharedPref.get_File_Sorting (), folderId, file_type);
            }
            String sql = selectQuery;
            // The result is the live files of one type for this account, ordered by the stored
            // sort code and limited to one folder when folderId is not null.
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }

    /**
     * Returns one row per file_type that has live rows for this account, with count holding the
     * number of those rows. For example, three live type-1 rows and two live type-4 rows give (3,
     * 1) and (2, 4). Types with no live rows give no row at all.
     */
    public Cursor getUniqueFileType() {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String selectQuery = "Select count(file_type) as count, file_type from vault_files_table where vault_uid = '"
                    + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + defaultDeleteDate + "' group by file_type";
            String sql = selectQuery;
            Cursor cursor = sqLiteDatabase.rawQuery (sql, null);
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
        return null;
    }


    /**
     * Sets file_selected for the row or rows with this encrypted_name in the account, across all
     * file types, live or deleted. The name is bound without trim, unlike getFilesByName. No event
     * is posted, so the caller refreshes its own view.
     */
    public void selectUnselectFile(int selected, String encrypted_name) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String update = "UPDATE  vault_files_table  SET  file_selected = '" + selected
                    + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?";
            sqLiteDatabase.execSQL (update, new Object[]{encrypted_name});
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * Selects or clears every live row of one file_type. A non-null folderId limits the change to
     * that folder, and null covers all folders.
     */
    public void selecteUnselectAllFilesByTypeAndFolder(int file_type, int selected, String folderId) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String update = null;
            if (folderId == null){
                 // selected and file_type are ints, so they concatenate to digits. folderId is
                 // text and goes through escapeLiteral in the branch below.
                 update = "UPDATE  vault_files_table  SET  file_selected = '" + selected
                        + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type
                        + "' and delete_date = '" + defaultDeleteDate + "'";
            }else {
                update = "UPDATE  vault_files_table  SET  file_selected = '" + selected
                        + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type
                        + "' and folder_id = '" + escapeLiteral (folderId) + "' and delete_date = '" + defaultDeleteDate + "'";
            }
            sqLiteDatabase.execSQL (update);

            //notify that the data changed, 200 milliseconds after the update
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run() {
                    EventBus.getDefault ().post (new Events.NotifyDataChanged ());
                }
            }, 200);
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * The same as the live variant, but over the deleted set, meaning delete_date differs from
     * defaultDeleteDate, and without a folder condition.
     */
    public void selecteUnselectAllDeletedFilesByType(int file_type, int selected) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String update = "UPDATE  vault_files_table  SET  file_selected = '" + selected
                    + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type
                    + "' and delete_date <> '" + defaultDeleteDate + "'";
            sqLiteDatabase.execSQL (update);

            //notify that the data changed, 200 milliseconds after the update
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run() {
                    EventBus.getDefault ().post (new Events.NotifyDataChanged ());
                }
            }, 200);
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * Writes file_selected on every row in the table, with no vault_uid, file_type or delete_date
     * condition, so the selection state of all accounts changes at once.
     */
    public void selecteUnselectAllFiles(int selected) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String update = "UPDATE  vault_files_table  SET  file_selected = '" + selected + "'";
            sqLiteDatabase.execSQL (update);

            //notify that the data changed, 200 milliseconds after the update
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run() {
                    EventBus.getDefault ().post (new Events.NotifyDataChanged ());
                }
            }, 200);
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }


    /**
     * Moves every selected row of one type for this account into the target folder. It also resets
     * delete_date to defaultDeleteDate, so selected deleted rows are restored as well as moved.
     * file_selected is left as it is, so the rows stay selected afterwards.
     */
    public void moveFilesToFolder(int file_type, String folderId, String folderName) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            // folderId and folderName are bound after trim. A null in either throws before execSQL
            // runs; the exception is caught and logged, and no row changes.
            String update = "UPDATE  vault_files_table  SET  folder_id = ?, delete_date = '" + defaultDeleteDate
                    + "', folder_name = ? where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_selected = 1 and file_type = '" + file_type + "'";
            sqLiteDatabase.execSQL (update, new Object[]{folderId.trim (), folderName.trim ()});

            // MovedFiles goes out 200 ms after the UPDATE, through a Handler on the calling
            // thread's Looper.
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run() {
                    EventBus.getDefault ().post (new Events.MovedFiles ());
                }
            }, 200);
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }


    /**
     * Permanently removes selected rows of one type in one folder, live or deleted. There is no
     * try/catch, so database errors and a missing Looper reach the caller. A null folderId becomes
     * the text null through escapeLiteral and matches only rows whose folder_id is that text.
     */
    public void deleteAllSelectedFilesByFolderId(int file_type, String folderId) {
        DBHelper.getInstance ().openDatabase (sqLiteDatabase);
        String delete = "DELETE FROM  vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                + "' and folder_id ='" + escapeLiteral (folderId) + "' and file_type = '" + file_type + "' and file_selected = 1";
        sqLiteDatabase.execSQL (delete);
        // ReloadAdapter is posted 200 ms after the DELETE has run.
        new Handler ().postDelayed (new Runnable () {
            @Override
            public void run() {
                EventBus.getDefault ().post (new Events.ReloadAdapter ());
            }
        }, 200);
    }

    /**
     * Permanently removes selected rows of one type in every folder, whatever their delete_date.
     * Failures are logged rather than thrown, unlike deleteAllSelectedFilesByFolderId.
     */
    public void deleteAllSelectedFiles(int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String delete = "DELETE FROM  vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_type = '" + file_type + "' and file_selected = 1";
            sqLiteDatabase.execSQL (delete);
            new Handler ().postDelayed (new Runnable () {
                @Override
                public void run() {
                    EventBus.getDefault ().post (new Events.ReloadAdapter ());
                }
            }, 200);
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * Permanently removes the row with this encrypted_name and file_type in the account. No event
     * is posted, so the caller must refresh its own view.
     */
    public void deleFileByName(String name, int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String delete = "DELETE FROM  vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and encrypted_name = ? and file_type = '" + file_type + "'";
            sqLiteDatabase.execSQL (delete, new Object[]{name});
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * Moves one row into the deleted set by writing the current time into delete_date. The time is
     * formatted with TimeUtils.time_format and trimmed. getOldDeletedFiles and deleteOldFiles
     * later read that value through julianday. No event is posted.
     */
    public void markFileDeletedByName(String name, int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String update = "UPDATE  vault_files_table  SET  delete_date = '"
                    + TimeUtils.formatTimestamp (Calendar.getInstance ().getTimeInMillis (), TimeUtils.time_format).trim ()
                    + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_type = '" + file_type + "' and encrypted_name = ?";
            sqLiteDatabase.execSQL (update, new Object[]{name});
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * With a folderId, marks every row of the type in that folder as deleted, selected or not.
     * With null, marks only the selected rows of the type in any folder. The current time is read
     * once for the chosen statement.
     */
    public void markFilesDeleted(String folderId, int file_type) {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String update = "";
            if (folderId != null) {
                // The folder id is trimmed before escaping, so surrounding spaces in the argument
                // are not part of the match.
                update = "UPDATE  vault_files_table  SET  delete_date = '"
                        + TimeUtils.formatTimestamp (Calendar.getInstance ().getTimeInMillis (), TimeUtils.time_format).trim ()
                        + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and file_type = '" + file_type + "' and folder_id = '" + escapeLiteral (folderId.trim ()) + "'";
            } else {
                update = "UPDATE  vault_files_table  SET  delete_date = '"
                        + TimeUtils.formatTimestamp (Calendar.getInstance ().getTimeInMillis (), TimeUtils.time_format).trim ()
                        + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and file_type = '" + file_type + "' and file_selected = '1'";
            }
            sqLiteDatabase.execSQL (update);
            // DeleteSelectedFiles is posted right away on the calling thread, not through a
            // delayed Handler as the other bulk writes do. It is sent only if the UPDATE did not
            // throw.
            EventBus.getDefault ().post (new Events.DeleteSelectedFiles ());
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * Permanently removes this account's rows whose delete_date is more than 30 days before the
     * current UTC day. It uses the same test as getOldDeletedFiles, so a caller can read that
     * cursor first to act on the files before their rows disappear. No event is posted.
     */
    public void deleteOldFiles() {
        try {
            DBHelper.getInstance ().openDatabase (sqLiteDatabase);
            String delete = "delete from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and (julianday(date('now')) - julianday(delete_date)) > 30";
            sqLiteDatabase.execSQL (delete);
        } catch (Exception e) {
            Log.d (TAG, e.toString ());
        }
    }

    /**
     * Finds rows whose display_name contains the trimmed query anywhere, newest add_date first,
     * over live and deleted rows alike. SQLite LIKE ignores case for ASCII letters, so cat matches
     * My Cat.jpg. A % or _ in the query acts as a wildcard. A null query returns null without
     * querying, and errors are not caught here.
     */
    public Cursor searchFile(String query) {
        DBHelper.getInstance ().openDatabase (sqLiteDatabase);
        if (query != null) {
            String selectQuery = "SELECT * FROM vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and vault_files_table.display_name like ? ORDER by vault_files_table.add_date DESC";

            String sql = selectQuery;
            Log.d ("selection", sql);
            Cursor cursor = sqLiteDatabase.rawQuery (sql, new String[]{"%" + query.trim () + "%"});
            if (cursor.moveToFirst ()) {
                while (cursor.moveToNext ()) {
                    for (int i = 0; i < cursor.getColumnCount (); i++) {
                        int count = cursor.getCount ();
                    }
                }
            }
            cursor.moveToFirst ();
            return cursor;
        }
        return null;
    }

    /**
     * A null where clause deletes every row of vault_files_table for all accounts. There is no
     * try/catch and no event.
     */
    public void deleteFilesData(){
        DBHelper.getInstance ().openDatabase (sqLiteDatabase);
        sqLiteDatabase.delete("vault_files_table", null, null);
    }

    //escape a value for use inside a single-quoted SQL string literal
    private static String escapeLiteral(String value) {
        // Doubling each single quote keeps the value inside its SQL literal, so it's becomes
        // it''s. String.valueOf turns a null argument into the text null instead of throwing.
        return String.valueOf (value).replace ("'", "''");
    }



    //use it in getFilesByFileIdOrFolderType()
    private String getFilesSelectionByFileIdOrFolderType(int selection, String folderId, int file_type){
        // Sort codes: 1 and 2 order by add_date ascending and descending, 3 and 4 by created_date,
        // 5 and 6 by display_name, and 7 and 8 by size. Each has a form with and without
        // folder_id. Any other code returns null. Every branch keeps only live rows of this
        // account and type.
        String selectQuery = null;
        // Escaping once here means every folder branch below concatenates the escaped value. The
        // null test on folderId still picks the branch, because escapeLiteral would turn null into
        // the text null.
        if (folderId != null) {
            folderId = escapeLiteral (folderId);
        }
        switch (selection){
            case 1:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by add_date ASC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by add_date ASC";
                }
                break;
            case 2:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by add_date DESC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by add_date DESC";
                }
                break;
            case 3:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by created_date ASC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by created_date ASC";
                }
                break;
            case 4:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by created_date DESC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by created_date DESC";
                }
                break;
            case 5:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by display_name ASC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by display_name ASC";
                }
                break;
            case 6:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by display_name DESC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by display_name DESC";
                }
                break;
            case 7:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by size ASC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by size ASC";
                }
                break;
            case 8:
                if (folderId == null) {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' order by size DESC";
                } else {
                    selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "' and file_type = '" + file_type
                            + "'and folder_id = '" + folderId + "' order by size DESC";
                }
                break;
        }
        return selectQuery;
    }


    /**
     * Builds the deleted-files query behind getDeletedFilesByType. Codes 5 and 6 sort by
     * display_name, 7 and 8 by size, and 9 and 10 by delete_date. Codes 1 to 4 and any others
     * return null. select_type is the file_type condition.
     */
    private String getFilesSelectionByDeleteDate(int select, int select_type){
        String selectQuery = null;
        switch (select){
            case 5:
                selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + select_type
                        + "' order by display_name ASC";
                break;
            case 6:
                selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + select_type
                        + "' order by display_name DESC";
                break;
            case 7:
                selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + select_type
                        + "' order by size ASC";
                break;
            case 8:
                selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + select_type
                        + "' order by size DESC";
                break;
            case 9:
                selectQuery = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + select_type
                        + "' order by delete_date ASC";
                break;
            case 10:
                selectQuery = "select * from vault_files_table  where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                        + "' and delete_date <> '" + defaultDeleteDate + "' and file_type = '" + select_type
                        + "' order by delete_date DESC";
                break;
        }
        return selectQuery;
    }


    private String getFilesSelectionBySession(int sorting, String folderId, String session, int fileType){
        String startsAt = "";
        String endsAt = "";
        String selectQuery = null;
        // Size labels map to byte bounds that match the buckets counted in
        // getSecsionSelectionByGroup. 1048576 is 1024*1024, and the top bound 1048576000000 is
        // 1000000*1024*1024. These bounds are read only by sort codes 7 and 8, and any other label
        // leaves both bounds as initialised.
        switch (session) {
            case "0-1mb":
                startsAt = "0";
                endsAt = "1048576";
                break;
            case "1-10mb":
                startsAt = "1048576";
                endsAt = "10485760";
                break;
            case "10-100mb":
                startsAt = "10485760";
                endsAt = "104857600";
                break;
            case "100mb>":
                startsAt = "104857600";
                endsAt = "1048576000000";
                break;
        }
        if (folderId != null) {
            folderId = escapeLiteral (folderId);
        }
        // session is escaped after the size switch, so the switch still compares the raw label.
        // For codes 1 to 6 the escaped and trimmed label is compared with group_a.
        session = escapeLiteral (session);
        // Codes 1 to 4 wrap the table in a subquery that adds group_a as date(add_date) or
        // date(created_date). Codes 5 and 6 use the first character of display_name. The outer
        // WHERE then keeps this account's live rows of the type in one group. Any other code
        // returns null.
        switch (sorting){
            case 1:
                if (folderId == null) {
                    // A group label such as the date text returned by getSecsionSelectionByGroup
                    // under the same code selects the files added on that calendar day.
                    selectQuery = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and group_a = '" + session.trim () + "'";

                } else {
                    selectQuery = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId.trim () + "' and group_a = '"
                            + session.trim () + "'";
                }
                break;
            case 2:
                if (folderId == null) {
                    selectQuery = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and group_a = '" + session.trim () + "'";


                } else {
                    selectQuery = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId.trim () + "' and group_a = '"
                            + session.trim () + "'";
                }
                break;
            case 3:
                if (folderId == null) {
                    selectQuery = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and group_a = '" + session.trim () + "'";

                } else {
                    selectQuery = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId.trim () + "' and group_a = '"
                            + session.trim () + "'";
                }
                break;
            case 4:
                if (folderId == null) {
                    selectQuery = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and group_a = '" + session.trim () + "'";

                } else {
                    selectQuery = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId.trim () + "' and group_a = '"
                            + session.trim () + "'";
                }
                break;
            case 5:
                if (folderId == null) {
                    selectQuery = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name ASC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and group_a = '" + session.trim () + "'";
                } else {
                    // In the name-letter cases the folder condition sits inside the subquery, not
                    // in the outer WHERE. Either place keeps the same rows.
                    selectQuery = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table  where folder_id = '"
                            + folderId + "' order by display_name ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate
                            + "' and group_a = '" + session.trim () + "'";
                }
                break;
            case 6:
                if (folderId == null) {
                    selectQuery = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name DESC) where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '"
                            + defaultDeleteDate + "' and group_a = '" + session.trim () + "'";
                } else {
                    selectQuery = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table  where folder_id = '"
                            + folderId + "'order by display_name DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and file_type = '" + fileType + "' and delete_date = '" + defaultDeleteDate
                            + "' and group_a = '" + session.trim () + "'";
                }
                break;
            case 7:
                // BETWEEN includes both ends, so a file of exactly 1048576 bytes matches both
                // 0-1mb and 1-10mb. Codes 7 and 8 differ only in ascending or descending size
                // order.
                if (folderId == null) {
                    selectQuery = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "'  and file_type = '" + fileType
                            + "' and size BETWEEN '" + startsAt + "' and '" + endsAt + "'  ORDER by size ASC";
                } else {
                    selectQuery = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and folder_id = '" + folderId + "' and delete_date = '" + defaultDeleteDate
                            + "'  and file_type = '" + fileType + "' and size BETWEEN '" + startsAt + "' and '" + endsAt
                            + "'  ORDER by size ASC";
                }
                break;
            case 8:
                if (folderId == null) {
                    selectQuery = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and delete_date = '" + defaultDeleteDate + "'  and file_type = '" + fileType
                            + "' and size BETWEEN '" + startsAt + "' and '" + endsAt + "'  ORDER by size DESC";
                } else {
                    selectQuery = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                            + "' and folder_id = '" + folderId + "' and delete_date = '" + defaultDeleteDate
                            + "'  and file_type = '" + fileType + "' and size BETWEEN '" + startsAt + "' and '" + endsAt
                            + "'  ORDER by size DESC";
                }
                break;
        }
        return selectQuery;
    }


    /**
     * Builds the group summary that getSessionsGroupedBy runs. Each row is a group_a label with
     * the count of live rows of the type in that group, using the same sort codes as the other
     * builders. The labels it returns are what getFilesSelectionBySession matches. Any other code
     * returns null.
     */
    private String getSecsionSelectionByGroup(int selection, String folderId, int file_type){
        String selectQuery = null;
        if (folderId != null) {
            folderId = escapeLiteral (folderId);
        }
        switch (selection){
            case 1:
                if (folderId == null) {
                    // date() drops the time of day, so all files added on one calendar day form
                    // one group, ordered by that date text.
                    selectQuery = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";
                } else {
                    selectQuery = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '"
                            + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' group by date(group_a)  ORDER by group_a ASC";
                }
                break;
            case 2:
                if (folderId == null) {
                    selectQuery = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";
                } else {
                    selectQuery = "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '"
                            + defaultDeleteDate + "' and file_type = '" + file_type
                            + "' group by date(group_a)  ORDER by group_a DESC";
                }
                break;
            case 3:
                if (folderId == null) {
                    // As in codes 1 and 2, but the day comes from created_date instead of
                    // add_date.
                    selectQuery = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";
                } else {
                    selectQuery = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '"
                            + file_type + "' and delete_date = '" + defaultDeleteDate
                            + "' group by date(group_a)  ORDER by group_a ASC";
                }
                break;
            case 4:
                if (folderId == null) {
                    selectQuery = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";
                } else {
                    selectQuery = "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '"
                            + file_type + "' and delete_date = '" + defaultDeleteDate
                            + "' group by date(group_a)  ORDER by group_a DESC";

                }
                break;
            case 5:
                if (folderId == null) {
                    // Groups by the first character of display_name, so a name starting with P
                    // falls into group P, and the order is by that character.
                    selectQuery = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC";
                } else {
                    selectQuery = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '"
                            + file_type + "' and delete_date = '" + defaultDeleteDate
                            + "' group by substr(display_name,1,1) ORDER by group_a ASC";
                }
                break;
            case 6:
                if (folderId == null) {
                    selectQuery = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC";
                } else {
                    selectQuery = "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '"
                            + file_type + "' and delete_date = '" + defaultDeleteDate
                            + "' group by substr(display_name,1,1) ORDER by group_a DESC";
                }
                break;
            case 7:
                if (folderId == null) {
                    // Each UNION member counts live rows in one size range under a fixed label.
                    // For example, a 5,000,000-byte file lies between 1048576 and 10485760 and is
                    // counted under 1-10mb. The ORDER BY after the last member sorts the whole
                    // compound. The labels sort as text in size order, 0-1mb, 1-10mb, 10-100mb,
                    // 100mb>, because - sorts before 0. The outer count <> 0 drops empty buckets.
                    selectQuery = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and size BETWEEN 0 and 1024*1024 " +
                            "\n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate
                            + "' and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a ASC)" +
                            " where count <> 0";
                } else {
                    // The same four buckets as the branch above, with folder_id added to each
                    // member so only that folder's rows are counted.
                    selectQuery = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "'  and size BETWEEN 0 and 1024*1024 " +
                            "\n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "' and size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "' and size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a ASC)" +
                            " where count <> 0";

                }
                break;
            case 8:
                if (folderId == null) {
                    // Same buckets as code 7. Because the label text order matches size order,
                    // DESC lists the largest bucket first.
                    selectQuery = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and size BETWEEN 0 and 1024*1024 " +
                            "\n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and  size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate
                            + "' and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a DESC)" +
                            " where count <> 0";
                } else {
                    // Folder form of the descending buckets. Each member repeats the folder, type,
                    // account and live conditions, so a change to one member must be made in all
                    // four.
                    selectQuery = "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "'  and size BETWEEN 0 and 1024*1024 " +
                            "\n" +
                            "UNION \n" +
                            "SELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "'  and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "' and size BETWEEN 1024*1024 and 10*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\n" +
                            "UNION \n" +
                            "SELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '"
                            + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and delete_date = '"
                            + defaultDeleteDate + "' and folder_id = '" + folderId
                            + "' and size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a DESC)" +
                            " where count <> 0";

                }
                break;
        }
        return selectQuery;
    }


}
