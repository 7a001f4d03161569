/*
 * Displays one text string as a UI view, keeping two copies of its appearance state. Setters
 * update the l-prefixed fields and post numbered messages through mContext.postMessage, and
 * handleRenderMessage applies them to the unprefixed fields and the IText drawable that render
 * reads. commit wraps the view in enter and leave scope commands, so enterScope and leaveScope
 * push and pop a scissor rectangle whenever marquee text is wider than the view. For marquee text,
 * update advances a scroll offset after a start delay and posts it as a type 0 message, while
 * onLayout and update post the screen bounds as messages 21 to 24 to size the scissor.
 */
package com.doodlemobile.basket.font;

import android.graphics.Color;
import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.font.IText.Alignment;
import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.TweenColor;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class ITextView extends UIView implements Snapshot, TweenColor.Target {

	/**
	 * Pixels that forceX moves on each update tick once scrolling has started.
	 */
	private static final float MARQUEE_SPEED = 0.5f;
	/**
	 * Start delay for scrolling, compared against the accumulated delta in the same units that
	 * update receives.
	 */
	private static final long FROZON_TIME = 2000;

	protected IFont font;
	protected IText drawable;

	protected int textSize;
	protected String text;
	protected String r_text;
	protected Alignment alignment;
	protected boolean l_bold = false;

	/**
	 * Render-side x centre of the view, set by message 11; marquee offsets are added to it to get
	 * relativex.
	 */
	protected float baseX;
	/**
	 * Logic-side scroll offset, reset to 0 by setText and made more negative by update.
	 */
	protected float forceX = 0;
	/**
	 * Time accumulated by update while marquee scrolling is active.
	 */
	private long delta = 0;
	
	/**
	 * Logic-side colour in the 0..1 range, returned by the getters and sent to the render side by
	 * the colour setters.
	 */
	float lred = 1, lgreen = 1, lblue = 1, lalpha = 1;
	/**
	 * Render-side colour, written only by handleRenderMessage and used by render.
	 */
	float red = 1, green = 1, blue = 1, alpha = 1;
	
	protected boolean marquee = false;
	protected boolean bold = false;
	protected boolean l_marquee, l_singleLine;
	
	protected boolean singleLine = false;
	protected int textColor;
	
	protected float lscale;
	float scale = 1;
	float width, textWidth;

	protected boolean clipable = false;
	protected Rectangle scissorRect = new Rectangle();
	
	public ITextView(IContext context) {
		super(context);
	}

	public ITextView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		
		initFromAttributes(context, attrs);
	}

	public ITextView(IContext context, String text) {
		this(context, text, 18, new LayoutParams());
	}

	public ITextView(IContext context, String text, int textSize,
			LayoutParams params) {
		this(context, text, textSize, params, false);
	}

	public ITextView(IContext context, String text, int textSize,
			LayoutParams params, boolean bold) {
		this(context, text, textSize, params, bold, null);
	}

	public ITextView(IContext context, String text, int textSize,
			LayoutParams params, boolean bold, String fontResource) {
		super(context);
		
		// Default colour is opaque black: each channel is 0 and alpha is 1.
		scale = lscale = 1;
		textColor = 0;
		blue = lblue = 0;
		green = lgreen = 0;
		red = lred = 0;
		alpha = lalpha = 1;
		marquee = l_marquee = false;
		singleLine = l_singleLine = false;
		
		this.textSize = textSize;
		this.text = text;
		alignment = Alignment.CENTER;
		mLayoutParams = params;
		if (mLayoutParams != null)
			width = mLayoutParams.width;
		this.l_bold = bold;
		this.bold = this.l_bold;

		font = IFontFactory.loadResource(context, textSize, bold, false,
				fontResource);

		// With a layout width of 0, the IText is built without a width.
		if (text != null) {
			if (width == 0)
				drawable = new IText(text, font, alignment, false);
			else
				drawable = new IText(text, font, width, alignment, false);
		} else {
			drawable = new IText("", font, alignment);
		}

		textWidth = drawable.getTextWidth();
	}
	
	private void convertColor(int color) {
		// Splits an ARGB int into channels, for example 0xFF336699 gives alpha 255, red 51, green
		// 102, blue 153.
		int alpha = (color & 0xff000000) >>> 24;
		int red = (color & 0x00ff0000) >> 16;
		int green = (color & 0x0000ff00) >> 8;
		int blue = (color & 0x000000ff);

		if (alpha == -1)
			alpha = 255;

		// Scales each channel to 0..1, so red 51 becomes 0.2 and blue 153 becomes 0.6.
		lred = 1.0f * red / 255.0f;
		lgreen = 1.0f * green / 255.0f;
		lblue = 1.0f * blue / 255.0f;
		lalpha = 1.0f * alpha / 255.0f;
	}
	
	private void forceBoundX() {
		// Wraps once the first copy has scrolled fully out: with textWidth 200 and lscale 1,
		// -200.5 becomes 29.5, where the second copy drawn by render sat, so the loop looks
		// seamless.
		if (forceX < -textWidth)
			forceX += textWidth + lscale * 30;

		// a non-null payload marks the message as a marquee offset
		mContext.postMessage(this, 0,
				Float.floatToIntBits(forceX), new Byte[0]);
	}

	private void initFromAttributes(IContext context, AttributeSet attrs) {
		// Reads view settings from the layout XML attributes; a "text" resource id overrides the
		// literal string.
		lscale = scale = attrs.getAttributeFloatValue(null, "scale", 1);
		text = attrs.getAttributeValue(null, "text");
		int resid = attrs.getAttributeResourceValue(null, "text", -1);
		if (resid != -1)
			text = context.getString(resid);
		textSize = attrs.getAttributeIntValue(null, "textSize", 18);
		textColor = attrs.getAttributeIntValue(null, "textColor", Color.BLACK);
		convertColor(textColor);
		// Individual float channel attributes override the values taken from textColor, which
		// serve as their defaults.
		lred = red = attrs.getAttributeFloatValue(null, "red", lred);
		lgreen = green = attrs.getAttributeFloatValue(null, "green", lgreen);
		lblue = blue = attrs.getAttributeFloatValue(null, "blue", lblue);
		lalpha = alpha = attrs.getAttributeFloatValue(null, "alpha", lalpha);

		marquee = attrs.getAttributeBooleanValue(null, "marquee", false);
		singleLine = attrs.getAttributeBooleanValue(null, "singleLine", false);
		// Marquee text is always single line.
		if (marquee)
			singleLine = true;
		// Alignment value -1 means LEFT, 0 means CENTER, and any other value means RIGHT.
		int align = attrs.getAttributeIntValue(null, "alignment", 0);
		if (align == -1)
			alignment = Alignment.LEFT;
		else if (align == 0)
			alignment = Alignment.CENTER;
		else
			alignment = Alignment.RIGHT;
		l_bold = bold = attrs.getAttributeBooleanValue(null, "bold", false);
		
		// Relies on mLayoutParams having been set by the superclass constructor.
		this.width = this.mLayoutParams.width;
		
		String font_resource = attrs.getAttributeValue(null, "fontPath");
		this.font = IFontFactory.loadResource(context, textSize, bold, false,
					font_resource);
			if (this.text != null) {
				// Marquee text always gets a width-bound IText, even when the width is 0.
				if (width == 0 && !marquee)
					drawable = new IText(this.text, font, alignment, singleLine);
				else
					drawable = new IText(this.text, font, width, alignment,
							singleLine);
			} else {
				drawable = new IText("", font, alignment);
				drawable.setSingleLine(singleLine);
			}
			textWidth = drawable.getTextWidth();
			// Overflowing marquee text is left-aligned so that scrolling starts from the left
			// edge.
			if (marquee && textWidth > width) {
				this.alignment = Alignment.LEFT;
				drawable.setAlignmentType(alignment);
			}
		// Clipping defaults to on for marquee views.
		clipable = attrs.getAttributeBooleanValue(null, "clip", marquee);

		l_marquee = marquee;
		l_singleLine = singleLine;
	}

	@Override
	public void activeResources() {
		super.activeResources();

		if (font != null) {
			font.active();
		}
	}

	@Override
	public void commit(RenderQueue rq) {
		if (!mVisible)
			return;

		// Enter scope, then children through super.commit, then this view, then leave scope, so
		// the scissor pushed in enterScope also covers the children.
		RenderCommands.commitEnterScope(rq, this);
		super.commit(rq);

		rq.add(this);
		RenderCommands.commitLeaveScope(rq, this);
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack ms) {		
		// Uses the same render-side condition as leaveScope, so each push is paired with a pop.
		if (marquee && textWidth > width)
			ScissorStack.pushScissor(scissorRect);
		super.enterScope(gl, ms);
	}

	/**
	 * The getters return logic-side values, which can differ from the render side until posted
	 * messages are handled.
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
	public void handleRenderMessage(int type, int nvalue, Object bvalue) {		
		switch (type) {
		// A type 0 message with a null payload, as onLayout posts, is passed to the superclass.
		case 0:
			if (bvalue != null) {
				relativex = baseX + Float.intBitsToFloat(nvalue);
			} else
				super.handleRenderMessage(type, nvalue, bvalue);
			break;
		case 4:
			red = Float.intBitsToFloat(nvalue);
			break;
		case 5:
			green = Float.intBitsToFloat(nvalue);
			break;
		case 6:
			blue = Float.intBitsToFloat(nvalue);
			break;
		case 7:
			alpha = Float.intBitsToFloat(nvalue);
			break;
		case 8:
			// New text is re-measured; marquee text that now fits is re-centred.
			r_text = (String) bvalue;
			if (r_text != null) {
				drawable.setText(r_text);
				textWidth = drawable.getTextWidth();
				if (marquee && textWidth < width) {
					alignment = Alignment.CENTER;
					drawable.setAlignmentType(Alignment.CENTER);
				}
			}
			break;
		case 9:
			width = Float.intBitsToFloat(nvalue);
			if (width != 0)
				drawable.setWidth(width);
			break;
		case 11:
			baseX = Float.intBitsToFloat(nvalue);
			break;
		case 12:
			// Boolean messages carry their flag as the first element of a one-element boolean
			// array.
			singleLine = ((boolean[]) bvalue)[0];
			drawable.setSingleLine(singleLine);
			textWidth = drawable.getTextWidth();
			break;
		case 13:
			scale = Float.intBitsToFloat(nvalue);
			break;
		case 14:
			// Turning marquee on forces single line on the render side, matching setMarquee on the
			// logic side.
			marquee = ((boolean[]) bvalue)[0];
			clipable = marquee;
			if (marquee) {
				singleLine = true;
				drawable.setSingleLine(true);
			}
			textWidth = drawable.getTextWidth();
			break;
		case 17:
			drawable.setAlignmentType((Alignment) bvalue);
			break;
		case 19:
			drawable.setTextSize(nvalue);
			textWidth = drawable.getTextWidth();
			break;
		case 20:
			drawable.setFont((IFont) bvalue);
			break;
		case 21:
			// Converts a screen coordinate centred on 0 to pixels: with v = -0.25, a surface width
			// of 800, adjust 0 and factor 1, x = 0.25 * 800 = 200.
			scissorRect.x = (int) (((-(MotionHelper.globalMotionAdjustX)) + (0.5f + Float.intBitsToFloat(nvalue)) * mContext.getSurfaceWidth()) / MotionHelper.globalMotionFactoryX);
			break;
		case 22:
			scissorRect.y = (int) (((-MotionHelper.globalMotionAdjustY) + (0.5f + Float.intBitsToFloat(nvalue)) * mContext.getSurfaceHeight()) / MotionHelper.globalMotionFactoryY);
			break;
		case 23:
			// Width and height are fractions of the surface size, scaled by the global motion
			// factor.
			scissorRect.width = (int) ((Float.intBitsToFloat(nvalue) * mContext.getSurfaceWidth()) / MotionHelper.globalMotionFactoryX);
			break;
		case 24:
			scissorRect.height = (int) ((Float.intBitsToFloat(nvalue) * mContext.getSurfaceHeight()) / MotionHelper.globalMotionFactoryY);
			break;
		default:
			super.handleRenderMessage(type, nvalue, bvalue);
			break;
		}
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack ms) {	
		if (marquee && textWidth > width)
			ScissorStack.popSicssor();
		super.leaveScope(gl, ms);
	}

	@Override
	public void loadNeededResource(GLCommon gl) {
		font.load(gl);
	}
	
	public void onDeactive() {		
		if (font != null)
			font.onDeactive();
	}

	@Override
	protected void onLayout(boolean changed, float left, float top,
			float right, float bottom) {

		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Centres are rounded to whole units before being posted as position and marquee base.
			float centerX = Math.round((left + right) / 2.0f);
			float centerY = Math.round((top + bottom) / 2.0f);
			width = right - left;
			mContext.postMessage(this, 0,
					Float.floatToIntBits(centerX), null);
			mContext.postMessage(this, 1,
					Float.floatToIntBits(centerY), null);
			mContext.postMessage(this, 9,
					Float.floatToIntBits(right - left), null);
			mContext.postMessage(this, 10,
					Float.floatToIntBits(bottom - top), null);

			// The scissor origin uses the left screen x and the bottom screen y; height is top
			// minus bottom screen y, so it is positive when screen y grows upward.
			float lx = mParent.getScreenX(left, top);
			float ly = mParent.getScreenY(left, top);
			float rx = mParent.getScreenX(right, bottom);
			float ry = mParent.getScreenY(right, bottom);

			mContext.postMessage(this, 21,
					Float.floatToIntBits(lx), null);
			mContext.postMessage(this, 22,
					Float.floatToIntBits(ry), null);
			mContext.postMessage(this, 23,
					Float.floatToIntBits(rx - lx), null);
			mContext.postMessage(this, 24,
					Float.floatToIntBits(ly - ry), null);

			// Posted after the type 0 centre so that baseX tracks the laid-out centre for marquee
			// offsets.
			mContext.postMessage(this, 11,
					Float.floatToIntBits(centerX), null);

		}
	}

	@Override
	public void release() {
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms) {
		ms.push();

		ms.push_scale(scale);
		if (drawable != null) {
			// Colour channels are multiplied by alpha before drawing.
			drawable.render(gl, ms, null, red * alpha, green * alpha, blue
					* alpha, alpha);
			if (marquee && textWidth > width) {
				// The translate is applied after the first draw, so only the second copy is
				// shifted, by one text width plus a 30-unit gap scaled by scale.
				ms.push_translate(textWidth + 30 * scale, 0);
				drawable.render(gl, ms, null, red * alpha, green * alpha, blue
						* alpha, alpha);
			}
		}

		ms.pop();
	}

	public void setAlignment(Alignment alignment) {
		if (this.alignment != alignment) {
			this.alignment = alignment;
			mContext.postMessage(this, 17, 0,
					this.alignment);
		}
	}

	@Override
	public void setAlpha(float alpha) {
		lalpha = alpha;
		mContext.postMessage(this, 7,
				Float.floatToIntBits(alpha), null);
	}

	/**
	 * Posts only when the packed colour changes, and sends all four channels, alpha included.
	 */
	public void setColor(int color) {
		if (this.textColor != color) {
			this.textColor = color;
			convertColor(color);

			mContext.postMessage(this, 4,
					Float.floatToIntBits(lred), null);
			mContext.postMessage(this, 5,
					Float.floatToIntBits(lgreen), null);
			mContext.postMessage(this, 6,
					Float.floatToIntBits(lblue), null);
			mContext.postMessage(this, 7,
					Float.floatToIntBits(lalpha), null);
		}
	}

	/**
	 * Takes channels in 0..255 and re-sends the current lalpha unchanged.
	 */
	public void setColor(int r, int g, int b) {
		lred = 1.0f * r / 255.0f;
		lgreen = 1.0f * g / 255.0f;
		lblue = 1.0f * b / 255.0f;

		mContext.postMessage(this, 4,
				Float.floatToIntBits(lred), null);
		mContext.postMessage(this, 5,
				Float.floatToIntBits(lgreen), null);
		mContext.postMessage(this, 6,
				Float.floatToIntBits(lblue), null);
		mContext.postMessage(this, 7,
				Float.floatToIntBits(lalpha), null);
	}

	/**
	 * Changes only the RGB channels; alpha is not posted.
	 */
	@Override
	public void setColorMask(float r, float g, float b) {
		lred = r;
		lgreen = g;
		lblue = b;

		mContext.postMessage(this, 4,
				Float.floatToIntBits(lred), null);
		mContext.postMessage(this, 5,
				Float.floatToIntBits(lgreen), null);
		mContext.postMessage(this, 6,
				Float.floatToIntBits(lblue), null);
	}

	public void setColorMask(float r, float g, float b, float a) {
		lred = r;
		lgreen = g;
		lblue = b;
		lalpha = a;

		mContext.postMessage(this, 4,
				Float.floatToIntBits(lred), null);
		mContext.postMessage(this, 5,
				Float.floatToIntBits(lgreen), null);
		mContext.postMessage(this, 6,
				Float.floatToIntBits(lblue), null);
		mContext.postMessage(this, 7,
				Float.floatToIntBits(lalpha), null);
	}

	public void setFont(IFont font) {
		this.font = font;
		mContext.postMessage(this, 20, 0,
				font);
		// Re-sending the text makes the type 8 handler re-measure textWidth and resets the scroll
		// offset.
		setText(text);
	}

	public void setMarquee(boolean marquee) {
		if (this.l_marquee != marquee) {
			this.l_marquee = marquee;
			mContext.postMessage(this, 14,
					0, new boolean[] { marquee });
			// Enabling marquee also marks the logic side single line; disabling it leaves single
			// line as it was.
			if (marquee)
				l_singleLine = true;
		}
	}

	public void setScale(float scale) {
		this.lscale = scale;
		mContext.postMessage(this, 13,
				Float.floatToIntBits(scale), null);
	}

	public void setSingleLine(boolean singleLine) {
		if (this.l_singleLine != singleLine) {
			this.l_singleLine = singleLine;
			mContext.postMessage(this, 12, 0,
					new boolean[] { singleLine });
		}
	}

	public void setText(int rid) {
		this.setText(mContext.getString(rid));
	}

	public void setText(String text) {
		this.text = text;
		mContext.postMessage(this, 8, 0, text);
		// Restarts scrolling from baseX by posting a zero offset.
		forceX = 0;
		forceBoundX();
	}

	public void setTextSize(int textSize) {
		if (this.textSize != textSize) {
			this.textSize = textSize;
			mContext.postMessage(this, 19, textSize, null);
		}
	}

	@Override
	public void update(long delta) {
		if (!mVisible)
			return;

		// Only overflowing marquee text goes on, so super.update runs only in that case.
		if (!this.l_marquee || this.textWidth <= width)
			return;

		super.update(delta);

		this.delta += delta;
		// Keeps delta bounded: once past 500000 it drops to at least 20000, which stays above
		// FROZON_TIME, so scrolling never pauses again.
		if (this.delta > 500000)
			this.delta -= 480000;

		if (this.l_marquee && this.delta > FROZON_TIME) {
			this.forceX -= MARQUEE_SPEED;
			this.forceBoundX();
		}		
		
		// Re-posts the scissor bounds on each tick so the clip follows the view's current screen
		// position.
		float lx = mParent.getScreenX(mLeft, mTop);
		float ly = mParent.getScreenY(mLeft, mTop);
		float rx = mParent.getScreenX(mRight, mBottom);
		float ry = mParent.getScreenY(mRight, mBottom);
		
		mContext.postMessage(this, 21,
				Float.floatToIntBits(lx), null);
		mContext.postMessage(this, 22,
				Float.floatToIntBits(ry), null);
		mContext.postMessage(this, 23,
				Float.floatToIntBits(rx - lx), null);
		mContext.postMessage(this, 24,
				Float.floatToIntBits(ly - ry), null);
	}

}
