/*
 * Text label whose properties exist twice: setters record UI-side copies (text, lred, lalpha,
 * lscale, lrotation) and post coded messages, and handleRenderMessage applies them to the
 * render-side copies that render draws from. Measuring uses the font's metrics on the UI side,
 * while the glyph State is rebuilt on the render side by message 1 after a change of text, size or
 * font. Messages for one view are applied in the order they are posted, so the text and width are
 * sent before the rebuild request.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.graphics.Font;
import com.doodlemobile.basket.graphics.Font.State;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor.Target;

public class TextView extends UIView implements RenderMessageHandler, Snapshot, Target {
	
	protected IContext mContext;
	protected Font font;
	protected State drawable;
	/**
	 * Capacity passed to createState; the attribute form can override the default 10.
	 */
	protected int maxlen = 10;
	
	boolean bmultiline = false;

	public TextView(IContext context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		initFromAttributes(context, attr);
	}

	private void initFromAttributes(IContext context, AttributeSet attr) {
		int id = attr.getAttributeResourceValue(null, "font", 0);
		font = Font.loadResource(context,id);
		// Each channel defaults to 1 and fills both copies, so the first frame matches what the
		// getters report.
		lred = red = attr.getAttributeFloatValue(null, "red", 1);
		lgreen = green = attr.getAttributeFloatValue(null, "green", 1);
		lblue = blue = attr.getAttributeFloatValue(null, "blue", 1);
		lalpha = alpha = attr.getAttributeFloatValue(null, "alpha", 1);
		lscale = scale = attr.getAttributeFloatValue(null, "scale", 1);

		maxlen = attr.getAttributeIntValue(null, "maxlen", maxlen);
		// Built only after maxlen is read so the state gets the configured capacity.
		drawable = font.createState(maxlen);
		
		
		
		bmultiline = r_bmultiline = attr.getAttributeBooleanValue(null, "multiline", false);
		text = attr.getAttributeValue(null, "text");

		// Seeds the render-side size from layout params so multiline wrapping works before the
		// first layout.
		width = mLayoutParams.width;
		height = mLayoutParams.height;
		
		// l_lineheight serves UI-side measuring, line_height the render-side wrap.
		l_lineheight = line_height = attr.getAttributeFloatValue(null, "line_height", 0);

		if (text != null) {
			setText(text);
		}

	}
	
	/**
	 * Form without attributes: colours, alpha and scale keep their defaults of 1 and no text is
	 * set.
	 */
	public TextView(IContext context, Font font, int maxlen) {
		super(context);
		mContext = context;
		this.font = font;
		this.maxlen = maxlen;
		this.rotation = this.lrotation;
		
		drawable = font.createState(maxlen);

	}
	
	CharSequence text;



	@Override
	public void activeResources() {
		super.activeResources();
		font.activeResources();
	}
	
	protected CharSequence r_text;

	@Override
	public void commit(RenderQueue rq) {
		super.commit(rq);
		
		if(mVisible) rq.add(this);
	}

	/**
	 * Getters return the UI-side values, so tweens read what was last set rather than what was
	 * last drawn.
	 */
	@Override
	public float getAlpha() {
		return lalpha;
	}

	@Override
	public float getBlue() {
		return lblue;
	}

	@Override
	public float getGreen() {
		return lgreen;
	}
	
	@Override
	public float getRed() {
		return lred;
	}

	@Override
	public void handleRenderMessage(int msg, int param, Object paramObject) {
		switch(msg) {
		case 0:
			r_text = (CharSequence)paramObject;
			break;
		case 1:
			// Nothing is rebuilt until some text has arrived; multiline text wraps to the
			// render-side width.
			if(r_text!=null) 
				if(r_bmultiline) drawable.setMultilineText(r_text, width, line_height);
				else drawable.setText(r_text);
			break;
		case 2:
			x = Float.intBitsToFloat(param);
			break;
		case 3:
			y = Float.intBitsToFloat(param);
			break;
		case 4:
			red = Float.intBitsToFloat(param);
			break;
		case 5:
			green = Float.intBitsToFloat(param);
			break;
		case 6:
			blue = Float.intBitsToFloat(param);
			break;
		case 7:
			alpha = Float.intBitsToFloat(param);
			break;
		case 8:
			rotation = Float.intBitsToFloat(param);
			break;
		case 9:
			width = Float.intBitsToFloat(param);
			break;
		case 10:
			height = Float.intBitsToFloat(param);
			break;
		case 11:
			r_bmultiline=param!=0;
			break;
		case 13:
			scale = Float.intBitsToFloat(param);
			break;
		case 20:
			// Takes the State built by setFont, replacing the one used for drawing.
			drawable = (State) paramObject;
		}
	}
	
	@Override
	public void loadNeededResource(GLCommon gl) {
		font.loadNeededResources(gl);
	}

	@Override
	public void measure() {
		// With null text the measured size stays as it was.
		if (text != null) {
			if(bmultiline) {
				// Multiline text is measured at the default width and wraps to as many lines as
				// the font needs.
				float w = getDefaultWidth();
				setMeasuredSize(w, font.getMultilineTextHeight(text, w, l_lineheight));
			}
			else {
				setMeasuredSize(font.getTextWidth(text), font.getTextHeight(text));
			}
		}

	}

	@Override
	public void release() {
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack) {

		stack.push();
		stack.push_translate(x, y);
		stack.push_scale(scale);
		stack.push_rotation(rotation);

		// Colour channels are multiplied by alpha before drawing.
		drawable.render(gl, stack, null, red * alpha, green * alpha, blue * alpha, alpha);

		stack.pop();
	}

	@Override
	public void setAlpha(float v) {
		lalpha = v;
		mContext.postMessage(this, 7, Float.floatToIntBits(v), null);
	}

	@Override
	public void setColorMask(float r, float g, float b) {
		lred = r;
		lgreen = g;
		lblue = b;
		
		mContext.postMessage(this, 4, Float.floatToIntBits(r), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(g), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(b), null);
	}
	
	public void setColorMask(float r, float g, float b, float a){
		lred = r;
		lgreen = g;
		lblue = b;
		lalpha = a;
		mContext.postMessage(this, 4, Float.floatToIntBits(r), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(g), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(b), null);
		mContext.postMessage(this, 7, Float.floatToIntBits(a), null);
	}
	
	public void setFont(Font font) {
		this.font = font;
		// The new State is built on the calling side and sent as message 20; setText then re-sends
		// the text and a rebuild so the new state gets its glyphs.
		mContext.postMessage(this, 20, 0, font.createState(maxlen));
		setText(text);
	}

	@Override
	public void setRotation(float degree) {
		lrotation = degree;
		mContext.postMessage(this, 8, Float.floatToIntBits(degree), null);
	}
	
	public void setScale(float scale) {
		lscale = scale;
		mContext.postMessage(this, 13, Float.floatToIntBits(scale), null);
	}

	public void setText(CharSequence s) {
		text = s;
		// The text must reach the render side before message 1 asks for the rebuild.
		mContext.postMessage(this, 0, 0, s);
		mContext.postMessage(this, 1, 0, null);
		requestLayout();
	}
	
	/**
	 * Render-side copies, written only by handleRenderMessage.
	 */
	float x, y, rotation, width, height;
	float scale = 1;
	float red = 1, green = 1, blue = 1, alpha = 1;
	protected float lscale;
	boolean r_bmultiline = false;

	/**
	 * UI-side copies, written by the setters and read by the getters and measure.
	 */
	float lred = 1, lgreen = 1, lblue = 1, lalpha = 1;
	float l_lineheight = 0;
	float line_height;
	
	@Override
	protected void onLayout(boolean changed, float left, float top, float right, float bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// The centre is rounded to whole units: left 10 and right 25 give 17.5, posted as 18.
			float l_x = Math.round((left+right)/2f);
			float l_y = Math.round((top+bottom)/2f);
			mContext.postMessage(this, 2, Float.floatToIntBits(l_x), null);
			mContext.postMessage(this, 3, Float.floatToIntBits(l_y), null);

			// The size goes out before the rebuild so multiline wrapping uses the new width.
			mContext.postMessage(this, 9, Float.floatToIntBits(right - left), null);
			mContext.postMessage(this, 10, Float.floatToIntBits(bottom - top), null);
			mContext.postMessage(this, 1, 0, null);
		}

	}


}
