/*
 * Stand-in for SQLCipher's SQLiteOpenHelper over Android's android.database.sqlite.SQLiteOpenHelper
 * (see net.sqlcipher.database.SQLiteDatabase): subclasses get onCreate/onUpgrade as usual. The
 * passphrase given to get*Database is accepted and NOT used for encryption.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {
    private final String name;
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        this.name = name;
        this.helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        makeFolder();
        return wrap(helper.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        makeFolder();
        return wrap(helper.getReadableDatabase());
    }

    public synchronized void close() {
        helper.close();
    }

    /** A name that is a full path may point into folders that do not exist yet. */
    private void makeFolder() {
        if (name != null && name.startsWith(File.separator)) {
            File folder = new File(name).getParentFile();
            if (folder != null) folder.mkdirs();
        }
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || current.db != db) current = new SQLiteDatabase(db);
        return current;
    }
}
