/*
 * Reacts to MainActivity's drawer events: each open stores the flag that stops
 * MainActivity.onCreate from opening the drawer automatically on later launches, and each open or
 * close makes the activity rebuild its options menu.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.SharedPreferences;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zenbevo.android.apps.sqliteviewer.free.R;

class DrawerStateListener implements DrawerLayout.DrawerListener
{
	final SharedPreferences preferences;
	final MainActivity activity;

	DrawerStateListener(MainActivity activity, SharedPreferences preferences)
	{
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		// Set opened flag
		preferences.edit().putBoolean(activity.getString(R.string.pref_key_navigation_drawer_learned), true).apply();
		// Prepare option menu again
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		// Do nothing
	}

	@Override
	public void onDrawerStateChanged(int newState)
	{
		// Do nothing
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		// Prepare option menu again
		activity.invalidateOptionsMenu();
	}
}
