/*
 * Shared helpers that the tests chain in one order: createDatabase writes a file, open or opened
 * starts MainActivity on it, choose or pick taps a table in the picker, and cell reads what the
 * grid shows. Dialogs are found under the fragment tag "dialog", and the sheet is found as the
 * fragment in R.id.content. waitUntil drives the main looper so that results posted by background
 * loads get delivered.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Makes small SQLite files, and waits for the app's background loads. */
public final class TestSupport {
    /**
     * The file sits in the application's files directory, and the statements run in the given
     * order. CREATE_IF_NECESSARY also opens an existing file of that name, so reusing a name
     * within one test would run the statements against the old tables.
     */
    static File createDatabase(String name, String... statements) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        db.close();
        return file;
    }

    /** MainActivity started with a VIEW intent on the file. */
    static MainActivity open(File file) {
        return opened(Uri.fromFile(file)).get();
    }

    /** The controller of MainActivity started with a VIEW intent on the URI. */
    static ActivityController<MainActivity> opened(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A condition that is already true makes waitUntil idle the main looper exactly once, so
        // work posted during setup runs before the controller is returned.
        waitUntil(() -> true);
        return controller;
    }

    /** The list of the dialog shown under the tag "dialog". */
    static ListView dialogList(MainActivity activity) {
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // This assumes a dialog fragment is shown under the tag and that its dialog is an
        // AlertDialog. Otherwise the cast or the null fragment throws.
        return ((AlertDialog) dialog.getDialog()).getListView();
    }

    /** MainActivity started plainly, as the launcher starts it. */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** Taps the named table in the shown table picker. */
    static void choose(MainActivity activity, String table) {
        ListView list = dialogList(activity);
        for (int i = 0; i < list.getCount(); i++) {
            // Table names are compared with each row's "item" map value, with no break, so
            // duplicate names would each be clicked.
            if (table.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("item"))) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    /** Picks the named table in the shown table picker and waits for the first rows. */
    static SpreadSheetFragment pick(MainActivity activity, String table) {
        choose(activity, table);
        SpreadSheetFragment sheet = sheet(activity);
        // 250 is the adapter's row count until the real count arrives.
        waitUntil(() -> sheet.tableAdapter != null && sheet.tableAdapter.getRowCount() != 250
                && !cell(sheet, 0, 0).equals(activity.getString(R.string.loading)));
        return sheet;
    }

    static SpreadSheetFragment sheet(MainActivity activity) {
        return (SpreadSheetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The text that the grid shows in a cell. */
    static String cell(SpreadSheetFragment sheet, int column, int row) {
        // getView is called with no view to reuse, so each call builds a fresh TextView holding
        // the cell's current text, or the loading text.
        return ((TextView) sheet.tableAdapter.getView(column, row, null, sheet.spreadSheet)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is 10000 ms from the call. The looper is idled before the first check so
        // that already-posted work counts. Each 5 ms sleep gives background threads time before
        // the next idle, and an interrupt fails the test as an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
