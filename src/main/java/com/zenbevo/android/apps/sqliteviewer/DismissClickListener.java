/*
 * Dialog click listener that dismisses the clicked dialog, whatever button index is passed in.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.DialogInterface;

/**
 * Click listener to dismiss a dialog.
 */

class DismissClickListener implements DialogInterface.OnClickListener {
	/** Owner */
	final SpreadSheetFragment owner;

	DismissClickListener(SpreadSheetFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
