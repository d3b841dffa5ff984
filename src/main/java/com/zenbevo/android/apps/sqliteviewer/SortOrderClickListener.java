/*
 * When the dialog is confirmed, takes the checked column from the list and the direction from the
 * radio group. It stores "column ASC" or "column DESC" as the sort order in owner.dbArgs, then
 * reloads the database view.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zenbevo.android.apps.sqliteviewer.free.R;

/**
 * Click listener for sort order menu.
 */
class SortOrderClickListener implements DialogInterface.OnClickListener {
	/** Owner */
	final SpreadSheetFragment owner;
	/** {@link ListView} contains columns */
	final ListView listView;
	/** array of Column names */
	final String[] columns;
	/** Group of RadioButtons */
	final RadioGroup sortGroup;

	SortOrderClickListener(SpreadSheetFragment owner, ListView listView, String[] columns, RadioGroup sortGroup) {
		super();
		this.owner = owner;
		this.listView = listView;
		this.columns = columns;
		this.sortGroup = sortGroup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int column = listView.getCheckedItemPosition();
		// getCheckedItemPosition returns -1 when nothing is checked. In that case, or for any
		// out-of-range index, the sort order stays unchanged and nothing reloads.
		if (column >= 0 && column < columns.length) {
			// Any state other than radioAsc being checked, including no button checked, gives
			// DESC.
			String order = (sortGroup.getCheckedRadioButtonId() == R.id.radioAsc) ? "ASC" : "DESC";
			// For example, columns {"id","name"}, position 1 and radioAsc checked give "name ASC".
			owner.dbArgs.setSortOrder(columns[column] + " " + order);
			owner.loadDatabase();
		}
	}
}
