/*
 * Opens the activity's drawer from the start edge when the toolbar's navigation icon is tapped.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.view.Gravity;
import android.view.View;

class NavigationClickListener implements View.OnClickListener
{
	final MainActivity activity;

	NavigationClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Open drawer menu
		activity.drawerLayout.openDrawer(Gravity.START);
	}
}
