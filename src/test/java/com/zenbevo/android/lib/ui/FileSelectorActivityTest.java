/*
 * Robolectric tests that start FileSelectorActivity with an intent carrying the start folder as
 * "dir" and a SelectionType as "type", then drive it by taps, back presses and its OK and Cancel
 * buttons. folder() builds a small fixture tree, selector() builds the activity controller, and
 * shown() reads the listed File entries once the activity's currentDir has reached the expected
 * folder. The tests check the listing order, walking into and out of folders, the "file" extra in
 * the result intent, folder-only mode, cancelling, the error toast for a missing folder and which
 * icon set each theme gets.
 */
package com.zenbevo.android.lib.ui;

import static com.zenbevo.android.apps.sqliteviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {
    /**
     * Folders are made b before a, so the sorted listing cannot come from creation order; the &&
     * chains mean a failed first step skips the second and fails the assertion.
     */
    private static File folder() throws IOException {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root");
        assertTrue(new File(root, "b").mkdirs() && new File(root, "a").mkdirs());
        assertTrue(new File(root, "z.db").createNewFile() && new File(root, "c.txt").createNewFile());
        return root;
    }

    private static ActivityController<FileSelectorActivity> selector(File dir, FileSelectorActivity.SelectionType type) {
        Intent intent = new Intent().putExtra("dir", dir).putExtra("type", type);
        return Robolectric.buildActivity(FileSelectorActivity.class, intent);
    }

    /**
     * Gives the names of the entries the list shows for dir, or an empty list while the ListView
     * has no adapter.
     */
    private static List<String> shown(FileSelectorActivity activity, File dir) {
        ListView list = activity.findViewById(R.id.listView);
        // Reads only after currentDir equals dir, so entries still left from the previous folder
        // are not taken as the new listing.
        waitUntil(() -> dir.equals(activity.currentDir));
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            names.add(((File) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void foldersComeFirstAndTappingWalksAndPicks() throws IOException {
        File root = folder();
        FileSelectorActivity activity = selector(root, FileSelectorActivity.SelectionType.FILE).setup().get();
        // Folders come first and each group is sorted by name: a and b, then c.txt and z.db.
        assertEquals(List.of("a", "b", "c.txt", "z.db"), shown(activity, root));
        assertEquals(root.getPath(), ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        ListView list = activity.findViewById(R.id.listView);
        // Position 1 is the empty folder b; the view argument may be null because the activity
        // goes by position.
        list.performItemClick(null, 1, 0);
        assertEquals(List.of(), shown(activity, new File(root, "b")));
        // Back walks up to the parent, which again lists its four entries.
        activity.onBackPressed();
        assertEquals(4, shown(activity, root).size());

        // Position 3 is z.db; in FILE mode tapping a file ends the activity with RESULT_OK and
        // that File under the "file" extra.
        list.performItemClick(null, 3, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "z.db"), shadowOf(activity).getResultIntent().getSerializableExtra("file"));
    }

    @Test
    public void backAtTheRootLeaves() {
        // The file-system root has no parent, so back has nowhere to walk and closes the activity.
        FileSelectorActivity activity = selector(new File("/"), FileSelectorActivity.SelectionType.FILE).setup().get();
        shown(activity, new File("/"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dirModeListsFoldersAndOkReturnsTheShownOne() throws IOException {
        File root = folder();
        FileSelectorActivity activity = selector(root, FileSelectorActivity.SelectionType.DIR).setup().get();
        // DIR mode hides c.txt and z.db, leaving only the two folders.
        assertEquals(List.of("a", "b"), shown(activity, root));
        // OK returns the folder being shown, here the start folder, since no tap has moved away
        // from it.
        activity.findViewById(R.id.buttonOk).performClick();
        assertEquals(root, shadowOf(activity).getResultIntent().getSerializableExtra("file"));
    }

    @Test
    public void cancelReturnsCanceled() throws IOException {
        FileSelectorActivity activity = selector(folder(), FileSelectorActivity.SelectionType.FILE).setup().get();
        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingFolderShowsTheAccessError() {
        // An absent folder brings the access-error toast but leaves the activity open.
        FileSelectorActivity activity = selector(new File("/no/such/folder"), FileSelectorActivity.SelectionType.FILE).setup().get();
        assertEquals(activity.getString(R.string.error_dir_access), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void iconsFollowTheTextColour() throws IOException {
        File root = folder();
        FileSelectorActivity light = selector(root, FileSelectorActivity.SelectionType.FILE).setup().get();
        shown(light, root);
        // The default theme gives the black folder and document icons.
        assertEquals(List.of(R.drawable.ic_dir_black, R.drawable.ic_doc_black), icons(light));

        ActivityController<FileSelectorActivity> dark = selector(root, FileSelectorActivity.SelectionType.FILE);
        // The theme is set before setup runs onCreate, so the rows are built under the dark
        // Material theme and get the white icons.
        dark.get().setTheme(android.R.style.Theme_Material);
        dark.setup();
        shown(dark.get(), root);
        assertEquals(List.of(R.drawable.ic_dir_white, R.drawable.ic_doc_white), icons(dark.get()));
    }

    private static List<Integer> icons(FileSelectorActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        List<Integer> ids = new ArrayList<>();
        // Position 0 is folder a and position 3 is file z.db, one of each icon kind.
        for (int position : new int[] {0, 3}) {
            // Passing no recycled view makes the adapter build a fresh row.
            ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.imageView1);
            // getCreatedFromResId gives the drawable resource the icon was loaded from.
            ids.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return ids;
    }
}
