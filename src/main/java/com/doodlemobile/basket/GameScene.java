/*
 * Base scene whose lifecycle, update and render hooks do nothing by default, so subclasses
 * override only the ones they need.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class GameScene {
	protected IContext mContext;

	public GameScene(IContext context){
		mContext = context;
	}
	public void activeResources() {

	}
	public void loadNeededResource(GLCommon gl) {
	}

	public void onSurfaceChanged(int width, int height){
		
	}
	
	public boolean onTouchEvent(MotionHelper event) {
		// Returning false reports the event as unhandled.
		return false;
	}

	/**
	 * Touch input reaches onTouchEvent through this method, so overriding it can intercept or
	 * reroute events before the handler runs.
	 */
	public boolean dispatchTouchEvent(MotionHelper event) {
		return onTouchEvent(event);
	}
	
	public void commit(RenderQueue queue) {
	}
	
	public void update(long dt){
		
	}
}
