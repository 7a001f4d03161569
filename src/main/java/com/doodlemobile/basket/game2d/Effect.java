package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;

/**
 * Something done to a sprite each update and around each of its commits; postcommit gets the
 * snapshot the sprite queued, or null.
 */
public interface Effect {
	public void onAttach(Sprite target);

	public void onDetach(Sprite target);

	/**
	 * Runs after the sprite's own commit; previousCommit is what that commit queued, or null.
	 */
	public void postcommit(RenderQueue queue, Sprite target, Snapshot previousCommit);

	public void precommit(RenderQueue queue, Sprite target);

	public void release();

	/**
	 * Called from Sprite.update, which keeps any change made to target.a.
	 */
	public void update(Sprite target, long elapsedTime);
}
