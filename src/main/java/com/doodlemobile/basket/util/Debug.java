/*
 * Thin static front for android.util.Log that drops every message unless setDebugMode(true) has
 * been called. fps messages also need SHOW_FPS to be on.
 */
package com.doodlemobile.basket.util;

import android.util.Log;

public class Debug {
	private static String TAG = "Basket";
	
	private static boolean DEBUG_MODE = false;
	
	public static boolean SHOW_FPS = false;
	
	public static void d(String tag, String info) {
		if(DEBUG_MODE)
			Log.d(tag, info);
	}
	
	public static void e(String tag, String info) {
		if(DEBUG_MODE)
			Log.e(tag, info);
	}
		
	public static void fps(String tag, String info) {
		if(DEBUG_MODE && SHOW_FPS)
			Log.d(tag, info);
	}
	
	public static boolean isDebugMode() {
		return DEBUG_MODE;
	}
	
	public static void setDebugMode(boolean debugMode) {
		DEBUG_MODE = debugMode;
	}
	
	public static void showFPS(boolean mode) {
		SHOW_FPS = mode;
	}

	public static void v(String tag, String info) {
		if(DEBUG_MODE)
			Log.v(tag, info);
	}
	
	/**
	 * Logs under the fixed tag "Basket".
	 */
	public static void w(String info) {
		if(DEBUG_MODE)
			Log.w(TAG, info);
	}
	
	public static void w(String tag, String info) {
		if(DEBUG_MODE)
			Log.w(tag, info);
	}

}
