/*
 * Saves a column's new width when a cell is resized, under "colWidth_" plus the column name found
 * by index in owner's table adapter. Nothing is stored unless columnPrefs is set and the
 * width-saving preference is on. Row height changes are ignored.
 */
package com.zenbevo.android.apps.sqliteviewer;

import com.zenbevo.android.apps.sqliteviewer.free.R;
import com.zenbevo.android.lib.ui.widget.OnCellSizeChangedListener;

class ColumnResizeListener implements OnCellSizeChangedListener {
    final SpreadSheetFragment owner;

    ColumnResizeListener(SpreadSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCellSizeChanged(int col, int cellWidth, int previousWidth) {
        // A missing preference counts as off, so widths are not saved by default.
        if ((owner.columnPrefs != null) &&
                (owner.defaultPrefs.getBoolean(owner.getString(R.string.pref_key_column_width_save), false))) {
            String colName = owner.tableAdapter.getColumns()[col];
            owner.columnPrefs.edit().putInt("colWidth_" + colName, cellWidth).apply();
        }
    }

    @Override
    public void onRowSizeChanged(int height, int previousHeight) {
    }
}
