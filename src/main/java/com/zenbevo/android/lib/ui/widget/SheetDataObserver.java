/*
 * Reacts to the sheet adapter's notifications for all three grids. onChanged drops every child
 * view of the content grid and of any header grid present, while onInvalidated asks those grids to
 * refresh instead. Both end with a fresh layoutChildren pass, and header grids are skipped while
 * they are null.
 */
package com.zenbevo.android.lib.ui.widget;

import android.database.DataSetObserver;

class SheetDataObserver extends DataSetObserver {

    final SpreadSheetView sheet;

    SheetDataObserver(SpreadSheetView spreadSheetView) {
        super();
        sheet = spreadSheetView;
    }

    @Override
    public void onChanged() {
        sheet.contentView.removeAllViews();
        if (sheet.columnHeaderView != null) {
            sheet.columnHeaderView.removeAllViews();
        }
        if (sheet.rowHeaderView != null) {
            sheet.rowHeaderView.removeAllViews();
        }
        sheet.layoutChildren();
    }

    @Override
    public void onInvalidated() {
        sheet.contentView.refresh();
        if (sheet.columnHeaderView != null) {
            sheet.columnHeaderView.refresh();
        }
        if (sheet.rowHeaderView != null) {
            sheet.rowHeaderView.refresh();
        }
        sheet.layoutChildren();
    }

}
