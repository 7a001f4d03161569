/*
 * Loading screen that clears the frame to a fixed opaque color. It forwards resource activation,
 * loading, surface changes, commits and updates to an optional UIView, and each forward is skipped
 * when the view is null.
 */
package com.ralrerio;

import javax.microedition.khronos.opengles.GL10;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.UIView;

public class Loading implements com.doodlemobile.basket.interfaces.Loading, Snapshot {
	UIView view;

	public Loading(UIView v) {
		view = v;
	}

	@Override
	public void activeResources() {
		if (view != null)
			view.activeResources();
	}

	@Override
	public void commit(RenderQueue queue) {
		// Adds itself before the view's items, so its clear is queued ahead of whatever the view
		// contributes.
		queue.add(this);
		if (view != null)
			view.commit(queue);
	}

	@Override
	public void load(GLCommon gl) {
		if (view != null)
			view.loadNeededResource(gl);
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		if (view != null)
			view.onSurfaceChanged(width, height);
	}

	@Override
	public void release() {
	}

	@Override
	public void render(GLCommon gl, MatrixStack matrix) {
		// The clear color is set on every render, so each frame starts from the same background.
		gl.glClearColor(0.4313725490196079f, 0.03529411764705882f,
				0.07450980392156863f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void update(long delta) {
		if (view != null)
			view.update(delta);
	}

}
