/*
 * Reads and changes rows of the contacts table in an SQLCipher database for the contacts screens.
 * One shared instance keeps a writable handle fetched when it is built, and each method hands it
 * to DBHelper.openDatabase before querying. Most methods filter by contact_vault_uid equal to
 * SharedPref.CURRENT_ACCOUNT, but getCountOfContacts and deleteContactsData cover every account.
 * Rows are marked in contact_selected and later listed or deleted as a group. Cursor results are
 * left on their first row for the caller to read and close, and they are null after a logged
 * exception.
 */
package com.torreza.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.torreza.vault.eventbus.Events;
import com.torreza.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class ContactsSelection {

    private static ContactsSelection instance;
    private final String TAG = ContactsSelection.class.getCanonicalName();
    /**
     * Obtained once, at construction, and shared by all methods through the singleton.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("YOUR_DATABASE_PASSPHRASE");

    private ContactsSelection() {
    }

    /**
     * Creates the instance on the first call and returns it on every later call.
     */
    public static ContactsSelection getInstance() {
        if (instance == null) {
            instance = new ContactsSelection();
        }
        return instance;
    }

    public Cursor getAllSelectedContacts() {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Contacts compare as selected when contact_selected equals '1'.
            String qry = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contacts.contact_selected ='1'";

            Log.d("selection", qry);
            Cursor queryCursor = sqLiteDatabase.rawQuery(qry, null);

            // This walk moves over the rows after the first and reads nothing. The cursor is reset
            // to the first row before it is returned.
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

    public Cursor getCountOfContacts() {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Counts the rows of all accounts together. The total is in column 0 of the single row
            // that comes back.
            String qry = "SELECT " +
                    "count(*) " +
                    "from contacts";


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

    public Cursor getContactsSortedByName() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String qry;
            // NAME_ASC sorts contact_name A to Z, and any other setting sorts Z to A.
            if (SharedPref.get_Contacts_Sorting() == SharedPref.NAME_ASC) {
                qry = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  "
                        + " ORDER by contacts.contact_name ASC";

            } else {
                qry = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' "
                        + " ORDER by contacts.contact_name DESC";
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

    public void selectUnselectContact(String contactName, int selectedValue){
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // The flag value is placed into the SQL text, while the name is bound. Every contact
            // of the account with that exact name is changed.
            sqLiteDatabase.execSQL("UPDATE  contacts SET contact_selected = '" + selectedValue + "' where " +
                    "contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contact_name = ?", new Object[]{contactName});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selectedUnselectAllContact(int unSelected) {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Applies one value to all contacts of the current account, for example 0 to clear
            // every selection.
            sqLiteDatabase.execSQL("UPDATE  contacts SET contact_selected = '" + unSelected + "' where " +
                    "contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");

            // Needs a Looper on the calling thread. Posts NotifyDataChanged 200 ms later so that
            // observers reload after the update.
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

    public void deleteAllSelectedContact(){
        try{
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Deletes only the contacts of the current account that are marked selected.
            sqLiteDatabase.execSQL("DELETE FROM  contacts where contact_vault_uid" +
                    " = '" + SharedPref.CURRENT_ACCOUNT + "' and contact_selected = 1");
        } catch (Exception e) {
        Log.d(TAG, e.toString());
    }
    }

    public Cursor searchContact(String contactName){
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // If the name is null, no query runs and the method falls through to return null.
            if(contactName != null){
                String qry;

                // Uses the same ordering rule as getContactsSortedByName, so the search results
                // keep the list's order.
                if (SharedPref.get_Contacts_Sorting() == SharedPref.NAME_ASC) {
                    qry = "SELECT * FROM contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'"
                            + " and contacts.contact_name like ? " + "ORDER by contacts.contact_name ASC";

                } else {
                    qry = "SELECT * FROM contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'"
                            + " and contacts.contact_name like ? " + "ORDER by contacts.contact_name DESC";
                }

                Log.d("selection", qry);

                // The search text is trimmed and wrapped in wildcards, so " ann " becomes "%ann%"
                // and also matches "Joanna".
                Cursor queryCursor = sqLiteDatabase.rawQuery(qry, new String[]{"%" + contactName.trim() + "%"});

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
                return queryCursor;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
        return null;
    }

    /**
     * Wipes the contacts of every account. With no try/catch, any failure propagates to the
     * caller.
     */
    public void deleteContactsData() {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("contacts", null, null);
    }

}
