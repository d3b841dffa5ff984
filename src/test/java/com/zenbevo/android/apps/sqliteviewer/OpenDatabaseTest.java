/*
 * Tests how MainActivity opens databases. It covers a picked table's rows, title, path and
 * history; cancelling the first table pick; files that are not databases or have no tables;
 * missing files; and content URIs served by another app's provider. RowsProvider serves two rows
 * from a freshly reset database. NoLimitProvider serves the same rows but throws on a sort order
 * containing LIMIT. words waits until the sheet shows both rows.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.cell;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.createDatabase;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.open;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.opened;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.pick;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.sheet;
import static com.zenbevo.android.apps.sqliteviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenDatabaseTest {
    @Test
    public void pickedTableShowsItsRowsAndGoesFirstInTheHistory() {
        // 3000 rows in one INSERT, so the last row's text is only checked after scrolling and
        // polling.
        StringBuilder insert = new StringBuilder("INSERT INTO items (name) VALUES ('name0')");
        for (int i = 1; i < 3000; i++) {
            insert.append(", ('name").append(i).append("')");
        }
        File file = createDatabase("big.db", "CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT)",
                insert.toString(), "CREATE TABLE other (x)");
        MainActivity activity = open(file);
        SpreadSheetFragment sheet = pick(activity, "items");

        // The action bar title is the file name, while the path view shows the full file URI.
        assertEquals("big.db", activity.getSupportActionBar().getTitle());
        assertEquals(Uri.fromFile(file).toString(), sheet.pathView.getText().toString());
        assertEquals(3000, sheet.tableAdapter.getRowCount());
        // Column 1 is name, after id at 0. Row headers show the 0-based row index, so row 7 reads
        // "7".
        assertEquals("name", ((TextView) sheet.tableAdapter.getColumnHeaderView(1, null, sheet.spreadSheet)).getText());
        assertEquals("7", ((TextView) sheet.tableAdapter.getRowHeaderView(7, null, sheet.spreadSheet)).getText());
        assertEquals("name0", cell(sheet, 1, 0));
        // The opened URI comes first in the comma-separated history.
        assertEquals(Uri.fromFile(file).toString(), PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_key_db_history), "").split(",")[0]);

        // Far rows appear later, so the check polls instead of asserting at once.
        sheet.spreadSheet.scrollToRow(2999);
        waitUntil(() -> cell(sheet, 1, 2999).equals("name2999"));
    }

    @Test
    public void cancellingTheFirstPickClosesTheSheet() {
        MainActivity activity = open(createDatabase("one.db", "CREATE TABLE t (x)"));
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        picker.getDialog().cancel();
        waitUntil(() -> true);
        assertNull(sheet(activity));
    }

    @Test
    public void fileThatIsNotADatabaseIsReportedAsCorrupted() throws IOException {
        // createDatabase is used only to find its directory; text.db is written next to it as
        // plain text.
        File file = new File(createDatabase("dummy.db").getParentFile(), "text.db");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("this is a plain text file, not a database at all".getBytes());
        }
        MainActivity activity = open(file);
        assertEquals(activity.getString(R.string.error_corrupted_database, file.getPath()),
                ShadowToast.getTextOfLatestToast());
        assertNull(sheet(activity));
        // The file is reported as corrupted but left on disk.
        assertEquals(true, file.exists());
    }

    @Test
    public void databaseWithoutTablesIsReportedAsCorrupted() {
        // With no statements run, the file has no tables, which is reported as corrupted too.
        File file = createDatabase("empty.db");
        MainActivity activity = open(file);
        assertEquals(activity.getString(R.string.error_corrupted_database, file.getPath()),
                ShadowToast.getTextOfLatestToast());
        assertNull(sheet(activity));
    }

    @Test
    public void missingFileGivesNoDatabase() {
        File file = new File(createDatabase("dummy.db").getParentFile(), "missing.db");
        MainActivity activity = open(file);
        // A missing file is reported by its URI, while corrupted files are reported by path.
        waitUntil(() -> sheet(activity) == null);
        assertEquals(activity.getString(R.string.error_no_database, Uri.fromFile(file).toString()),
                ShadowToast.getTextOfLatestToast());
    }

    /** Another app's provider, serving the rows of a small database. */
    public static class RowsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query rebuilds provided.db: IF NOT EXISTS and the DELETE keep it at exactly
            // two rows however often it is called.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(createDatabase("provided.db",
                    "CREATE TABLE IF NOT EXISTS t (id INTEGER, word TEXT)", "DELETE FROM t",
                    "INSERT INTO t VALUES (1, 'one'), (2, 'two')").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The caller's projection, selection and sort order go straight to SQLite, so a LIMIT
            // placed in sortOrder reaches it.
            return db.query("t", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A provider that, like some databases, rejects a LIMIT in the sort order. */
    public static class NoLimitProvider extends RowsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any sort order mentioning LIMIT fails here, so the viewer must read the rows without
            // one for words to succeed.
            if (sortOrder != null && sortOrder.contains("LIMIT")) {
                throw new android.database.sqlite.SQLiteException("no LIMIT here");
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** The sheet that MainActivity shows for the provider's words, once both rows are in it. */
    private static SpreadSheetFragment words(String authority) {
        // The path segment "words" becomes the action bar title, as the test below asserts.
        return words(opened(Uri.parse("content://" + authority + "/words")).get());
    }

    static SpreadSheetFragment words(MainActivity activity) {
        SpreadSheetFragment sheet = sheet(activity);
        // Polls because the rows arrive later: tableAdapter can still be null, or hold fewer rows,
        // when this starts.
        waitUntil(() -> sheet.tableAdapter != null && sheet.tableAdapter.getRowCount() == 2
                && cell(sheet, 1, 0).equals("one") && cell(sheet, 1, 1).equals("two"));
        return sheet;
    }

    @Test
    public void contentUriLoadsThroughTheContentResolver() {
        Robolectric.setupContentProvider(RowsProvider.class, "other.app.rows");
        SpreadSheetFragment sheet = words("other.app.rows");
        assertEquals("words", ((MainActivity) sheet.getActivity()).getSupportActionBar().getTitle());

        Robolectric.setupContentProvider(NoLimitProvider.class, "other.app.nolimit");
        // The same two rows must appear even when LIMIT is refused, so loading has a path that
        // works without it.
        words("other.app.nolimit");
    }
}
