/*
 * Binds each SimpleAdapter value to its row view by setting the value as the view's text.
 * Returning true stops the adapter from applying its own binding.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SimpleAdapter;

/**
 * Binder for {@link CheckedTextView}
 */
class CheckedTextViewBinder implements SimpleAdapter.ViewBinder {
	/** Owner */
	final         SpreadSheetFragment  owner;

	CheckedTextViewBinder(SpreadSheetFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		// Assumes every bound view is a CheckedTextView; any other view type throws
		// ClassCastException.
		CheckedTextView checkedTextView = (CheckedTextView) view;
		// data must be a CharSequence, or the cast throws ClassCastException.
		checkedTextView.setText((CharSequence) data);
		return true;
	}
}
