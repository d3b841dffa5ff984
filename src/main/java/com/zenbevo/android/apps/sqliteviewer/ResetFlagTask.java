/*
 * Clears the grid's warningShown flag when its timer fires, then cancels that one-shot timer, so
 * WarningTask can warn again.
 */
package com.zenbevo.android.apps.sqliteviewer;

import java.util.Timer;
import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
    final WarningTask parent;
    final Timer timer;

    ResetFlagTask(final WarningTask w, final Timer t) {
        super();
        this.parent = w;
        this.timer = t;
    }

    @Override
    public void run() {
        this.parent.task.grid.warningShown = false;
        this.timer.cancel();
    }
}
