/*
 * Robolectric tests of the sheet's tools as reached through its menu and dialogs: the font size,
 * jump, sort, table list and search tools, how a search's text joins an earlier filter, the error
 * shown for a rejected filter, the one-time slow-load warning, which menu items show in each
 * state, and whether the dialogs are restored after a rotation. Most tests start from sheet(),
 * which opens a fresh database with tables t and u and waits for t's first rows. Each step that
 * clicks something idles the main looper before checking, because dialogs and reloads arrive
 * through posted work. Dialogs are read back from the fragment tag "dialog".
 */
package com.zenbevo.android.apps.sqliteviewer;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.cell;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.createDatabase;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.dialogList;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.open;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.opened;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.pick;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private static SpreadSheetFragment sheet(String name) {
        // t's rows go in as 3, 1, 2, out of order, so sorting and filtering visibly change which
        // row shows which value.
        return pick(open(createDatabase(name, "CREATE TABLE t (n, s)", "CREATE TABLE u (m)",
                "INSERT INTO t VALUES (3, 'c'), (1, 'a'), (2, 'b')", "INSERT INTO u VALUES (9)")), "t");
    }

    private static DialogFragment menu(SpreadSheetFragment sheet, int item) {
        // Clicking the menu item adds the dialog fragment, and idling lets that transaction commit
        // before the fragment is looked up by tag.
        shadowOf(sheet.getActivity()).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) sheet.getFragmentManager().findFragmentByTag("dialog");
    }

    private static void press(DialogFragment dialog, int button) {
        press((AlertDialog) dialog.getDialog(), button);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontSizeBarResizesTheGridLiveAndIsStored() {
        SpreadSheetFragment sheet = sheet("font.db");
        DialogFragment dialog = menu(sheet, R.id.menu_font);
        SeekBar bar = dialog.getDialog().findViewById(R.id.seekBar);
        // The bar starts at 4, and progress 36 gives a size of 48. The test expects a size of
        // progress + 12 in the label, in the grid's text size and in the stored preference, all
        // updated while the dialog is still open.
        assertEquals(4, bar.getProgress());
        bar.setProgress(36);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("48", ((TextView) dialog.getDialog().findViewById(R.id.textView)).getText());
        assertEquals(48f, ((TextView) sheet.tableAdapter.getView(0, 0, null, sheet.spreadSheet)).getTextSize(), 0);
        assertEquals(48, sheet.defaultPrefs.getInt("pref_key_font_size", 0));
        // The dialog's own button closes it, and the fragment is removed once the looper runs.
        dialog.getDialog().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sheet.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void jumpScrollsToTheTypedRowOrToTheRowCount() {
        SpreadSheetFragment sheet = sheet("jump.db");
        // A fixed row height of 200 makes the expected scroll offsets simple multiples of it.
        sheet.spreadSheet.setRowHeight(200);
        DialogFragment dialog = menu(sheet, R.id.menu_jump);
        // With 3 rows the title offers 0 ... 3, so the row count itself is a valid target.
        assertEquals("Jump to 0 ... 3", shadowOf((AlertDialog) dialog.getDialog()).getTitle());
        ((EditText) custom(dialog)).setText("1");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Row 1 times a height of 200 gives a scroll of 200.
        assertEquals(200, sheet.spreadSheet.getChildAt(0).getScrollY());

        dialog = menu(sheet, R.id.menu_jump);
        ((EditText) custom(dialog)).setText("x");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Text that is not a number jumps to the row count. With 3 rows of 200 and a view of
        // height h, the expected scroll is 600 − (h − 1), the last position that keeps the bottom
        // in view.
        int bottom = 3 * 200 - (sheet.spreadSheet.getChildAt(0).getHeight() - 1);
        assertEquals(bottom, sheet.spreadSheet.getChildAt(0).getScrollY());
    }

    @Test
    public void freeSortInvitesToTheProEditionOpeningTheStoreElseTheWebPage() {
        SpreadSheetFragment sheet = sheet("invite.db");
        DialogFragment dialog = menu(sheet, R.id.menu_sort);
        // In the free build the sort item shows a plain text invitation instead of the sort
        // controls.
        assertTrue(custom(dialog) instanceof TextView);
        shadowOf(sheet.getActivity().getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(sheet.getString(R.string.proUrl)));
        // Only the web intent resolves here, so with checkActivities on, the positive button must
        // fall back to the web page.
        shadowOf(sheet.getActivity().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(sheet.getActivity()).getNextStartedActivity().getData());

        dialog = menu(sheet, R.id.menu_sort);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(sheet.getFragmentManager().findFragmentByTag("dialog"));
        // The negative button only closes the dialog, leaving no sort order set.
        assertNull(sheet.getDbArgs().getSortOrder());
    }

    @Test
    public void sortDialogReloadsInTheChosenOrderOnlyWithAColumnPicked() {
        SpreadSheetFragment sheet = sheet("sort.db");
        // createDialog(107, ...) builds the real sort dialog directly, skipping the free
        // invitation. It lists both of t's columns.
        AlertDialog dialog = (AlertDialog) sheet.createDialog(107, null, null);
        dialog.show();
        ListView columns = dialog.findViewById(android.R.id.list);
        assertEquals(2, columns.getCount());
        // Pressing OK with no column checked sets no sort order.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(sheet.getDbArgs().getSortOrder());

        dialog = (AlertDialog) sheet.createDialog(107, null, null);
        dialog.show();
        ((ListView) dialog.findViewById(android.R.id.list)).setItemChecked(1, true);
        ((RadioGroup) dialog.findViewById(R.id.sortOrderRadioGroup)).check(R.id.radioDesc);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Checking column 1 ("s") with descending order gives "s DESC". After the reload the grid
        // shows c first and a last.
        assertEquals("s DESC", sheet.getDbArgs().getSortOrder());
        waitUntil(() -> cell(sheet, 1, 0).equals("c") && cell(sheet, 1, 2).equals("a"));
    }

    @Test
    public void tableListChecksTheOpenTableAndPickingAnotherClearsQueryAndSort() {
        SpreadSheetFragment sheet = sheet("list.db");
        sheet.getDbArgs().setSortOrder("n");
        sheet.getDbArgs().setQuery("n > 1");
        menu(sheet, R.id.menu_table_list);
        ListView tables = dialogList((MainActivity) sheet.getActivity());
        // The open table t is pre-checked at position 0. Tapping position 1 switches to u and
        // clears both the filter and the order set above.
        assertEquals(0, tables.getCheckedItemPosition());
        tables.performItemClick(null, 1, 0);
        assertEquals("u", sheet.getDbArgs().getName());
        assertNull(sheet.getDbArgs().getQuery());
        assertNull(sheet.getDbArgs().getSortOrder());
        waitUntil(() -> sheet.tableAdapter.getRowCount() == 1 && cell(sheet, 0, 0).equals("9"));
    }

    private static Menu toolbarMenu(androidx.appcompat.app.AppCompatActivity activity) {
        // Invalidating and idling rebuilds the toolbar menu, so visibility reflects the sheet's
        // current state.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
    }

    @Test
    public void searchOpensTheResultScreenFilteredByTheTextWithItsMenusHidden() {
        SpreadSheetFragment sheet = sheet("search.db");
        // Two searches are saved, yet the dropdown holds only the newest, "n = 2".
        SearchHistory.saveHistory(sheet.columnPrefs, "pref_key_search_history", "n = 1");
        SearchHistory.saveHistory(sheet.columnPrefs, "pref_key_search_history", "n = 2");
        DialogFragment dialog = menu(sheet, R.id.menu_search);
        AutoCompleteTextView input = dialog.getDialog().findViewById(R.id.editText1);
        assertEquals(1, input.getAdapter().getCount());
        assertEquals("n = 2", input.getAdapter().getItem(0));
        Spinner columns = dialog.getDialog().findViewById(R.id.spinner1);
        // A column picked over a backward selection replaces it.
        input.setText("x");
        // A backward selection of "x" is made, and picking column 1 replaces it. The spinner
        // returns to position 0, and the text becomes "n ".
        input.setSelection(1, 0);
        columns.setSelection(1);
        assertEquals(0, columns.getSelectedItemPosition());
        Button less = dialog.getDialog().findViewById(R.id.Button01);
        assertEquals("<", less.getText());
        // In the free build "<" leaves the text as "n " and shows the pro message instead of
        // inserting.
        less.performClick();
        assertEquals("n ", input.getText().toString());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.message_for_pro).getVisibility());
        input.append("> 1");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Submitting stores "n > 1" as the newest history entry.
        assertEquals("n > 1", SearchHistory.loadHistory(sheet.columnPrefs, "pref_key_search_history", 1).get(0));

        Intent intent = shadowOf(sheet.getActivity()).getNextStartedActivity();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        SpreadSheetFragment filtered = (SpreadSheetFragment) result.getSupportFragmentManager().findFragmentById(R.id.content);
        // Filtering 3, 1, 2 by n > 1 leaves 3 and 2 in stored order, so there are two rows and row
        // 1 shows "2".
        waitUntil(() -> filtered.tableAdapter != null && filtered.tableAdapter.getRowCount() == 2
                && cell(filtered, 0, 1).equals("2"));
        assertEquals("t", filtered.getDbArgs().getName());
        // The result screen hides the font, table list and search items but keeps jump.
        Menu menu = toolbarMenu(result);
        assertFalse(menu.findItem(R.id.menu_font).isVisible());
        assertFalse(menu.findItem(R.id.menu_table_list).isVisible());
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        assertTrue(menu.findItem(R.id.menu_jump).isVisible());
    }

    @Test
    public void searchAddsItsTextToTheEarlierWhereClause() {
        SpreadSheetFragment sheet = sheet("where.db");
        sheet.getDbArgs().setQuery("n > 1");
        Bundle text = new Bundle();
        text.putString("searchText", "n < 3");
        // Sending code 1 with "searchText" joins the new text to the sheet's existing filter with
        // AND, wrapping the new text in parentheses, and passes the result to the started
        // activity.
        new SearchResultReceiver(sheet, new Handler(Looper.getMainLooper()), sheet.getDbArgs()).send(1, text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("n > 1 AND (n < 3)", shadowOf(sheet.getActivity()).getNextStartedActivity()
                .getStringExtra("com.zenbevo.intent.extra.DB_SELECTION"));
    }

    @Test
    public void rejectedSearchShowsSqlitesMessageAndClosesTheResult() {
        Uri uri = Uri.fromFile(createDatabase("bad.db", "CREATE TABLE t (n)"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("com.zenbevo.intent.extra.DB_TABLE", "t")
                .putExtra("com.zenbevo.intent.extra.DB_SELECTION", "no_such_column = 1");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A filter that SQLite rejects leaves no sheet in the content area. It shows an error
        // dialog whose message names the bad column and ends with "@ " followed by the database
        // URI.
        assertNull(result.getSupportFragmentManager().findFragmentById(R.id.content));
        DialogFragment error = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("dialog");
        String message = ((TextView) error.getDialog().findViewById(R.id.textView)).getText().toString();
        assertTrue(message, message.contains("no_such_column") && message.endsWith("@ " + uri));
    }

    @Test
    public void slowSortedLoadWarnsOnceUntilTheFlagResets() {
        SpreadSheetFragment sheet = sheet("slow.db");
        // The warning wraps a load of rows 0 to 2. Without a sort order no toast appears.
        WarningTask warning = new WarningTask(sheet.tableAdapter.new RowLoadTask(0, 2));
        warning.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        sheet.getDbArgs().setSortOrder("n");
        // Once a sort order is set, the first run shows the performance warning, and a repeated
        // run adds no second toast.
        warning.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sheet.getString(R.string.warning_performance), ShadowToast.getTextOfLatestToast());
        warning.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        // Running ResetFlagTask directly re-arms the warning, so the next run shows a second
        // toast.
        new ResetFlagTask(warning, new java.util.Timer()).run();
        warning.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void menuShowsWhatTheSheetCanDo() {
        // Before a table is picked, the table list and sort items are hidden while search stays
        // visible.
        MainActivity activity = open(createDatabase("menu.db", "CREATE TABLE t (n)"));
        Menu menu = toolbarMenu(activity);
        assertFalse(menu.findItem(R.id.menu_table_list).isVisible());
        assertFalse(menu.findItem(R.id.menu_sort).isVisible());
        assertTrue(menu.findItem(R.id.menu_search).isVisible());

        SpreadSheetFragment sheet = pick(activity, "t");
        menu = toolbarMenu(activity);
        assertTrue(menu.findItem(R.id.menu_table_list).isVisible());
        assertTrue(menu.findItem(R.id.menu_sort).isVisible());
        assertFalse(menu.findItem(R.id.menu_copy).isVisible());
        // Setting the copy button position to "1" makes the copy item appear in the menu, but the
        // test expects it disabled at this point.
        sheet.defaultPrefs.edit().putString("pref_key_copy_button_position", "1").commit();
        menu = toolbarMenu(activity);
        assertTrue(menu.findItem(R.id.menu_copy).isVisible());
        assertFalse(menu.findItem(R.id.menu_copy).isEnabled());
        // While busy, the font and search items are hidden and jump stays available.
        sheet.setBusy(true);
        menu = toolbarMenu(activity);
        assertFalse(menu.findItem(R.id.menu_font).isVisible());
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        assertTrue(menu.findItem(R.id.menu_jump).isVisible());
    }

    @Test
    public void fontAndSearchDialogsShowTheSameAfterARotation() {
        // A provider's rows: MainActivity shows them again after a rotation with no table picker.
        Robolectric.setupContentProvider(OpenDatabaseTest.RowsProvider.class, "other.app.rows");
        ActivityController<MainActivity> controller = opened(Uri.parse("content://other.app.rows/words"));
        SpreadSheetFragment sheet = OpenDatabaseTest.words(controller.get());
        ((SeekBar) menu(sheet, R.id.menu_font).getDialog().findViewById(R.id.seekBar)).setProgress(8);
        Dialog font = rotate(controller).getDialog();
        assertEquals("20", ((TextView) font.findViewById(R.id.textView)).getText());
        assertEquals(8, ((SeekBar) font.findViewById(R.id.seekBar)).getProgress());
        // The font dialog is cancelled so that the search dialog can take the "dialog" tag next.
        font.cancel();

        menu(OpenDatabaseTest.words(controller.get()), R.id.menu_search);
        Spinner columns = rotate(controller).getDialog().findViewById(R.id.spinner1);
        // After recreation the search dialog's spinner again lists all three of the provider's
        // columns.
        assertEquals(3, columns.getCount());
    }

    /** The dialog as shown again after the activity is recreated, as on a rotation. */
    private static DialogFragment rotate(ActivityController<MainActivity> controller) {
        // recreate() returns a new activity instance, and idling lets the restored dialog fragment
        // reattach before it is looked up.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** The view that the dialog's builder was given. */
    private static View custom(DialogFragment dialog) {
        // The builder's view is the first child of the android.R.id.custom frame.
        return ((ViewGroup) dialog.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }
}
