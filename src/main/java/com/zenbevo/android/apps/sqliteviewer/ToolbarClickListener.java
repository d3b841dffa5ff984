/*
 * Copies the owning fragment's query to the clipboard on a click, whichever view was clicked.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final SpreadSheetFragment owner;

    ToolbarClickListener(SpreadSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.copyQueryToClipboard();
    }
}
