/*
 * Keeps a stack of reusable actors on the map layer and changes player and gun state when these
 * actors touch the player. obtain pops a recycled actor, or spawns one at x -100 when the stack is
 * empty, then marks it live and visible. onTick activates an actor in its physics layer once it is
 * on screen. Once an activated actor is off screen again, onTick recycles it, which hides it,
 * unlinks its physics body and pushes it back. obtain and recycle lock the pool, so the stack and
 * the per-actor flags change together.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActScene;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

public final class BulletPool extends ActorClass 
{
	/** 当前场景 */
	public ImpScene scene;
	/** 精灵池, 回收用 */
	public Stack pool = new Stack();

	/** 构造函数 */
	public BulletPool(IContext iContext, AttributeSet attrs, ImpScene a_scene) 
	{
	    super(iContext, attrs);
	    scene = a_scene;
	}

	/** 构造函数 */
	public BulletPool(IContext iContext, Animation strip, ImpScene a_scene) 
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
				// The spawn override below also gives every fresh actor its collision category and
				// road type.
				actor = spawn(-100, 0);
			}
			
			// These lines undo the flags recycle cleared, so a reused actor draws and ticks again.
			actor.actor_class = this;
			actor.mRecycled = false;
			actor.isAlive = true;
			actor.setVisible(true);
			actor.setUpdateble(true);
			// recycle never detaches an actor from its layer, so a popped actor usually still has
			// one. Only an actor without a layer is added to the map layer.
			if (actor.getLayer() == null)
			{
				scene.getMap().map_layer.addActor(actor);
			}
		}

		return actor;
	}

	/** 生成一个精灵 */
	@Override
	public final Actor spawn(float a_x, float a_y) 
	{
		Actor actor = super.spawn(a_x, a_y);
		// Every actor spawned through this pool gets category bits 2 and road type 10004.
		actor.categoryBits = 2;
		actor.roadType = 10004;
		return actor;
	}

	/** 精灵触发时 */
	@Override
	public final void onActivate(Actor actor) 
	{
		// An actor activated while still in use goes back to the pool before the base class
		// handles it. The mRecycled check keeps an actor from being pushed twice.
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

		// The actor waits inactive until it is on screen. The cast expects its layer to be a
		// PhysicsLayer.
		if (!actor.isActived())  // 激活精灵
		{
			if (scene.isOnScreen(actor))
			{
				((PhysicsLayer) actor.getLayer()).active(actor);
			}
		}

		// An actor can stay off screen for many ticks, so mRecycled stops it from being pushed
		// onto the stack more than once.
		if (!actor.mRecycled && actor.isActived()) // 回收精灵
		{
			if (!scene.isOnScreen(actor))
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
			// A null actor throws here, so the stack never holds a null for obtain to pop and use.
			if (actor == null)
			{
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			actor.actor_class = null;
			actor.isFloat = false;
			actor.bActive = false;
			actor.setVisible(false);
			actor.setUpdateble(false);
			actor.mRecycled = true;
			actor.isAlive = false;
			actor.isBullet = false;
			actor.clearAnimation();
			actor.setScale(1.0f);
			// The body link is cleared on both sides: the actor drops its body and the body's user
			// data is set to null.
			Body body = actor.getBodyData();
			actor.setBodyData(null);
			
			actor.rotation = 0;
			if (body != null)
			{
				body.setUserData(null);
			}
			pool.push(actor);
		}
	}

	/** 精灵碰撞开始 */
	@Override
	public final void onBeginCollision(Actor actor, Actor other, int side, int otherSide) 
	{
		super.onBeginCollision(actor, other, side, otherSide);

		// Only actors owned by BodyPool or GirlPool change player state here.
		if (other.actor_class instanceof BodyPool || other.actor_class instanceof GirlPool) // 角色
		{
			// 清除竖直速度
			scene.setPlayerVelocity(scene.getPlayerLinearX(), 0);
			
			switch(otherSide)
			{
			// When the other actor touches with its bottom side, a jump in progress ends unless
			// flag_over is set. Each listed player type then restores its own normal gun animation
			// and player state; type 1001 changes the bubble instead. An unlisted type only clears
			// flag_jump.
			case ActScene.DIR_BOTTOM: // 下落
				if (scene.flag_jump && !scene.flag_over) // 结束跳起了标志
				{
					scene.flag_jump = false;
					switch (scene.playerType)
					{
					case 1000:
						scene.gun.changeAction(R.id.gun_1_normal);
						scene.changePlayerState(20003);
						break;
					case 1001:
						scene.changePlayerState(20007);
						scene.bubble.changeAction(R.id.bubble_robot_run);
						break;
					case 1003:
						scene.gun.changeAction(R.id.gun_2_normal);
						scene.changePlayerState(20003);
						break;
					case 1004:
						scene.gun.changeAction(R.id.gun_3_normal);
						scene.changePlayerState(20003);
						break;
					case 1005:
						scene.gun.changeAction(R.id.gun_4_normal);
						scene.changePlayerState(20003);
						break;
					case 1006:
						scene.gun.changeAction(R.id.gun_5_normal);
						scene.changePlayerState(20003);
						break;
					case 1007:
						scene.gun.changeAction(R.id.gun_flame_normal);
						scene.changePlayerState(20003);
						break;
					case 1002:
						scene.gun.changeAction(R.id.gun_rocket_normal);
						scene.changePlayerState(20003);
						break;
					case 1008:
						scene.gun.changeAction(R.id.gun_laser_normal);
						scene.changePlayerState(20003);
						break;
					}
				}
				break;
			// A right-side contact sets flag_over and sets the player velocity to (0, 1). With the
			// jet pack on, the held item is destroyed as well.
			case ActScene.DIR_RIGHT: // 向右碰撞
				scene.flag_over = true;
				scene.setPlayerVelocity(0, 1);
				if (scene.isJetPack())
				{
					scene.onItemDestroy();
				}
				break;
			}

		}
		else if (other.actor_class instanceof GunlightPool)  // 枪的火焰
		{
			// A flame bullet at normal scale switches to its firelight animation. The three listed
			// gun actions are recycled into the scene's gunlight pool unless already recycled.
			switch (other.getAction())
			{
			case R.id.gun_flame_bullet:
				other.setScale(1.0f);
				other.changeAction(R.id.gun_flame_firelight);
				break;
			case R.id.gun_2_firelight:
			case R.id.gun_3_firelight:
			case R.id.gun_4_bullet:
				if (!other.mRecycled)
				{
					scene.mGunlightClass.recycle(other);
				}
				break;
			}
		}
	}

	/** 精灵碰撞结束 */
	@Override
	public final void onEndCollision(Actor actor, Actor other, int side, int otherSide) 
	{
		super.onEndCollision(actor, other, side, otherSide);
		
		// Losing contact with a player actor sets flag_jump, which the bottom-side case in
		// onBeginCollision checks on the next landing.
		if (other.actor_class instanceof BodyPool || other.actor_class instanceof GirlPool) 
		{
			scene.flag_jump = true;
		}
	}
}
