/*
 * Handles clicks on the search dialog's pro message; onClick takes no action.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.view.View;

class ProMessageClickListener implements View.OnClickListener {
    final SearchDialog dialog;

    ProMessageClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    }
}
