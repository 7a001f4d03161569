/*
 * Animates between a start point and an end point over time. On the first update, the start time
 * is recorded. Progress is (now - start - delay) / duration, so it is negative until the delay
 * passes. onStart fires once when progress first turns positive, and after that each update hands
 * onProgress the SpeedSource value, or 0.1 with no source. onFinish fires once when progress
 * reaches 1 or isComplete returns true. Example: duration 1000, delay 200, first update at 5000;
 * progress is 0.5 at 5700 and 1 at 6200. The base class never moves currentX or currentY itself.
 */
package com.game.act;

public class Tween {
	public float startX, currentX, endX;
	public float startY, currentY, endY;

	long duration, delay;
	long startTime = -1;

	boolean started = false;
	boolean finished = false;

	SpeedSource speedSource = null;
	TweenListener listener;

	public Tween(float sx, float ex, float sy, float ey) {
		startX = sx;
		currentX = sx;
		endX = ex;
		startY = sy;
		currentY = sy;
		endY = ey;
	}

	protected void onProgress(float progress) {

	}

	public final void setListener(TweenListener listener) {
		this.listener = listener;
	}

	public final void setSpeedSource(SpeedSource speedSource) {
		this.speedSource = speedSource;
	}

	public boolean isComplete() {
		return false;
	}

	public final boolean update(long now) {
		float progress = 0;

		if (startTime == -1)
			startTime = now;

		if (duration != 0) {
			progress = (float) (now - (startTime + delay))
					/ (float) duration;
		} else {
			// With zero duration it finishes on the first update once the delay has passed.
			progress = now < startTime + delay ? 0 : 1;
		}

		boolean timeOut = (progress >= 1);

		if (progress > 0) {
			if (!started) {
				if (listener != null)
					listener.onStart();
				started = true;
			}

			onProgress(speedSource != null ? speedSource.getSpeed() : 0.1f);
		}

		// Progress of 1 or more is also positive, so started is already set by the time finishing
		// is checked in the same call.
		if ((timeOut || isComplete()) && !finished && started) {
			finished = true;
			if (listener != null)
				listener.onFinish();
		}

		return true;
	}

	/**
	 * Negative values are ignored, leaving the previous duration, which starts at 0.
	 */
	public final void setDuration(long duration) {
		if (duration >= 0)
			this.duration = duration;
	}

	public final void setDelay(long delay) {
		this.delay = delay;
	}

}
