/*
 * Draws up to three textured layers at the view's origin, each loaded from an optional resource
 * attribute by the attribute constructor. When visible, commit wraps the view in an enter/leave
 * scope pair and queues the view itself after super.commit has run. render then issues one
 * textured rectangle for each layer whose texture is present. The public now and target fields are
 * set by three setters.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

public class ProgressBarView extends UIView implements Snapshot {

	public int now = 50;
	public int target = 100;
	protected Texture background_one;
	protected Texture background_two;
	protected Texture background_three;
	
	protected IContext mContext;
	
	public ProgressBarView(IContext context) {
		super(context);		
		mContext = context;
	}
	
	public ProgressBarView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initFromAttributeSet(context, attrs);
	}

	private void initFromAttributeSet(IContext context, AttributeSet attrs) {
		// -1 means the attribute is absent, which leaves that texture null so render skips the
		// layer.
		int background_one_id = attrs.getAttributeResourceValue(null,
				"background_one", -1);
		if (background_one_id != -1) {
			background_one = Texture.loadResource(context, background_one_id);		
		}
		
		int background_two_id = attrs.getAttributeResourceValue(null,
				"background_two", -1);
		if (background_two_id != -1) {
			background_two = Texture.loadResource(context, background_two_id);		
		}
		
		int background_three_id = attrs.getAttributeResourceValue(null,
				"background_three", -1);
		if (background_three_id != -1) {
			background_three = Texture.loadResource(context, background_three_id);		
		}
	}

	@Override
	public void commit(RenderQueue renderQueue) {

		if (mVisible) {
			// A hidden view commits nothing, not even through super.commit; when visible, the
			// super.commit output and the view itself sit between the two scope commands.
			RenderCommands.commitEnterScope(renderQueue, this);	
			super.commit(renderQueue);		
			renderQueue.add(this);
			RenderCommands.commitLeaveScope(renderQueue, this);
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void render(GLCommon common, MatrixStack matStack) {
		// Each layer is drawn only when its texture is set; the third also needs the second, whose
		// corner and height it takes.
		if (background_one != null) {
			// Centered on the origin at the image's own size: a 200 by 40 image spans x from -100
			// to 100 and y from -20 to 20.
			Util.nativeRenderRect1(matStack.getNativeObj(), background_one.getTextureId(), 
					1, 1, 1, 1, -background_one.getImageWidth() * 0.5f, -background_one.getImageHeight() * 0.5f, 
					background_one.getImageWidth(), background_one.getImageHeight(),
					background_one.getTexcoordXAdjustor(), background_one.getTexcoordYAdjustor(),
					background_one.getImageWidthProportion(), background_one.getImageHeightProportion());
		}
		
		if (background_two != null) {
			Util.nativeRenderRect1(matStack.getNativeObj(), background_two.getTextureId(), 
					1, 1, 1, 1, -background_two.getImageWidth() * 0.5f, -background_two.getImageHeight() * 0.5f, 
					background_two.getImageWidth(), background_two.getImageHeight(),
					background_two.getTexcoordXAdjustor(), background_two.getTexcoordYAdjustor(),
					background_two.getImageWidthProportion(), background_two.getImageHeightProportion());
		}
		
		// Anchored at the second layer's corner and using its height, but ten times the third
		// image's width; a 20-wide third image over a 200 by 40 second layer covers x from -100 to
		// 100.
		if (background_two != null && background_three != null) {
			Util.nativeRenderRect1(matStack.getNativeObj(), background_three.getTextureId(), 
					1, 1, 1, 1, -background_two.getImageWidth() * 0.5f, -background_two.getImageHeight() * 0.5f, 
					background_three.getImageWidth() * 10, background_two.getImageHeight(),
					background_three.getTexcoordXAdjustor(), background_three.getTexcoordYAdjustor(),
					background_three.getImageWidthProportion(), background_three.getImageHeightProportion());
		}
	}

	public void setNow(int now) {
		this.now = now;
	}
	
	public void setTarget(int target) {
		this.target = target;
	}
	
	/**
	 * Sets both fields in one call, the same as setNow followed by setTarget.
	 */
	public void setXP(int now, int target) {
		this.now = now;
		this.target = target;
	}
}
