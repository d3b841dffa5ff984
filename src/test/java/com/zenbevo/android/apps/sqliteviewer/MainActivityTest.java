/*
 * Checks that a VIEW intent with a file URI makes MainActivity show a table picker listing that
 * file's tables.
 */
package com.zenbevo.android.apps.sqliteviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;

import com.zenbevo.android.apps.sqliteviewer.dialog.SelectionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void viewIntentShowsTablePickerWithTheFilesTables() {
        File file = TestSupport.createDatabase("two.db",
                "CREATE TABLE people (name TEXT)", "CREATE TABLE animals (kind TEXT)");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // setup runs create, start and resume, and idle then runs work posted to the main looper,
        // such as showing the dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SelectionDialog picker = (SelectionDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog");
        ListAdapter adapter = ((AlertDialog) picker.getDialog()).getListView().getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a Map whose "item" entry holds a table name.
            names.add(((Map<?, ?>) adapter.getItem(i)).get("item"));
        }
        // The names come sorted, with animals before people, though people was created first.
        assertEquals(List.of("animals", "people"), names);
    }
}
