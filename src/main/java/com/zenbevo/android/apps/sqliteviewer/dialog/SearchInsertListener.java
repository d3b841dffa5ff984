package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;

class SearchInsertListener implements View.OnClickListener {
    final SearchDialog dialog;
    final AutoCompleteTextView searchInput;
    final String text;

    SearchInsertListener(SearchDialog dialog, AutoCompleteTextView searchInput, String text) {
        this.dialog = dialog;
        this.searchInput = searchInput;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Replaces the current selection with the text, or inserts at the cursor when nothing is
        // selected.
        // A backward selection ends before it starts, and a field with none gives -1.
        int selStart = Math.max(searchInput.getSelectionStart(), 0);
        int selEnd = Math.max(searchInput.getSelectionEnd(), 0);

        searchInput.getEditableText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), text);
    }
}
