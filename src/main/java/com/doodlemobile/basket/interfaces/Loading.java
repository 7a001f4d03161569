package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * The screen shown while HWResourceManager loads; load(gl) loads its own resources at once, on
 * the GL thread.
 */
public interface Loading {
	public void activeResources();

	public void commit(RenderQueue queue);

	/**
	 * Called on the GL thread before the first frame and again after each new GL context.
	 */
	public void load(GLCommon gl);

	public void onSurfaceChanged(int width, int height);

	public void update(long delta);
}
