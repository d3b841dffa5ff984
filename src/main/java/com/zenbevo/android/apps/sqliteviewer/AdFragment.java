package com.zenbevo.android.apps.sqliteviewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;

/**
 * Fragment showing advertisement.
 */
public class AdFragment extends a.h.a.h {
	private f_2 adView;

	final void loadAd() {
		if (adView != null) {
			d_2.a_2 builder = new d_2.a_2();
			try {
				// On IllegalStateException the load is not repeated at once. AdFragmentRunnable is
				// posted on the view after 3000 ms.
				adView.a(builder.a());
			} catch (IllegalStateException e) {
				// retry a little later
				adView.postDelayed(new AdFragmentRunnable(this), 3000L);
			}
		}
	}

	@Override
	public void L() {
		super.L();
		// adView is cleared after a(), so later lifecycle calls and loadAd skip it.
		if (adView != null) {
			adView.a();
			adView = null;
		}
	}

	@Override
	public void P() {
		// adView.b() runs before super.P(), while adView.c() runs after super.Q().
		if (adView != null) {
			adView.b();
		}
		super.P();
	}

	@Override
	public void Q() {
		super.Q();
		if (adView != null) {
			adView.c();
		}
	}

	@Override
	public void b(Bundle savedInstanceState) {
		super.b(savedInstanceState);
		loadAd();
	}

	@Override
	public void a(Context context) {
		super.a(context);

		// The view is created here, before b() loads an ad and before a(...) returns it as the
		// fragment view.
		adView = new f_2(context);
		adView.setAdSize(e_2.g);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return adView;
	}
}
