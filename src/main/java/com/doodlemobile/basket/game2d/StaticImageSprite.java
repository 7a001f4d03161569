package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.graphics.StaticImageDrawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;

/**
 * A texture's image and its colour; setTexture makes sx and sy the image's size in pixels. With
 * no texture it draws nothing.
 */
public class StaticImageSprite extends Sprite {
	public float red = 1, green = 1, blue = 1, alpha = 1;
	public Drawable drawable;

	public StaticImageSprite(IContext context) {
		super(context);
	}

	public StaticImageSprite(IContext context, Texture texture) {
		super(context);
		setTexture(texture);
	}

	public void setTexture(Texture texture) {
		// A null texture clears the drawable and leaves sx and sy as they were.
		drawable = texture == null ? null : new StaticImageDrawable(texture);
		if (texture == null)
			return;
		// The drawable is a unit square, so the scale is the size: a 64 by 32 image gives sx 64,
		// sy 32. A later setScale overwrites this.
		sx = texture.getImageWidth();
		sy = texture.getImageHeight();
	}
}
