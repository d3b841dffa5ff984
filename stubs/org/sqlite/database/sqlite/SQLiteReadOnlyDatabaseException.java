/*
 * Stand-in for the SQLite Android bindings' exception (see SQLiteDatabase in this folder).
 */
package org.sqlite.database.sqlite;

public class SQLiteReadOnlyDatabaseException extends SQLiteException {
    /**
     * Only the message constructor exists in this stub; the real class also has one without
     * arguments.
     */
    public SQLiteReadOnlyDatabaseException(String message) {
        super(message);
    }
}
