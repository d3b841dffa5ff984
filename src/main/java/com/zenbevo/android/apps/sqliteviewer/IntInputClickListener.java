package com.zenbevo.android.apps.sqliteviewer;

import android.content.DialogInterface;
import android.widget.EditText;

class IntInputClickListener implements DialogInterface.OnClickListener {
	/** Owner */
	final         SpreadSheetFragment owner;
	/** Input for the value */
	final         EditText            input;
	/** Default value of input */
	final         int                 defaultValue;

	IntInputClickListener(SpreadSheetFragment owner, EditText input, int defaultValue) {
		super();
		this.owner = owner;
		this.input = input;
		this.defaultValue = defaultValue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Empty text, non-numeric text or a value outside int range, such as "99999999999", falls
		// back to defaultValue. scrollToRow therefore always receives a number.
		Integer rowValue;
		String rowString = input.getText().toString();
		try {
			rowValue = Integer.valueOf(rowString);
		} catch (NumberFormatException e) {
			rowValue = defaultValue;
		}
		owner.spreadSheet.scrollToRow(rowValue);
	}
}
