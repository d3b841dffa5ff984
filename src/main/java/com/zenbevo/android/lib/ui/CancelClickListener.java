/*
 * Ends the file selector with no selection, so the caller receives RESULT_CANCELED.
 */
package com.zenbevo.android.lib.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final FileSelectorActivity activity;

	CancelClickListener(FileSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult(null);
	}
}
