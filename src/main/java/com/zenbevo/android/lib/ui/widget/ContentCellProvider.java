/*
 * Feeds the content grid by passing the row count, the column count and the cell views straight
 * through to the sheet's current adapter. Both counts are 0 when no adapter is set, while getView
 * needs one to be set.
 */
package com.zenbevo.android.lib.ui.widget;

import android.view.View;

class ContentCellProvider implements SpreadSheetCellGrid.SheetAdapter {
    
    final SpreadSheetView sheet;

    ContentCellProvider(SpreadSheetView spreadSheetView) {
        super();
        sheet = spreadSheetView;
    }

    @Override
    public int getRowCount() {
        return sheet.adapter == null ? 0 : sheet.adapter.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return sheet.adapter == null ? 0 : sheet.adapter.getColumnCount();
    }

    @Override
    public View getView(int column, int row, View convertView, SpreadSheetView parent) {
        return sheet.adapter.getView(column, row, convertView, parent);
    }
}
