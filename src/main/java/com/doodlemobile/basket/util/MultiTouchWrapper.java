/*
 * Fills a MotionHelper through MotionEvent's per-pointer accessors, writing each pointer's pointer
 * id, adjusted coordinates and raw coordinates.
 */
package com.doodlemobile.basket.util;

import android.view.MotionEvent;

final class MultiTouchWrapper implements MotionHelper.Wrapper{
	
	public final void assign(MotionEvent motionEvent, MotionHelper m) {
		m.mAction = motionEvent.getAction();
		// The clamp keeps large events inside the fixed arrays, so pointers beyond
		// MAX_MOTION_POINT_COUNT are dropped.
		m.mNumPointers = Math.min(MotionHelper.MAX_MOTION_POINT_COUNT, motionEvent.getPointerCount());
		for(int i = 0; i<m.mNumPointers&& i<MotionHelper.MAX_MOTION_POINT_COUNT;i++) {
			// five samples per pointer: adjusted x, adjusted y, raw x, raw y
			int base = i * MotionHelper.NUM_SAMPLE_DATA;
			m.mPointerId[i] = motionEvent.getPointerId(i);
			m.mDataSamples[base++] = motionEvent.getX(i) * MotionHelper.globalMotionFactoryX + MotionHelper.globalMotionAdjustX;
			m.mDataSamples[base++] = motionEvent.getY(i) * MotionHelper.globalMotionFactoryY + MotionHelper.globalMotionAdjustY;

			m.mDataSamples[base++] = motionEvent.getX(i);
			m.mDataSamples[base++] = motionEvent.getY(i);
			// The timestamp is set inside the loop, so an event with no pointers keeps the
			// previous event's time.
			m.mTimeStamp = motionEvent.getEventTime();
		}
	}	
}
