/*
 * Opens the search field's suggestion dropdown on each click, so history entries can be picked
 * without typing a prefix first.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;

class SearchFieldClickListener implements View.OnClickListener {
    final SearchDialog dialog;
    final AutoCompleteTextView searchInput;

    SearchFieldClickListener(SearchDialog dialog, AutoCompleteTextView searchInput) {
        this.dialog = dialog;
        this.searchInput = searchInput;
    }

    @Override
    public void onClick(View v) {
        searchInput.showDropDown();
    }
}
