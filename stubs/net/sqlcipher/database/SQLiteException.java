/*
 * Stand-in for SQLCipher's SQLiteException; see net.sqlcipher.database.SQLiteDatabase.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {
    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }
}
