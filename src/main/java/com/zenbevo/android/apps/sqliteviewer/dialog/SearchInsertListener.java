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
        int selStart = searchInput.getSelectionStart();
        int selEnd = searchInput.getSelectionEnd();

        searchInput.getEditableText().replace(selStart, selEnd, text);
    }
}
