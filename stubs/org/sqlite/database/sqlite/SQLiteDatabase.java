/*
 * Stand-in for the SQLite Android bindings (org.sqlite.database.sqlite, native library sqliteX),
 * which no registry here serves. It holds only the members the app calls and hands each one on to
 * android.database.sqlite, turning android's SQLite exceptions into this package's, kind for kind.
 */
package org.sqlite.database.sqlite;

import android.database.Cursor;

public final class SQLiteDatabase {
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int NO_LOCALIZED_COLLATORS =
            android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens the file; a corrupt file is reported, never deleted. */
    public static SQLiteDatabase openDatabase(String path,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        try {
            // The no-op handler replaces the default one the real class uses here, which deletes a
            // corrupt database file.
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(
                    path, factory, flags, database -> { }));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            // The real class returns its own windowed cursor; this stub wraps android's.
            return new SQLiteCursor(database.rawQuery(sql, selectionArgs));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        try {
            return new SQLiteCursor(database.query(
                    table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    public void close() {
        database.close();
    }
}
