/*
 * Fills a MotionHelper from MotionEvent's single-pointer getters, always as one pointer with id 0,
 * in the same sample layout the multi-touch path uses.
 */
package com.doodlemobile.basket.util;

import android.view.MotionEvent;

final class SingleTouchWrapper implements MotionHelper.Wrapper{
	
	public final void assign(MotionEvent motionEvent, MotionHelper m) {
		m.mAction = motionEvent.getAction();
		m.mNumPointers = 1;
		// Id 0 is fixed, since only one pointer is reported.
		m.mPointerId[0] = 0;
		m.mDataSamples[0] = motionEvent.getX() * MotionHelper.globalMotionFactoryX + MotionHelper.globalMotionAdjustX;
		m.mDataSamples[1] = motionEvent.getY() * MotionHelper.globalMotionFactoryY + MotionHelper.globalMotionAdjustY;
		m.mDataSamples[2] = motionEvent.getX();
		m.mDataSamples[3] = motionEvent.getY();
		m.mTimeStamp = motionEvent.getEventTime();

	}	
}
