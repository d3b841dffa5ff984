/*
 * Shows the rows of a SQLite table, or of a content-provider query, in a SpreadSheetView and
 * drives the menus and dialogs around it. The DatabaseSource stored by newInstance or
 * createFromIntent is read back in onCreate, and onActivityCreated calls loadDatabase. That either
 * opens the table picker, whose choice returns through onItemChosen, or starts LoadDatabaseTask.
 * The task opens the cursor and builds the adapter on the UI thread, counts rows in the
 * background, then applies the count. Every dialog goes through showDialog under one shared tag,
 * and a failed load reports the error and removes this fragment.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevo.android.apps.sqliteviewer.clipboard.ClipboardHelper;
import com.zenbevo.android.apps.sqliteviewer.dialog.FontSizeDialog;
import com.zenbevo.android.apps.sqliteviewer.dialog.ProviderDialog;
import com.zenbevo.android.apps.sqliteviewer.dialog.SearchDialog;
import com.zenbevo.android.apps.sqliteviewer.dialog.SelectionDialog;
import com.zenbevo.android.apps.sqliteviewer.free.R;
import com.zenbevo.android.lib.ui.widget.SpreadSheetView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteDatabaseCorruptException;
import org.sqlite.database.sqlite.SQLiteException;
import org.sqlite.database.sqlite.SQLiteReadOnlyDatabaseException;

/**
 * Implements SelectionDialog.SelectionListener so the table picker reports back here, and
 * ProviderDialog.DialogProvider so that ProviderDialogs created with a request code get their
 * Dialog from createDialog.
 */
