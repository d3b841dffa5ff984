/*
 * Copies a string to the system clipboard as plain text, using the old text clipboard before
 * Honeycomb and the clip-data clipboard from Honeycomb on.
 */
package com.zenbevo.android.apps.sqliteviewer.clipboard;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.os.Build;

public class ClipboardHelper {
	public static void copyText(Context context, String text) {
		// The runtime check is what keeps older devices away from the newer classes; @TargetApi on
		// copyToClipboard only silences lint and guards nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			copyToClipboard(context, text);
		} else {
			copyTextLegacy(context, text);
		}
	}

	@SuppressWarnings("deprecation")
	private static void copyTextLegacy(Context context, String text) {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void copyToClipboard(Context context, String text) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		final ClipData.Item item = new ClipData.Item(text);
		final String[] mimeType = new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN };
		// The clip holds a single plain-text item, with "cell_data" as its description label.
		ClipData cd = new ClipData("cell_data", mimeType, item);
		clipboard.setPrimaryClip(cd);
	}
}
