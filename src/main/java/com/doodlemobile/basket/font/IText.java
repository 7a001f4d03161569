/*
 * Lays out a string as textured quads, one per drawn character, and draws them with a single
 * native call. Constructors and setters only record settings and raise changed. render,
 * getTextWidth and getTextHeight call updateBuffer while that flag is set, so layout is rebuilt
 * lazily and at most once per change. updateBuffer reloads the font if size, bold or italic no
 * longer match it, measures line widths in a first pass, then writes vertex and texture rectangles
 * centred on the origin in a second pass. Wrapping applies only when a width limit was given and
 * single-line mode is off.
 */
package com.doodlemobile.basket.font;

import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

public class IText implements Drawable {

	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	public String text;
	public IFont font;

	private boolean mSingleLine = false;

	private Alignment mAlignmentType = Alignment.CENTER;

	public NativeBuffer vertexBuffer;
	public NativeBuffer texturecoordBuffer;
	/**
	 * Number of rectangles written by the last updateBuffer, passed as the count to the native
	 * draw.
	 */
	public int indexCount;
	private float width;
	/**
	 * Set by the width constructors and setWidth; while false, width is ignored and lines break
	 * only at newlines.
	 */
	private boolean hasWidthLimit = false;

	/**
	 * Dirty flag checked before every draw or size query; only the end of updateBuffer clears it.
	 */
	public boolean changed = false;
	private int textSize;
	private boolean bold;
	private boolean italic;
	
	public IText(IFont font){
		this("", font, Alignment.CENTER);
	}

	public IText(String text, IFont font) {
		this(text, font, Alignment.CENTER);
	}
	
	public IText(String text, IFont font, float width) {
		this(text, font, width, Alignment.CENTER);
	}

	public IText(String text, IFont font, float width, Alignment alignment) {
		this(text, font, width, alignment, false);
	}
	
	public IText(String text, IFont font, float width, Alignment alignment, boolean singleLine){
		this.text = text;
		this.font = font;
		this.width = width;
		this.mAlignmentType = alignment;
		mSingleLine = singleLine;
		// Style is copied so setters can request a different size or style, which updateBuffer
		// compares against the current font.
		textSize = font.textSize;
		bold = font.isBold;
		italic = font.isItalic;
		this.hasWidthLimit = true;
		prepareLetters();
		changed = true;
	}
	
	public IText(String text, IFont font, Alignment alignment) {
		this(text, font, alignment, false);
	}

	public IText(String text, IFont font, Alignment alignment, boolean singleLine) {
		this.text = text;
		this.font = font;
		this.mAlignmentType = alignment;
		mSingleLine = singleLine;
		textSize = font.textSize;
		bold = font.isBold;
		italic = font.isItalic;
		this.hasWidthLimit = false;
		prepareLetters();
		changed = true;
	}
	
	/**
	 * Reused as a scratch counter by getLineCount and by both passes of updateBuffer, so between
	 * calls it holds no fixed meaning.
	 */
	private int lineCount;
	private float[] widths;
	public void active(){
		if(font!=null){
			font.active();
		}
	}
	
	/**
	 * Uses the same rule as updateBuffer's first pass: each character takes its advance plus one
	 * pixel, and it starts a new line when its advance plus the current width exceeds width. For
	 * width 20 and advance 5, w runs 6, 12, 18, then 5 + 18 = 23 breaks, so three characters fit
	 * per line.
	 */
	public int getLineCount(String text, float width){
		if(mSingleLine) return 1 ;
		int len = text.length();
		lineCount = 1;
		float w = 0;
		for (int i = 0; i < len; i++) {
			char point = text.charAt(i);
			ILetter letter = font.getLetter(point);

			if (point == '\n') {
				lineCount++;
				w = 0;
			} else {
				if (hasWidthLimit && letter.mAdvance + w > width) {
					lineCount++;
					w = 0;
				} 
				w += letter.mAdvance + 1;
			}
		}
		return lineCount;
	}

	public float getTextHeight() {
		if (changed)
			updateBuffer();
		return maxHeight;
	}

	public float getTextWidth() {
		if (changed)
			updateBuffer();
		return maxWidth;
	}

	/**
	 * With a fixed width the block is centred on the given width, otherwise on the widest line.
	 */
	public float getXOffset() {
		return hasWidthLimit ? -width / 2 : -maxWidth / 2;
	}

