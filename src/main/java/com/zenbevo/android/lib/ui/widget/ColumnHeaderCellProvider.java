/*
 * Feeds the column header grid. It has exactly one row, and its column count follows the sheet's
 * adapter, or is 0 with none. Each cell is the adapter's column header view for that column; the
 * row argument is ignored.
 */
package com.zenbevo.android.lib.ui.widget;

import android.view.View;

class ColumnHeaderCellProvider implements SpreadSheetCellGrid.SheetAdapter {
    
    final SpreadSheetView sheet;

    ColumnHeaderCellProvider(SpreadSheetView spreadSheetView) {
        super();
        sheet = spreadSheetView;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return sheet.adapter == null ? 0 : sheet.adapter.getColumnCount();
    }

    @Override
    public View getView(int column, int row, View convertView, SpreadSheetView parent) {
        return sheet.adapter.getColumnHeaderView(column, convertView, parent);
    }
}
