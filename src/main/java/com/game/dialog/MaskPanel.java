/*
 * Panel that draws a translucent black rectangle over its laid-out bounds and reports every touch
 * as handled. onLayout posts the new bounds through the context as four messages, each carrying a
 * float packed into an int. handleRenderMessage unpacks them into the fields that render reads, so
 * drawing uses bounds only once those messages have been handled. commit queues the panel itself
 * when visible, before the superclass commits the rest.
 */
package com.game.dialog;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.Panel;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Util;
import com.ralrerio.MainGame;

public class MaskPanel extends Panel implements Snapshot {

	 /**
	  * Written only by handleRenderMessage and read by render; they start at 0 until the first
	  * layout messages arrive.
	  */
	 float left;
	 float right;
	 float top;
	 float bottom;
	 MainGame game;
	
	public MaskPanel(IContext context, AttributeSet set, MainGame game) {
		super(context, set);
		this.game = game;
	}

	@Override
	public void release() {
		
	}

	@Override
	public void commit(RenderQueue renderQueue) {
		// Hidden panels are not queued, so no mask is drawn.
		if (mVisible) renderQueue.add(this);
		super.commit(renderQueue);
	}

	@Override
	public void render(GLCommon gl, MatrixStack matrixStack) {
		// Black fill at 0.4 alpha over the stored bounds.
		Util.nativeRenderRect(matrixStack.getNativeObj(), left, top, right, bottom, 0, 0, 0, 0.4f);

	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object obj) {
		switch(what) {
		case 0x10:
			// arg1 holds the raw bits of a float sent by onLayout; intBitsToFloat restores it
			// exactly.
			left = Float.intBitsToFloat(arg1);
			break;
		case 0x11:
			top = Float.intBitsToFloat(arg1);	
			break;
		case 0x12:
			right = Float.intBitsToFloat(arg1);	
			break;
		case 0x13:
			bottom = Float.intBitsToFloat(arg1);	
			break;
		default:
			// Other message codes go to the base panel.
			super.handleRenderMessage(what, arg1, obj);
		}
	}
	
	@Override
	protected void onLayout(
            boolean changed, float left, float top, float right, float bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Messages are posted only when the bounds actually changed.
        if (changed) {
        	// A float such as 1.0f travels as int bits 0x3F800000 and is decoded unchanged on the
        	// other side.
        	mContext.postMessage(this, 0x10, Float.floatToIntBits(left), null);
        	mContext.postMessage(this, 0x11, Float.floatToIntBits(top), null);
        	mContext.postMessage(this, 0x12, Float.floatToIntBits(right), null);
        	mContext.postMessage(this, 0x13, Float.floatToIntBits(bottom), null);
        }
	}

	@Override
	public boolean onTouchEvent(MotionHelper motion) {
		
		// Returning true marks each touch as consumed by the mask.
		return true;
	}
	
	
}
