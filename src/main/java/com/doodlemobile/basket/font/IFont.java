/*
 * Builds a glyph atlas for one typeface and size on a 512x512 OpenGL texture. getLetter creates
 * each character's ILetter lazily and places it with a pixel cursor that fills rows left to right.
 * The new letter is queued, and mNewCharacterIn is set so that isLoaded turns false. load then
 * draws each queued letter into its own bitmap and copies it into the texture at the letter's
 * fixed position. When the texture is missing, load rebuilds it and re-queues every letter from
 * the backup list. The map and both lists are guarded by lock, because letters can be requested
 * while load runs.
 */
package com.doodlemobile.basket.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.SparseArray;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;

import java.util.ArrayList;

public class IFont implements HWResource {
	
	protected static final int PADDING = 1;
	protected static final float LETTER_LEFT_OFFSET = 0f;

	public final Typeface mTypeface;
	public final int textSize;
	public final boolean isBold;
	public final boolean isItalic;

	public final String path;

	protected Paint mPaint;
	protected Paint.FontMetrics mFontMetrics;
	private final Paint mBackgroundPaint;

	private int mLineGap;
	private int mLineHeight;

	/**
	 * Keyed by the character's code; it holds each letter made so far, and the backup list holds
	 * the same letters in creation order for redrawing.
	 */
	private final SparseArray mManagedCharacterToLetterMap = new SparseArray();

	private final ArrayList mManagedCharacterToLetterMapBackup = new ArrayList();

	private final ArrayList mLetterPendingToBeDrawnToTexture = new ArrayList();

	public static int DEFAULT_WIDTH = 512;
	public static int DEFAULT_HEIGHT = 512;
	protected static final int LETTER_EXTRA_WIDTH = 10;

	/**
	 * The packing cursor is in pixels and only moves forward, so a letter's atlas position stays
	 * the same when the texture is rebuilt.
	 */
	protected float mCurrentTextureX = 0f;
	protected float mCurrentTextureY = 0f;

	/* Used for drawing. */
	protected final Canvas mCanvas = new Canvas();

	/* Information that the underlying resource object needs to have. */
	protected boolean mNewCharacterIn = false;

	public IFont(int pSize) {
		this(Typeface.DEFAULT, pSize);
	}

	public IFont(Typeface pTypeface, int pSize) {
		this(pTypeface, pSize, false, false, null);
	}

	public IFont(Typeface pTypeface, int pSize, boolean isBold,
			boolean isItalic, String path) {
		this.mTypeface = pTypeface;
		this.textSize = pSize;
		this.isBold = isBold;
		this.isItalic = isItalic;
		this.path = path;

		this.mPaint = new Paint();
		this.mPaint.setTypeface(this.mTypeface);
		this.mPaint.setTextSize(pSize);
		if (this.isBold)
			mPaint.setFakeBoldText(true);
		this.mPaint.setAntiAlias(true);
		this.mPaint.setColor(0xffffffff);

		this.mBackgroundPaint = new Paint();
		this.mBackgroundPaint.setColor(0x00000000);
		this.mBackgroundPaint.setStyle(Paint.Style.FILL);

		initLineHeightAndGap();
	}

	public void initLineHeightAndGap() {
		this.mFontMetrics = this.mPaint.getFontMetrics();
		// For example, ascent -30.5 and descent 7.8 give ceil(38.3) + 1 = 40 pixels; a leading of
		// 0 gives a line gap of 1.
		this.mLineHeight = (int) Math.ceil(Math
				.abs(this.mFontMetrics.ascent)
				+ Math.abs(this.mFontMetrics.descent)) + 1;

		this.mLineGap = (int) (1 + Math.ceil(this.mFontMetrics.leading));
	}

	public int getLineGap() {
		return this.mLineGap;
	}

	public int getLineHeight() {
		return this.mLineHeight;
	}

	/**
	 * The baseline at -ascent + PADDING puts the glyph's top one pixel below the bitmap's top
	 * edge.
	 */
	protected void drawCharacterString(String character) {
		this.mCanvas.drawText(character, PADDING,
				-this.mFontMetrics.ascent + PADDING, this.mPaint);

	}
	
	public int getImageWidth() {
		return DEFAULT_WIDTH;
	}
	
	public int getImageHeight() {
		return DEFAULT_HEIGHT;
	}

