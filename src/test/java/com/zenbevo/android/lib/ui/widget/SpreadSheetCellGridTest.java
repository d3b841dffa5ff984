/*
 * Robolectric tests of SpreadSheetCellGrid fed by an adapter of 3 columns and 100 rows whose cells
 * show "column:row", laid out at 200 by 100 with a cell size of 20. They check the horizontal and
 * vertical scroll limits, clamping of scrollTo, keeping the top row when the cell size changes,
 * the hand-over from a two-finger gesture back to a one-finger drag, and tap selection. clicked
 * records every value the cell click listener receives, null included.
 */
package com.zenbevo.android.lib.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpreadSheetCellGridTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<View> clicked = new ArrayList<>();

    private SpreadSheetCellGrid grid() {
        SpreadSheetCellGrid grid = new SpreadSheetCellGrid(RuntimeEnvironment.getApplication());
        grid.setAdapter(new SpreadSheetCellGrid.SheetAdapter() {
            @Override
            public int getRowCount() {
                return 100;
            }

            @Override
            public View getView(int column, int row, View recycled, SpreadSheetView parent) {
                TextView view = new TextView(RuntimeEnvironment.getApplication());
                view.setText(column + ":" + row);
                return view;
            }

            @Override
            public int getColumnCount() {
                return 3;
            }
        });
        grid.setCellSize(20);
        grid.setOnCellClickListener(clicked::add);
        // The 200 by 100 layout is the viewport the scroll limits are measured against.
        grid.layout(0, 0, 200, 100);
        return grid;
    }

    @Test
    public void columnChainSetsTheScrollLimitsAndScrollingIsClampedAndRescaledWithTheRows() {
        SpreadSheetCellGrid grid = grid();
        // Lefts 1, 102, 203 at width 100: the canvas is 304 wide, so 105 scrolls in 200.
        assertEquals(105, grid.getMaxScrollArea().x);
        assertEquals(100 * 20 - 99, grid.getMaxScrollArea().y);
        // Widening column 0 from 100 to 150 moves the horizontal limit by the same 50, from 105 to
        // 155.
        grid.setColumnWidth(0, 150);
        assertEquals(155, grid.getMaxScrollArea().x);
        // A width of 50 is not taken: column 1 stays at 100 and the limit stays at 155.
        grid.setColumnWidth(1, 50);
        assertEquals(100, grid.getColumnWidth(1));
        // Both axes are clamped: x to the limit of 155 and the negative y to 0.
        grid.scrollTo(10000, -5);
        assertEquals(155, grid.getScrollX());
        assertEquals(0, grid.getScrollY());
        // Row 90 stays at the top when the rows shrink back, below the larger size's limit.
        grid.setCellSize(40);
        grid.scrollTo(0, 3600);
        grid.setCellSize(20);
        // 3600 at a cell size of 40 is row 90, which at a size of 20 is 1800, still below that
        // size's limit of 1901.
        assertEquals(1800, grid.getScrollY());
    }

    @Test
    public void liftingTheSecondFingerGoesOnDraggingWithTheFirstWithoutAJump() {
        SpreadSheetCellGrid grid = grid();
        // Dragging from y 80 to 40 moves the finger up by 40 and scrolls the same 40.
        grid.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 80));
        grid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 40));
        assertEquals(40, grid.getScrollY());
        // Two fingers pinch and do not scroll; the first then drags on alone by 10.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The pointer index is shifted into the action bits to mark pointer 1 as the one going
        // down, at y 60.
        grid.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 40, 60));
        grid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 40));
        grid.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 20, 40));
        grid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15));
        grid.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5));
        // The expected 50 is 40 plus the 10 from 15 to 5: the step from 20 to 15, the first after
        // the lift, adds nothing.
        assertEquals(50, grid.getScrollY());
    }

    /** An event with pointer i at (100, ys[i]). */
    private static MotionEvent touch(int action, float... ys) {
        // Pointer ids match their indexes, so pointer i is both index i and id i.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 100;
            at[i].y = ys[i];
        }
        // The event has down and event times of 0, no meta or button state, a precision of 1 and
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, ys.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tappingACellSelectsItAndTappingAgainClearsIt() {
        SpreadSheetCellGrid grid = grid();
        // With the column lefts 1, 102 and 203 at width 100 and rows of 20, x 120 falls in column
        // 1 and y 45 in row 2.
        tap(grid, 120, 45);
        assertEquals("1:2", ((TextView) grid.getSelectedValue()).getText());
        assertEquals("1:2", ((TextView) clicked.get(0)).getText());
        // A second tap on the selected cell clears the selection and the listener is called with
        // null.
        tap(grid, 120, 45);
        assertNull(grid.getSelectedValue());
        assertNull(clicked.get(1));
    }

    private static void tap(SpreadSheetCellGrid grid, float x, float y) {
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The grid is in no window, so the click that UP posts would not run: click directly.
        grid.performClick();
    }
}
