/*
 * Runs the held fragment's loadAd when this Runnable is executed.
 */
package com.zenbevo.android.apps.sqliteviewer;

class AdFragmentRunnable implements Runnable
{
	final AdFragment fragment;

	AdFragmentRunnable(AdFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.loadAd();
	}
}
