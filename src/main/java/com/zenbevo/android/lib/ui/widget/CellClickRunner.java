/*
 * Runnable that performs a click on the given cell grid each time it runs.
 */
package com.zenbevo.android.lib.ui.widget;

class CellClickRunner implements Runnable {
    final SpreadSheetCellGrid grid;

    CellClickRunner(SpreadSheetCellGrid cellGrid) {
        grid = cellGrid;
    }

    @Override
    public void run() {
        grid.performClick();
    }
}
