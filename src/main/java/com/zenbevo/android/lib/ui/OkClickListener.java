/*
 * Returns the directory currently shown as the selection.
 */
package com.zenbevo.android.lib.ui;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final FileSelectorActivity activity;

	OkClickListener(FileSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// currentDir is null until the first load completes, and a null result is returned as a
		// cancel.
		activity.finishWithResult(activity.currentDir);
	}
}
