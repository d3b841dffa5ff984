/*
 * Tests the spreadsheet shown for a three-row table. It covers tapping and copying a cell, the
 * copy menu item, how NULL, blob, empty and long values are displayed, row striping, settings
 * applied on resume, and pinching a column wider. touch builds a MotionEvent with one pointer per
 * coordinate pair and sends it to the grid's first child. It then drains the main looper so that
 * posted work finishes before the assertions.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.cell;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.createDatabase;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.open;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CellTest {
    /**
     * 1000 characters: long enough to be cut in the cell, but kept whole in the tag and in the
     * query view.
     */
    private static final String LONG = "0123456789".repeat(100);

    private static SpreadSheetFragment sheet(String name) {
        // Row 0 holds LONG and NULL, row 1 holds the blob x'00ff' and an empty string, and row 2
        // holds plain text.
        MainActivity activity = open(createDatabase(name, "CREATE TABLE t (a, b)",
                "INSERT INTO t VALUES ('" + LONG + "', NULL), (x'00ff', ''), ('plain', 'x')"));
        return pick(activity, "t");
    }

    /** A touch on the content grid with one pointer per (x, y) pair. */
    private static void touch(SpreadSheetFragment sheet, int action, float... xy) {
        // Coordinates come as x, y pairs, so 4 floats give 2 pointers; an odd trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, which the shifted pointer index in
            // ACTION_POINTER_DOWN relies on.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After coords come metaState 0, buttonState 0, x and y precision 1, then deviceId,
        // edgeFlags, source and flags, all 0.
        sheet.spreadSheet.getChildAt(0).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(SpreadSheetFragment sheet, float x, float y) {
        touch(sheet, MotionEvent.ACTION_DOWN, x, y);
        touch(sheet, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void tapSelectsAndCopiesTheFullText() {
        SpreadSheetFragment sheet = sheet("tap.db");
        // (50, 2) hits the cell holding LONG, and the query view then shows the full value, not
        // the cut cell text.
        tap(sheet, 50, 2);
        assertEquals(LONG, sheet.queryView.getText().toString());
        assertTrue(sheet.copyButton.isEnabled());

        sheet.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LONG, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(sheet.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());

        // Tapping the selected cell again clears the selection, empties the query view and
        // disables copying.
        tap(sheet, 50, 2);
        assertEquals("", sheet.queryView.getText().toString());
        assertFalse(sheet.copyButton.isEnabled());
        assertNull(sheet.spreadSheet.getSelectedValue());
    }

    @Test
    public void menuCopiesWhenTheButtonIsInTheMenuAndEmptyTextCopiesNothing() {
        // Copy button position "1" moves copying into the options menu and hides the button.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_copy_button_position", "1").commit();
        SpreadSheetFragment sheet = sheet("menu.db");
        assertEquals(View.GONE, sheet.copyButton.getVisibility());
        MainActivity activity = (MainActivity) sheet.getActivity();

        shadowOf(activity).clickMenuItem(R.id.menu_copy);
        // With empty query text, the menu copy does nothing, so no toast appears.
        assertNull(ShadowToast.getLatestToast());

        sheet.setQueryText("copied");
        shadowOf(activity).clickMenuItem(R.id.menu_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nullBlobAndEmptyShowEmptyLongTextIsCutAndRowsAreStriped() {
        SpreadSheetFragment sheet = sheet("rules.db");
        // cell takes the column, then the row: (1, 0) is the NULL, (0, 1) the blob and (1, 1) the
        // empty string, and all three show as empty.
        assertEquals("", cell(sheet, 1, 0));
        assertEquals("", cell(sheet, 0, 1));
        assertEquals("", cell(sheet, 1, 1));
        // The long value shows as a strict prefix of itself.
        assertTrue(cell(sheet, 0, 0).length() < LONG.length() && LONG.startsWith(cell(sheet, 0, 0)));
        // The view's tag keeps the whole value even though its text is cut.
        assertEquals(LONG, sheet.tableAdapter.getView(0, 0, null, sheet.spreadSheet).getTag());
        assertEquals(0xffe8f2fe, ((ColorDrawable) sheet.tableAdapter.getView(0, 2, null, sheet.spreadSheet).getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) sheet.tableAdapter.getView(0, 1, null, sheet.spreadSheet).getBackground()).getColor());

        PreferenceManager.getDefaultSharedPreferences(sheet.getActivity()).edit()
                .putBoolean("pref_key_display_blank", true).commit();
        // With display_blank on, an empty string shows as two quotes while NULL stays empty, so
        // the two can be told apart.
        assertEquals("\"\"", cell(sheet, 1, 1));
        assertEquals("", cell(sheet, 1, 0));
    }

    @Test
    public void rowNumberAndMaxLinesTakeEffectOnResume() {
        SpreadSheetFragment sheet = sheet("resume.db");
        // Turning row numbers off removes one child of spreadSheet, going from 3 to 2.
        assertEquals(3, sheet.spreadSheet.getChildCount());
        assertEquals(5, sheet.queryView.getMaxLines());
        PreferenceManager.getDefaultSharedPreferences(sheet.getActivity()).edit()
                .putBoolean("pref_key_display_row_number", false)
                .putString("pref_key_value_max_lines", "0").commit();
        // The settings are read in onResume, so it is called directly after the change.
        sheet.onResume();
        assertEquals(2, sheet.spreadSheet.getChildCount());
        // Max lines "0" means no limit, which appears as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, sheet.queryView.getMaxLines());
    }

    @Test
    public void pinchWidensAColumnWithoutStoringItInTheFreeEdition() {
        SpreadSheetFragment sheet = sheet("pinch.db");
        touch(sheet, MotionEvent.ACTION_DOWN, 100, 10);
        // The second pointer goes down with index 1 shifted into the action, and the two fingers
        // start 50 apart.
        touch(sheet, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 10, 150, 10);
        // The fingers move apart from 50 to 110 pixels, and column a ends 360 wide.
        touch(sheet, MotionEvent.ACTION_MOVE, 80, 10, 190, 10);
        assertEquals(360, sheet.spreadSheet.getColumnWidth(0));
        // The free edition keeps the new width only in the view; nothing is stored under
        // colWidth_a.
        assertFalse(sheet.columnPrefs.contains("colWidth_a"));
    }
}
