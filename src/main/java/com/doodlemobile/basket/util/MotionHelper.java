/*
 * Copies an Android MotionEvent into reusable arrays, so touch data can be kept and changed
 * without holding on to the event. The static initializer probes MotionEvent by reflection for
 * per-pointer methods and picks MultiTouchWrapper when all of them are present, otherwise
 * SingleTouchWrapper. assign delegates to that choice. Each pointer owns NUM_SAMPLE_DATA floats:
 * an adjusted x and y, computed as raw times globalMotionFactory plus globalMotionAdjust, followed
 * by the raw x and y. offsetLocation, scaleLocation and setLocation change only the adjusted pair,
 * and reset recomputes it from the raw pair.
 */
package com.doodlemobile.basket.util;

import android.view.MotionEvent;

public class MotionHelper {
	public static final int ACTION_MASK = 0x000000ff;
	public static final int ACTION_POINTER_ID_SHIFT = 8;
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_CANCEL = 3;
	public static final int ACTION_OUTSIDE = 4;
	public static final int ACTION_POINTER_DOWN = 5;
	public static final int ACTION_POINTER_UP = 6;
	
	/**
	 * Shared by all instances. Changes take effect at the next assign or reset and do not alter
	 * samples already stored.
	 */
	public static float globalMotionFactoryX = 1;	
	public static float globalMotionFactoryY = 1;
	public static float globalMotionAdjustX = 1;	
	public static float globalMotionAdjustY = 1;

	static final int NUM_SAMPLE_DATA = 5;
	static final int MAX_MOTION_POINT_COUNT = 20;
	
	/*
	 * Normalized data Samples
	 */
	float[] mDataSamples = new float[MAX_MOTION_POINT_COUNT * NUM_SAMPLE_DATA];

	int[] mPointerId = new int[MAX_MOTION_POINT_COUNT];
	
	int mAction;	
	int mNumPointers;	
	long mTimeStamp;
	
	private static Wrapper wrapper;
	private static int motionVersion = 0;
	
	public interface Wrapper {
		void assign(MotionEvent motionEvent, MotionHelper m);
	}
	
	static {
		try {
			// getMethod throws NoSuchMethodException, rather than returning null, when a method is
			// absent. The catch below then leaves motionVersion at 0.
			if(MotionEvent.class.getMethod("getPointerCount")!=null &&
			MotionEvent.class.getMethod("getPointerId", Integer.TYPE) !=null &&
			MotionEvent.class.getMethod("getX", Integer.TYPE) !=null &&
			MotionEvent.class.getMethod("getY", Integer.TYPE) !=null) {
				motionVersion = 5;
			}
		}
		catch(Exception e) {
			
		}
		if(motionVersion>=5) {
			wrapper = new MultiTouchWrapper();
		}
		else {
			wrapper = new SingleTouchWrapper();
		}
	}

	public static int getMaxPointCount() {
		// Single-touch mode reports one pointer.
		return motionVersion>=5?MAX_MOTION_POINT_COUNT:1;
	}

	public void assign(MotionEvent m) {
		wrapper.assign(m, this);
	}

	public int getAction() {
		return mAction & ACTION_MASK;
	}
	
	public int getActionPointer() {
		// The bits above the low byte hold the pointer index. For example, action 0x105 gives
		// getAction 5 (ACTION_POINTER_DOWN) for pointer 1.
		return mAction >> ACTION_POINTER_ID_SHIFT;
	}

	public long getEventTime() {
		return mTimeStamp;
	}

	/*
	 * Dup Methods of MotionEvent.
	 */
	
	public int getPointerCount() {
		return mNumPointers;
	}
	
	public int getPointerId(int pointerIndex) {
		return mPointerId[pointerIndex];
	}
	
	public float getRawX() {
		return getRawX(0);
	}
	
	public float getRawX(int pointerIndex) {
		// Raw x sits at offset 2 in each pointer's block, so for pointer 1 it is at index 7.
		return mDataSamples[NUM_SAMPLE_DATA * pointerIndex + 2];
	}
	
	public float getRawY() {
		return getRawY(0);
	}

	public float getRawY(int pointerIndex) {
		return mDataSamples[NUM_SAMPLE_DATA * pointerIndex + 3];
	}

	public float getX() {
		return getX(0);
	}

	public float getX(int pointerIndex) {
		return mDataSamples[NUM_SAMPLE_DATA * pointerIndex];
	}
	
	public float getY() {
		return getY(0);
	}

	public float getY(int pointerIndex) {
		return mDataSamples[NUM_SAMPLE_DATA * pointerIndex + 1];
	}
	
	/*
	 * Dup Methods of MotionEvent ends here. 
	 */
	
	public void offsetLocation(float offx, float offy) {
		for(int i = 0;i<mNumPointers;i++) {
			mDataSamples[NUM_SAMPLE_DATA * i] += offx;
			mDataSamples[NUM_SAMPLE_DATA * i + 1] += offy;
		}
	}

	public void reset() {
		// Undoes any earlier offsetLocation or scaleLocation by rebuilding the adjusted
		// coordinates from the raw ones.
		for(int i = 0;i<mNumPointers;i++) {
			mDataSamples[NUM_SAMPLE_DATA * i] = 
					mDataSamples[NUM_SAMPLE_DATA * i + 2] * globalMotionFactoryX + globalMotionAdjustX;
			mDataSamples[NUM_SAMPLE_DATA * i + 1] = 
					mDataSamples[NUM_SAMPLE_DATA * i + 3] * globalMotionFactoryY + globalMotionAdjustY;
			}
	}
	
	public void scaleLocation(float scalex, float scaley) {
		for(int i = 0;i<mNumPointers;i++) {
			mDataSamples[NUM_SAMPLE_DATA * i] *= scalex;
			mDataSamples[NUM_SAMPLE_DATA * i + 1] *= scaley;
		}
	}

	public void setAction(int action) {
		// Keeps the pointer bits and ORs in the new code, so the action passed must fit in the low
		// 8 bits.
		mAction = mAction & ~ACTION_MASK | action;
	}
	
	public void setLocation(float x, float y) {
		// Writes pointer 0 only.
		mDataSamples[0] = x;
		mDataSamples[1] = y;
	}
}
