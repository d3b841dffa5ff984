/*
 * Robolectric tests of SettingsActivity. They cover the single-pane list with its categories, live
 * summaries and free-edition disabled preferences, the header layout on extra-large screens, and
 * the pro invitation that falls back from the store link to the web page. They also follow the
 * root entry through the file selector result into MainActivity. Rows are tapped through the list
 * adapter, and the main looper is idled wherever a fragment transaction or an activity start must
 * complete before checking.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.createDatabase;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.dialogList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.zenbevo.android.apps.sqliteviewer.free.R;
import com.zenbevo.android.lib.ui.FileSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * setup() drives the activity through create, start and resume, so the preference list is
     * built when it returns.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the row of the preference with the key. */
    private static void click(SettingsActivity settings, String key) {
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // The loop has no break, so every row whose preference has the key gets clicked. A
            // null view is passed because only the position is used to find the row.
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                settings.getListView().performItemClick(null, i, 0);
            }
        }
    }

    @Test
    public void oneListWithSummariesAndTheProOnlyPreferencesDisabled() {
        SettingsActivity settings = settings();
        List<CharSequence> categories = new ArrayList<>();
        ListAdapter rows = settings.getListView().getAdapter();
        // Only PreferenceCategory rows are collected, in adapter order, so the expected list also
        // checks the order of the sections.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof android.preference.PreferenceCategory) {
                categories.add(((Preference) rows.getItem(i)).getTitle());
            }
        }
        assertEquals(List.of("Display", "History", "Other"), categories);

        Preference copy = settings.findPreference("pref_key_copy_button_position");
        assertEquals("Button beside the value", copy.getSummary());
        assertEquals("2", settings.findPreference("pref_key_max_db_histories").getSummary());
        // The listener returns true to accept "1", and the summary switches from the
        // beside-the-value text to "Menu". The summary therefore follows the newly chosen entry
        // rather than the stored value.
        assertTrue(copy.getOnPreferenceChangeListener().onPreferenceChange(copy, "1"));
        assertEquals("Menu", copy.getSummary());

        // These keys must be disabled in the free build that R comes from, while the display-blank
        // preference stays usable.
        for (String key : new String[] {"pref_key_display_null", "pref_key_display_blob",
                "pref_key_column_width_save", "pref_key_max_db_histories", "pref_key_max_query_histories"}) {
            assertFalse(key, settings.findPreference(key).isEnabled());
        }
        assertTrue(settings.findPreference("pref_key_display_blank").isEnabled());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void extraLargeScreenShowsHeadersThatOpenOnlyTheirFragments() {
        SettingsActivity settings = settings();
        // The "xlarge" qualifier is what makes the activity report multi-pane and build headers
        // instead of one list.
        assertTrue(settings.onIsMultiPane());
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        settings.onBuildHeaders(headers);
        assertEquals(3, headers.size());
        assertEquals(SettingsActivity.ProInvitationPreferenceFragment.class.getName(), headers.get(2).fragment);
        for (PreferenceActivity.Header header : headers) {
            // Each header's fragment must pass isValidFragment, while an unrelated class name such
            // as PreferenceActivity's is rejected.
            assertTrue(settings.isValidFragment(header.fragment));
        }
        assertFalse(settings.isValidFragment(PreferenceActivity.class.getName()));

        settings.switchToHeader(headers.get(0));
        // switchToHeader commits a fragment transaction, and idling the looper lets it run before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.DisplayPreferenceFragment shown =
                (SettingsActivity.DisplayPreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertEquals("5", shown.findPreference("pref_key_value_max_lines").getSummary());
    }

    @Test
    public void inviteProOpensTheStoreElseTheWebPage() {
        SettingsActivity settings = settings();
        click(settings, "invitePro");
        // By default the shadow records any started intent without resolving it, so the first tap
        // is seen starting the store URI.
        assertEquals(Uri.parse(settings.getString(R.string.proUri)), shadowOf(settings).getNextStartedActivity().getData());

        // With checkActivities on, an intent that no activity resolves makes the start throw. Only
        // the web intent is registered, so the second tap falls back to the web URL.
        shadowOf(settings.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.proUrl)));
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        click(settings, "invitePro");
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void rootOpensTheFileSelectorAtTheRootAndTheChosenFileInMainActivity() {
        SettingsActivity settings = settings();
        click(settings, "root");
        // The selector is started for a result, with the file system root passed as the File extra
        // "dir".
        Intent selector = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(new File("/"), selector.getSerializableExtra("dir"));

        File file = createDatabase("root.db", "CREATE TABLE chosen (x)");
        // Delivering the selector's result with a "file" extra makes the settings screen start
        // MainActivity on that file.
        shadowOf(settings).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("file", file));
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
        // Building MainActivity from the captured intent opens the database. Idling shows the
        // table picker, whose first entry is the only table, "chosen".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chosen", ((Map<?, ?>) dialogList(main).getItemAtPosition(0)).get("item"));
    }
}