	public ILetter getLetter(char pCharacter) {
		SparseArray letterMap = this.mManagedCharacterToLetterMap;

		ILetter letter;

		synchronized (lock) {
			letter = (ILetter) letterMap.get(pCharacter);
			if (letter == null) {
				// Creation, mapping and queueing happen under one lock, so a character gets
				// exactly one letter and one atlas slot.
				letter = createLetter(pCharacter);
				letterMap.put(pCharacter, letter);
				this.mLetterPendingToBeDrawnToTexture.add(letter);
				this.mManagedCharacterToLetterMapBackup.add(letter);
				this.mNewCharacterIn = true;
			}
		}

		return letter;
	}

	public ILetter createLetter(char pCharacter) {
		ILetter letter;

		float pAdvance = 0f;
		float pTexturePositionX = 0f;
		float pTexturePositionY = 0f;
		int pWidth = 0;
		int pHeight = 0;

		/* Calculate the positions necessary, to put the character onto the next "line" of the texture. */
		float pTextureSourceWidth = DEFAULT_WIDTH;
		float pTextureSourceHeight = DEFAULT_HEIGHT;

		// This fills mGetLetterBoundsTemporaryRect, which the next line reads, so the two must
		// stay in this order.
		getLetterBounds(pCharacter);
		
		pWidth = this.mGetLetterBoundsTemporaryRect.width() + LETTER_EXTRA_WIDTH;
		pHeight = getLineHeight();

		// For example, with the cursor at x 490 and a 20-pixel glyph widened to 30, 520 >= 512, so
		// the cursor wraps to x 0 and moves down by the gap plus the line height.
		if ((this.mCurrentTextureX + pWidth) >= pTextureSourceWidth) {
			this.mCurrentTextureX = 0f;
			this.mCurrentTextureY += getLineGap() + getLineHeight();

			if ((this.mCurrentTextureY) > DEFAULT_HEIGHT)
				new RuntimeException(this + "").printStackTrace();
		}

		// Texture coordinates are normalized, so x 256 becomes 0.5; the letter's width and height
		// are also divided by 512.
		pTexturePositionX = mCurrentTextureX / pTextureSourceWidth;
		pTexturePositionY = mCurrentTextureY / pTextureSourceHeight;

		pAdvance = getLetterAdvance(pCharacter);

		letter = new ILetter(pCharacter, (int) pAdvance, pWidth, pHeight,
				pTexturePositionX, pTexturePositionY, pWidth
						/ pTextureSourceWidth, pHeight / pTextureSourceHeight);

		// Advancing by the padded width leaves LETTER_EXTRA_WIDTH pixels for the glyph to overhang
		// its bounds.
		mCurrentTextureX += pWidth;

		return letter;
	}
	
	private int getLetterAdvance(char c) {
		this.mPaint.getTextWidths(String.valueOf(c),
				this.mTemporaryTextWidthFetchers);

		// The advance is rounded up to whole pixels.
		return (int) Math.ceil(this.mTemporaryTextWidthFetchers[0]);
	}

	private Rect mGetLetterBoundsTemporaryRect = new Rect();
	private float[] mTemporaryTextWidthFetchers = new float[1];

	public void getLetterBounds(char pCharacter) {
		this.mPaint.getTextBounds(String.valueOf(pCharacter), 0, 1,
				this.mGetLetterBoundsTemporaryRect);
	}

	/**
	 * Returns a new bitmap for each call, and the caller must recycle it; a glyph with zero bounds
	 * width gets a 1-pixel-wide bitmap.
	 */
	protected Bitmap getLetterBitmap(char c) {
		Rect bitmapRect = this.mGetLetterBitmapTemporaryRect;
		
		String character = String.valueOf(c);
		mPaint.getTextBounds(character, 0, 1, bitmapRect);

		int padding = LETTER_EXTRA_WIDTH;
		int height = getLineHeight();

		// in case the character has no visible width
		int width = bitmapRect.width() == 0 ? 1 : bitmapRect.width() + padding;

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.TRANSPARENT);
		
		mCanvas.setBitmap(bmp);
		/* Draw the background. */		
		mCanvas.drawRect(0, 0, bitmapRect.width() + padding, height, mBackgroundPaint);

		/* Draw the character on the position we have just prepared. */
		drawCharacterString(character);

