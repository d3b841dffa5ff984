/*
 * Fires three seconds into a row load. When a sort order is set and no warning is pending, it
 * shows a performance toast, sets warningShown, and schedules ResetFlagTask to clear the flag
 * after 60 seconds.
 */
package com.zenbevo.android.apps.sqliteviewer;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.util.Timer;
import java.util.TimerTask;

class WarningTask extends TimerTask {
    final SqliteGridAdapter.RowLoadTask task;

    WarningTask(final SqliteGridAdapter.RowLoadTask t) {
        super();
        this.task = t;
    }

    @Override
    public void run() {
        if (!this.task.grid.warningShown && this.task.grid.query.getSortOrder() != null) {
            this.task.grid.showToast(this.task.grid.activity.getString(R.string.warning_performance));
            this.task.grid.warningShown = true;

            final Timer timer = new Timer();
            timer.schedule(new ResetFlagTask(this, timer), 60000);
        }
    }
}