public class SpreadSheetFragment extends Fragment implements SelectionDialog.SelectionListener,
        ProviderDialog.DialogProvider {
    /**
     * Callbacks the host activity must provide; onAttach casts the context to this type.
     * onDatabaseOpened fires at the end of a successful LoadDatabaseTask.onPreExecute, and
     * onRelease fires from onDestroy.
     */
    public interface InteractionListener {
        void onDatabaseOpened(DatabaseSource source);
        void onRelease();
    }

    /** The adapter of the table */
    protected SqliteGridAdapter tableAdapter;
    /** The view of table */
    protected SpreadSheetView spreadSheet;
    /** The view of database path */
    protected TextView pathView;
    /** The view of the selected text */
    protected TextView queryView;
    /**
     * Copies the query text. It is disabled while that text is empty and hidden when the
     * copy-button-position preference is not 0.
     */
    protected ImageButton copyButton;
    /** Preference for each file */
    protected SharedPreferences columnPrefs;
    /**
     * Default shared preferences, set in onAttach. onResume, the menu updates and the load task
     * all read display settings from it, so it is needed before any of them run.
     */
    protected SharedPreferences defaultPrefs;
    /** Font size (sp) */
    int fontSize = 16;
    /**
     * Arguments.
     */
    protected DatabaseSource dbArgs;

    /**
     * Changed only through setBusy. While it is true, onPrepareOptionsMenu hides the font,
     * table-list and search items.
     */
    private boolean busy = false;
    /**
     * The load in flight, if any. loadDatabase cancels it before starting another, and onDestroy
     * and onDetach cancel it as well.
     */
    private SpreadSheetFragment.LoadDatabaseTask loadTask = null;
    /**
     * The attached context cast to InteractionListener in onAttach.
     */
    private SpreadSheetFragment.InteractionListener listener;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; the source
     * arrives through the arguments bundle instead.
     */
    public SpreadSheetFragment() {
    }

    /**
     * Does nothing when the query text is empty or there is no activity. Otherwise it copies the
     * text and shows a short toast.
     */
    final void copyQueryToClipboard() {
        String query = queryView.getText().toString();
        if ("".equals(query)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            ClipboardHelper.copyText(activity, query);
            Toast.makeText(activity, getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(int requestCode) {
        // Only the table picker matters here. If it is dismissed while no table has been chosen,
        // there is nothing to display.
        if (requestCode == DIALOG_SELECT_TABLE
                && (dbArgs == null || dbArgs.getName() == null)) {
            //DBテーブルが存在しないので，削除
            removeThisFragment();
        }

    }

    @Override
    public void onItemChosen(int requestCode, java.util.List<String> items, int position) {
        // Choosing a table clears the columns, selection, selection arguments and sort order kept
        // on the source, then reloads. Because the name is now set, loadDatabase goes straight to
        // LoadDatabaseTask instead of showing the picker again.
        if (requestCode == DIALOG_SELECT_TABLE && dbArgs != null) {
            //テーブル選択してテーブルが選択された場合，DBテーブルをセットしてDBを開く
            //クエリを消去
            dbArgs.setName(items.get(position));
            dbArgs.setColumns(null);
            dbArgs.setQuery(null);
            dbArgs.setSelectionArgs(null);
            dbArgs.setSortOrder(null);
            loadDatabase();
        }
    }

    /**
     * Request codes passed to the dialogs and matched in createDialog, onItemChosen and
     * onCancelled; each value must differ from the others.
     */
    private static final int DIALOG_SELECT_TABLE = 101;
    private static final int DIALOG_SORT = 107;
    private static final int DIALOG_GOTO = 104;
    private static final int DIALOG_QUERY_ERROR = 105;
    private static final int DIALOG_INVITE_PRO = 106;


    /**
     * Removes this fragment with an ordinary commit; used after each load or table-listing
     * failure. requireFragmentManager throws if the fragment has no manager.
     */
    private void removeThisFragment() {
        FragmentTransaction fragTransaction = requireFragmentManager().beginTransaction();
        fragTransaction.remove(this);
        fragTransaction.commit();
    }

    /**
     * Closes whatever dialog is shown under the shared "dialog" tag. An IllegalStateException from
     * dismiss is swallowed so the caller can carry on.
     */
    private void dismissDialog() {
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalStateException e) {
                //Ignore it
            }
        }
    }

    /**
     * Lists the tables in the file behind the URI and offers them in a SelectionDialog, with the
     * current table preselected. A null URI does nothing.
     */
    private void showTablePicker() {
        Uri uri = dbArgs.getUri();
        if (uri != null) {
            List<String> items;
            try {
                // The corrupt-database exception is caught before the general SQLiteException, so
                // each gets its own message. A StackOverflowError is also reported as corruption,
                // and every failure removes the fragment.
                items = SqliteTableReader.listTableNames(uri);
            } catch (SQLiteDatabaseCorruptException e) {
                //Database is corrupted
                showToast(getString(R.string.error_corrupted_database, uri.getPath()));
                removeThisFragment();
                return;
            } catch (SQLiteException e) {
                showToast(getString(R.string.error_no_database, uri.getPath()));
                removeThisFragment();
                return;
            } catch (StackOverflowError e) {
                showToast(getString(R.string.error_corrupted_database, uri.getPath()));
                removeThisFragment();
                return;
            }
            // An empty table list is reported as a corrupt database as well.
            if (items.size() == 0) {
                //Database is corrupted
                showToast(getString(R.string.error_corrupted_database, uri.getPath()));
                removeThisFragment();
            } else {
                // For example, tables [a, b, c] with the current name "b" give selectedIndex 1.
                // With no current name, or a name not in the list, it stays -1 and nothing is
                // preselected.
                int selectedIndex = -1;
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i).equals(dbArgs.getName())) {
                        selectedIndex = i;
                        break;
                    }
                }
                // The cast relies on listTableNames returning an ArrayList; any other List type
                // would throw ClassCastException here.
                showDialog(SelectionDialog.newInstance(DIALOG_SELECT_TABLE,
                        "Select a table", (ArrayList<String>) items, selectedIndex));
            }
        }
    }

    /**
     * 文字サイズのダイアログ
     *
     */
    private void showFontDialog() {
        //ダイアログを生成
        FontSizeDialog fsDialog = FontSizeDialog.newInstance(fontSize);
        // The receiver gets this fragment and a Handler created on the calling UI thread.
        fsDialog.setResultReceiver(
                new FontSizeReceiver(this, new Handler()));
        showDialog(fsDialog);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending load and releases the adapter before telling the host through
        // onRelease, then runs the superclass teardown.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (tableAdapter != null) {
            tableAdapter.release();
        }
        if (listener != null) {
            listener.onRelease();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cancels and releases as onDestroy does, but leaves onRelease to onDestroy.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (tableAdapter != null) {
            tableAdapter.release();
        }
        super.onDetach();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public void onResume() {
        // Reapplies display preferences on every resume, so settings changed elsewhere take effect
        // on return. Max lines and copy-button position are stored as strings. If parsing fails,
        // the values not yet parsed keep their defaults of 5 lines and a visible button.
        super.onResume();
        int maxLines = 5;
        boolean showsCopyButton = true;
        try {
            @SuppressWarnings("ConstantConditions")
            String str = defaultPrefs.getString(
                    getString(R.string.pref_key_value_max_lines),
                    "5");
            maxLines = Integer.valueOf(str);
            str = defaultPrefs.getString(
                    getString(R.string.pref_key_copy_button_position),
                    "0");
            showsCopyButton = Integer.valueOf(str) == 0;
        } catch (NumberFormatException e) {
            //Ignore the exception since input from list selection widget.
        }
        // Zero or a negative value means no limit: "0" gives Integer.MAX_VALUE lines, while "3"
        // gives 3.
        if (maxLines > 0) {
            queryView.setMaxLines(maxLines);
        } else {
            queryView.setMaxLines(Integer.MAX_VALUE);
        }

        // Position 0 shows the inline button and any other value hides it. updateCopyMenuItem
        // shows the menu entry only for position 1.
        if (showsCopyButton) {
            copyButton.setVisibility(View.VISIBLE);
        } else {
            copyButton.setVisibility(View.GONE);
        }
        boolean showsRowNo = defaultPrefs.getBoolean(
                getString(R.string.pref_key_display_row_number), true);
        spreadSheet.setRowHeaderEnable(showsRowNo);
        //Update cells
        if (tableAdapter != null) {
            // Invalidating makes the sheet redraw every cell with the current settings, including
            // the row-header switch set just above.
            tableAdapter.notifyDataSetInvalidated();
        }

        // Rebuilds the menu so onPrepareOptionsMenu sees the new preferences.
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    public DatabaseSource getDbArgs() {
        return dbArgs;
    }

    /**
     * Returns true only when a cell was selected and has now been cleared, so a caller can tell
     * whether anything changed.
     */
    public boolean clearCellSelection() {
        if (spreadSheet.getSelectedValue() != null) {
            spreadSheet.setSelection(null);
            return true;
        }
        return false;
    }

    protected void updateSortMenuItem(MenuItem item) {
        // Sort is offered only after a load has built the adapter and the adapter reports at least
        // one column.
        boolean visible = (tableAdapter != null && tableAdapter.getColumns().length != 0);
        item.setVisible(visible).setEnabled(visible);
    }

    protected void updateJumpMenuItem(MenuItem item) {
        // Jump needs only a source with a URI; the dialog itself reads the row count from
        // tableAdapter.
        boolean visible = (dbArgs != null && dbArgs.getUri() != null);
        item.setVisible(visible).setEnabled(visible);
    }

    protected void updateCopyMenuItem(MenuItem item) {
        // The entry is shown only when the copy-button-position preference is 1, and enabled only
        // while there is query text. A non-numeric preference value throws NumberFormatException
        // here.
        if (isDetached()) {
            return;
        }
        boolean visible = Integer.valueOf(defaultPrefs.getString(
                getString(R.string.pref_key_copy_button_position), "0")) == 1;

        String query = queryView.getText().toString();
        boolean enabled = !query.equals("");
        item.setVisible(visible).setEnabled(enabled);
    }

    /**
     * Creates a spread sheet to display the specified database source
     * @param dbPath source of the DB
     * @return Fragment to preview the specified source
     */
    public static SpreadSheetFragment newInstance(DatabaseSource dbPath) {
        // The source travels as a Parcelable under "dbArgs", the same key that onCreate and
        // onSaveInstanceState use.
        SpreadSheetFragment fragment = new SpreadSheetFragment();
        Bundle args = new Bundle();
        args.putParcelable("dbArgs", dbPath);
        fragment.setArguments(args);
        return fragment;
    }

    public static SpreadSheetFragment createFromIntent(Intent intent) {
        // A source is built only when the intent carries a data URI. Table, columns, selection,
        // selection arguments and sort order come from optional extras, and any missing extra
        // stays null. Without a URI, the fragment is created with a null source.
        DatabaseSource source = null;

        if (intent != null && intent.getData() != null) {
            source = new DatabaseSource();
            source.setUri(intent.getData());
            if (intent.getExtras() != null) {
                source.setName(intent.getExtras().getString(
                        "com.zenbevo.intent.extra.DB_TABLE"));
                source.setColumns(intent.getExtras().getStringArray(
                        "com.zenbevo.intent.extra.DB_COLUMNS"));
                source.setQuery(intent.getExtras().getString(
                        "com.zenbevo.intent.extra.DB_SELECTION"));
                source.setSelectionArgs(intent.getExtras().getStringArray(
                        "com.zenbevo.intent.extra.DB_SELECTION_ARGS"));
                source.setSortOrder(intent.getExtras().getString(
                        "com.zenbevo.intent.extra.DB_SORT_ORDER"));
            }
        }
        return SpreadSheetFragment.newInstance(source);
    }

    private void showToast(String text) {
        // Uses a long toast and stays silent when there is no activity.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set busy state. If it's TRUE, other UI items should be disable.
     *
     * @param busy new busy state
     */
    public void setBusy(boolean busy) {
        // Only stores the flag. The menu reflects it the next time onPrepareOptionsMenu runs, and
        // this method does not trigger that.
        this.busy = busy;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched here, before onCreate and onCreateView run, because onResume, the menu callbacks
        // and the load task read it.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // A host that does not implement InteractionListener fails here with a message naming
            // the context.
            this.listener = (InteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement SpreadSheetFragment.InteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes priority over the arguments. Table choice, query and sort are changed
        // on dbArgs after creation, and onSaveInstanceState stores the current object.
        if (savedInstanceState != null) {
            dbArgs = savedInstanceState.getParcelable("dbArgs");
        } else {
            dbArgs = getArguments().getParcelable("dbArgs");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Arguments
        outState.putParcelable("dbArgs", dbArgs);
    }

    /**
     * Set font size
     *
     * @param size font size (sp)
     */
    void setFontSize(int size) {
        // Converts sp to pixels with scaledDensity, so the user's font scale applies. For example,
        // 16 sp at a scaledDensity of 2.0 gives a 32 px text size.
        float pxPerSp = getResources().getDisplayMetrics().scaledDensity;

        Paint paint = new Paint();
        // Row height is the font's full extent from top to bottom, so ascenders and descenders fit
        // in each cell.
        paint.setTextSize(size * pxPerSp);
        //Set height of a cell
        spreadSheet.setRowHeight(
                paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top);
        if (tableAdapter != null) {
            // The row header is sized to the text of the last index, rowCount - 1, plus 5 px; 1200
            // rows measure "1199". Before the adapter exists, only the row height and the stored
            // size change.
            this.tableAdapter.setFontSize(size);
            //Set width of row header
            int minSize = (int) paint.measureText(
                    String.valueOf(tableAdapter.getRowCount() - 1)) + 5;
            spreadSheet.setRowHeaderWidth(minSize);
            tableAdapter.notifyDataSetInvalidated();
        }
        // Kept so that the next load and the font dialog start from this size.
        this.fontSize = size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Finds the four views in fragment_spread_sheet. dbArgs must already be set by onCreate,
        // because its URI is displayed immediately.
        View view = inflater.inflate(R.layout.fragment_spread_sheet, container, false);
        pathView = (TextView) view.findViewById(R.id.textView);
        queryView = (TextView) view.findViewById(R.id.editText);
        copyButton = (ImageButton) view.findViewById(R.id.copyButton);
        spreadSheet = (SpreadSheetView) view.findViewById(R.id.spreadSheet);

        pathView.setHorizontallyScrolling(true);
        pathView.setMovementMethod(ScrollingMovementMethod.getInstance());
        pathView.setText(dbArgs.getUri().toString());
        queryView.setMovementMethod(ScrollingMovementMethod.getInstance());
        copyButton.setOnClickListener(new ToolbarClickListener(this));
        // The button stays disabled until setQueryText supplies non-empty text.
        copyButton.setEnabled(false);

        spreadSheet.setColumnHeaderEnable(true);
        spreadSheet.setRowHeaderEnable(true);
        // Both sheet listeners receive this fragment so they can act on it.
        spreadSheet.setOnCellClickListener(new TagClickListener(this));
        spreadSheet.setOnCellSizeChangedListener(new ColumnResizeListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists, because LoadDatabaseTask needs it for the
        // content resolver and preferences.
        loadDatabase();
    }

    public void loadDatabase() {
        // A readable local file with no table chosen gets the table picker first. Any other case
        // is loaded directly: a path that does not exist or cannot be read, or a source that
        // already names a table. A load in flight is cancelled, so only the newest task builds the
        // adapter.
        Uri uri = dbArgs.getUri();
        if (uri == null) {
            return;
        }
        File file = new File(dbArgs.getUri().getPath());
        if (file.exists() && file.canRead() && dbArgs.getName() == null) {
            showTablePicker();
        } else {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            //Perform loading in background thread
            loadTask = new LoadDatabaseTask();
            loadTask.execute();
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item's visibility and enabled state always match. A source without a table name is
        // loaded through the content resolver, so it gets no table-list entry.
        super.onPrepareOptionsMenu(menu);
        if (isDetached()) {
            return;
        }
        boolean fontDialogEnable = !busy && dbArgs != null;
        menu.findItem(R.id.menu_font).setVisible(fontDialogEnable).setEnabled(fontDialogEnable);

        updateSortMenuItem(menu.findItem(R.id.menu_sort));
        updateCopyMenuItem(menu.findItem(R.id.menu_copy));

        boolean tableDialogEnable = !busy && dbArgs != null && dbArgs.getName() != null;
        menu.findItem(R.id.menu_table_list).setVisible(tableDialogEnable).setEnabled(tableDialogEnable);

        boolean searchEnabled = !busy && dbArgs != null && dbArgs.getUri() != null;
        menu.findItem(R.id.menu_search).setVisible(searchEnabled).setEnabled(searchEnabled);

        updateJumpMenuItem(menu.findItem(R.id.menu_jump));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Skipped once the fragment is detached, so no items are added for a fragment that is no
        // longer shown.
        super.onCreateOptionsMenu(menu, inflater);
        if (isDetached()) {
            return;
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.fragment_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        int id = item.getItemId();
        // Sorting is available only in the pro build. The free build opens the invitation dialog
        // instead and returns false, reporting the item as unhandled.
        if (id == R.id.menu_sort) {
            if (getResources().getBoolean(R.bool.isPro)) {
                showDialog(ProviderDialog.newInstance(DIALOG_SORT, null));
            } else {
                showDialog(ProviderDialog.newInstance(DIALOG_INVITE_PRO, null));
                return false;
            }
            return true;
        } else if (id == R.id.menu_copy) {
            //Copy current query to clipboard
            copyQueryToClipboard();
            return true;
        } else if (id == R.id.menu_search) {
            showSearchDialog(dbArgs);
            return true;
        } else if (id == R.id.menu_font) {
            //Create font size selection dialog
            showFontDialog();
            return true;
        } else if (id == R.id.menu_table_list) {
            // Returns false when listing tables throws an SQLiteException that reaches this far.
            try {
                showTablePicker();
            } catch (SQLiteException e) {
                return false;
            }
            return true;
        } else if (id == R.id.menu_jump) {
            showDialog(ProviderDialog.newInstance(DIALOG_GOTO, null));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * History is read from columnPrefs, so each database and table keeps its own queries, capped
     * by the max-histories preference (default "1"). This needs a finished load, because
     * columnPrefs and tableAdapter are set in LoadDatabaseTask.onPreExecute.
     */
    private void showSearchDialog(DatabaseSource source) {
        // Create search dialog
        ArrayList<String> queries = SearchHistory.loadHistory(columnPrefs, getString(R.string.pref_key_search_history),
                Integer.valueOf(defaultPrefs.getString(getString(R.string.pref_key_max_query_histories), "1")));
        ArrayList<String> columns = new ArrayList<>();
        Collections.addAll(columns, tableAdapter.getColumns());
        SearchDialog dialog = SearchDialog
                .newInstance(columns, queries, getResources().getBoolean(R.bool.isPro));

        dialog.setResultReceiver(new SearchResultReceiver(this, new Handler(), source));
        showDialog(dialog);
    }

    //Set query text
    void setQueryText(String text) {
        // Null becomes empty text, which disables the copy button. Scrolling to 0,0 brings a long
        // query's start into view. Invalidating the menu lets updateCopyMenuItem refresh its
        // enabled state.
        if (text == null) {
            text = "";
        }
        queryView.setText(text);
        copyButton.setEnabled(!text.equals(""));

        queryView.scrollTo(0, 0);
        Activity activity = getActivity();
        if (activity != null) {
            ActivityCompat.invalidateOptionsMenu(activity);
        }
    }

    //Create the dialog for the requested id
    @Override
    public Dialog createDialog(int id, Bundle args, ViewGroup container) {
        // Called back by ProviderDialog with the request code given to ProviderDialog.newInstance;
        // an unknown code throws IllegalArgumentException. A throwaway dialog is created from the
        // builder only to obtain its LayoutInflater.
        Dialog retValue;
        Activity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = builder.create().getLayoutInflater();
        switch (id) {
            case DIALOG_GOTO: {
                // For 250 rows the title reads "Jump to 0 ... 250", and the OK listener receives
                // the same count as its limit.
                int rowCount = tableAdapter.getRowCount();
                builder.setTitle("Jump to 0 ... " + (rowCount));
                EditText editText = (EditText) inflater.inflate(R.layout.dialog_jump, container, false);
                builder.setView(editText);
                builder.setPositiveButton(android.R.string.ok,
                        new IntInputClickListener(this, editText, rowCount));
                retValue = builder.create();
                break;
            }
            case DIALOG_QUERY_ERROR: {
                // The text comes from the "errorMessage" argument that reportError puts into the
                // bundle.
                builder.setTitle(R.string.error_query);
                View errorView = inflater.inflate(R.layout.dialog_query_error, container, false);
                ((TextView) errorView.findViewById(R.id.textView))
                        .setText(args.getString("errorMessage"));
                builder.setView(errorView);
                retValue = builder.create();
                break;
            }
            case DIALOG_SORT: {
                final String[] columns = tableAdapter.getColumns();
                // Returning null gives ProviderDialog no dialog when the adapter has no column
                // list.
                if (columns == null) {
                    return null;
                }

                View sortView = inflater.inflate(R.layout.dialog_sort, container, false);
                final ListView list = (ListView) sortView.findViewById(android.R.id.list);
                final RadioGroup orderGroup = (RadioGroup) sortView.findViewById(R.id.sortOrderRadioGroup);

                //Create adapter
                List<Map<String, String>> data = new ArrayList<>();
                // Each column becomes a one-entry map under "item", which is bound to text1 of a
                // list row. Columns [id, name] give two rows.
                for (String column : columns) {
                    Map<String, String> datum = new HashMap<>();
                    datum.put("item", column);
                    data.add(datum);
                }

                SimpleAdapter adapter = new SimpleAdapter(activity, data,
                        R.layout.list_item_sort, new String[]{"item"}
                        , new int[]{android.R.id.text1});

                // A custom binder replaces SimpleAdapter's default text binding for each row.
                adapter.setViewBinder(new CheckedTextViewBinder(this));
                //Set adapter to the listview
                list.setAdapter(adapter);
                builder.setView(sortView);
                builder.setTitle(R.string.sort);
                // The listener receives the list, the column array and the radio group, and reads
                // the chosen column and order when OK is pressed.
                builder.setPositiveButton(android.R.string.ok,
                        new SortOrderClickListener(this, list, columns, orderGroup));
                retValue = builder.create();
                break;
            }
            case DIALOG_INVITE_PRO: {
                View dialogView = inflater.inflate(R.layout.dialog_pro_invitation, container, false);
                builder.setView(dialogView);
                // OK goes to the upgrade listener and Cancel to the dismiss listener; both receive
                // this fragment.
                builder.setPositiveButton(android.R.string.ok, new ProUpgradeClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
                retValue = builder.create();
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
        return retValue;
    }

    private void showDialog(DialogFragment dialog) {
        // Dismissing first keeps at most one dialog from this fragment on screen under the
        // "dialog" tag. The target fragment lets the dialog reach this fragment, and an
        // IllegalStateException drops the dialog silently.
        dismissDialog();
        FragmentManager fm = getFragmentManager();
        try {
            dialog.setTargetFragment(this, 0);
            dialog.show(fm, "dialog");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Opens the database and counts its rows
     */
    private class LoadDatabaseTask extends AsyncTask<Void, Void, Object> {
        /**
         * Opened in onPreExecute and closed by close(), either after the row count or on
         * cancellation before the background step.
         */
        SQLiteDatabase database = null;
        Cursor cursor = null;
        /**
         * Set in onPreExecute only when an activity exists; onPostExecute clears the failed-open
         * flag through it.
         */
        SharedPreferences prefs = null;

        /**
         * Handle exceptions thrown when attempting to open this DB
         *
         * @param error the caught error.
         */
        private void reportError(Throwable error) {
            // Checks go from the most specific type down, so read-only and corrupt errors are
            // matched before the general SQLiteException branch. An SQLiteException with a
            // non-empty message opens the query-error dialog with that message, a blank line, "@ "
            // and the URI. Without a message, a plain toast is shown.
            if (error instanceof SQLiteReadOnlyDatabaseException) {
                showToast(getString(R.string.error_readonly_database, dbArgs.getUri().toString()));
            } else if (error instanceof SQLiteDatabaseCorruptException || error instanceof StackOverflowError) {
                //Database is corrupted
                showToast(getString(R.string.error_corrupted_database, dbArgs.getUri().toString()));
            } else if (error instanceof SecurityException) {
                //No permission to read this URI
                Log.e("SQLiteViewer", "", error);
                showToast(getString(R.string.error_security_db, "SQLiteViewer"));
            } else if (error instanceof SQLiteException) {
                String message = error.getMessage();
                if (message != null && !"".equals(message)) {
                    message += "\n\n@ " + dbArgs.getUri();
                    //To display detailed error
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMessage", message);
                    showDialog(ProviderDialog.newInstance(DIALOG_QUERY_ERROR, bundle));
                } else {
                    showToast(getString(R.string.error_no_database, dbArgs.getUri().toString()));
                }
            } else {
                showToast(error.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // An Exception result means counting the rows failed; it is reported and the fragment
            // removed. Otherwise the failed-open flag set in onPreExecute is cleared, and
            // setFontSize reruns so the row header fits the final count.
            if (isDetached()) {
                return;
            }
            if (result instanceof Exception) {
                //Reported an error
                reportError((Exception) result);
                removeThisFragment();
            } else {
                if (prefs != null) {
                    prefs.edit().putBoolean(getString(R.string.pref_key_failed_open_db), false).apply();
                }
                // The flag is cleared before these checks, so a load that opened but is no longer
                // attached still counts as a successful open.
                if (!isAdded()) return;
                if (isCancelled()) return;

                if (tableAdapter != null) {
                    //Set the number of rows
                    tableAdapter.setRowCount((Integer) result);
                    setFontSize(fontSize);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. It releases the previous adapter, then sets the failed-open
            // flag, which stays true unless onPostExecute clears it after a successful count.
            // Without an activity it returns early and leaves the cursor null, so doInBackground
            // returns 0.
            if (tableAdapter != null) {
                tableAdapter.release();
            }
            Activity activity = getActivity();
            if (activity == null) return;

            //Perform loading & create instance of cursor and database
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            //Failed to open, until successes
            prefs.edit().putBoolean(getString(R.string.pref_key_failed_open_db), true).apply();

            String[] columns = null;
            try {
                //Cursor is accessed in doInBackground
                if (dbArgs.getName() == null) {
                    cursor = activity.getContentResolver().query(dbArgs.getUri(),
                            dbArgs.getColumns(), dbArgs.getQuery(), dbArgs.getSelectionArgs(), null);
                    //Unable to load cursor
                    if (cursor == null) {
                        throw new SQLiteException();
                    }
                    columns = cursor.getColumnNames();
                } else {
                    String tableName = dbArgs.getName();
                    // Double quotes let names with spaces or keywords work as identifiers: my
                    // table becomes "my table". A name that already contains a double quote is
                    // used as given.
                    if (!tableName.contains("\"")) {
                        tableName = "\"" + tableName + "\"";
                    }
                    database = SqliteTableReader.openDatabase(dbArgs.getUri());
                    cursor = database.query(
                            tableName, dbArgs.getColumns(), dbArgs.getQuery(), dbArgs.getSelectionArgs(), null, null, null);
                    if (cursor == null) {
                        throw new SQLiteDatabaseCorruptException();
                    }
                    columns = cursor.getColumnNames();
                }
            } catch (Exception e) {
                reportError(e);
                removeThisFragment();
                return;
            }

            // Width used for any column that has no saved width.
            int defaultColumnWidth = 300;
            tableAdapter = new SqliteGridAdapter(activity, dbArgs, columns);
            tableAdapter.setFontSize(fontSize);
            spreadSheet.setAdapter(tableAdapter);

            //Restore preference
            String prefName = dbArgs.getUri().toString().replace(File.separatorChar, '$');
            if (dbArgs.getName() != null) {
                prefName += "$$" + dbArgs.getName().replace(File.separatorChar, '$');
            }
            columnPrefs = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // The stored font-size preference replaces the current size on every load.
            fontSize = defaultPrefs.getInt(getString(R.string.pref_key_font_size), 16);
            setFontSize(fontSize);
            boolean saveCellWidth = defaultPrefs.getBoolean(
                    getString(R.string.pref_key_column_width_save), false);
            // Saved widths are keyed as colWidth_ plus the column name and are used only when the
            // save-width preference is on. Otherwise, or for a column with no saved value, 300 is
            // used.
            for (int i = 0; i < tableAdapter.getColumnCount(); ++i) {
                if (columnPrefs != null && saveCellWidth) {
                    int width = columnPrefs.getInt("colWidth_" + columns[i], defaultColumnWidth);
                    spreadSheet.setCellSize(i, width);
                } else {
                    spreadSheet.setCellSize(i, defaultColumnWidth);
                }
            }
            ActivityCompat.invalidateOptionsMenu(activity);

            // Save current URI
            String uriString = dbArgs.getUri().toString();
            // Records the opened URI in the database history stored in the default preferences.
            SearchHistory.saveHistory(
                    defaultPrefs, getString(R.string.pref_key_db_history), uriString);

            if (listener != null) {
                listener.onDatabaseOpened(dbArgs);
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            //計算
            try {
                // Runs off the UI thread and only counts rows. A failed count is returned as the
                // exception rather than thrown, so onPostExecute can report it, and the finally
                // block closes the cursor and database either way.
                int size = 0;
                if (cursor != null) {
                    size = cursor.getCount();
                }
                return size;
            } catch (SQLiteException e) {
                return e;
            } finally {
                close();
            }
        }

        /**
         * A null result means the task was cancelled before its background step, so the cursor and
         * database that onPreExecute opened are still open.
         */
        @Override
        protected void onCancelled(Object result) {
            if (result == null) {
                close();
            }
        }

        /**
         * Null-checked close of both handles: the cursor first, then the database it was queried
         * from.
         */
        private void close() {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

    }

}
