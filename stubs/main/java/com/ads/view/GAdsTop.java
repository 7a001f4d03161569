package com.ads.view;

import android.app.Activity;

/**
 * Stand-in for the ad banner (an ad service, not rebuilt): only what AdsRefreshTask reads. It
 * holds no ad, and refreshing stays off.
 */
public class GAdsTop {
	Activity activity;
	boolean refreshEnabled;

	void onRefreshTimer() {
	}

	static void refresh(GAdsTop top) {
	}
}
