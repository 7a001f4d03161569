/*
 * One scheduled action of a trailer, where kind picks trigger, tween begin or tween end and
 * controlIndex points into the trailer's controls.
 */
package com.doodlemobile.basket.ui.trailer;

import java.util.Comparator;

class TrailerEvent {
	int kind;
	int controlIndex;
	long time;
	TrailerEvent(int kind, int control, long time)
	{
		this.kind = kind;
		this.controlIndex = control;
		this.time = time;
	}
	
	public static final Comparator comparator = new Comparator() {

		@Override
		public int compare(Object arg0, Object arg1) {
			TrailerEvent te0 = (TrailerEvent) arg0;
			TrailerEvent te1 = (TrailerEvent) arg1;
			// Ties on time break by control index, then by kind, so a zero-length tween at index 3
			// and time 100 begins (kind 1) before it ends (kind 2).
			if (te0.time < te1.time) return -1;
			else if (te0.time > te1.time) return 1;
			else if (te0.controlIndex != te1.controlIndex) return te0.controlIndex - te1.controlIndex;
			else return te0.kind - te1.kind;
		}		
	};
	
	public static final int TWEEN_BEGIN = 1;
	public static final int TWEEN_END = 2;
	public static final int TRIGGER = 0;
}
