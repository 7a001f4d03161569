package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

/**
 * The layer a map builds for the tag TileLayer; it has nothing of its own to draw.
 */
public class TileLayer extends Layer {
	/**
	 * Passes attrs to Layer unchanged and adds nothing.
	 */
	public TileLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
}
