/*
 * Inserts the text of the picked spinner item into a search field at the cursor, or over its
 * selection. It then returns the spinner to item 0, so each pick works as a one-shot command.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

class ColumnSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SearchDialog dialog;
    final Spinner columnSpinner;
    final AutoCompleteTextView searchInput;

    /**
     * The listener edits only the given views. It must be registered on this same columnSpinner,
     * because it reads that spinner and not parent.
     */
    ColumnSpinnerListener(SearchDialog dialog, Spinner columnSpinner, AutoCompleteTextView searchInput) {
        this.dialog = dialog;
        this.columnSpinner = columnSpinner;
        this.searchInput = searchInput;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "---" placeholder and inserts nothing.
        if(columnSpinner.getSelectedItemPosition() != 0) {
            // A backward selection ends before it starts, and a field with none gives -1.
            int selStart = Math.max(searchInput.getSelectionStart(), 0);
            int selEnd = Math.max(searchInput.getSelectionEnd(), 0);

            // The selected item's text plus a space replaces the selection. For example, "name"
            // becomes "name ".
            String selText = columnSpinner.getItemAtPosition(position) + " ";
            // A selection from 7 back to 3 is replaced over 3 to 7. With a bare caret at 4, both
            // ends are 4 and the text is inserted there.
            searchInput.getEditableText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), selText);
            // Resetting to 0 lets the same item be picked again. Only a pick resets it, so a
            // spinner that reports every setSelection does not call back here without end.
            columnSpinner.setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
