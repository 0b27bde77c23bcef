/*
 * Reads and changes the rows of the browser_bookmarks table in an SQLCipher database for the
 * bookmark screens. One shared instance holds a writable handle taken when it is first built, and
 * each method passes that handle to DBHelper.openDatabase before its query. Every method but
 * deleteBookmarksData only touches rows whose browser_vault_uid equals SharedPref.CURRENT_ACCOUNT.
 * Selection is kept per row in browser_link_selected, so callers mark rows first and then list or
 * delete the selected ones. Cursor-returning methods leave the cursor on its first row, leave
 * closing it to the caller, and log and return null on any exception.
 */
package com.torreza.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class BookmarksSelection {

    public static String TAG = BookmarksSelection.class.getCanonicalName();
    /**
     * Fetched once, when the singleton is first built, and reused by every method of this
     * instance.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("YOUR_DATABASE_PASSPHRASE");
    private static BookmarksSelection instance;

    private BookmarksSelection() {
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards, so all callers
     * share one database handle.
     */
    public static BookmarksSelection getInstance() {
        if (instance == null) {
            instance = new BookmarksSelection();
        }
        return instance;
    }

    public Cursor getAllSelectedBrowserBookmarks(){
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // A row counts as selected when browser_link_selected compares equal to '1';
            // selectUnselectBookmarks and selectedUnselectAllBookmarks write that column.
            String qry = "select * from browser_bookmarks where browser_link_selected ='1' and browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'";

            Log.d("selection", qry);
            Cursor queryCursor = sqLiteDatabase.rawQuery(qry, null);

            // This walk only logs column 0 for the rows after the first. It leaves the result as
            // it is, because the cursor is moved back to the first row below.
            if (queryCursor.moveToFirst()) {
                while (queryCursor.moveToNext()) {

                    for (int i = 0; i < queryCursor.getColumnCount(); i++) {

                        queryCursor.getCount();

                        String query = queryCursor.getString(0);
                        Log.d("PostID", query);

                    }
                }

            }
            // Puts the cursor back on row one so the caller can read it at once. An empty result
            // is still returned, with getCount() of 0.
            queryCursor.moveToFirst();
            return queryCursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
        return null;
    }

    public Cursor getBrowserBookmarksSortedBy(){
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String qry;
            // The saved sort setting picks the ORDER BY clause. CREATED_ASC puts the oldest
            // browser_link_created first, CREATED_DESC the newest first, and NAME_ASC sorts by
            // name A to Z. Any other value falls through to name Z to A.
            if(SharedPref.get_Browser_Sorting() == SharedPref.CREATED_ASC){
                qry  = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by browser_bookmarks.browser_link_created ASC";
            }else if(SharedPref.get_Browser_Sorting() == SharedPref.CREATED_DESC){
                qry  = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  ORDER by browser_bookmarks.browser_link_created DESC";
            }else if(SharedPref.get_Browser_Sorting() == SharedPref.NAME_ASC){
                qry = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by browser_link_name ASC";
            }else{
                qry = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by browser_link_name DESC";
            }

            Log.d("selection", qry);

            Cursor queryCursor = sqLiteDatabase.rawQuery(qry, null);

            if (queryCursor.moveToFirst()) {
                while (queryCursor.moveToNext()) {

                    for (int i = 0; i < queryCursor.getColumnCount(); i++) {

                        queryCursor.getCount();
                    }
                }

            }
            queryCursor.moveToFirst();
            return queryCursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
        return null;
    }

    public Cursor checkBrowserBookmarks(String bmkUrl){
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String URl = bmkUrl.replace("'","");
            String qry = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and browser_link_url ='"+URl.trim()+"'";
            Log.d("selection", qry);

            Cursor queryCursor = sqLiteDatabase.rawQuery(qry, null);
            queryCursor.moveToFirst();
            return queryCursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
        return null;
    }

    public void deleteBrowserBookmarksByUrl(String bmkUrl){
        try{
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // The URL is cleaned in the same way as in checkBrowserBookmarks, so both methods
            // match the same rows.
            String URl = bmkUrl.replace("'","");
            String qry = "delete from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' "+
                    " and browser_link_url ='"+URl.trim()+"'";
            Log.d("selection", qry);

            // The delete is run through rawQuery. Moving to the first row steps the statement so
            // that it executes, and close then releases the cursor.
            Cursor queryCursor = sqLiteDatabase.rawQuery(qry, null);
            queryCursor.moveToFirst();
            queryCursor.close();

        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
    }

    /**
     * Matches on browser_link_name. Every row of the current account with that name is
     * updated.
     */
    public void selectUnselectBookmarks(String bookmarkName, int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            ContentValues values = new ContentValues();
            values.put("browser_link_selected", isSelected);

            // Here the name and the account go in as bound arguments, so a name that contains a
            // quote needs no stripping.
            sqLiteDatabase.update("browser_bookmarks", values, "browser_link_name= ? and browser_vault_uid = ?", new String[]{String.valueOf(bookmarkName), String.valueOf(SharedPref.CURRENT_ACCOUNT)});

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selectedUnselectAllBookmarks(int unSelected) {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Sets every bookmark of the current account to the given value. For example, 0 clears
            // all selections before a fresh pick.
            sqLiteDatabase.execSQL("UPDATE  browser_bookmarks SET browser_link_selected = '" + unSelected + "' where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");

            // new Handler() binds to the calling thread's Looper. Without one it throws, and the
            // catch below logs the exception. The NotifyDataChanged event is posted 200 ms after
            // the update, so listeners refresh after the change.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    public void deleteAllSelectedBookmarks() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Removes only the rows that are marked selected for the current account. Unselected
            // bookmarks and other accounts are kept.
            sqLiteDatabase.execSQL("DELETE FROM  browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and browser_link_selected = 1");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    public Cursor searchBookmarks(String bookmarkTitle){
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            Cursor queryCursor = null;
            // A null title runs no query and returns null.
            if(bookmarkTitle != null){
                String qry = "SELECT * FROM browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'"+
                        " and browser_link_name like ? "+"ORDER by browser_link_created DESC";
                Log.d("selection", qry);

                // The trimmed title is wrapped in wildcards, so " news " becomes "%news%" and
                // matches "World News", since SQLite LIKE ignores ASCII case by default. Newest
                // matches come first.
                queryCursor = sqLiteDatabase.rawQuery(qry, new String[]{"%" + bookmarkTitle.trim() + "%"});

                if (queryCursor.moveToFirst()) {
                    while (queryCursor.moveToNext()) {

                        for (int i = 0; i < queryCursor.getColumnCount(); i++) {

                            queryCursor.getCount();

                            String query = queryCursor.getString(0);
                            Log.d("PostID", query);

                        }
                    }

                }
                queryCursor.moveToFirst();
            }
            return queryCursor;
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
        return null;
    }

    /**
     * Deletes every bookmark of every account. It has no try/catch, so any database exception
     * reaches the caller.
     */
    public void deleteBookmarksData() {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("browser_bookmarks", null, null);
    }

}
