/*
 * Shows the database named by the launching intent's data in a SpreadSheetFragment, with an up
 * arrow instead of a drawer. The fragment's callbacks need no handling here, and without data the
 * activity closes itself.
 */
package com.zenbevo.android.apps.sqliteviewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevo.android.apps.sqliteviewer.free.R;

public class SearchResultActivity extends BaseActivity implements SpreadSheetFragment.InteractionListener
{
	@Override
	public void onRelease()
	{
		// Do nothing
	}

	@Override
	public void onDatabaseOpened(DatabaseSource source)
	{
		// Do nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

		// Set tool bar
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		// Not null here, because the toolbar was set as the support action bar on the line before.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		MenuItem item;
		// Hide font menu
		item = menu.findItem(R.id.menu_font);
		if(item!=null)
		{
			item.setVisible(false).setEnabled(false);
		}

		return false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Launch a fragment
		Intent intent = getIntent();
		// Running this in onStart replaces the fragment with a fresh one from the same intent each
		// time the activity becomes visible again.
		if(intent!=null && intent.getData()!=null)
		{
			SpreadSheetFragment fragment = SpreadSheetFragment.createFromIntent(intent);
			// The fragment is marked busy before it is attached.
			fragment.setBusy(true);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content, fragment);
			ft.commit();
		}
		else
		{
			finish();
		}
	}
}
