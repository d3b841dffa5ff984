/*
 * At process start, loads the native library, seeds default preferences, installs CrashHandler in
 * front of the previous default handler, and shows a toast for a failure flag left by the previous
 * run. At most one toast appears, and out of memory wins over a failed open. Both flags are then
 * cleared.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenbevo.android.apps.sqliteviewer.free.R;

public class SqliteViewerApp extends Application
{
	static
	{
		// Loaded in the static initializer, so it runs when the class loads, before onCreate runs.
		System.loadLibrary("sqliteX");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Default preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = pref.edit();
		boolean isPro = getResources().getBoolean(R.bool.isPro);

		String key;
		{
			key = getString(R.string.pref_key_display_row_number);
			// Keys the user already has are left alone; only missing keys get a default.
			if(!pref.contains(key))
			{
				e.putBoolean(key, true);
			}
		}

		{
			key = getString(R.string.pref_key_display_blank);
			if(!pref.contains(key))
			{
				e.putBoolean(key, false);
			}
		}

		{
			key = getString(R.string.pref_key_copy_button_position);
			if(!pref.contains(key))
			{
				e.putString(key, "0");
			}
		}

		{
			key = getString(R.string.pref_key_value_max_lines);
			if(!pref.contains(key))
			{
				e.putString(key, "5");
			}
		}

		// Pro builds only fill in missing keys. Free builds overwrite these five keys on every
		// launch: null, blob and column-width saving off, two database histories and one query
		// history, whatever was stored before.
		if(isPro)
		{
			{
				key = getString(R.string.pref_key_display_null);
				if (!pref.contains(key))
				{
					e.putBoolean(key, true);
				}
			}

			{
				key = getString(R.string.pref_key_display_blob);
				if (!pref.contains(key))
				{
					e.putBoolean(key, true);
				}
			}

			{
				key = getString(R.string.pref_key_column_width_save);
				if(!pref.contains(key))
				{
					e.putBoolean(key, true);
				}
			}

			{
				key = getString(R.string.pref_key_max_db_histories);
				if(!pref.contains(key))
				{
					e.putString(key, "10");
				}
			}
			{
				key = getString(R.string.pref_key_max_query_histories);
				if(!pref.contains(key))
				{
					e.putString(key, "10");
				}
			}
		}
		else
		{
			e.putBoolean(getString(R.string.pref_key_display_null), false);
			e.putBoolean(getString(R.string.pref_key_display_blob), false);
			e.putBoolean(getString(R.string.pref_key_column_width_save), false);

			e.putString(getString(R.string.pref_key_max_db_histories), "2");
			e.putString(getString(R.string.pref_key_max_query_histories), "1");
		}
		e.apply();

		// Catch major errors
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, defaultHandler));

		// Check if notification flag is set
		SharedPreferences crashPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Only one toast is shown: out of memory is checked first, and a failed database open only
		// when that flag is clear.
		if (crashPref.getBoolean("OutOfMemory", false))
		{
			Toast.makeText(getApplicationContext(), getString(R.string.error_out_of_memory), Toast.LENGTH_LONG).show();
		}
		else if(crashPref.getBoolean(getString(R.string.pref_key_failed_open_db), false))
		{
			Toast.makeText(getApplicationContext(), getString(R.string.error_failed_open_db), Toast.LENGTH_LONG).show();
		}

		// Reset flags
		crashPref.edit()
			.putBoolean("OutOfMemory", false)
			.putBoolean(getString(R.string.pref_key_failed_open_db), false)
			.apply();
	}
}
