/*
 * Stand-in for the SQLite Android bindings' exception (see SQLiteDatabase in this folder).
 */
package org.sqlite.database.sqlite;

public class SQLiteDiskIOException extends SQLiteException {
    /**
     * Only the message constructor exists in this stub; the real class also has one without
     * arguments.
     */
    public SQLiteDiskIOException(String message) {
        super(message);
    }
}
