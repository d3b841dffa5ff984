package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.view.View;

/**
 * Forwards a button click to the owning dialog's dismiss().
 */
class FontSizeDismissListener implements View.OnClickListener {
    final FontSizeDialog owner;

    FontSizeDismissListener(FontSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
