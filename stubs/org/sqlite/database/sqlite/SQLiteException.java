/*
 * Stand-in for the SQLite Android bindings' exception (see SQLiteDatabase in this folder).
 */
package org.sqlite.database.sqlite;

public class SQLiteException extends RuntimeException {
    public SQLiteException() {
    }

    public SQLiteException(String message) {
        super(message);
    }

    /** The exception of this package that matches android's kind, with its message. */
    static SQLiteException from(android.database.sqlite.SQLiteException e) {
        SQLiteException converted;
        if (e instanceof android.database.sqlite.SQLiteDatabaseCorruptException) {
            converted = new SQLiteDatabaseCorruptException(e.getMessage());
        } else if (e instanceof android.database.sqlite.SQLiteReadOnlyDatabaseException) {
            converted = new SQLiteReadOnlyDatabaseException(e.getMessage());
        } else if (e instanceof android.database.sqlite.SQLiteDiskIOException) {
            converted = new SQLiteDiskIOException(e.getMessage());
        } else {
            converted = new SQLiteException(e.getMessage());
        }
        converted.initCause(e);
        return converted;
    }
}
