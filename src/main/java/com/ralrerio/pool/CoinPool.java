/*
 * Keeps a stack of reusable coin actors on the physics layer and turns a coin into money when a
 * player actor touches it. It follows the same obtain, activate-on-screen and recycle-off-screen
 * cycle as the other pools. Recycling here also clears coin-specific flags and moves the coin to x
 * -1000. A touch on a coin that still shows goldcoin plays the coin sound, adds one to money and
 * starts the disappear animation.
 */
package com.ralrerio.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.MainGame;
import com.ralrerio.R;

import java.util.Stack;

public final class CoinPool extends ActorClass 
{
	/** 当前场景 */
	ImpScene scene;
	/** 金币池, 回收用 */
	public Stack pool = new Stack();
	/** 坐标向量 */
	public Vector2 position = new Vector2();

	/** 构造函数 */
	public CoinPool(IContext iContext, Animation strip, ImpScene a_scene) 
	{
		super(iContext, strip, 0);
		scene = a_scene;
	}
	
	/** 从池中获取一个精灵 */
	public final Actor obtain() 
	{
		Actor actor = null;
		synchronized (this)
		{
			if (pool.size() > 0)
			{
				actor = (Actor) pool.pop();
			}
			else
			{
				// A fresh coin comes from the base spawn at x -100, because the spawn override
				// below adds nothing to it.
				actor = super.spawn(-100, 0);
			}
			
			actor.actor_class = this;
			actor.mRecycled = false;
			actor.isAlive = true;
			actor.setVisible(true);
			actor.setUpdateble(true);
			if (actor.getLayer() == null)
			{
				// Coins join the physics layer, not the map layer.
				scene.getMap().physics_layer.addActor(actor);
			}
		}
		return actor;
	}

	/** 生成一个精灵 */
	@Override
	public final Actor spawn(float a_x, float a_y) 
	{
		return super.spawn(a_x, a_y);
	}

	/** 精灵触发时 */
	@Override
	public final void onActivate(Actor actor) 
	{
		// A coin activated while still in use is recycled before the base class handles the
		// activation. An already recycled coin is not pushed a second time.
		if (!actor.mRecycled) 
		{
			recycle(actor);
		}

		super.onActivate(actor);
	}

	/** 精灵刷新时 */
	@Override
	public final void onTick(Actor actor, long time)
	{
		super.onTick(actor, time);

		if (!actor.isActived()) 
		{
			if (scene.isOnScreen(actor))
			{
				((PhysicsLayer) actor.getLayer()).active(actor);
			} 
		}

		// An active coin that leaves the screen is recycled once. The mRecycled check prevents a
		// repeat push on later ticks.
		if (actor.isActived() && !scene.isOnScreen(actor)) 
		{
			if (!actor.mRecycled)
			{
				recycle(actor);
			}
		}
	}
	
	/************************************************************************
	 *  回收精灵																	*
	 ************************************************************************/
	private void recycle(Actor actor) 
	{  
		synchronized (this)
		{
			if (actor == null)
			{
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			// Besides the reset the other pools do, a coin clears coinState, isRotated and
			// isAlways. It is also moved to (-1000, 0) while it waits in the pool.
			actor.coinState = 0;
			actor.isRotated = false;
			actor.actor_class = null;
			actor.isFloat = false;
			actor.bActive = false;
			actor.setVisible(false);
			actor.setUpdateble(false);
			actor.mRecycled = true;
			actor.isAlive = false;
			actor.isBullet = false;
			actor.isAlways = false;
			actor.rotation = 0.0f;
			actor.setPosition(-1000, 0);
			actor.clearAnimation();
			Body body = actor.getBodyData();
			actor.setBodyData(null);

			if (body != null)
			{
				body.setUserData(null);
			}
			pool.push(actor);
		}
	}

	/** 精灵碰撞开始 */
	@Override
	public final void onBeginCollision(Actor actor, Actor other) 
	{
		super.onBeginCollision(actor, other);

		if (other.actor_class instanceof BodyPool || other.actor_class instanceof GirlPool) // 角色
		{
			// Only a coin still showing goldcoin pays out. After it switches to
			// goldcoin_disappear, further contact adds nothing.
			switch(actor.getAction())
			{
			case R.id.goldcoin: // 金币
				MainGame.soundmanager.playSound(R.raw.coin, SoundManager.SOUND_FREQUENT_HEIGH);
				scene.onMoneyAdd(1);
				actor.changeAction(R.id.goldcoin_disappear);
				break;
			}
		}
	}

	/** 精灵碰撞结束 */
	@Override
	public final void onEndCollision(Actor actor, Actor other) 
	{
		super.onEndCollision(actor, other);
	}
}
