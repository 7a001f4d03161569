/*
 * Base for the debug meshes: subclasses fill vertexBuffer with count x, y float pairs, and render
 * passes that native buffer and the current matrix to a native polygon draw.
 */
package com.doodlemobile.basket.geometry;

import com.doodlemobile.basket.game2d.Sprite.SnapshotImpl;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

public class DrawMesh implements Drawable {
	protected NativeBuffer vertexBuffer;
	protected int count;

	@Override
	public void render(GLCommon g, MatrixStack stack, Object params) {
		// Without params, the colour and the last argument are all 1. With params, they come from
		// the snapshot's colour fields and from extData's bits read as a float.
		if (params != null) {
			SnapshotImpl p = (SnapshotImpl) params;
			
			Util.nativeRenderPolygon(stack.getNativeObj(), vertexBuffer.getNativePointer(), count,
					p.red, p.green, p.blue, p.alpha, Float.intBitsToFloat(p.extData));
		} else {
			Util.nativeRenderPolygon(stack.getNativeObj(), vertexBuffer.getNativePointer(), count,
					1, 1, 1, 1, 1);
		}
	}	
}
