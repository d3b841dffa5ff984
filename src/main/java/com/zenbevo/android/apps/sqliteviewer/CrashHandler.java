/*
 * Installed as the default uncaught-exception handler: on the first crash it reacts to two error
 * types, then hands every throwable to the handler it replaced.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenbevo.android.apps.sqliteviewer.free.R;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final SqliteViewerApp app;
	final Thread.UncaughtExceptionHandler defaultHandler;
	private volatile boolean handling;

	CrashHandler(SqliteViewerApp app, Thread.UncaughtExceptionHandler defaultHandler)
	{
		this.app = app;
		this.defaultHandler = defaultHandler;
		handling = false;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		try
		{
			// The flag lets only the first crash show the toast or set the preference, even if
			// more throwables arrive while handling.
			if(!handling)
			{
				handling = true;
				if(e instanceof StackOverflowError)
				{
					// Show corruption error
					Toast.makeText(app.getApplicationContext(),
						app.getString(R.string.error_corrupted_database_ics), Toast.LENGTH_LONG).show();
				}
				// SqliteViewerApp.onCreate reads this flag on the next launch, shows the
				// out-of-memory toast and clears it.
				if(e instanceof OutOfMemoryError)
				{
					// Notify at next time
					PreferenceManager.getDefaultSharedPreferences(app).edit()
							.putBoolean("OutOfMemory", true).apply();
				}
			}
		}
		finally
		{
			defaultHandler.uncaughtException(t, e);
		}
	}
}
