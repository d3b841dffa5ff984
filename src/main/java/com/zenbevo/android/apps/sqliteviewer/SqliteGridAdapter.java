/*
 * Supplies cells to a SpreadSheetView from a database table or a content URI while keeping only a
 * sliding window of rows. getView checks each row against the window and, near its edges, calls
 * loadRange, which cancels any pending RowLoadTask and starts a new one. That task queries an
 * offset-and-limit slice on a background thread. It then hands its cursor and bounds to the
 * adapter under the adapter's lock, the same lock getView holds while reading cells. release
 * detaches the cursor, database and task and closes them on a separate thread.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenbevo.android.apps.sqliteviewer.free.R;
import com.zenbevo.android.lib.ui.widget.SpreadSheetAdapter;
import com.zenbevo.android.lib.ui.widget.SpreadSheetView;

import java.util.Timer;

import org.sqlite.database.sqlite.SQLiteCursor;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteDiskIOException;
import org.sqlite.database.sqlite.SQLiteException;

public class SqliteGridAdapter extends SpreadSheetAdapter {

    private final Paint paint = new Paint();
    private SQLiteDatabase database = null;
    private Cursor cursor = null;

    /**
     * Absolute row range held by the current cursor, so cursor position 0 is row loadedStart. Both
     * values stay null until the first load hands over.
     */
    private Integer loadedStart = null;
    private Integer loadedEnd = null;

    /**
     * Unclamped window that the last finished load asked for; it may start below 0 or end past
     * rowCount. getView measures scrolling against it while no load is pending.
     */
    private Integer requestedStart = null;
    private Integer requestedEnd = null;

    /**
     * Newest load started by loadRange. That load clears this field when it hands over, so null
     * means no load is being tracked.
     */
    private RowLoadTask loadTask = null;


    /**
     * Window unit in rows. Loads span three units, that is 1500 rows, and getView reloads once a
     * row comes within one unit of a requested edge.
     */
    private static int windowSize = 500;
    private SharedPreferences prefs;

    final Activity activity;

    /* package */final DatabaseSource query;
    private final String[] columns;
    /**
     * Starts at half a unit, 250, until setRowCount supplies the real count. Each new load clamps
     * its end to rowCount - 1.
     */
    private int rowCount;

    // 警告
    boolean warningShown = false;

    /**
     * コンストラクタ
     *
     * @param act - アクティビティ
     * @param dbq - データ
     * @param c - カラム
     */
    public SqliteGridAdapter(final Activity act, final DatabaseSource dbq, final String[] c) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(act);
        this.paint.setTextSize(16f);

        this.activity = act;
        this.query = dbq;
        this.columns = c;

        this.rowCount = windowSize / 2;
        // The first window spans -750 to 749, centred on row 0. With the initial rowCount of 250,
        // the task clamps it to rows 0 to 249, while the requested bounds stay at -750 and 749.
        this.loadRange((windowSize * -1) * 3 / 2, windowSize * 3 / 2 - 1);
    }

    /**
     * Releases as a fallback when the adapter is collected without release having been called; the
     * runtime does not guarantee when, or whether, finalizers run.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.release();
        } finally {
            super.finalize();
        }
    }

    /**
     * @return columns
     */
    public String[] getColumns() {
        return this.columns;
    }

    /**
     * @param fontSize セットするfontSize
     */
    public void setFontSize(final int fontSize) {
        // New cell views and both header kinds take this size, and getView also measures
        // truncation with it. Recycled cell views keep the size they were created with.
        this.paint.setTextSize(fontSize);
    }

    /**
     * リソースを開放する
     */
    public synchronized void release() {
        // Reads and detaches task, cursor and database under the lock that the load's hand-over
        // takes, so getView and loads see null and no cursor handed over meanwhile is missed.
        // They are then closed on a new thread, which keeps closing off the caller's thread.
        final RowLoadTask loadTask = this.loadTask;
        final Cursor c = this.cursor;
        final SQLiteDatabase db = this.database;

        synchronized (this) {
            this.loadTask = null;
            this.cursor = null;
            this.database = null;
        }

        new Thread(new ResourceCloseRunnable(this, loadTask, c, db)).start();
    }

    /**
     * @return rowCount
     */
    @Override
    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * @param newRowCount newRowCount
     */
    public void setRowCount(final int newRowCount) {
        // Nothing reloads here; the new count only clamps loads that start afterwards.
        this.rowCount = newRowCount;
    }

    /**
     * @return columns.Length
     */
    @Override
    public int getColumnCount() {
        return this.columns.length;
    }

    @Override
    public View getRowHeaderView(final int position, final View convertView, final SpreadSheetView parent) {
        TextView view;
        if (convertView == null) {
            view = new TextView(this.activity);
            view.setSingleLine();
        } else {
            view = (TextView) convertView;
        }

        view.setTextSize(this.paint.getTextSize());
        view.setText(String.valueOf(position));
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xffb5b6b8);
        return view;
    }

    /**
     * getType exists from API 11. Before that, the cursor is cast to the SQLite library's
     * SQLiteCursor for isBlob, and any other cursor type fails the cast, which ends in getView's
     * generic catch.
     */
    @TargetApi(11)
    private static boolean isBlobColumn(final Cursor cursor, final int columnIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	return cursor.getType(columnIndex) == Cursor.FIELD_TYPE_BLOB;
        else
            return ((SQLiteCursor)cursor).isBlob(columnIndex);
    }

    /**
     * Each cell bind also steers loading. With no load pending, the row is checked against the
     * requested window; otherwise it is checked against the pending task's clamped range, and a
     * new load starts when needed. The cell then shows data only if its row lies in the loaded
     * range.
     */
    @Override
    public View getView(final int column, final int row, final View convertView, final SpreadSheetView parent) {
        TextView view;
        if (convertView == null) {
            view = new TextView(this.activity);
            view.setTextSize(this.paint.getTextSize());
            view.setSingleLine();
        } else {
            view = (TextView) convertView;
        }

        // The lock stops a finishing load from swapping the cursor and bounds between the range
        // checks and the cursor read.
        synchronized (this) {
            if (this.requestedStart == null || this.requestedEnd == null
                    || this.loadedStart == null || this.loadedEnd == null) {
                // 読み込み前
                view.setText(this.activity.getString(R.string.loading));
                view.setTextColor(Color.LTGRAY);
            }
            else {
                if (this.loadTask == null) {
                    // loadTask がないときの表示範囲の変更は、requested を参照する
                    if (row < this.requestedStart + windowSize) {
                        final int start = this.requestedStart - windowSize / 2;
                        loadRange(start, start + (windowSize * 3) - 1);
                    }
                    else if (this.requestedEnd - windowSize < row) {
                        // Example for a large table after the first load: row 250 passes 749 -
                        // 500, so end is 999 and rows -500 to 999 are requested, moving the window
                        // half a unit.
                        final int end = this.requestedEnd + windowSize / 2;
                        loadRange(end - (windowSize * 3) + 1, end);
                    }
                }
                else {
                    // loadTask のある場合の loadTask の変更は、loadStart/end を参照する
                    if (row < this.loadTask.loadStart) {
                        // A row before the pending load's range replaces that load with a window
                        // centred on the row: row 100 gives start -650, so rows -650 to 849 are
                        // requested.
                        final int start = row - (windowSize * 3) / 2;
                        loadRange(start, start + (windowSize * 3) - 1);
                    }
                    else if (this.loadTask.loadEnd < row) {
                        // Likewise past the end: row 2000 gives end 2750, so rows 1251 to 2750 are
                        // requested.
                        final int end = row + (windowSize * 3) / 2;
                        loadRange(end - (windowSize * 3) + 1, end);
                    }
                }

                // Rows outside the handed-over range show the loading text until a load covering
                // them finishes and invalidates the data set.
                if (row < this.loadedStart || this.loadedEnd < row) {
                    // 対象範囲が読み込み済みではない
                    view.setText(this.activity.getString(R.string.loading));
                    view.setTag("");
                    view.setTextColor(Color.LTGRAY);
                }
                else {
                    try {
                        // Cursor rows are counted from loadedStart: row 520 with loadedStart 500
                        // is cursor position 20.
                        this.cursor.moveToPosition(row - this.loadedStart);
                        // NULL is tested before the type and text checks, because getString
                        // returns null for it and the text branch would report that as a fatal
                        // error.
                        if (this.cursor.isNull(column)) {
                            // Display preferences are read on every bind, so a toggled option
                            // applies on the next redraw without rebuilding the adapter.
                            final boolean displayNull = this.prefs.
                                            getBoolean(this.activity.getString(R.string.pref_key_display_null), false);
                            view.setTag("");
                            if (displayNull) {
                                view.setText("NULL");
                                view.setTextColor(Color.GRAY);
                            }
                            else
                                view.setText("");
                        }
                        // BLOB 表示設定が off の時は、
                        // empty として処理
                        else if (isBlobColumn(this.cursor, column)) {
                            final boolean displayBlob = this.prefs.
                                            getBoolean(this.activity.getString(R.string.pref_key_display_blob), false);
                            view.setTag("");
                            if (displayBlob) {
                                view.setText("BLOB");
                                view.setTextColor(Color.GRAY);
                            }
                            else
                                view.setText("");
                        }
                        else {
                            String text = this.cursor.getString(column);
                            if (text == null) throw new Exception();

                            // 表示設定が off の時は、
                            // empty として処理
                            if (text.equals("")) {
                                final boolean displayBlank = this.prefs.
                                                getBoolean(this.activity.getString(R.string.pref_key_display_blank), false);
                                view.setTag("");
                                if (displayBlank) {
                                    view.setText("\"\"");
                                    view.setTextColor(Color.GRAY);
                                }
                                else
                                    view.setText("");
                            }
                            else {
                                // Shows at most twice as many characters as full-width spaces fit
                                // in the column. A 160-pixel column with a 16-pixel space allows
                                // 20, and a shorter string is shown whole. The tag keeps the full
                                // text.
                                view.setText(
                                                text.substring(0,
                                                                Math.min((int) (parent.getColumnWidth(column) / this.paint.measureText("　")
                                                                                * 2),
                                                                                text.length())
                                                                ));
                                view.setTag(
                                                text);
                                view.setTextColor(Color.BLACK);
                            }
                        }
                    } catch (final NullPointerException e) {
                        // A NullPointerException here comes from a cursor that release has already
                        // detached while the loaded range is still set.
                        view.setText("-");
                        view.setTag("");
                        view.setTextColor(Color.LTGRAY);
                    } catch (final SQLiteDiskIOException e) {
                        this.showToast(this.activity.getString(R.string.error_low_memory));
                        view.setText("-");
                        view.setTag("");
                        view.setTextColor(Color.LTGRAY);
                    } catch (final CursorIndexOutOfBoundsException e) {
                        view.setText("-");
                        view.setTag("");
                        view.setTextColor(Color.LTGRAY);
                    } catch (final IllegalStateException e) {
                        view.setText("Error: May be too large");
                        view.setTag("");
                        view.setTextColor(Color.RED);
                    } catch (final Exception e) {
                        view.setText("Error: fatal");
                        view.setTag("");
                        view.setTextColor(Color.RED);
                    }
                }
            } // requestedStart
        } // synchronized

        view.setBackgroundColor((row % 2 == 0) ? 0xffe8f2fe : 0xffffffff);
        return view;
    }

    /**
     * Only the newest load is tracked. cancel(true) asks the previous load to stop, and that load
     * drops its cursor if it sees the cancel before handing over. AsyncTask.execute must be called
     * on the main thread, so every caller of loadRange has to run there.
     */
    private synchronized void loadRange(final int newStart, final int newEnd) {
        // 現在実行中の処理があれば、キャンセルする
        if (this.loadTask != null)
            this.loadTask.cancel(true);

        this.loadTask = new RowLoadTask(newStart, newEnd);
        this.loadTask.execute();
    }

    /**
     * 遅延ロード＆指定ウィンドウ表示 Asynchronously
     */
    class RowLoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Lets WarningTask and ResetFlagTask reach the outer adapter's warningShown flag, query
         * and activity.
         */
        final SqliteGridAdapter grid = SqliteGridAdapter.this;

        public final int requestedStart;
        public final int requestedEnd;
        /**
         * Clamped to the table's rows. doInBackground resets them to the whole result when the
         * LIMIT query is rejected.
         */
        public int loadStart;
        public int loadEnd;
        /**
         * This task owns the cursor until the hand-over moves it to the adapter or discard takes
         * it. The field is cleared under this task's lock.
         */
        private Cursor cursor;

        public RowLoadTask(final int start, final int end) {
            this.requestedStart = start;
            this.requestedEnd = end;
            // With rowCount 10000, the range -650 to 849 is clamped to 0 to 849, so the limit
            // below is 850.
            this.loadStart = start < 0 ? 0 : start;
            this.loadEnd = end > rowCount - 1 ? rowCount - 1 : end;
        }

        @Override
        protected Boolean doInBackground(final Void... nothing) {
            final int limit = this.loadEnd - this.loadStart + 1;

            final Timer timer = new Timer();
            // The warning fires only if the load is still running after three seconds. Each return
            // path cancels the timer first.
            timer.schedule(new WarningTask(this), 3000);

            try {
                // With a name, the database behind the URI is opened and that table is queried.
                // Without one, the URI goes to the ContentResolver.
                if (query.getName() != null) {
                    if (database != null)
                        database.close();
                    database = SqliteTableReader.openDatabase(query.getUri());

                    String qname = query.getName();
                    // A name with no double quote gets quoted, so orders becomes "orders" and
                    // names containing spaces or keywords still parse. A name that already
                    // contains a quote is used as given.
                    if (!qname.contains("\"")) qname = "\"" + qname + "\"";

                    // The last argument becomes SQLite's LIMIT as offset then count, such as 0,
                    // 850.
                    this.cursor = database.query(
                                    qname,
                                    query.getColumns(),
                                    query.getQuery(),
                                    query.getSelectionArgs(),
                                    null,
                                    null,
                                    query.getSortOrder(),
                                    this.loadStart + ", " + limit);

                    synchronized (this) {
                        // A null cursor is raised as an SQLiteException, so the catch below
                        // reports it like any other query error.
                        if (this.cursor == null) {
                            database.close();
                            timer.cancel();
                            throw new SQLiteException();
                        }
                    }
                }
                else {
                    // The sort-order argument is the sort order, then the first column name, then
                    // LIMIT. Example: with no sort order and first column id, it is
                    // "id LIMIT 0, 1500".
                    final String sortOrder = (query.getSortOrder() == null ? "" : query.getSortOrder());
                    try {
                        this.cursor = SqliteGridAdapter.this.activity.getContentResolver().query(
                                query.getUri(),
                                query.getColumns(),
                                query.getQuery(),
                                query.getSelectionArgs(),
                                sortOrder + columns[0] + " LIMIT " + this.loadStart + ", " + limit);
                    } catch (final android.database.sqlite.SQLiteException e) {
                        // クエリの後に LIMIT を挿入できない（DBによっては対応できない）
                        this.cursor = SqliteGridAdapter.this.activity.getContentResolver().query(
                                query.getUri(),
                                query.getColumns(),
                                query.getQuery(),
                                query.getSelectionArgs(),
                                query.getSortOrder()); // クエリは完全にそのまま挿入

                        // 全件を読み込んだので、範囲を全体に合わせる
                        this.loadStart = 0;
                        this.loadEnd = this.cursor.getCount() - 1;
                    }

                    if (this.cursor == null) {
                        timer.cancel();
                        throw new SQLiteException();
                    }
                }

                // Moving to the first row makes the cursor fetch its rows here, off the UI thread,
                // so fetch errors reach the catches below.
                this.cursor.moveToFirst();
            } catch (final SQLiteDiskIOException e1) {
                // Every failure stops the timer, discards the task's cursor and returns FALSE.
                // Because discard cancels the task, onPostExecute is skipped and the grid stays as
                // it was.
                showToast(SqliteGridAdapter.this.activity.getString(R.string.error_low_memory));
                timer.cancel();
                discard();
                return Boolean.FALSE;
            } catch (final SQLiteException e1) {
                Log.e("SQLiteViewer", String.valueOf(e1.getMessage()));
                showToast(SqliteGridAdapter.this.activity.getString(R.string.error_query_internal, "SQLiteViewer"));
                timer.cancel();
                discard();
                return Boolean.FALSE;
            } catch (final IllegalStateException e1) {
                // cursor window size is not enough to load query
                timer.cancel();
                discard();
                return Boolean.FALSE;
            } catch (final NullPointerException e1) {
                timer.cancel();
                discard();
                return Boolean.FALSE;
            } catch (final CursorIndexOutOfBoundsException e1) {
                timer.cancel();
                discard();
                return Boolean.FALSE;
            } catch (final Exception e1) {
                Log.e("SQLiteViewer", String.valueOf(e1.getMessage()));
                timer.cancel();
                discard();
                return Boolean.FALSE;
            }

            // A load cancelled by a newer loadRange drops its cursor instead of handing it over.
            if (this.isCancelled()) {
                timer.cancel();
                discard();
                return Boolean.FALSE;
            }

            Cursor discardCursor = null;
            // The new cursor and both ranges replace the old ones together under the lock getView
            // reads with, so a cell never reads one load's cursor with another load's bounds.
            synchronized (SqliteGridAdapter.this) {
                // The previous cursor is closed only after the lock is released.
                discardCursor = SqliteGridAdapter.this.cursor;
                SqliteGridAdapter.this.loadedStart = this.loadStart;
                SqliteGridAdapter.this.loadedEnd = this.loadEnd;
                SqliteGridAdapter.this.requestedStart = this.requestedStart;
                SqliteGridAdapter.this.requestedEnd = this.requestedEnd;

                synchronized (this) {
                    if (this.cursor != null) {
                        SqliteGridAdapter.this.cursor = this.cursor;
                        this.cursor = null;
                    }
                }
                // With no task, getView goes back to checking against the requested range. A newer
                // task started meanwhile stays tracked.
                if (SqliteGridAdapter.this.loadTask == this) {
                    SqliteGridAdapter.this.loadTask = null;
                }
            }

            if (discardCursor != null)
                discardCursor.close();

            timer.cancel();
            return Boolean.TRUE;
        }

        /**
         * The failed-open flag is set before each load and cleared in onPostExecute. AsyncTask
         * skips onPostExecute for cancelled tasks, so the flag stays true after a failed or
         * superseded load until a later load completes.
         */
        @Override
        protected void onPreExecute() {
            // 読み込み開始時に PREF のフラグを true にして、完了時に false
            PreferenceManager.
                    getDefaultSharedPreferences(SqliteGridAdapter.this.activity).edit().
                    putBoolean(SqliteGridAdapter.this.activity.getString(R.string.pref_key_failed_open_db), true).
                    apply();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            PreferenceManager.
                            getDefaultSharedPreferences(SqliteGridAdapter.this.activity).edit().
                            putBoolean(SqliteGridAdapter.this.activity.getString(R.string.pref_key_failed_open_db), false).
                            apply();
            
            if (success) {
                // Invalidating makes the view rebind its visible cells, which then read the new
                // cursor and may request further loads.
                SqliteGridAdapter.this.notifyDataSetInvalidated();
            }
        }

        /**
         * Cancels the task and closes its cursor on a new thread. Clearing the field under the
         * task lock stops a later hand-over from passing that cursor to the adapter.
         */
        public void discard() {
            this.cancel(true);

            final Cursor discardCursor = this.cursor;
            synchronized (this) {
                this.cursor = null;
            }
            new Thread(new CursorCloseRunnable(this, discardCursor)).start();
        }
    }

    /**
     * Toasts must be shown on the UI thread, so callers on the load or timer threads post through
     * runOnUiThread.
     */
    void showToast(final String message) {
        this.activity.runOnUiThread(new ToastRunnable(SqliteGridAdapter.this, message));
    }

    @Override
    public View getColumnHeaderView(final int column, final View convertView, final SpreadSheetView parent) {
        TextView view;
        if (convertView == null) {
            view = new TextView(this.activity);
            view.setSingleLine();
        } else {
            view = (TextView) convertView;
        }

        view.setTextSize(this.paint.getTextSize());
        view.setText(this.columns[column]);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xffb5b6b8);
        return view;
    }
}
