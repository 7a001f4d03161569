package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * x and y are read on the render thread; lx and ly are the logic-thread position that layers use.
 */
public class Camera implements RenderMessageHandler {

	protected static final int MSG_SET_X = 0;
	protected static final int MSG_SET_Y = 1;

	IContext context;
	private float x = 0, y = 0;
	protected float lx = 0, ly = 0;

	public Camera(IContext ctx) {
		context = ctx;
	}

	// The attributes are not used.
	public Camera(IContext ctx, AttributeSet as) {
		this(ctx);
	}

	protected void commitCameraChange() {
		// Floats travel as raw int bits because the message carries only an int.
		context.postMessage(this, MSG_SET_X, Float.floatToRawIntBits(lx), null);
		context.postMessage(this, MSG_SET_Y, Float.floatToRawIntBits(ly), null);
	}

	public void enterLayer(Layer layer, GLCommon gl, MatrixStack matrixs,
			float cscalex, float cscaley, float basex, float basey) {
		matrixs.push();
		// Shifts the scene by the scaled camera position plus the basex and basey offset;
		// leaveLayer must pop to match this push.
		matrixs.push_translate(-(x * cscalex + basex), -(y * cscaley + basey));
	}

	public float getX() {
		return lx;
	}

	public float getX(float factorx, float basex) {
		return lx * factorx + basex;
	}

	public float getY() {
		return ly;
	}

	public float getY(float factory, float basey) {
		return ly * factory + basey;
	}

	@Override
	public void handleRenderMessage(int cmd, int p1, Object param) {
		switch (cmd) {
		case MSG_SET_X:
			x = Float.intBitsToFloat(p1);
			break;
		case MSG_SET_Y:
			y = Float.intBitsToFloat(p1);
			break;
		}
	}

	public void leaveLayer(Layer l, GLCommon gl, MatrixStack matrixs) {
		matrixs.pop();
	}

	public void lookAt(float x, float y) {
		this.lx = x;
		this.ly = y;
		commitCameraChange();
	}

	public void moveCamera(float dx, float dy) {
		// Moves lx and ly, the logic-thread position, and posts them; x and y change only on the
		// render thread.
		if (dx != 0) {
			lx += dx;
			context.postMessage(this, MSG_SET_X, Float.floatToRawIntBits(lx),
					null);
		}
		if (dy != 0) {
			ly += dy;
			context.postMessage(this, MSG_SET_Y, Float.floatToRawIntBits(ly),
					null);
		}
	}

	public void update(long dt) {
	}
}
