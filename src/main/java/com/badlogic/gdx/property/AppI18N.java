/*
 * Static entry point for localized strings: it lazily creates one shared CommonI18N on first use,
 * looks up the key, and applies String.format only when parameters are given.
 */
package com.badlogic.gdx.property;

public class AppI18N {
	private static CommonI18N commonI18N;

	/**
	 * 获取语言
	 */
	public static String get(String key) {
		return get(key, new Object[0]);
	}

	/**
	 * 获取语言
	 */
	public static String get(String key, Object... params) {
		if(commonI18N == null){
			commonI18N =  new CommonI18N();
		}
		String message = commonI18N.getMessage(key);
		if (params != null && params.length > 0) {
			message = String.format(message, params);
		}

		return message;
	}

}
