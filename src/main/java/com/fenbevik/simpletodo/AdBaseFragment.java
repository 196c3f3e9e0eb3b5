/*
 * Base fragment that builds a muted AdMob banner sized to the screen and tells subclasses when the
 * screen width changes. onCreate records the width in pixels. Each configuration change compares
 * the new width with it, calls onScreenWidthChanged only when the width really changed, and then
 * stores the new value.
 */
package com.fenbevik.simpletodo;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

public class AdBaseFragment extends Fragment {
	private int screenWidth = 0;

	private static void onAdsInitialized(InitializationStatus initializationStatus) {
	}

	/**
	 * Initializes the ads SDK on every call, then returns a banner whose request is already
	 * loading. getActivity() must be non-null here.
	 */
	AdView createAdView() {
		MobileAds.initialize(getActivity(), AdBaseFragment::onAdsInitialized);
		MobileAds.setAppMuted(true);
		AdView adView = new AdView(getActivity());
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdSize(UiExtensionsKt.adaptiveBannerSize(getActivity()));
		adView.setAdUnitId(getString(R.string.admob_unit_id));
		adView.loadAd(adRequest);
		return adView;
	}

	void onScreenWidthChanged() {
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		int width = getResources().getDisplayMetrics().widthPixels;
		if (this.screenWidth != width) {
			onScreenWidthChanged();
			this.screenWidth = width;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
	}
}
