/*
 * Stand-in for the SQLite Android bindings' cursor (see SQLiteDatabase in this folder): the
 * android cursor it wraps does the work.
 */
package org.sqlite.database.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SQLiteCursor extends CursorWrapper {
    SQLiteCursor(Cursor cursor) {
        super(cursor);
    }

    public boolean isBlob(int columnIndex) {
        // A NULL field gives false in this stub, unlike the real class, whose windowed-cursor
        // isBlob also gives true for NULL.
        return getType(columnIndex) == FIELD_TYPE_BLOB;
    }
}
