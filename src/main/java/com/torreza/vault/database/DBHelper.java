/*
 * Owns the app's single SQLCipher database file under DATABASE_PATH on external storage, and is
 * reached through getInstance so all callers share one helper and the open connection it caches.
 * onCreate builds eight tables with CREATE TABLE IF NOT EXISTS, and onUpgrade simply reruns it.
 * The add methods upsert by hand: they query by a natural key, then update the matching rows or
 * insert a new one, stamping rows with SharedPref.CURRENT_ACCOUNT. encryptDataBase copies a plain
 * database into the encrypted file, and opendatabase then checks that it opens with the current or
 * the legacy passphrase.
 */
package com.torreza.vault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.database.FeedContractor.Browser;
import com.torreza.vault.database.FeedContractor.Contacts;
import com.torreza.vault.database.FeedContractor.Folders;
import com.torreza.vault.database.FeedContractor.GameWheel;
import com.torreza.vault.database.FeedContractor.Notes;
import com.torreza.vault.database.FeedContractor.Prefs;
import com.torreza.vault.database.FeedContractor.PremiumUser;
import com.torreza.vault.database.FeedContractor.VaultFiles;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Browser_Model;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.model.Notes_Model;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper{
    public static String TAG = DBHelper.class.getName();
    /**
     * Read by encryptDataBase when it loads the SQLCipher native libraries.
     */
    public static Context context;
    /**
     * Directory holding the encrypted database file; it already ends with a separator, and the
     * file name is appended after it.
     */
    public static final String DATABASE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + ".hiddenflashlightvault"
            + File.separator + "DB" + File.separator;
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which only reruns
     * onCreate.
     */
    private static final int DATABASE_VERSION = 29;
    private static final String DATABASE_NEW_NAME = "flashlightvault.db";
    /**
     * Autoincrement primary key of every table here, the same name as BaseColumns._ID used in
     * FeedContractor.
     */
    private static final String KEY_ID = "_id";
    // Passphrase of the encrypted database
    private static final String DB_PASSPHRASE = "YOUR_DB_PASSPHRASE";
    // Older passphrase tried when the current one fails
    private static final String LEGACY_DB_PASSPHRASE = "YOUR_LEGACY_DB_PASSPHRASE";
    /**
     * Built lazily and only inside the synchronized getInstance.
     */
    private static DBHelper instance = null;
    /**
     * Creates the helper on first call with the application context from MainApp, so it never
     * holds an activity; synchronized so two threads cannot each build a helper.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(MainApp.getInstance());
        }
        return instance;
    }

    /**
     * Private so all access goes through getInstance. The name given to super is an absolute path,
     * so the file lives under DATABASE_PATH rather than the app's private database folder. The
     * SQLCipher native libraries are loaded here, before any call can open the database.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_PATH + File.separator + DATABASE_NEW_NAME, null, DATABASE_VERSION);
        SQLiteDatabase.loadLibs(context);
    }

    /**
     * Runs when the file has no schema yet; each create call is idempotent because of IF NOT
     * EXISTS, which is what lets onUpgrade reuse this method.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateBrowserTable(db);
        CreateContactsTable(db);
        CreateNotesTable(db);
        CreateFilesTable(db);
        CreateFoldersTable(db);
        CreatePrefsTable(db);
        CreateGameWheelTable(db);
        CreatePremiumUserTable(db);
    }


    /**
     * Existing tables are left untouched, so a column added to a create method appears only in
     * tables created after the change, not in ones already on the device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * The date default is a literal string formatted once, when this statement is built, so any
     * row later inserted without a date gets the table's creation time: a table created at time T
     * gives T to every such row.
     */
    public void CreateGameWheelTable(SQLiteDatabase db) {
        String CREATE_SERVERS_TABLE = "CREATE TABLE IF NOT EXISTS " + GameWheel.GAME_WHEEL_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GameWheel.GAME_WHEEL_NAME + " TEXT,"
                + GameWheel.GAME_WHEEL_DATE + " TEXT DEFAULT '" + TimeUtils.getFormattedTimestamp(MainApp.getInstance(), Calendar.getInstance().getTimeInMillis()) + "',"
                + GameWheel.GAME_WHEEL_VALUE + " INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_SERVERS_TABLE);
    }

    /**
     * Start and end days are TEXT, so SQLite compares them as strings, not as dates.
     */
    public void CreatePremiumUserTable(SQLiteDatabase db) {
        String CREATE_PREMIUM_TABLE = "CREATE TABLE IF NOT EXISTS " + PremiumUser.PREMIUM_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PremiumUser.PREMIUM_KEY + " TEXT,"
                + PremiumUser.PREMIUM_START_DAY + " TEXT,"
                + PremiumUser.PREMIUM_END_DAY + " TEXT"
                + " )";
        db.execSQL(CREATE_PREMIUM_TABLE);
    }

    /**
     * contact_name, the key AddContact looks rows up by, has no UNIQUE constraint, so keeping
     * names distinct rests on that method's checks.
     */
    public void CreateContactsTable(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + Contacts.CONTACT_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Contacts.CONTACT_NAME + " TEXT,"
                + Contacts.CONTACT_NUMBER + " TEXT,"
                + Contacts.CONTACTS_VAULT_UID + " INTEGER,"
                + Contacts.CONTACT_SELECTED + " INTEGER"
                + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    /**
     * Free-form name and value pairs stored as text; nothing here forces names to be distinct.
     */
    public void CreatePrefsTable(SQLiteDatabase db) {
        String CREATE_PREFS_TABLE = "CREATE TABLE IF NOT EXISTS " + Prefs.PREFS_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Prefs.PREFS_NAME + " TEXT,"
                + Prefs.PREFS_VALUE + " TEXT"
                + ")";
        db.execSQL(CREATE_PREFS_TABLE);
    }

    /**
     * browser_link_created is INTEGER, unlike the TEXT dates of the folders and files tables.
     */
    public void CreateBrowserTable(SQLiteDatabase db) {
        String CREATE_BROWSER_TABLE = "CREATE TABLE IF NOT EXISTS " + Browser.BROWSER_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Browser.BROWSER_LINK_NAME + " TEXT,"
                + Browser.BROWSER_LINK_URL + " TEXT,"
                + Browser.BROWSER_LINK_SELECTED + " INTEGER,"
                + Browser.BROWSER_VAULT_UID + " INTEGER,"
                + Browser.BROWSER_LINK_CREATED + " INTEGER"
                + ")";
        db.execSQL(CREATE_BROWSER_TABLE);
    }

    /**
     * note_id is a separate TEXT key, apart from the autoincrement _id, and is the key addNote
     * matches on.
     */
    public void CreateNotesTable(SQLiteDatabase db) {
        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + Notes.NOTE_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Notes.NOTE_ID + " TEXT,"
                + Notes.NOTE_TITLE + " TEXT,"
                + Notes.NOTE_CONTENT + " TEXT,"
                + Notes.NOTE_CREATION_DATE + " INTEGER,"
                + Notes.NOTE_UPDATED_DATE + " INTEGER,"
                + Notes.NOTE_VAULT_UID + " INTEGER,"
                + Notes.NOTE_SELECTED + " INTEGER"
                + ")";
        db.execSQL(CREATE_NOTES_TABLE);
    }

    /**
     * folder_id is TEXT and is unique only together with folder_type, which is how addFolder
     * matches rows.
     */
    public void CreateFoldersTable(SQLiteDatabase db) {
        String CREATE_FOLDERS_TABLE = "CREATE TABLE IF NOT EXISTS " + Folders.FOLDER_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Folders.FOLDER_ID + " TEXT,"
                + Folders.FOLDER_NAME + " TEXT,"
                + Folders.FOLDER_FILE_TYPE + " INTEGER,"
                + Folders.FOLDER_CREATED + " TEXT,"
                + Folders.FOLDER_UPDATED + " TEXT,"
                + Folders.FOLDER_VAULT_UID + " INTEGER,"
                + Folders.FOLDER_SELECTED + " INTEGER"
                + ")";
        db.execSQL(CREATE_FOLDERS_TABLE);
    }

    /**
     * encrypted_name is the column addNewFile uses to find an existing row, and extra receives the
     * JSON string that method builds.
     */
    public void CreateFilesTable(SQLiteDatabase db) {
        String CREATE_FILES_TABLE = "CREATE TABLE IF NOT EXISTS " + VaultFiles.VAULT_TABLE_NAME
                + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + VaultFiles.VAULT_UID + " INTEGER,"
                + VaultFiles.VAULT_FILE_TYPE + " TEXT,"
                + VaultFiles.VAULT_ORI_PATH + " TEXT,"
                + VaultFiles.VAULT_DISPLAY_NAME + " TEXT,"
                + VaultFiles.VAULT_PATH + " TEXT,"
                + VaultFiles.VAULT_ENCRYPTED_NAME + " TEXT,"
                + VaultFiles.VAULT_FOLDER_ID + " INTEGER,"
                + VaultFiles.VAULT_FOLDER_NAME + " TEXT,"
                + VaultFiles.VAULT_FOLDER_PATH + " TEXT,"
                + VaultFiles.VAULT_MIME_TYPE + " TEXT,"
                + VaultFiles.VAULT_SIZE + " INTEGER,"
                + VaultFiles.VAULT_CREATED_DATE + " TEXT,"
                + VaultFiles.VAULT_MODIFY_DATE + " TEXT,"
                + VaultFiles.VAULT_ADD_DATE + " TEXT,"
                + VaultFiles.VAULT_DELETE_DATE + " TEXT,"
                + VaultFiles.VAULT_FILE_SELECTED + " INTEGER,"
                + VaultFiles.VAULT_EXTRA + " TEXT"
                + ")";
        db.execSQL(CREATE_FILES_TABLE);
    }

    /**
     * Returns without a write when the name is null. A non-null oldContact means an edit: the row
     * with that name is renamed unless the new name is already taken. Otherwise a new row is
     * inserted unless the name exists. Both cursors are closed before returning.
     */
    public void AddContact(Contacts_Model contactsModel, Context context, String oldContact){
        if (contactsModel.contact_Name == null){
            return;
        }
        // The helper keeps one open database, so this and the later getWritableDatabase calls
        // share the same connection.
        SQLiteDatabase writableDatabase = getWritableDatabase(DB_PASSPHRASE);
        String selectQuery = "select * from " + Contacts.CONTACT_TABLE_NAME +
                " where " + Contacts.CONTACT_NAME + " =?";
        Cursor cursor_edit = null;
        // Rows already carrying the new name; both branches below check this.
        Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[]{contactsModel.contact_Name});
        if (oldContact != null) {
            // Only for edits: rows still carrying the old name.
            cursor_edit = getWritableDatabase(DB_PASSPHRASE).rawQuery(selectQuery, new String[]{oldContact});
        }
        ContentValues contacts_contentValues = new ContentValues();
        contacts_contentValues.put(Contacts.CONTACT_NAME, contactsModel.contact_Name);
        contacts_contentValues.put(Contacts.CONTACT_NUMBER, contactsModel.contact_Number);
        contacts_contentValues.put(Contacts.CONTACT_SELECTED,0);
        // Stamps the current vault account, so an edit also moves the contact to that account.
        contacts_contentValues.put(Contacts.CONTACTS_VAULT_UID, SharedPref.CURRENT_ACCOUNT);
        // The edit branch runs only when the old name is found; an oldContact that matches no row
        // falls through to the insert branch.
        if (cursor_edit != null && cursor_edit.getCount() > 0) {
            // Rejects renaming onto a name another contact holds. Example: old "Ann", new "Bob",
            // and "Bob" exists gives the toast; old "Ann", new "Ann" goes to the update.
            if (cursor != null && cursor.getCount() > 0 && !contactsModel.contact_Name.equals(oldContact)) {
                Toast.makeText(context, context.getString(R.string.you_have_contact_with_name) + contactsModel.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                // Rewrites every row named oldContact and resets its selected flag to 0.
                getWritableDatabase(DB_PASSPHRASE).update(Contacts.CONTACT_TABLE_NAME, contacts_contentValues, Contacts.CONTACT_NAME + "=?", new String[]{oldContact});
                Log.d(TAG, ": Updated contact");
                Toast.makeText(context, "Contact " + contactsModel.contact_Name + " was edited", Toast.LENGTH_LONG).show();
            }
        } else {
            if (cursor != null && cursor.getCount() > 0) {
                Toast.makeText(context, "You already have contact with name: " + contactsModel.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                getWritableDatabase(DB_PASSPHRASE).insert(Contacts.CONTACT_TABLE_NAME, "", contacts_contentValues);
                Log.d(TAG, ": Insert new contact");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (cursor_edit != null) {
            cursor_edit.close();
        }
    }

    public void addNewFile(AllFiles_Cursor_Model file){
        // Wraps extra as a JSON array under the key uniqueArrays; text [1,2] is stored as
        // {"uniqueArrays":[1,2]}. If it does not parse, the trace is printed and the stored value
        // is the empty object {}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uniqueArrays", new JSONArray(file.extra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String file_extra = obj.toString();

        Cursor cursor = null;
        if (file != null){
            // The lookup column is qualified with the table name; any match means the file is
            // already recorded.
            String selectQuery = "select * from " + VaultFiles.VAULT_TABLE_NAME + " where " + VaultFiles.VAULT_TABLE_NAME + "." + VaultFiles.VAULT_ENCRYPTED_NAME + " =?";
            // String.valueOf turns a null encrypted name into the text "null", so the lookup then
            // searches for that literal.
            cursor = getReadableDatabase(DB_PASSPHRASE).rawQuery(selectQuery, new String[]{String.valueOf(file.encrypted_name)});
        }
        ContentValues values = new ContentValues();
        values.put(VaultFiles.VAULT_UID, SharedPref.CURRENT_ACCOUNT);
        values.put(VaultFiles.VAULT_FILE_TYPE, file.file_type);
        values.put(VaultFiles.VAULT_ORI_PATH, file.ori_Path);
        values.put(VaultFiles.VAULT_DISPLAY_NAME, file.display_name);
        values.put(VaultFiles.VAULT_PATH, file.path);
        values.put(VaultFiles.VAULT_ENCRYPTED_NAME, file.encrypted_name);
        values.put(VaultFiles.VAULT_FOLDER_ID, file.folder_id);
        values.put(VaultFiles.VAULT_FOLDER_NAME, file.folder_name);
        values.put(VaultFiles.VAULT_MIME_TYPE, file.mime_type);
        values.put(VaultFiles.VAULT_SIZE, file.size);
        values.put(VaultFiles.VAULT_CREATED_DATE, file.created_date);
        values.put(VaultFiles.VAULT_MODIFY_DATE, file.modify_date);
        values.put(VaultFiles.VAULT_ADD_DATE, file.add_date);
        values.put(VaultFiles.VAULT_DELETE_DATE, file.delete_date);
        values.put(VaultFiles.VAULT_FILE_SELECTED, file.file_selected);
        values.put(VaultFiles.VAULT_EXTRA, file_extra);
        // The update hits every row sharing the encrypted name; without a match a new row is
        // inserted.
        if (cursor != null && cursor.getCount() > 0) {
            getWritableDatabase(DB_PASSPHRASE).update(VaultFiles.VAULT_TABLE_NAME, values,
                    VaultFiles.VAULT_ENCRYPTED_NAME + " =?", new String[]{file.encrypted_name});
            Log.d(TAG, ": Updated file");
        } else {
            getWritableDatabase(DB_PASSPHRASE).insert(VaultFiles.VAULT_TABLE_NAME, "", values);
            Log.d(TAG, ": Insert new file");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A folder counts as existing only when both type and id match, and the update rewrites that
     * row alone, so folders of other types sharing that id stay as they were.
     */
    public void addFolder(Folder_Model folder){
        Cursor cursor = null;
        if (folder != null){
            // Both values pass through String.valueOf, and SQLite applies the INTEGER affinity of
            // folder_type to the bound text, so a numeric type still matches.
            String selectQuery = "select * from " + Folders.FOLDER_TABLE_NAME + " where "+ Folders.FOLDER_FILE_TYPE +" =?"+ " and " + Folders.FOLDER_TABLE_NAME +  "." + Folders.FOLDER_ID + " =?";
            cursor = getReadableDatabase(DB_PASSPHRASE).rawQuery(selectQuery,
                    new String[]{String.valueOf(folder.folder_type), String.valueOf(folder.folder_id)});
        }
        ContentValues values = new ContentValues();
        values.put(Folders.FOLDER_ID, folder.folder_id);
        values.put(Folders.FOLDER_NAME, folder.folder_name);
        values.put(Folders.FOLDER_FILE_TYPE, folder.folder_type);
        values.put(Folders.FOLDER_CREATED, folder.folder_created);
        values.put(Folders.FOLDER_UPDATED, folder.folder_updated);
        values.put(Folders.FOLDER_SELECTED, folder.folder_selected);
        // Stamps the current vault account on both the update and the insert.
        values.put(Folders.FOLDER_VAULT_UID, SharedPref.CURRENT_ACCOUNT);
        if (cursor != null && cursor.getCount() > 0) {
            getWritableDatabase(DB_PASSPHRASE).update(Folders.FOLDER_TABLE_NAME, values,
                    Folders.FOLDER_FILE_TYPE + " =? and " + Folders.FOLDER_ID + " =?",
                    new String[]{String.valueOf(folder.folder_type), folder.folder_id});
            Log.d(TAG, ": Updated folder link");
        } else {
            getWritableDatabase(DB_PASSPHRASE).insert(Folders.FOLDER_TABLE_NAME, "", values);
            Log.d(TAG, ": Insert new folder link");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void addBrowserBookmark (Browser_Model link){
        Cursor cursor = null;
        if (link != null){
            // Bookmarks are matched by name, not URL: saving a new URL under an existing name
            // replaces that bookmark's URL instead of adding a second one.
            String selectQuery = "select * from " + Browser.BROWSER_TABLE_NAME +
                    " where " + Browser.BROWSER_LINK_NAME + " =?";
            cursor = getReadableDatabase(DB_PASSPHRASE).rawQuery(selectQuery, new String[]{String.valueOf(link.browser_link_Name)});
        }
        ContentValues values = new ContentValues();
        values.put(Browser.BROWSER_LINK_NAME, link.browser_link_Name);
        values.put(Browser.BROWSER_LINK_URL, link.browser_link_Url);
        values.put(Browser.BROWSER_LINK_CREATED, link.browser_link_Created);
        values.put(Browser.BROWSER_LINK_SELECTED, link.browser_link_Selected);
        values.put(Browser.BROWSER_VAULT_UID, SharedPref.CURRENT_ACCOUNT);
        // Updates every row with that name, stamping them with the current account.
        if (cursor != null && cursor.getCount() > 0) {
            getWritableDatabase(DB_PASSPHRASE).update(Browser.BROWSER_TABLE_NAME, values,
                    Browser.BROWSER_LINK_NAME + " =?", new String[]{link.browser_link_Name});
            Log.d(TAG, ": Updated browser link");
        } else {
            getWritableDatabase(DB_PASSPHRASE).insert(Browser.BROWSER_TABLE_NAME, "", values);
            Log.d(TAG, ": Insert new browser link");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void addNote (Notes_Model note){
        Cursor cursor = null;
        if (note != null){
            String selectQuery = "select * from " + Notes.NOTE_TABLE_NAME +
                    " where " + Notes.NOTE_ID + " =?";
            // Matched on note_id, not _id, so the caller's id decides update versus insert.
            cursor = getReadableDatabase(DB_PASSPHRASE).rawQuery(selectQuery, new String[]{String.valueOf(note.note_ID)});
        }
        ContentValues notes_contentValues = new ContentValues();
        notes_contentValues.put(Notes.NOTE_TITLE, note.note_Title);
        notes_contentValues.put(Notes.NOTE_CONTENT, note.note_Content);
        notes_contentValues.put(Notes.NOTE_CREATION_DATE, note.note_Creation_Date);
        notes_contentValues.put(Notes.NOTE_UPDATED_DATE, note.note_Update_Date);
        notes_contentValues.put(Notes.NOTE_SELECTED, note.note_Selected);
        // note_id is written on both paths, so an inserted note keeps the caller's id for later
        // updates.
        notes_contentValues.put(Notes.NOTE_ID, note.note_ID);
        notes_contentValues.put(Notes.NOTE_VAULT_UID, SharedPref.CURRENT_ACCOUNT);
        if (cursor != null && cursor.getCount() > 0) {
            getWritableDatabase(DB_PASSPHRASE).update(Notes.NOTE_TABLE_NAME, notes_contentValues,
                    Notes.NOTE_ID + " =?", new String[]{note.note_ID});
            Log.d(TAG, ": Updated note");
        } else {
            getWritableDatabase(DB_PASSPHRASE).insert(Notes.NOTE_TABLE_NAME, "", notes_contentValues);
            Log.d(TAG, ": Insert new note");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * deleteDatabase resolves the name against the app's private database directory, not
     * DATABASE_PATH, so the helper is closed and the file under DATABASE_PATH is deleted too.
     */
    public void deleteDB(Context context) {
        context.deleteDatabase(DATABASE_NEW_NAME);
        close();
        // After close, the next getWritableDatabase call makes a new empty file here and runs
        // onCreate.
        new File(DATABASE_PATH + File.separator + DATABASE_NEW_NAME).delete();
    }

    /**
     * True when sqlite_master has any row whose tbl_name equals the argument; the cursor is closed
     * on both outcomes, and a null cursor gives false.
     */
    public boolean doesTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        }
        return false;
    }

    /**
     * Copies a plain database into an encrypted one keyed by passwd. The source file sits directly
     * in the hidden external folder, one level above DATABASE_PATH, and is opened with an empty
     * key, which SQLCipher treats as unencrypted. sqlcipher_export copies schema and rows into the
     * attached file, the source is then closed, and opendatabase checks the result.
     */
    public void encryptDataBase(String passwd) throws IOException {
        SQLiteDatabase.loadLibs(context);

        String originalDBFilename = DATABASE_NEW_NAME;
        File originalFile =
                new File(Environment.getExternalStorageDirectory()
                        + File.separator
                        + ".hiddenflashlightvault"
                        + File.separator + originalDBFilename);
        File newFile = new File(DBHelper.DATABASE_PATH);
        File encryptedDB = new File(newFile.getAbsolutePath() + File.separator + originalDBFilename);
        // mkdir makes only the last folder, so the hidden parent folder must already exist.
        if(!newFile.exists()) newFile.mkdir();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(originalFile.getAbsolutePath(), "", null);
        try {
            // The attached file under DATABASE_PATH is created if absent and keyed with passwd.
            database.rawExecSQL("ATTACH DATABASE '"
                    + encryptedDB.getPath() + "' AS encrypted KEY '"+ passwd + "';");
            database.rawExecSQL("SELECT sqlcipher_export('encrypted');");
            database.rawExecSQL("DETACH DATABASE encrypted;");
        } finally {
            database.close(); //close database before open it again.
        }
        opendatabase();
    }

    /**
     * Reports only whether the file exists at the database path; it neither opens nor decrypts it.
     */
    private boolean checkdatabase() {
        boolean checkdb2 = false;
        try {
            String myPath = DATABASE_PATH + File.separator + DATABASE_NEW_NAME;
            File dbFile = new File(myPath);
            checkdb2 = dbFile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb2;
    }

    /**
     * Encrypts with the current passphrase; an IOException is rethrown as an Error, which a caller
     * catching Exception does not catch.
     */
    public void createdatabase() throws IOException {
        try {
            encryptDataBase(DB_PASSPHRASE);
        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    /**
     * Tries the current passphrase, then the legacy one; the handle returned is closed at once, so this
     * only tests that the file can be opened. When both fail only the first error is logged.
     */
    public void opendatabase() throws SQLException {
        try {
            File myPath = new File(DATABASE_PATH
                    + File.separator + DATABASE_NEW_NAME);
            myPath.setWritable(true);
            SQLiteDatabase.openDatabase(myPath.getAbsolutePath(), DB_PASSPHRASE, null, SQLiteDatabase.OPEN_READWRITE).close();
        } catch (Exception e1) {
            try {
                File myPath = new File(DATABASE_PATH
                        + File.separator + DATABASE_NEW_NAME);
                myPath.setWritable(true);
                SQLiteDatabase.openDatabase(myPath.getAbsolutePath(), LEGACY_DB_PASSPHRASE, null, SQLiteDatabase.OPEN_READWRITE).close();
            } catch (Exception e) {
                Log.d(TAG, e1.toString());
            }
        }
    }

    /**
     * Does nothing while db is open; otherwise runs the same two-passphrase check as opendatabase,
     * and db itself stays closed because the handles opened here are closed at once.
     */
    public void openDatabase(SQLiteDatabase db){
        if (!db.isOpen()) {
            try {
                File myPath = new File(DATABASE_PATH
                        + File.separator + DATABASE_NEW_NAME);
                myPath.setWritable(true);
                SQLiteDatabase.openDatabase(myPath.getAbsolutePath(), DB_PASSPHRASE, null, SQLiteDatabase.OPEN_READWRITE).close();
            } catch (Exception e1) {
                try {
                    File myPath = new File(DATABASE_PATH
                            + File.separator + DATABASE_NEW_NAME);
                    myPath.setWritable(true);
                    SQLiteDatabase.openDatabase(myPath.getAbsolutePath(), LEGACY_DB_PASSPHRASE, null, SQLiteDatabase.OPEN_READWRITE).close();
                } catch (Exception e) {
                    Log.d(TAG, e1.toString());
                }
            }
        }
    }

    /**
     * When option_db is closed, asks the singleton for a readable database, which the helper opens
     * and keeps; the handle is not returned, so callers must fetch it again.
     */
    public void openReadDatabase(SQLiteDatabase option_db){
        if (!option_db.isOpen()) {
            getInstance().getReadableDatabase(DB_PASSPHRASE);
        }
    }

}
