/*
 * Stand-in for SQLCipher's SQLException (net.zetetic:android-database-sqlcipher), whose native
 * libraries do not load off a device; see net.sqlcipher.database.SQLiteDatabase.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }
}
