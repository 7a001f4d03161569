package com.ralrerio.helper;

import android.app.Activity;

/**
 * Stand-in for the ad and offer service (an outside service, not rebuilt). It keeps the activity
 * it is given and finishes it when the player asks to leave; every other hook does nothing, and
 * no coins are ever granted to the CoinListener.
 */
public final class GameHelper {
	static Activity activity;
	static CoinListener coinListener;

	public static void init(Activity a) {
		activity = a;
	}

	public static void setCoinListener(CoinListener listener) {
		coinListener = listener;
	}

	public static void onExitRequest() {
		if (activity != null)
			activity.finish();
	}

	public static void onMenuEnter() {
	}

	public static void onMenuBack() {
	}

	public static void onGameStart() {
	}

	public static void onGamePause() {
	}

	public static void onGameStop() {
	}
}
