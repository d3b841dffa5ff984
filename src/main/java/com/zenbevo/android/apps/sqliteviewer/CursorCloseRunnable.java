/*
 * Closes the given cursor when run and does nothing if it is null, so RowLoadTask.discard can
 * close a cursor on a separate thread.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.database.Cursor;

class CursorCloseRunnable implements Runnable {

    final SqliteGridAdapter.RowLoadTask task;
    final Cursor cursor;

    CursorCloseRunnable(final SqliteGridAdapter.RowLoadTask loadTask, final Cursor c) {
        this.task = loadTask;
        this.cursor = c;
    }

    @Override
    public void run() {
        if (this.cursor != null)
            this.cursor.close();
    }
}
