/*
 * A DynamicLayer that adds actors as sprites and toggles their bActive flag. Toggling throws a
 * RuntimeException if the actor's layer is a different layer.
 */
package com.game.act;

import android.util.AttributeSet;

import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.DynamicLayer;
import com.doodlemobile.basket.interfaces.IContext;

public class PhysicsLayer extends DynamicLayer {

	public PhysicsLayer(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void active(Actor actor) {
		if (actor.getLayer() != this) {
			throw new RuntimeException("Actor is not on this layer!");
		}

		actor.bActive = true;
	}

	public void addActor(Actor actor) {
		addSprite(actor);
	}

	@Override
	public void clearAll() {
		super.clearAll();
	}

	
	public void inactive(Actor actor) {
		if (actor.getLayer() != this) {
			throw new RuntimeException("Actor is not on this layer!");
		}
		actor.bActive = false;
	}

	@Override
	protected void update(long time, Camera camera) {
		super.update(time, camera);
	}

}
