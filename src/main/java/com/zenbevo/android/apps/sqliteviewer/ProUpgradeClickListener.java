/*
 * Opens the upgrade page from a dialog button. The listener first tries the proUri string
 * resource. If no activity can handle that, it retries the same intent with the proUrl string
 * resource.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenbevo.android.apps.sqliteviewer.free.R;

/**
 * Click listener for Free version
 */

class ProUpgradeClickListener implements DialogInterface.OnClickListener {
	/** Owner */
	final         SpreadSheetFragment owner;

	ProUpgradeClickListener(SpreadSheetFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent proUpgradeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.proUri)));
		try {
			owner.startActivity(proUpgradeIntent);
		} catch (ActivityNotFoundException e) {
			// Only the data is swapped, so the action stays ACTION_VIEW. If this second start also
			// finds no activity, its ActivityNotFoundException is not caught.
			proUpgradeIntent.setData(Uri.parse(owner.getString(R.string.proUrl)));
			owner.startActivity(proUpgradeIntent);
		}
	}
}
