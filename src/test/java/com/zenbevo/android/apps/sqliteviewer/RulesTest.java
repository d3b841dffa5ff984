/*
 * Robolectric tests of three rules, each test building its own state: how search history is kept
 * in SharedPreferences as one comma-joined string, how SeparatedAdapter joins several adapters
 * with separator rows between them, and how the grid loads a large table through a sliding window
 * of rows. The history test checks the raw stored string after each step, because loading the
 * history also rewrites what is stored.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.cell;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.createDatabase;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.open;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.pick;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void searchHistoryDropsRepeatsAndEmptiesKeepsTheNewestUpToTheLimitAndRewritesIt() {
        // The Robolectric application's default preferences start empty in each test, so only the
        // saves below shape the key "h".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SearchHistory.saveHistory(prefs, "h", "a");
        SearchHistory.saveHistory(prefs, "h", "b");
        // An empty string is still recorded at save time, so the raw value below holds it as an
        // empty field between commas.
        SearchHistory.saveHistory(prefs, "h", "");
        SearchHistory.saveHistory(prefs, "h", "a");
        SearchHistory.saveHistory(prefs, "h", "c");
        // Saving only prepends, newest first. The raw string keeps both the repeated "a" and the
        // empty entry until a load cleans it.
        assertEquals("c,a,,b,a", prefs.getString("h", null));
        // With a limit of 5, the load drops the empty entry and the older "a", returning c, a, b.
        // It then writes that cleaned list back, which the next assertion checks.
        assertEquals(List.of("c", "a", "b"), SearchHistory.loadHistory(prefs, "h", 5));
        assertEquals("c,a,b", prefs.getString("h", null));
        // A limit of 2 trims the list to the two newest entries and stores the shorter list again.
        assertEquals(List.of("c", "a"), SearchHistory.loadHistory(prefs, "h", 2));
        assertEquals("c,a", prefs.getString("h", null));
        // A key that was never saved yields an empty list, not null.
        assertEquals(List.of(), SearchHistory.loadHistory(prefs, "none", 2));
    }

    @Test
    public void separatedAdapterMapsPositionsAroundUnclickableSeparators() {
        BaseAdapter first = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, List.of("a", "b", "c"));
        BaseAdapter second = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, List.of("d", "e"));
        // The count is 3 + 1 separator + 2 = 6. Position 3 is the separator: it has a null item,
        // is disabled and has view type -1. Position 4 maps to index 0 of the second adapter
        // ("d"), and the test expects view type 1 for that adapter's rows.
        SeparatedAdapter adapter = new SeparatedAdapter(RuntimeEnvironment.getApplication(), List.of(first, second));
        assertEquals(6, adapter.getCount());
        assertEquals("c", adapter.getItem(2));
        assertNull(adapter.getItem(3));
        assertFalse(adapter.isEnabled(3));
        assertEquals(-1, adapter.getItemViewType(3));
        assertEquals("d", adapter.getItem(4));
        assertEquals(1, adapter.getItemViewType(5));
        assertTrue(adapter.isEnabled(5));
    }

    @Test
    public void gridWindowLoadsTheRowsAroundTheShownOneAndPlaceholdersTheRest() {
        // Builds a single INSERT of 1500 rows whose only value equals the row index (0..1499), so
        // a cell's text shows which row was loaded.
        StringBuilder insert = new StringBuilder("INSERT INTO t VALUES (0)");
        for (int i = 1; i < 1500; i++) {
            insert.append(", (").append(i).append(")");
        }
        // pick waits until the real row count and the first rows have arrived.
        SpreadSheetFragment sheet = pick(open(createDatabase("window.db", "CREATE TABLE t (n)", insert.toString())), "t");
        String loading = sheet.getString(com.zenbevo.android.apps.sqliteviewer.free.R.string.loading);
        // The first load was clamped to the 250 rows assumed before the count was known.
        assertEquals("249", cell(sheet, 0, 249));
        // Asking for a row outside the loaded window returns the loading placeholder. That request
        // is what moves the window.
        assertEquals(loading, cell(sheet, 0, 300));
        // Row 300 lies past the window's edge, so the window moved to -500..999, clamped to 0..999.
        waitUntil(() -> cell(sheet, 0, 300).equals("300"));
        // Row 1000 lies just past the moved window's upper end of 999, so it is still a
        // placeholder.
        assertEquals(loading, cell(sheet, 0, 1000));
        assertEquals("999", cell(sheet, 0, 999));
    }
}
