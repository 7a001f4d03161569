package com.ads.view;

/**
 * Stand-in for the ad banner's UI-thread refresh (an ad service, not rebuilt): it shows nothing.
 */
final class AdsUiRunnable implements Runnable {
	AdsUiRunnable(AdsRefreshTask task) {
	}

	public void run() {
	}
}
