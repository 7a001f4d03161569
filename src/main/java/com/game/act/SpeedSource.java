/*
 * Supplies the value Tween passes to onProgress each update.
 */
package com.game.act;

/**
 * 确定运动的速度.
 */
public interface SpeedSource {
	float getSpeed();
}
