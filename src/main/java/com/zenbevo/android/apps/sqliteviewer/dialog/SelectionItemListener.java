/*
 * Passes a tap in SelectionDialog to its listener, with the dialog's request code, its list and
 * the tapped index. A tap that arrives after onDetach has cleared the listener is dropped.
 */
package com.zenbevo.android.apps.sqliteviewer.dialog;

import android.content.DialogInterface;

class SelectionItemListener implements DialogInterface.OnClickListener {
    final SelectionDialog dialog;

    SelectionItemListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        if(dialog.listener != null){
            dialog.listener.onItemChosen(dialog.requestCode, dialog.selections, item);
        }
    }
}
