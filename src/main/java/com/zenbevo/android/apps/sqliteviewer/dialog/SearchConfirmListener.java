package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;

class SearchConfirmListener implements DialogInterface.OnClickListener {
    final SearchDialog dialog;
    final AutoCompleteTextView searchInput;

    SearchConfirmListener(SearchDialog dialog, AutoCompleteTextView searchInput) {
        this.dialog = dialog;
        this.searchInput = searchInput;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Without a receiver, the search text is dropped. Otherwise it is sent with code 1 under
        // "searchText" before dismiss() is called.
        if (dialog.resultReceiver != null) {
            Bundle result = new Bundle();
            result.putString("searchText", searchInput.getText().toString());
            dialog.resultReceiver.send(1, result);
            dialog.dismiss();
        }
    }
}
