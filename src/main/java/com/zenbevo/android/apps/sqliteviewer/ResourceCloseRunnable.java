/*
 * Releases what SqliteGridAdapter.release detached, in order: it discards the pending load task,
 * closes the cursor, then closes the database, skipping each one that is null. It runs on its own
 * thread, which keeps the closing work off the caller's thread.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.database.Cursor;

import org.sqlite.database.sqlite.SQLiteDatabase;

class ResourceCloseRunnable implements Runnable {

    final SqliteGridAdapter owner;
    final SqliteGridAdapter.RowLoadTask task;
    final Cursor cursor;
    final SQLiteDatabase database;

    ResourceCloseRunnable(final SqliteGridAdapter adapter, final SqliteGridAdapter.RowLoadTask loadTask,
            final Cursor c, final SQLiteDatabase db) {
        this.owner = adapter;
        this.task = loadTask;
        this.cursor = c;
        this.database = db;
    }

    @Override
    public void run() {
        if (this.task != null) this.task.discard();
        if (this.cursor != null) this.cursor.close();
        if (this.database != null) this.database.close();
    }
}
