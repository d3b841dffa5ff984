/*
 * Callback for a column width change or a row height change, each passed with its previous value.
 */
package com.zenbevo.android.lib.ui.widget;

public interface OnCellSizeChangedListener {
    public void onCellSizeChanged(int column, int width, int previousWidth);

    public void onRowSizeChanged(int height, int previousHeight);
}
