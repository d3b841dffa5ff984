/*
 * Handles taps on list entries: a directory is opened in place, and a file becomes the result only
 * in FILE mode.
 */
package com.zenbevo.android.lib.ui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final FileSelectorActivity activity;

	ItemClickListener(FileSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File f = (File) parent.getItemAtPosition(position);

		if (f.isDirectory()) {
			activity.loadDirectory(f);
		} else {
			// Files are listed only in FILE mode, so this is a second guard; otherwise a file tap
			// does nothing.
			if (activity.selectionType == FileSelectorActivity.SelectionType.FILE) {
				activity.finishWithResult(f);
			}
		}
	}
}
