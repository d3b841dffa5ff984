/*
 * A spreadsheet view built from up to three SpreadSheetCellGrid children: an always-present
 * content grid, an optional column header strip above it and an optional row header strip to its
 * left. Each grid is fed by a provider that reads the same adapter field, so one adapter supplies
 * the cells and both sets of headers. The content grid drives the headers: HeaderScrollSync
 * mirrors its scroll offsets and CellSizeForwarder mirrors its size changes. SheetDataObserver
 * rebuilds or refreshes all grids when the adapter reports changes. Header grids exist only while
 * their flag is on and an adapter is set, and layoutChildren places whatever is present.
 */
package com.zenbevo.android.lib.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SpreadSheetView extends ViewGroup {
    /**
     * The providers are created once per view and read this.adapter on every call, so swapping
     * adapters needs no new providers.
     */
    private final ContentCellProvider contentProvider;
    private final RowHeaderCellProvider rowHeaderProvider;
    private final ColumnHeaderCellProvider columnHeaderProvider;

    /**
     * Package-private so the providers, SheetDataObserver, CellSizeForwarder and HeaderScrollSync
     * can read them directly.
     */
    SpreadSheetAdapter adapter;
    OnCellSizeChangedListener cellSizeListener;

    final SpreadSheetCellGrid contentView;
    /**
     * Null while the header is disabled or while no adapter is set; every user checks for null
     * first.
     */
    SpreadSheetCellGrid columnHeaderView;
    SpreadSheetCellGrid rowHeaderView;

    public SpreadSheetView(Context context) {
        super(context);
        contentProvider = new ContentCellProvider(this);
        rowHeaderProvider = new RowHeaderCellProvider(this);
        columnHeaderProvider = new ColumnHeaderCellProvider(this);

        contentView = new SpreadSheetCellGrid(context);
        setupContent();
    }

    public int getRowHeight() {
        return contentView.getRowHeight();
    }

    public View getSelectedValue() {
        return contentView.getSelectedValue();
    }

    /**
     * The given bounds are not used; layoutChildren places the children from the measured size
     * instead.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * The order matters. Headers are dropped before the swap so none stays bound to the old
     * adapter, and they are rebuilt afterwards only if enabled. The observer moves to the new
     * adapter, so only that adapter can trigger refreshes.
     */
    public void setAdapter(SpreadSheetAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(dataObserver);
        }
        removeColumnHeader();
        removeRowHeader();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerObserver(dataObserver);
        }

        if (adapter != null) {
            contentView.setAdapter(contentProvider);
        } else {
            contentView.setAdapter(null);
        }
        if (adapter != null && columnHeaderEnabled) {
            addColumnHeader();
        }
        if (adapter != null && rowHeaderEnabled) {
            addRowHeader();
        }
        layoutChildren();
    }

    public void setColumnHeaderEnable(boolean enable) {
        if (columnHeaderEnabled == enable) {
            return;
        }
        // With no adapter set, addColumnHeader returns early and only the flag is recorded; the
        // header then appears on the next setAdapter call.
        if (enable) {
            addColumnHeader();
        } else {
            removeColumnHeader();
        }
        columnHeaderEnabled = enable;
        layoutChildren();
    }

    public void setOnCellClickListener(OnClickListener listener) {
        contentView.setOnCellClickListener(listener);
    }

    public void setOnCellSizeChangedListener(OnCellSizeChangedListener listener) {
        cellSizeListener = listener;
    }

    /**
     * Follows the same rules as setColumnHeaderEnable, for the left header.
     */
    public void setRowHeaderEnable(boolean enable) {
        if (rowHeaderEnabled == enable) {
            return;
        }
        if (enable) {
            addRowHeader();
        } else {
            removeRowHeader();
        }
        rowHeaderEnabled = enable;
        layoutChildren();
    }

    /**
     * Applies only to the current row header grid. addRowHeader creates a new grid, so a width set
     * here is not carried over to it.
     */
    public void setRowHeaderWidth(int width) {
        if (rowHeaderView != null) {
            rowHeaderView.setColumnWidth(0, width);
        }
    }

    /**
     * Only the content grid is changed here; header heights are set in
     * CellSizeForwarder.onRowSizeChanged.
     */
    public void setRowHeight(int rowHeight) {
        contentView.setCellSize(rowHeight);
    }

    private void removeColumnHeader() {
        if (columnHeaderView != null) {
            removeView(columnHeaderView);
            columnHeaderView.setAdapter(null);
            columnHeaderView = null;
        }
    }

    private void removeRowHeader() {
        if (rowHeaderView != null) {
            removeView(rowHeaderView);
            rowHeaderView.setAdapter(null);
            rowHeaderView = null;
        }
    }

    /**
     * Builds a new one-row grid whose row height is copied from the content grid. Scrolling,
     * arrows and resizing are turned off, so it moves only when HeaderScrollSync scrolls it. The
     * final scrollTo aligns it with the content's current horizontal offset.
     */
    private void addColumnHeader() {
        if (columnHeaderView != null) {
            removeColumnHeader();
        }
        if (adapter == null) {
            return;
        }
        columnHeaderView = new SpreadSheetCellGrid(getContext());
        columnHeaderView.setAdapter(columnHeaderProvider);
        columnHeaderView.setCellSize(contentView.getRowHeight());
        columnHeaderView.setHorizontalScrollEnabled(false);
        columnHeaderView.setVerticalScrollEnabled(false);
        columnHeaderView.setArrowVisible(false);
        columnHeaderView.setColumnResizable(false);
        addView(columnHeaderView);
        columnHeaderView.scrollTo(contentView.getScrollX(), 0);
    }

    /**
     * Works like addColumnHeader, but for the left column, and aligns the grid to the content's
     * vertical offset.
     */
    private void addRowHeader() {
        if (rowHeaderView != null) {
            removeRowHeader();
        }
        if (adapter == null) {
            return;
        }
        rowHeaderView = new SpreadSheetCellGrid(getContext());
        rowHeaderView.setAdapter(rowHeaderProvider);
        rowHeaderView.setCellSize(contentView.getRowHeight());
        rowHeaderView.setMinColumnWidth(10);
        rowHeaderView.setHorizontalScrollEnabled(false);
        rowHeaderView.setVerticalScrollEnabled(false);
        rowHeaderView.setArrowVisible(false);
        rowHeaderView.setColumnResizable(false);
        addView(rowHeaderView);
        rowHeaderView.scrollTo(0, contentView.getScrollY());
    }

    /**
     * Wires the content grid's scroll and size callbacks to the headers before adding the grid as
     * the first child; each constructor calls this once.
     */
    private void setupContent() {
        contentView.setOnScrollChangedListener(new HeaderScrollSync(this));
        contentView.setOnSheetChangeListener(new CellSizeForwarder(this));
        addView(contentView);
    }

    /**
     * Example: with a row header width of 80, a column header row height of 40 and a 600x400 view,
     * the column header gets (80,0)-(600,40), the row header gets (0,40)-(80,400) and the content
     * gets (80,40)-(600,400). Without headers both offsets stay 0 and the content fills the view.
     */
    final void layoutChildren() {
        int topHeight = 0;
        if (columnHeaderView != null) {
            topHeight = columnHeaderView.getRowHeight();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, topHeight);
            columnHeaderView.setLayoutParams(params);
        }
        int leftWidth = 0;
        if (rowHeaderView != null) {
            leftWidth = rowHeaderView.getColumnWidth(0);
            LayoutParams params = new LayoutParams(leftWidth, LayoutParams.MATCH_PARENT);
            rowHeaderView.setLayoutParams(params);
        }
        if (columnHeaderView != null) {
            columnHeaderView.layout(leftWidth, 0, getMeasuredWidth(), topHeight);
        }
        if (rowHeaderView != null) {
            rowHeaderView.layout(0, topHeight, leftWidth, getMeasuredHeight());
        }
        contentView.layout(leftWidth, topHeight, getMeasuredWidth(), getMeasuredHeight());
    }

    private boolean columnHeaderEnabled = false;
    private boolean rowHeaderEnabled = false;

    private DataSetObserver dataObserver = new SheetDataObserver(this);

    /**
     * Sets the width of one content column; header columns are updated only in
     * CellSizeForwarder.onCellSizeChanged.
     */
    public void setCellSize(int column, int width) {
        contentView.setColumnWidth(column, width);
    }

    public void scrollToRow(int rowPosition) {
        // Keeps the horizontal offset and scrolls to y equal to rowPosition times the row height;
        // for example, row 5 with 40-pixel rows gives y 200.
        contentView.scrollTo(contentView.getScrollX(), rowPosition * contentView.getRowHeight());
    }

    public int getColumnWidth(int columnPosition) {
        return contentView.getColumnWidth(columnPosition);
    }

    public void setSelection(Point cellPosition) {
        contentView.setSelectedCell(cellPosition);
    }

    public SpreadSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentProvider = new ContentCellProvider(this);
        rowHeaderProvider = new RowHeaderCellProvider(this);
        columnHeaderProvider = new ColumnHeaderCellProvider(this);

        contentView = new SpreadSheetCellGrid(context, attrs);
        setupContent();
    }

    public SpreadSheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contentProvider = new ContentCellProvider(this);
        rowHeaderProvider = new RowHeaderCellProvider(this);
        columnHeaderProvider = new ColumnHeaderCellProvider(this);

        contentView = new SpreadSheetCellGrid(context, attrs, defStyle);
        setupContent();
    }
}
