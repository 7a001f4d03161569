/*
 * Switches the blood bar actor's animation each tick after the base update: while an actor plays
 * ui_plusblood, it is moved to ui_blood once the refill animation reaches frame 16, and any other
 * action is left to the base class.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.Actor;
import com.game.act.ActorClass;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

public final class BloodBarClass extends ActorClass
{
	ImpScene scene;

	public BloodBarClass(IContext context, AttributeSet attrs, ImpScene scene)
	{
		super(context, attrs);
		this.scene = scene;
	}

	@Override
	public final void onTick(Actor actor, long inteval)
	{
		super.onTick(actor, inteval);
		switch (actor.getAction())
		{
			case R.id.ui_plusblood:
				// switch back to the plain blood bar at frame 16 of the refill animation
				if (actor.getFrameId() == 16)
				{
					actor.changeAction(R.id.ui_blood);
				}
				break;
			default:
				break;
		}
	}
}
