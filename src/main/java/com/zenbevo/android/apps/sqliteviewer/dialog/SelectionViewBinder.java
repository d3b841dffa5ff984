/*
 * Binds each single-choice row of SelectionDialog by casting the view to CheckedTextView and
 * setting the row string as its text. Returning true tells SimpleAdapter the binding is done, so
 * its default binding is skipped.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SimpleAdapter;

class SelectionViewBinder implements SimpleAdapter.ViewBinder {
    final SelectionDialog dialog;

    SelectionViewBinder(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        CheckedTextView tv = (CheckedTextView)view;
        tv.setText((CharSequence)data);

        return true;
    }
}
