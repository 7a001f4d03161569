/*
 * Holds the inflation context and the actor class logic array.
 */
package com.game.act;

import com.doodlemobile.basket.interfaces.IContext;

public final class GameHolder {
	protected IContext context;

	public ActorClass[] logics;

	public GameHolder(IContext context) {
		this.context = context;
	}
}
