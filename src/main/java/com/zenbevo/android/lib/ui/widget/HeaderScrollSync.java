/*
 * Keeps the headers aligned with the content grid on each scroll. The column header takes the
 * horizontal offset with y 0, and the row header takes the vertical offset with x 0.
 */
package com.zenbevo.android.lib.ui.widget;

class HeaderScrollSync implements TouchScrollLayout.ScrollChangedListener {
    
    final SpreadSheetView sheet;

    HeaderScrollSync(SpreadSheetView spreadSheetView) {
        super();
        sheet = spreadSheetView;
    }

    @Override
    public void onScrollChanged2(int l, int t, int oldl, int oldt) {
        if (sheet.columnHeaderView != null) {
            sheet.columnHeaderView.scrollTo(l, 0);
        }
        if (sheet.rowHeaderView != null) {
            sheet.rowHeaderView.scrollTo(0, t);
        }
    }
}
