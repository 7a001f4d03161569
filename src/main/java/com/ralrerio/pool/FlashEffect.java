/*
 * Each tick, keeps flash actors positioned on the player's x and the camera's y. During the
 * disappear flashes it also switches the background layer to background 0 with a fade-in.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActBackgroundLayer;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

public final class FlashEffect extends ActorClass 
{
	/** 场景 */
	ImpScene scene;

	/** 构造函数 */
	public FlashEffect(IContext iContext, AttributeSet attrs, ImpScene a_scene) 
	{
		super(iContext, attrs);
		scene = a_scene;
	}

	/** 构造函数 */
	public FlashEffect(IContext iContext, Animation strip, ImpScene a_scene) 
	{
		super(iContext, strip, 0);
		scene = a_scene;
	}

	/** 精灵刷新时 */
	@Override
	public final void onTick(Actor actor, long time) 
	{
		super.onTick(actor, time);
		
		switch(actor.getAction())
		{
		case R.id.flash_disappear:
		case R.id.flash_disappear_1:
			// This check runs on every tick whose frame is 1 or 3. If a frame lasts several ticks,
			// the switch and fade-in are requested on each of those ticks.
			actor.setPosition(scene.getPlayerX(), scene.getCamera().getY());
			if (actor.getFrameId() == 3 || actor.getFrameId() == 1) // 到第 1 或第 3 帧时切换背景
			{
				scene.getMap().switch_layer.switchBackground(0);
				scene.getMap().switch_layer.startAppear(ActBackgroundLayer.APPEAR_FADEIN);
			}
			break;
		case R.id.flash_robot:
			// The robot flash sits at the camera's y minus 70 rather than on it.
			actor.setPosition(scene.getPlayerX(), scene.getCamera().getY() - 70);
			break;
		}
	}
}
