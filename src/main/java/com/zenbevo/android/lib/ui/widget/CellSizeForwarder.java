/*
 * Relays size changes reported by the content grid. A column width change is copied to the same
 * column of the column header, which is then refreshed. A row height change goes to both headers,
 * so header cells stay aligned with content cells. In both cases the user's listener, if one is
 * set, is called last with the same values.
 */
package com.zenbevo.android.lib.ui.widget;

class CellSizeForwarder implements OnCellSizeChangedListener {

    final SpreadSheetView sheet;

    CellSizeForwarder(SpreadSheetView spreadSheetView) {
        sheet = spreadSheetView;
    }

    @Override
    public void onCellSizeChanged(int column, int width, int previousWidth) {
        if (sheet.columnHeaderView != null) {
            sheet.columnHeaderView.setColumnWidth(column, width);
            sheet.columnHeaderView.refresh();
        }
        if (sheet.cellSizeListener != null) {
            sheet.cellSizeListener.onCellSizeChanged(column, width, previousWidth);
        }
    }

    @Override
    public void onRowSizeChanged(int height, int previousHeight) {
        if (sheet.columnHeaderView != null) {
            sheet.columnHeaderView.setCellSize(height);
        }
        if (sheet.rowHeaderView != null) {
            sheet.rowHeaderView.setCellSize(height);
        }
        if (sheet.cellSizeListener != null) {
            sheet.cellSizeListener.onRowSizeChanged(height, previousHeight);
        }
    }

}
