/*
 * Lets the user browse the file system and return a chosen file, or in DIR mode the directory
 * being viewed, to the calling activity. onCreate reads the mode and starting directory and hands
 * it to loadDirectory, which starts a DirectoryLoadTask; the task lists and sorts entries off the
 * UI thread, then sets currentDir and fills the list through FileListAdapter. Item taps, Back, OK
 * and Cancel lead to loadDirectory or finishWithResult, except Back at a root, which closes the
 * activity the default way. Each new load cancels the one before it.
 */
package com.zenbevo.android.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevo.android.lib.ui.resources.FileIcons;
import com.zenbevo.android.lib.ui.resources.LayoutIds;
import com.zenbevo.android.lib.ui.resources.StringIds;
import com.zenbevo.android.lib.ui.resources.ViewIds;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * ファイルまたはフォルダを選択するダイアログのアクティビティです。
 * </p>
 * <p>
 * デフォルトではファイルを選択します。Intent の "type" に {@link SelectionType#DIR
 * SelectionType.DIR} を指定した場合はフォルダを選択します。
 * </p>
 * <p>
 * 選択結果は {@link Intent} の "file" に {@link File} として格納され、
 * {@link Activity#RESULT_OK RESULT_OK} で呼び出し元に返されます。
 * </p>
 */
public class FileSelectorActivity extends Activity {
	/**
	 * 選択可能なエントリ種別を表す列挙型です。
	 */
	public static enum SelectionType {
		/** ファイルを選択可能 */
		FILE,

		/** ディレクトリを選択可能 */
		DIR
	}

	private ListView fileList;
	private TextView pathText;
	private ProgressBar progressBar;

	/**
	 * Package-private because the click listeners in this package read it.
	 */
	SelectionType selectionType = SelectionType.FILE;
	/**
	 * Stays null until the first load completes, and changes only when a load is applied, never
	 * when one starts.
	 */
	File currentDir;

	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);
	/**
	 * The load in progress, reset to null once its result has been applied.
	 */
	private DirectoryLoadTask loadTask;

	@Override
	public void onBackPressed() {
		// Back first climbs to the parent; only with no parent, or before any load has completed,
		// does it close the activity.
		if (!navigateUp()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_file_selector);

		pathText = (TextView) findViewById(ViewIds.textView1);
		fileList = (ListView) findViewById(ViewIds.listView);
		progressBar = (ProgressBar) findViewById(ViewIds.progressBar);

		// Long paths stay on one line and can be scrolled sideways instead of wrapping.
		pathText.setHorizontallyScrolling(true);
		pathText.setMovementMethod(ScrollingMovementMethod.getInstance());

		fileList.setOnItemClickListener(itemClickListener);

		// インテントからの情報を取得
		if (getIntent() != null) {
			Serializable serial = getIntent().getSerializableExtra("type");
			if (serial != null) {
				// Any other Serializable stored under "type" makes this cast throw
				// ClassCastException.
				selectionType = (SelectionType) serial;
			}
		}

		Button buttonCancel = (Button) findViewById(ViewIds.buttonCancel);
		buttonCancel.setOnClickListener(new CancelClickListener(this));

		Button buttonOk = (Button) findViewById(ViewIds.buttonOk);
		// OK is needed only for picking a directory; in FILE mode a tap on a file finishes
		// directly.
		buttonOk.setVisibility(selectionType == SelectionType.DIR ? View.VISIBLE
				: View.GONE);
		buttonOk.setOnClickListener(new OkClickListener(this));

		File initialDir = null;
		// Saved state wins over the intent, so a recreated activity reopens the directory last
		// shown. The saved value is null if no load had completed, which falls through to the
		// defaults below.
		if (savedInstanceState != null) {
			initialDir = (File) savedInstanceState.getSerializable("dir");
		} else if (getIntent() != null) {
			initialDir = (File) getIntent().getSerializableExtra("dir");
		}

		if (initialDir == null) {
			initialDir = Environment.getExternalStorageDirectory();
			if (initialDir == null || !initialDir.exists()) {
				initialDir = Environment.getRootDirectory();
			}
		}

		loadDirectory(initialDir);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the directory is kept; onCreate rebuilds the listing with a new load.
		outState.putSerializable("dir", currentDir);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The Cancel listener passes null on purpose to produce RESULT_CANCELED with no data.
	 */
	void finishWithResult(File selected) {
		if (selected != null) {
			Intent data = new Intent();
			data.putExtra("file", selected);
			setResult(Activity.RESULT_OK, data);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	public void loadDirectory(File dir) {
		// The previous load is cancelled before validation, so even an invalid directory stops it;
		// then only a toast appears and currentDir and the list stay as they were.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			Toast.makeText(this, getString(StringIds.error_dir_access),
					Toast.LENGTH_SHORT).show();
		} else {
			loadTask = new DirectoryLoadTask(dir);
			loadTask.execute();
		}
	}

	/**
	 * Weights the red, green and blue channels 0.299, 0.587 and 0.114, scales by 255 and calls the
	 * color dark when one minus that brightness is at least 0.5; alpha is ignored. Example: black
	 * gives 1 - 0 = 1, dark; white gives 1 - 1 = 0, light; grey 128 gives 1 - 128/255, about
	 * 0.498, light.
	 */
	private static boolean isDarkColor(int color) {
		double rgbMax = 0xff;
		double rWeight = 0.299;
		double gWeight = 0.587;
		double bWeight = 0.114;
		double alterationLevel = 0.5;

		return 1.0 - (rWeight * Color.red(color) + gWeight * Color.green(color) + bWeight
				* Color.blue(color))
				/ rgbMax >= alterationLevel;
	}

	/**
	 * True means a load of the parent has started, not finished; false lets onBackPressed fall
	 * back to the default.
	 */
	public boolean navigateUp() {
		if (currentDir != null && currentDir.getParentFile() != null) {
			loadDirectory(currentDir.getParentFile());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists one directory in the background and applies the result on the UI thread; directories
	 * come first, each group sorted by path, which within one directory orders entries by name.
	 */
	private class DirectoryLoadTask extends AsyncTask<Void, Void, List<File>> {
		private final File directory;

		public DirectoryLoadTask(File directory) {
			this.directory = directory;
		}

		@Override
		protected List<File> doInBackground(Void... params) {
			// listFiles returns null when the path cannot be listed; onPostExecute reports that
			// null result as an access error.
			if (directory == null || directory.listFiles() == null) {
				return null;
			} else {
				List<File> dirs = new ArrayList<File>();
				List<File> files = new ArrayList<File>();
				for (File f : directory.listFiles()) {
					if (f.isDirectory()) {
						dirs.add(f);
					} else {
						files.add(f);
					}
				}
				Collections.sort(dirs);
				Collections.sort(files);
				// In DIR mode files are dropped, leaving only subdirectories to navigate.
				if (selectionType == SelectionType.FILE) {
					dirs.addAll(files);
				}
				return dirs;
			}
		}

		@Override
		protected void onPreExecute() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(List<File> result) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			if (isCancelled()) {
				return;
			}

			if (pathText == null || fileList == null) {
				return;
			}

			// An unreadable directory still becomes current, showing an empty list and a toast, so
			// Back, OK and saved state all follow the path shown in pathText.
			currentDir = directory;
			pathText.setText(currentDir.getPath());
			if (result == null) {
				Toast.makeText(FileSelectorActivity.this,
						getString(StringIds.error_dir_access),
						Toast.LENGTH_SHORT).show();
				fileList.setAdapter(null);
			} else if (result.size() == 0) {
				// An empty directory shows an empty list with no message.
				fileList.setAdapter(null);
			} else {
				fileList.setAdapter(new FileListAdapter(FileSelectorActivity.this, result));
			}

			loadTask = null;
		}
	}

	/**
	 * Shows each File as an icon, its name and its last-modified date and time, in the order
	 * given; date and time formats follow the user's settings for the context.
	 */
	private static class FileListAdapter extends BaseAdapter {
		private final Context context;
		private final List<File> files;

		private DateFormat dateFormat;
		private DateFormat timeFormat;

		public FileListAdapter(Context context, List<File> files) {
			this.context = context;
			this.files = files;
			dateFormat = android.text.format.DateFormat.getDateFormat(context);
			timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; item clicks look the entry up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(LayoutIds.list_item_file, parent,
						false);
			}

			ImageView icon = (ImageView) convertView.findViewById(ViewIds.imageView1);
			TextView name = (TextView) convertView.findViewById(ViewIds.textView1);
			TextView timestamp = (TextView) convertView.findViewById(ViewIds.textView2);

			// The icon color is matched to the row's default text color: dark text gets the black
			// icons, light text the white ones.
			int defaultColor = name.getTextColors().getDefaultColor();

			File f = (File) getItem(position);

			if (isDarkColor(defaultColor)) {
				if (f.isDirectory()) {
					icon.setImageResource(FileIcons.ic_dir_black);
				} else {
					icon.setImageResource(FileIcons.ic_doc_black);
				}
			} else {
				if (f.isDirectory()) {
					icon.setImageResource(FileIcons.ic_dir_white);
				} else {
					icon.setImageResource(FileIcons.ic_doc_white);
				}
			}
			name.setText(f.getName());

			// lastModified returns 0 when the file is missing or unreadable, which shows as the
			// epoch.
			Date date = new Date(f.lastModified());
			timestamp.setText(dateFormat.format(date) + " "
					+ timeFormat.format(date));

			return convertView;
		}
	}
}
