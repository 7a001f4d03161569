/*
 * Callbacks Tween fires once on start and once on finish.
 */
package com.game.act;

public interface TweenListener {
	void onFinish();
	void onStart();
}