		return bmp;
	}

	private Rect mGetLetterBitmapTemporaryRect = new Rect();

	private byte[] lock = new byte[0];

	/**
	 * Returns early while a texture exists and no new letters are queued. The texture is created,
	 * cleared to transparent from a blank 512x512 bitmap, and registered only when textureId is 0;
	 * every letter made so far is then queued to be drawn to it again.
	 */
	public void load(GLCommon gl) {
		if (this.isLoaded())
			return;

		if (textureId == GLCommon.GL_NONE) {
			gl.glDeleteTexture(textureId);

			textureId = gl.glGenTexture();

			gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);

			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_MIN_FILTER,
					GLCommon.GL_LINEAR);
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_MAG_FILTER ,
					GLCommon.GL_LINEAR );
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_WRAP_S,
					GLCommon.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GLCommon.GL_TEXTURE_2D,
					GLCommon.GL_TEXTURE_WRAP_T,
					GLCommon.GL_CLAMP_TO_EDGE);

			// A blank full-size bitmap is uploaded so the texture has 512x512 storage before
			// texSubImage2D writes into parts of it.
			if (this.bigBitmap == null) {
				this.bigBitmap = Bitmap.createBitmap(IFont.DEFAULT_WIDTH,
						IFont.DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
			} else if (this.bigBitmap.isRecycled()) {
				this.bigBitmap.recycle();
				this.bigBitmap = null;
				this.bigBitmap = Bitmap.createBitmap(IFont.DEFAULT_WIDTH,
						IFont.DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
			}

			this.bigBitmap.eraseColor(Color.TRANSPARENT);
			GLUtils.texImage2D(GLCommon.GL_TEXTURE_2D, 0, bigBitmap, 0);
			this.bigBitmap.recycle();
			this.bigBitmap = null;
			HWResourceManager.registerLoadedResource(this);
			// The new texture is empty, so every letter made so far is queued again, not just the
			// ones added since the last load.
			synchronized (lock) {
				this.mLetterPendingToBeDrawnToTexture.clear();
				this.mLetterPendingToBeDrawnToTexture.addAll(this.mManagedCharacterToLetterMapBackup);
			}
		}

		 // A bind is needed here as well, because the creation branch is skipped when the texture
		 // already exists.
		 gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
		
		synchronized (lock) {
			if (this.mLetterPendingToBeDrawnToTexture.size() != 0) {
				ILetter letter = null;
				Bitmap bmp = null;
				/*
				 * For every character that still needs to be drawn do so now.
				 */
				for (int i = this.mLetterPendingToBeDrawnToTexture.size() - 1; i >= 0; i--) {
					letter = (ILetter) this.mLetterPendingToBeDrawnToTexture
							.get(i);
					
					// Each letter goes to the pixel spot computed from its normalized position,
					// e.g. 0.5 * 512 = 256.
					bmp = getLetterBitmap(letter.mCharacter);
					GLUtils.texSubImage2D(GLCommon.GL_TEXTURE_2D, 0,
							(int) (letter.mTextureX * DEFAULT_WIDTH),
							(int) (letter.mTextureY * DEFAULT_HEIGHT), bmp);
					bmp.recycle();
				}
				this.mLetterPendingToBeDrawnToTexture.clear();
			}
			// Clearing the flag with the queue empty is what makes isLoaded true until the next
			// new character.
			this.mNewCharacterIn = false;
		}
	}

	/**
	 * Letters stay in the map and backup list, so the next load rebuilds the texture and redraws
	 * them all.
	 */
	public void unload(GLCommon gl) {
		unloadSoftwareResource();
		
		if (textureId != GLCommon.GL_NONE) {
			gl.glDeleteTexture(textureId);
			textureId = 0;
		}
	}

	/**
	 * Activates and loads on demand using GLHelper.gl, so a caller always gets a texture that
	 * holds every letter requested so far.
	 */
	public int getTextureId() {
		if (!isActived)
			active();

		if (!isLoaded())
			load(GLHelper.gl);

		return textureId;
	}

	/*
	 * HWResource
	 */

	public Bitmap bigBitmap = null;
	private int textureId = GLCommon.GL_NONE;
	boolean isActived = false;
	
	@Override
	public boolean isActived() {
		return isActived;
	}

	@Override
	public boolean isLoaded() {
		// A texture alone is not enough; queued letters not yet drawn also count as not loaded.
		return this.textureId != GLCommon.GL_NONE && !this.mNewCharacterIn;
	}

	@Override
	public boolean isSoftwareLoaded() {
		return false;
	}

	@Override
	public void active() {
		if (!isActived) {
			HWResourceManager.activeResource(this);
			isActived = true;
		}
	}

	@Override
	public void onDeactive() {
		isActived = false;
	}

	@Override
	public void setUnloaded() {
		// Forgets the id without deleting it, so the next load builds a new texture and redraws
		// every letter.
		textureId = GLCommon.GL_NONE;
	}

	@Override
	public void loadSoftwareResource() {

	}

	@Override
	public void unloadSoftwareResource() {

	}
}
