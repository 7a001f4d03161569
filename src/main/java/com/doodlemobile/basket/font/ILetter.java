package com.doodlemobile.basket.font;

/**
 * One glyph cell of the IFont atlas; the texture values are 0..1 of the atlas size.
 */
public class ILetter {
	public final char mCharacter;
	public final int mAdvance;
	public final int mWidth;
	public final int mHeight;
	/**
	 * The glyph's cell as fractions of the atlas: a 16-texel cell at x 32 in a 256-texel atlas is
	 * mTextureX 0.125, mTextureWidth 0.0625.
	 */
	public final float mTextureX;
	public final float mTextureY;
	public final float mTextureWidth;
	public final float mTextureHeight;

	public ILetter(char character, int advance, int width, int height, float textureX,
			float textureY, float textureWidth, float textureHeight) {
		mCharacter = character;
		mAdvance = advance;
		mWidth = width;
		mHeight = height;
		mTextureX = textureX;
		mTextureY = textureY;
		mTextureWidth = textureWidth;
		mTextureHeight = textureHeight;
	}
}
