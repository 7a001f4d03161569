/*
 * Moves the camera to follow an actor, keeping it a quarter of the scene width to the right of the
 * actor and clamped to optional bounds. focusActor sets the follow state and jumps there at once.
 * Each update then recomputes the target and passes it to updateCameraTo before committing. Any
 * lookAt call switches back to a static camera.
 */
package com.game.act;

import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.interfaces.IContext;

public class ActCamera extends Camera {
	Actor focusedActor;
	public static final int CAMERA_STATE_STATIC = 0;
	public static final int CAMERA_STATE_FOCUS_ACTOR = 1;
	int cameraState;
	/**
	 * The bounds default to the int extremes, so no clamping happens until setBound, setHorzBound
	 * or setVertBound is called.
	 */
	int boundLeft = Integer.MIN_VALUE;
	int boundRight = Integer.MAX_VALUE;
	int boundTop = Integer.MIN_VALUE;
	int boundBottom = Integer.MAX_VALUE;
	protected ActScene scene;

	public ActCamera(IContext context, ActScene s) {
		super(context);
		scene = s;
	}

	public void focusActor(Actor actor) {
		if (actor != null) {
			cameraState = CAMERA_STATE_FOCUS_ACTOR;
			focusedActor = actor;
			// For example, actor x 100 and scene width 400 give 200; with boundRight 150 the
			// camera looks at 150.
			int x = (int) focusedActor.getX() + (int) (scene.getWidth() / 4.0F);
			int y = (int) focusedActor.getY();
			if (x < boundLeft)
				x = boundLeft;
			if (x >= boundRight)
				x = boundRight;
			if (y < boundTop)
				y = boundTop;
			if (y >= boundBottom)
				y = boundBottom;
			super.lookAt(x, y);
		} else {
			// A null actor stops following but keeps the last actor reference and the current
			// position.
			cameraState = CAMERA_STATE_STATIC;
		}
	}

	public int getBoundBottom() {
		return boundBottom;
	}

	public int getBoundLeft() {
		return boundLeft;
	}

	public int getBoundRight() {
		return boundRight;
	}

	public int getBoundTop() {
		return boundTop;
	}

	public void lookAt(float x, float y) {
		cameraState = CAMERA_STATE_STATIC;
		super.lookAt(x, y);
	}

	public void lookAt(int x, int y) {
		cameraState = CAMERA_STATE_STATIC;
		super.lookAt(x, y);
	}

	public void setBound(int left, int right, int top, int bottom) {
		boundLeft = left;
		boundRight = right;
		boundTop = top;
		boundBottom = bottom;
	}

	public void setHorzBound(int left, int right) {
		boundLeft = left;
		boundRight = right;
	}

	public void setVertBound(int top, int bottom) {
		boundTop = top;
		boundBottom = bottom;
	}

	public void update(long loopTime) {
		int x = 0;
		int y = 0;
		switch (cameraState) {
		// A static camera returns without committing any change.
		case CAMERA_STATE_STATIC:
			return;
		case CAMERA_STATE_FOCUS_ACTOR:
			x = (int) focusedActor.getX();
			x += (int) (scene.getWidth() / 4.0F);
			y = (int) focusedActor.getY();
			break;
		}
		if (x < boundLeft)
			x = boundLeft;
		if (x >= boundRight)
			x = boundRight;
		if (y < boundTop)
			y = boundTop;
		if (y >= boundBottom)
			y = boundBottom;
		updateCameraTo(x, y, loopTime);
		commitCameraChange();
	}

	/**
	 * Does nothing in this class; a subclass can override it to move toward the clamped target.
	 */
	public void updateCameraTo(int x, int y, long loopTime) {
	}
}