	/**
	 * Calls getLetter for each character and discards the results; layout and the changed flag are
	 * untouched.
	 */
	protected void prepareLetters() {
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char point = text.charAt(i);
			font.getLetter(point);
		}
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object program) {
		if (changed)
			updateBuffer();
		int texture = font.getTextureId();
		Util.nativeRenderRects(stack.getNativeObj(), vertexBuffer.getNativePointer(),
				texturecoordBuffer.getNativePointer(),
				texture, indexCount, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void render(GLCommon gl, MatrixStack stack, Object program, float r, float g, float b, float a){
		if (changed)
			updateBuffer();
		int texture = font.getTextureId();
		Util.nativeRenderRects(stack.getNativeObj(), vertexBuffer.getNativePointer(),
				texturecoordBuffer.getNativePointer(),
				texture, indexCount, r, g, b, a);
	}

	public void setAlignmentType(Alignment alignmentType) {
		if (this.mAlignmentType != alignmentType) {
			this.mAlignmentType = alignmentType;
			changed = true;
		}
	}
	
	public void setBold(boolean bold){
		if(this.bold != bold){
			this.bold = bold;
			changed = true;
		}
	}
	
	public void setFont(IFont font){
		if(this.font != font){
			this.font = font;
			changed = true;
		}
	}
	
	public void setItalic(boolean italic){
		if(this.italic != italic){
			this.italic = italic;
			changed = true;
		}
	}
	
	public void setSingleLine(boolean singleLine){
		if(this.mSingleLine != singleLine){
			this.mSingleLine = singleLine;
			changed = true;
		}
	}
	
	public void setText(String text){
		// Compares references, so an equal string held in a different object still prepares
		// letters and forces a rebuild.
		if(this.text != text){
			this.text = text;
			prepareLetters();
			changed = true;
		}
	}
	
	public void setTextSize(int size){
		if(this.textSize != size){
			this.textSize = size;
			changed = true;
		}
	}
	
	/**
	 * Always marks the text changed and turns wrapping on.
	 */
	public void setWidth(float width){
		this.width = width;
		this.hasWidthLimit = true;
		changed = true;
	}
	
	private float maxWidth;
	private float maxHeight;

	public void updateBuffer() {
		// Without a font, one is loaded by size only.
		if(font==null){
			font = IFontFactory.loadResource(textSize);
			prepareLetters();
		} else {
			// The setters only record size and style, so the font object is swapped here, keeping
			// its typeface and path.
			if(font.textSize != textSize || bold != font.isBold || italic != font.isItalic){
				font = IFontFactory.loadResource(font.mTypeface, textSize, bold, italic, font.path);
				prepareLetters();
			}
		}
	
		int len = text.length();
		// Each character gets eight 4-byte slots, the same eight-value step idx takes per
		// rectangle; buffers only grow, so shorter text reuses the larger ones.
		if (vertexBuffer == null || vertexBuffer.size() < len * 8 * 4) {
			vertexBuffer = NativeBuffer.alloc(len * 8 * 4);
			texturecoordBuffer = NativeBuffer.alloc(len * 8 * 4);
		}

		float lineheight = font.getLineHeight();
		float w;

		lineCount = getLineCount(text, width);
		widths = new float[lineCount + 1];
		lineCount = 0;
		w = 0;

		for (int i = 0; i < len; i++) {

			char point = text.charAt(i);
			ILetter letter = font.getLetter(point);
			if (point == '\n') {
				if(mSingleLine) continue;
				widths[lineCount] = w;
				lineCount++;
				w = 0;
			} else {
				if (hasWidthLimit && letter.mAdvance + w > width&&!mSingleLine) {
					widths[lineCount] = w;
					lineCount++;
					w = 0;
				}
				w += letter.mAdvance + 1;
			}
		}
		// The last line ends without a break, so its width is stored after the loop.
		widths[lineCount] = w;
		lineCount++;

		maxWidth = 0;
		for (int i = 0; i < lineCount; i++) {
			if (maxWidth < widths[i])
				maxWidth = widths[i];
		}
		// For 3 lines of height 20 and gap 4 this is 60 + 8 = 68, and y starts at -34 so the block
		// is centred vertically.
		maxHeight = lineCount * lineheight + (lineCount - 1) * font.getLineGap();

		float xoff = getXOffset();
		float y = -maxHeight / 2;
		float x = 0.0f;
		float ly = 0;
		int idx = 0;
		int n = 0;
		lineCount = 0;
		boolean newline = true;
		
		for (int i = 0; i < len; i++) {

			char point = text.charAt(i);
			ILetter letter = font.getLetter(point);
			if (newline) {
				
				if(mAlignmentType == Alignment.LEFT){
					x = 0;
				} else if(mAlignmentType == Alignment.CENTER){
					// With width 100 and a line of 40, x is 30; with xoff of -50 the line spans
					// -20 to 20.
					x = hasWidthLimit ? (width - widths[lineCount]) / 2 : (maxWidth - widths[lineCount]) / 2;
				} else {
					x = hasWidthLimit ? width - widths[lineCount] : maxWidth - widths[lineCount]; 
				}
				
				
				lineCount++;
				newline = false;
			}

			if (point == '\n') {
				// Every newline is counted, including those skipped in single-line mode, since
				// none produces a rectangle.
				n++;
				if(mSingleLine) continue;
				ly += font.getLineHeight() + font.getLineGap();
				newline = true;
				continue;
			}
			
			if (hasWidthLimit && !mSingleLine && x + letter.mAdvance > width) {
				ly += font.getLineHeight() + font.getLineGap();
				// i-- lays the same character out again once newline has reset x for the next
				// line, so a wrapped character is written once.
				i--;
				newline = true;
				continue;
			}

			float x2 = x + letter.mWidth;
			vertexBuffer.writeRect2D(idx, xoff + x, ly + y, xoff + x2, ly
					+ lineheight + y);

			float u2 = letter.mTextureX + letter.mTextureWidth;
			float v2 = letter.mTextureY + letter.mTextureHeight;
			texturecoordBuffer.writeRect2D(idx, letter.mTextureX,
					letter.mTextureY, u2, v2);

			idx += 8;
			// Advance plus one matches the spacing used when measuring widths, keeping the
			// alignment offsets consistent with what is drawn.
			x = x + letter.mAdvance + 1;
		}

		// Only newline characters are subtracted, as none of them writes a rectangle.
		indexCount = len - n;

		changed = false;
	}

}
