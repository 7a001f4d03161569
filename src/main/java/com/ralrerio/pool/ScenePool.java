/*
 * Keeps a reference to the scene for an actor class built from layout attributes, and adds no
 * pooling or callbacks.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActorClass;
import com.ralrerio.ImpScene;

/**
 *  场景池
 */
public final class ScenePool extends ActorClass{
	
	ImpScene scene;
	
	public ScenePool (IContext context, AttributeSet attrs, ImpScene scene){
		super(context, attrs);
		this.scene = scene;
	}
}
