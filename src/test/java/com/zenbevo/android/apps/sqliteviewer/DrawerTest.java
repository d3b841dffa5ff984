/*
 * Tests MainActivity's navigation drawer. It opens by itself until the user has opened it once.
 * Its rows are the limited database history, then Settings and About. Back steps through closing
 * the drawer, clearing the selected cell and leaving. The open menu asks for storage permission
 * before picking a file. settle advances time frame by frame and drives the drawer's scroller, so
 * slide animations reach their end.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.createDatabase;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.dialogList;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.open;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.pick;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;
import com.zenbevo.android.lib.ui.FileSelectorActivity;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /** Runs the drawer's slide to its end. */
    private static void settle(MainActivity activity) {
        // 100 frames of 16 ms, 1.6 s in all, are given for any slide to end.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Nothing draws frames here, and computeScroll is what advances the slide, so it is
            // called by hand.
            activity.drawerLayout.computeScroll();
        }
    }

    @Test
    public void drawerOpensItselfUntilItHasBeenOpenedOnce() {
        MainActivity first = TestSupport.start();
        assertTrue(first.drawerLayout.isDrawerOpen(first.drawerView));
        // Back closes the open drawer instead of leaving.
        first.onBackPressed();
        settle(first);
        assertFalse(first.drawerLayout.isDrawerOpen(first.drawerView));
        // Closing with back does not count as an open by the user, so a new activity still opens
        // the drawer.
        MainActivity second = TestSupport.start();
        assertTrue(second.drawerLayout.isDrawerOpen(second.drawerView));

        ViewGroup toolbar = first.findViewById(R.id.tool_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's ImageButton children are clicked; this is the user opening the drawer
            // by its toggle.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(first);
        assertTrue(first.drawerLayout.isDrawerOpen(first.drawerView));
        // After one open by the user, a new activity no longer opens the drawer by itself.
        MainActivity later = TestSupport.start();
        assertFalse(later.drawerLayout.isDrawerOpen(later.drawerView));
    }

    @Test
    public void rowsAreTheLimitedHistoryThenSettingsAndAbout() {
        File a = createDatabase("a.db", "CREATE TABLE t (x)");
        File b = createDatabase("b.db", "CREATE TABLE u (y)");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_db_history", Uri.fromFile(b) + ",file:///c.db," + Uri.fromFile(a)).commit();
        MainActivity activity = open(a);
        pick(activity, "t");

        ListView rows = activity.findViewById(R.id.listView);
        assertEquals(5, rows.getCount());
        assertEquals(Uri.fromFile(a), rows.getItemAtPosition(0));
        assertEquals(Uri.fromFile(b), rows.getItemAtPosition(1));
        // Position 2 is a disabled row between the history and Settings at 3; About follows at 4.
        assertFalse(rows.getAdapter().isEnabled(2));
        View openRow = rows.getAdapter().getView(0, null, rows);
        assertEquals("a.db", ((TextView) openRow.findViewById(R.id.textView1)).getText());
        // The open database's row is drawn in the primary color, and the other rows in black.
        assertEquals(activity.getResources().getColor(R.color.primary),
                ((TextView) openRow.findViewById(R.id.textView1)).getCurrentTextColor());
        View otherRow = rows.getAdapter().getView(1, null, rows);
        assertEquals(0xFF000000, ((TextView) otherRow.findViewById(R.id.textView1)).getCurrentTextColor());
        assertEquals(activity.getString(R.string.menu_settings),
                ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.textView1)).getText());

        // Clicking history row 1 opens b.db and shows its table picker, which lists u.
        rows.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u", ((Map<?, ?>) dialogList(activity).getItemAtPosition(0)).get("item"));

        rows.performItemClick(null, 3, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenClearsTheCellThenLeaves() {
        MainActivity activity = open(createDatabase("back.db", "CREATE TABLE t (x)", "INSERT INTO t VALUES ('v')"));
        SpreadSheetFragment sheet = pick(activity, "t");
        // Selecting a cell fills the query view with its value.
        sheet.spreadSheet.setSelection(new Point(0, 0));
        assertEquals("v", sheet.queryView.getText().toString());

        // The drawer is open at start, so the first back only closes it and keeps the value.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerView));
        assertEquals("v", sheet.queryView.getText().toString());
        // The second back clears the selection but keeps the activity; only the third back
        // finishes it.
        activity.onBackPressed();
        assertNull(sheet.spreadSheet.getSelectedValue());
        assertEquals("", sheet.queryView.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openMenuPicksAFileWhenReadingIsAllowed() {
        MainActivity activity = TestSupport.start();
        // Without READ_EXTERNAL_STORAGE, the menu item requests it.
        shadowOf(activity).clickMenuItem(R.id.menu_open);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Takes whatever the first click started off the queue, so the next read returns the
        // second click's intent.
        shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.menu_open);
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(FileSelectorActivity.SelectionType.FILE, selector.getSerializableExtra("type"));
        // The picker starts at external storage, unlike the root that RootClickListener uses from
        // settings.
        assertEquals(Environment.getExternalStorageDirectory(), selector.getSerializableExtra("dir"));

        File file = createDatabase("picked.db", "CREATE TABLE picked (x)");
        // The result carries the chosen File under "file"; opening it shows the table picker for
        // its tables.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("file", file));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.fromFile(file), sheet(activity).getDbArgs().getUri());
        assertEquals("picked", ((Map<?, ?>) dialogList(activity).getItemAtPosition(0)).get("item"));
    }
}
