/*
 * Shows a long toast with the message through the grid's activity; it is meant to be posted to the
 * UI thread through runOnUiThread.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final SqliteGridAdapter owner;
    final String message;

    ToastRunnable(final SqliteGridAdapter grid, final String msg) {
        this.owner = grid;
        this.message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
