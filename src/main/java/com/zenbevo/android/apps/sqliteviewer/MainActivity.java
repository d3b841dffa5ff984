/*
 * Main screen: a toolbar, a navigation drawer listing recently opened databases plus menu entries,
 * and a content area holding one SpreadSheetFragment. A database arrives through a data intent, or
 * through the file picker after a storage-permission check. The fragment calls back through
 * InteractionListener to set the title and refresh the drawer.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevo.android.apps.sqliteviewer.dialog.AboutDialog;
import com.zenbevo.android.apps.sqliteviewer.free.R;
import com.zenbevo.android.lib.ui.FileSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements SpreadSheetFragment.InteractionListener
{
	/**
	 * Each entry is {drawable id, string id, Method}; the Method is a private no-argument method
	 * of this class found by name.
	 */
	static final List<Object[]> menuEntries = new ArrayList<>();

	static
	{
		try
		{
			// Setting
			{
				Object[] entry = new Object[3];
				entry[0] = R.drawable.ic_settings;
				entry[1] = R.string.menu_settings;
				Class[] params = {};
				// If either name is missing, the static block throws and the class fails to load,
				// so these strings must match the names of the private methods.
				entry[2] = MainActivity.class.getDeclaredMethod("q", params);
				menuEntries.add(entry);
			}
			// About
			{
				Object[] entry = new Object[3];
				entry[0] = R.drawable.ic_info;
				entry[1] = R.string.menu_about;
				Class[] params = {};
				entry[2] = MainActivity.class.getDeclaredMethod("p", params);
				menuEntries.add(entry);
			}
		}
		catch(NoSuchMethodException e)
		{
			// This block should not be called.
			throw new RuntimeException(e);
		}
	}

	private ListView drawerList;
	DrawerLayout drawerLayout;
	View drawerView;
	private AdapterView.OnItemClickListener drawerItemClickListener = new NavItemClickListener(this);
	private BaseAdapter drawerAdapter = new NavIconAdapter(this);

	/**
	 * Handle activity's intent
	 *
	 * @param intent - Intent to handle
	 */
	private void handleIntent(Intent intent)
	{
		// Intents without data, such as a plain launcher start, leave the current content as it
		// is.
		if (intent != null && intent.getData() != null)
		{
			SpreadSheetFragment sheetFragment = SpreadSheetFragment.createFromIntent(intent);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content, sheetFragment);
			ft.commit();
		}
	}

	/**
	 * Refresh content of navigation drawer
	 */
	private void refreshDrawer()
	{
		List<BaseAdapter> adapters = new ArrayList<>();
		// Add DB history
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The limit is stored as a string and parsed here, with "1" when absent. loadHistory also
		// rewrites the stored list without blanks or duplicates: with limit 2 and "a,,b,a,c" it
		// returns [a, b] and saves "a,b".
		ArrayList<String> dbHistories = SearchHistory.loadHistory(pref,
			getString(R.string.pref_key_db_history),
			Integer.valueOf(pref.getString(getString(R.string.pref_key_max_db_histories), "1"))
		);
		// SeparatedAdapter gets the history first and the fixed menu second, so recent databases
		// appear above Settings and About.
		adapters.add(new NavUriAdapter(this, dbHistories));
		// Add menus
		adapters.add(drawerAdapter);
		// Set to ListView
		drawerList.setAdapter(new SeparatedAdapter(this, adapters));
	}

	/**
	 * Dismiss a dialog if existing
	 */
	private void dismissDialog()
	{
		// The tag matches the one showDialog uses, so this activity shows at most one such dialog
		// at a time.
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}

	/**
	 * Display about dialog (looked up by name for the drawer menu)
	 */
	private void p()
	{
		// Show dialog
		AboutDialog dialog = new AboutDialog();
		showDialog(dialog);
	}

	/**
	 * Open setting activity (looked up by name for the drawer menu)
	 */
	private void q()
	{
		// Open setting activity
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public void onRelease()
	{
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			// Clears the title that onDatabaseOpened set.
			actionBar.setTitle((CharSequence) null);
		}
		// Refresh navigation drawer
		refreshDrawer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the file picker started from onOptionsItemSelected; the chosen File
		// comes back in the "file" extra.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			File selectedFile = (File) data.getSerializableExtra("file");
			DatabaseSource source = new DatabaseSource();
			source.setUri(Uri.fromFile(selectedFile));
			// Launch a fragment
			showFragment(source);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes the drawer, then lets the fragment clear a cell selection, and only
		// then falls through to the default behavior.
		if (drawerLayout.isDrawerOpen(drawerView))
		{
			drawerLayout.closeDrawer(drawerView);
			return;
		}

		// The cast holds because both handleIntent and showFragment put a SpreadSheetFragment into
		// R.id.content.
		SpreadSheetFragment fragment =  (SpreadSheetFragment)getSupportFragmentManager().findFragmentById(R.id.content);
		if(fragment!=null && fragment.clearCellSelection())
		{
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_base);

		// Set tool bar
		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null)
		{
			actionBar.setTitle((CharSequence) null);
		}

		// Set navigation drawer
		drawerLayout = findViewById(R.id.drawer_layout);
		drawerView = findViewById(R.id.drawer);
		drawerList = (ListView) drawerView.findViewById(R.id.listView);
		drawerList.setOnItemClickListener(drawerItemClickListener);
		refreshDrawer();

		// Opaque white, as ARGB.
		drawerLayout.setStatusBarBackgroundColor(0xFFFFFFFF);

		// Listen tap event
		toolbar.setNavigationIcon(R.drawable.ic_menu);
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		// open the drawer for the first time
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The savedInstanceState check stops a rotation or other recreation from reopening the
		// drawer before the user has opened it once.
		if (!pref.getBoolean(getString(R.string.pref_key_navigation_drawer_learned), false)
			&& savedInstanceState == null)
		{
			drawerLayout.openDrawer(drawerView);
		}
		drawerLayout.addDrawerListener(new DrawerStateListener(this, pref));

		// Handle intent
		handleIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDatabaseOpened(DatabaseSource source)
	{
		Uri uri = source.getUri();
		// Set file name as activity title
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null)
		{
			actionBar.setTitle(getNameFromUri(uri));
		}
		// Refresh navigation drawer
		refreshDrawer();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Handle intent
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Without the storage permission this only requests it and returns false;
		// onRequestPermissionsResult then restarts the app instead of opening the picker.
		if(id == R.id.menu_open)
		{
			// Check permission
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
				return false;
			}

			Intent intent = new Intent(this, FileSelectorActivity.class);
			intent.putExtra("type", FileSelectorActivity.SelectionType.FILE);
			// The picker starts at the root of external storage.
			intent.putExtra("dir", Environment.getExternalStorageDirectory());
			startActivityForResult(intent, 0);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(requestCode == 0)
		{
			// A denied or cancelled request does nothing. A grant schedules a relaunch of this
			// activity 100 ms later, then ends the process. If no AlarmManager is available, the
			// process still exits with nothing scheduled.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				{
					final int PENDING_INTENT_REQUEST_CODE = 1;
					// When permission is allowed, restart app.
					PendingIntent intent = PendingIntent.getActivity(this, PENDING_INTENT_REQUEST_CODE,
						new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					if(mgr!=null)
					{
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
					}
					System.exit(0);
				}
			}
		}
	}

	/**
	 * Show fragment for database
	 *
	 * @param source - Database source to show
	 */
	void showFragment(DatabaseSource source)
	{
		SpreadSheetFragment fragment = SpreadSheetFragment.newInstance(source);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, fragment);
		ft.commit();
	}

	/**
	 * Show a dialog, dismissing the current one first
	 * @param dialog - dialog to show
	 */
	private void showDialog(DialogFragment dialog)
	{
		dismissDialog();
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Compute name of a file from URI
	 *
	 * @param uri - URI of the file
	 * @return Name of the file
	 */
	static String getNameFromUri(Uri uri)
	{
		String name = uri.getLastPathSegment();
		return (name==null||name.isEmpty())? uri.getHost() : name;
	}
}
