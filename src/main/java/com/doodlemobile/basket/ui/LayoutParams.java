package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

/**
 * Where a view sits in its parent: (rx, ry) is the offset of the view's anchor point from the
 * parent point chosen by parentanchorx/y, both anchors running from -0.5 (left, top) to 0.5, 0
 * being the centre. width and height are the view's size, sx and sy its render scale.
 */
public class LayoutParams {
	public float width, height;
	public float rx, ry;
	public float anchorx, anchory;
	public float parentanchorx, parentanchory;
	/**
	 * Default 1, so a view built without attributes draws unscaled.
	 */
	public float sx = 1, sy = 1;

	public LayoutParams() {
	}

	/**
	 * Reads the float attributes width, height, x, y, anchorx, anchory, parentanchorx,
	 * parentanchory, and scale, sx, sy; scale sets both sx and sy, sx and sy override it.
	 */
	public LayoutParams(IContext context, AttributeSet attrs) {
		// Attributes are read without a namespace; a missing one gives 0.
		width = attrs.getAttributeFloatValue(null, "width", 0);
		height = attrs.getAttributeFloatValue(null, "height", 0);
		rx = attrs.getAttributeFloatValue(null, "x", 0);
		ry = attrs.getAttributeFloatValue(null, "y", 0);
		anchorx = attrs.getAttributeFloatValue(null, "anchorx", 0);
		anchory = attrs.getAttributeFloatValue(null, "anchory", 0);
		parentanchorx = attrs.getAttributeFloatValue(null, "parentanchorx", 0);
		parentanchory = attrs.getAttributeFloatValue(null, "parentanchory", 0);
		// scale is only the default of sx and sy: scale="2" sy="3" gives sx 2, sy 3.
		float scale = attrs.getAttributeFloatValue(null, "scale", 1);
		sx = attrs.getAttributeFloatValue(null, "sx", scale);
		sy = attrs.getAttributeFloatValue(null, "sy", scale);
	}
}
