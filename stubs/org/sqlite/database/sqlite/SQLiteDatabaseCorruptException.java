/*
 * Stand-in for the SQLite Android bindings' exception (see SQLiteDatabase in this folder).
 */
package org.sqlite.database.sqlite;

public class SQLiteDatabaseCorruptException extends SQLiteException {
    public SQLiteDatabaseCorruptException() {
    }

    public SQLiteDatabaseCorruptException(String message) {
        super(message);
    }
}
