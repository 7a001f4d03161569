package com.doodlemobile.basket.ui;

/**
 * Callback run when a touch is released inside the view.
 */
public interface UIView$BasketOnClickListener {
		void onClick();
	}
