/*
 * Float wrappers over the java.lang.Math trig and sqrt functions, plus clamping helpers. The
 * static block calls Util.EnsureJNI once, when the class is first loaded.
 */
package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

public class MathUtil {

	static {
		Util.EnsureJNI();
	}

	/**
	 * Takes and returns radians, so the result lies in the range -PI to PI.
	 */
	public static float atan2(float y, float x) {// in radian
		return (float) Math.atan2(y, x);
	}
	
	public static float tan(float x) {
		return (float) Math.tan(x);
	}

	public static float cos(float x) {
		return (float) Math.cos(x);
	}

	public static float sin(float x) {
		return (float) Math.sin(x);
	}
	
	public static float acos(float x) {
		return (float) Math.acos(x);
	}

	public static float asin(float x) {
		return (float) Math.asin(x);
	}

	public static float sqrt(float x) {
		return (float) Math.sqrt(x);
	}

	public static float atan(float x) {
		return (float) Math.atan(x);
	}

	public static final float PI = 3.1415927f;
	
	/**
	 * The min check runs first, so if min exceeds max, min wins: clamp(5, 10, 0) gives 10.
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
