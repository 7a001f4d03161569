package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public interface MapInflater$Factory {
	/*
	 * 派生类已经处理过时返回一个不等于null的对象
	 * 否则onCreateLayer返回null, 由Map按标签名创建Layer
	 */
		Layer onCreateLayer(String name, IContext context,AttributeSet attrs);
		/**
		 * This is called for the root tag only. It is not a fallback, so the Factory must handle
		 * "Map" itself.
		 */
		Map onCreateMap(String name,IContext context, AttributeSet attrs);
}
