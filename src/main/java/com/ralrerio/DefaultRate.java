/*
 * Speed source that always returns 0.04; FastRate and SlowRate override it.
 */
package com.ralrerio;

import com.game.act.SpeedSource;

public class DefaultRate implements SpeedSource {
	private final float floatNum =1.0f;
	private final double douNum=2.0;
	@Override
	public float getSpeed(){
		return 0.04f;
	}
}
