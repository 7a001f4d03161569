package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * One entry of a RenderQueue frame: rendered on the GL thread, released on the logic thread once
 * the frame is handed back.
 */
public interface Snapshot {
	/**
	 * A released snapshot may be handed out again, so keep no reference to it afterwards.
	 */
	public void release();

	public void render(GLCommon gl, MatrixStack modelView);
}
