/*
 * Checks what SqliteViewerApp does at start and after a crash, plus MainActivity's banner and
 * About dialog, under Robolectric. The start test writes opposite values and both crash flags into
 * the default SharedPreferences, then calls onCreate again to see them reset and reported. The
 * crash test feeds errors to CrashHandler instances that record what they pass on.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.dialog.AboutDialog;
import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The application Robolectric built for this test; the cast requires SqliteViewerApp to be the
     * manifest's application class.
     */
    private final SqliteViewerApp app = (SqliteViewerApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startWritesDefaultsForcesTheFreeValuesAndReportsOneCrashFlag() {
        // The application was created before the test body, so its defaults are already written:
        // row numbers on and value max lines "5".
        assertTrue(prefs.getBoolean("pref_key_display_row_number", false));
        assertEquals("5", prefs.getString("pref_key_value_max_lines", null));
        // Stores the opposite of each value the free edition forces, plus both crash flags, so the
        // next onCreate has something to reset and to report.
        prefs.edit().putBoolean("pref_key_display_row_number", false).putBoolean("pref_key_display_null", true)
                .putBoolean("pref_key_column_width_save", true).putString("pref_key_max_db_histories", "10")
                .putBoolean("OutOfMemory", true).putBoolean("pref_key_failed_open_db", true).commit();
        // Calling onCreate again reruns the start logic on the same preferences.
        app.onCreate();
        assertFalse(prefs.getBoolean("pref_key_display_row_number", true));
        assertFalse(prefs.getBoolean("pref_key_display_null", true));
        assertFalse(prefs.getBoolean("pref_key_column_width_save", true));
        // The history limits end at "2" for databases and "1" for queries, whatever was stored.
        assertEquals("2", prefs.getString("pref_key_max_db_histories", null));
        assertEquals("1", prefs.getString("pref_key_max_query_histories", null));
        // Both flags were set, yet only one toast appears and it carries the out-of-memory
        // message, so OutOfMemory wins over the failed-open flag.
        assertEquals(app.getString(R.string.error_out_of_memory), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Both flags are cleared after reporting, even the one that got no toast.
        assertFalse(prefs.getBoolean("OutOfMemory", true) || prefs.getBoolean("pref_key_failed_open_db", true));

        // With only the failed-open flag set, its own message is shown.
        prefs.edit().putBoolean("pref_key_failed_open_db", true).commit();
        app.onCreate();
        assertEquals(app.getString(R.string.error_failed_open_db), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashHandlerHandlesTheFirstErrorAndAlwaysHandsOn() {
        List<Throwable> handedOn = new ArrayList<>();
        // The second argument is the handler that errors are passed on to; here it only records
        // them.
        CrashHandler handler = new CrashHandler(app, (thread, error) -> handedOn.add(error));
        StackOverflowError overflow = new StackOverflowError();
        handler.uncaughtException(Thread.currentThread(), overflow);
        // A StackOverflowError is reported with the error_corrupted_database_ics message.
        assertEquals(app.getString(R.string.error_corrupted_database_ics), ShadowToast.getTextOfLatestToast());
        // A second error on the same handler is still passed on but not recorded, so OutOfMemory
        // stays false.
        handler.uncaughtException(Thread.currentThread(), new OutOfMemoryError());
        assertFalse(prefs.getBoolean("OutOfMemory", false));
        assertEquals(2, handedOn.size());
        assertEquals(overflow, handedOn.get(0));

        // A fresh handler has handled nothing yet, so an OutOfMemoryError now sets the OutOfMemory
        // flag that the next start reports.
        new CrashHandler(app, (thread, error) -> handedOn.add(error))
                .uncaughtException(Thread.currentThread(), new OutOfMemoryError());
        assertTrue(prefs.getBoolean("OutOfMemory", false));
        assertEquals(3, handedOn.size());
    }

    @Test
    public void bannerShowsTheAdViewBelowTheContent() {
        MainActivity activity = TestSupport.start();
        View banner = activity.getSupportFragmentManager().findFragmentById(R.id.adFragment).getView();
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's top is at or below the content's bottom, so it never covers the content.
        assertTrue(banner.getTop() >= activity.findViewById(R.id.content).getBottom());
        assertEquals(50, banner.getHeight());
        assertTrue(((com.google.android.gms.ads.AdView) banner).isLoading());
    }

    @Test
    public void aboutFromTheDrawerShowsTheVersionAndReplacesTheShownDialog() {
        MainActivity activity = TestSupport.start();
        ListView rows = activity.findViewById(R.id.listView);
        // With an empty history, position 2 is About; DrawerTest shows that history rows come
        // before a disabled row and Settings.
        rows.performItemClick(null, 2, 0);
        // Idling runs the posted fragment transaction that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AboutDialog first = (AboutDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        AlertDialog dialog = (AlertDialog) first.getDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.version)).getText());
        assertEquals(View.GONE, dialog.findViewById(R.id.description).getVisibility());

        // A second click replaces the fragment under tag "dialog", and the first fragment's Dialog
        // is released, so its getDialog returns null.
        rows.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertNull(first.getDialog());
    }
}
