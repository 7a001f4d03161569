package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

public class MathUtil {

	static {
		Util.EnsureJNI();
	}

	public static native float atan2(float y, float x);// in radian
	
	public static native float tan(float x);

	public static native float cos(float x);

	public static native float sin(float x);
	
	public static native float acos(float x);

	public static native float asin(float x);

	public static native float sqrt(float x);

	public static native float atan(float x);

	public static final float PI = 3.1415927f;
	
	/**
	 * min is tested first, so if min > max, values below min return min and all others return max.
	 */
	public static float clamp(float x, float min, float max) {
		if(x < min) return min;
		if(x > max) return max;
		return x;
	}
	
	public static int clamp(int x, int min, int max) {
		if(x < min) return min;
		if(x > max) return max;
		return x;
	}
}
