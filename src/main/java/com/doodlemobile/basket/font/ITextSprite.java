/*
 * Wraps an IText as a sprite that the render queue draws. Setters post numbered messages through
 * the context, and handleRenderMessage applies them to the IText, which then rebuilds on its next
 * draw. commit queues a snapshot pointing back at this sprite with its camera-relative position,
 * alpha and scale, and the queue later calls render, which draws the text tinted by the sprite's
 * colour.
 */
package com.doodlemobile.basket.font;

import android.graphics.Typeface;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.game2d.Sprite.SnapshotImpl;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class ITextSprite extends Sprite implements RenderMessageHandler,Drawable {
	
	protected String text;
	/**
	 * Text last applied on the message-handling side, while text tracks what the setters last
	 * posted.
	 */
	protected String render_text;
	protected IText drawable;
	protected int textSize = 18;
	
	protected float red = 1.0f,green = 1.0f,alpha = 1.0f,blue = 1.0f;
	
	public ITextSprite(IContext context){
		super(context);
	}
	
	public ITextSprite(IContext context, IText drawable){
		super(context);
		this.drawable = drawable;
	}
	
	public ITextSprite(IContext context, String text){
		this(context, text, 18);
	}
	
	public ITextSprite(IContext context, String text, int textSize){
		super(context);
		if(text == null) text = "";
		this.textSize = textSize;
		// Constructors without text leave drawable null, and commit then queues nothing and the
		// messages change nothing.
		drawable = new IText(text, new IFont(textSize));
	}
	
	public ITextSprite(IContext context, String text, String fontPath, int textSize, int style) {
		super(context);
		if (text == null)
			text = "";
		this.textSize = textSize;
		drawable = new IText(text,
				new IFont(Typeface.createFromAsset(context
						.getAssets(), fontPath), textSize));
	}

	@Override
	public void commit(RenderQueue renderQueue, Camera cam) {
		if (drawable != null) {
			SnapshotImpl snapshot = allocSnapshot();
			snapshot.drawable = this;
			snapshot.x = diffX(cam);
			snapshot.y = diffY(cam);
			snapshot.a = a;
			snapshot.sx = sx;
			snapshot.sy = sy;
			renderQueue.add(snapshot);
		}
	}

	@Override
	public void handleRenderMessage(int message, int arg0, Object arg1) {
		if (drawable == null)
			return;
		switch (message) {
		case 0:
			drawable.setFont((IFont) arg1);
			break;
		case 1:
			render_text = (String) arg1;
			drawable.setText(render_text);
			break;
		case 3:
			drawable.setTextSize(arg0);
			break;

		}
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object program) {
		// Colour is multiplied by alpha, so white at alpha 0.5 is drawn as 0.5, 0.5, 0.5, 0.5.
		if (drawable != null)
			drawable.render(gl, stack, null, red * alpha, green * alpha, blue * alpha, alpha);
	}

	public void setFont(IFont font) {
		// Posts on every call, unlike the other setters.
		context.postMessage(this, 0, 0, font);
	}

	public void setText(String text) {
		// Only a different String object posts a message.
		if(this.text != text){
			this.text = text;
			context.postMessage(this, 1, 0, text);
		}
	}
	
	public void setTextSize(int textSize){
		if(this.textSize != textSize){
			this.textSize = textSize;
			context.postMessage(this, 3, textSize, null);
		}
	}

}
