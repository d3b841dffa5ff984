package com.zenbevo.android.apps.sqliteviewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Fragment showing advertisement.
 */
public class AdFragment extends Fragment {
	private AdView adView;

	final void loadAd() {
		if (adView != null) {
			AdRequest.Builder builder = new AdRequest.Builder();
			try {
				// On IllegalStateException the load is not repeated at once. AdFragmentRunnable is
				// posted on the view after 3000 ms.
				adView.loadAd(builder.build());
			} catch (IllegalStateException e) {
				// retry a little later
				adView.postDelayed(new AdFragmentRunnable(this), 3000L);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView is cleared after destroy(), so later lifecycle calls and loadAd skip it.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void onPause() {
		// adView.pause() runs before super.onPause(), while adView.resume() runs after
		// super.onResume().
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadAd();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The view is created here, before onActivityCreated() loads an ad and before
		// onCreateView(...) returns it as the fragment view.
		adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return adView;
	}
}
