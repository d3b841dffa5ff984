/*
 * Command-line entry point that runs the app's start under Robolectric and prints what the screen
 * shows. main hands its arguments to the start test through a system property, runs that test with
 * JUnitCore, prints any failure traces and exits with the result. start opens the file given
 * first, or launches plainly. If a table name is given second and the picker is showing, it taps
 * that table. It then waits for the grid's first cell and prints the title, the drawer entries,
 * and either the picker's table names or the first ten rows of the grid.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenbevo.android.apps.sqliteviewer.dialog.SelectionDialog;
import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (see README): MainActivity with a VIEW intent on the database
 * file given as the first argument (a plain launch without one), the table given as the second
 * argument picked, and what the screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the arguments go by a property.
        System.setProperty("startApp.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, and 1 after the traces have been printed
        // to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        String joined = System.getProperty("startApp.args", "");
        // An empty property means no arguments. This check is needed because splitting "" would
        // give one empty argument and try to open a file with no name.
        String[] arguments = joined.isEmpty() ? new String[0] : joined.split("\n");
        // The path is made absolute before it becomes a file URI, so a path relative to the
        // working directory also opens.
        MainActivity activity = arguments.length > 0
                ? TestSupport.open(new File(arguments[0]).getAbsoluteFile()) : TestSupport.start();

        SelectionDialog picker = (SelectionDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // A table is chosen only when the picker is showing and a second argument exists. Setting
        // picker to null afterwards marks that the grid, not the table list, should be printed.
        if (picker != null && arguments.length > 1) {
            TestSupport.choose(activity, arguments[1]);
            picker = null;
        }
        SpreadSheetFragment sheet = TestSupport.sheet(activity);
        // The wait runs only when a grid should be printed. It needs both the adapter and a first
        // cell that no longer shows the loading text.
        if (sheet != null && picker == null) {
            TestSupport.waitUntil(() -> sheet.tableAdapter != null
                    && !TestSupport.cell(sheet, 0, 0).equals(activity.getString(R.string.loading)));
        }

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Drawer:");
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItem(i);
            // Drawer items come in three kinds: a Uri for a recent file, printed as name and URI;
            // an Object[] whose second element is a string resource id; and anything else, printed
            // as a separator line.
            if (item instanceof Uri) {
                System.out.println("  " + MainActivity.getNameFromUri((Uri) item) + "  " + item);
            } else if (item instanceof Object[]) {
                System.out.println("  " + activity.getString((Integer) ((Object[]) item)[1]));
            } else {
                System.out.println("  ----");
            }
        }
        if (picker != null) {
            System.out.println("Tables:");
            ListView list = TestSupport.dialogList(activity);
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + ((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("item"));
            }
        } else if (sheet != null && sheet.tableAdapter != null) {
            SqliteGridAdapter grid = sheet.tableAdapter;
            System.out.println("Path: " + sheet.pathView.getText() + "  (" + grid.getRowCount() + " rows)");
            StringBuilder line = new StringBuilder("  #");
            for (int c = 0; c < grid.getColumnCount(); c++) {
                line.append(" | ").append(grid.getColumns()[c]);
            }
            System.out.println(line);
            // At most ten rows are printed, each starting with its row number, so a large table
            // prints no more than the header line and ten lines.
            for (int r = 0; r < Math.min(10, grid.getRowCount()); r++) {
                line = new StringBuilder("  " + r);
                for (int c = 0; c < grid.getColumnCount(); c++) {
                    line.append(" | ").append(TestSupport.cell(sheet, c, r));
                }
                System.out.println(line);
            }
        }
    }
}
