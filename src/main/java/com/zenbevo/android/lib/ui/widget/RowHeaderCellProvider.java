/*
 * Feeds the row header grid. It has exactly one column, and its row count follows the sheet's
 * adapter, or is 0 with none. Each cell is the adapter's row header view for that row; the column
 * argument is ignored.
 */
package com.zenbevo.android.lib.ui.widget;

import android.view.View;

class RowHeaderCellProvider implements SpreadSheetCellGrid.SheetAdapter {
    
    final SpreadSheetView sheet;

    RowHeaderCellProvider(SpreadSheetView spreadSheetView) {
        super();
        sheet = spreadSheetView;
    }

    @Override
    public int getRowCount() {
        return sheet.adapter == null ? 0 : sheet.adapter.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public View getView(int column, int row, View convertView, SpreadSheetView parent) {
        return sheet.adapter.getRowHeaderView(row, convertView, parent);
    }
}
