/*
 * Keeps a stack of reusable player-character actors and, on each tick while the scene is not
 * paused, syncs the sprite with its physics body. Actors are activated when the camera sees them
 * and recycled when an activated actor leaves its view. The sprite is placed at the body position,
 * converted to pixels, with a y offset that depends on the animation. In jet pack mode the body is
 * held no lower than 180 below the camera. The tick also ends the injury animation and switches to
 * the dead animation when the scene reports death.
 */
package com.ralrerio.pool;

import com.badlogic.gdx.math.Vector2;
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

public final class GirlPool extends ActorClass 
{
	/** 当前场景 */
	ImpScene scene;

	/** 精灵画布宽高 */
	float screenWidth = 320;
	float screenHeight = 480;

	/** 精灵池, 回收用 */
	public Stack pool = new Stack();

	/** 构造函数 */
	public GirlPool(IContext iContext, Animation strip, ImpScene a_scene) 
	{ 
		super(iContext, strip, 0); 
		scene = a_scene;
	}

	/** 从池中获取一个精灵 */
	public final Actor obtain() 
	{
		Actor actor = null;
		synchronized (this) {

			if (pool.size() > 0) 
			{
				actor = (Actor) pool.pop();
			}
			else
			{
				actor = super.spawn(-100, 0);
			}

			actor.actor_class = this;
			actor.mRecycled = false;
			actor.isAlive = true;
			actor.setVisible(true);
			if (actor.getLayer() == null)
			{
				// New girl actors join the physics layer. This obtain does not change the actor's
				// update flag.
				scene.getMap().physics_layer.addActor(actor);
			}
		}

		return actor;
	}

	/** 精灵激活时 */
	@Override
	public final void onActivate(Actor actor) 
	{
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
		
		// Nothing below runs while flag_pause is set; only the base tick does.
		if (!scene.flag_pause)
		{
			if(!actor.isActived()) // 激活精灵
			{
				// As in the other pools, the actor is activated once it is on screen.
				if (actor.isOnScreen(scene.getCamera()))
				{
					((PhysicsLayer) actor.getLayer()).active(actor);
				}
			}

			// An activated actor that is off screen is recycled.
			if (!actor.isOnScreen(scene.getCamera()) && actor.isActived()) // 回收精灵
			{
				if (!actor.mRecycled)
				{
					recycle(actor);
				}
			} 
			
			Body body = actor.getBodyData();
			if (body != null) 
			{
				if (scene.isJetPack()) // 飞行模式
				{
					// Box units are multiplied by BOX_RATIO to compare against camera pixels. With
					// the camera at y 500, a body below 320 is moved to 321 divided by BOX_RATIO,
					// with angle 0, and given vertical velocity -1 while keeping its x velocity.
					if (body.getPosition().y * ImpScene.BOX_RATIO < scene.getCamera().getY() - 180) 
					{
						body.setTransform(new Vector2(body.getPosition().x,
								(scene.getCamera().getY() - 179) / ImpScene.BOX_RATIO), 0);
						body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, -1));
					}
				}
 
				// The sprite follows the body scaled to pixels, plus 20 on y while running,
				// jumping, flying or injured, 30 when dead and 10 in the robot animations. Other
				// actions leave the sprite where it is.
				switch(actor.getAction())
				{
				case R.id.girl_run: // 奔跑
				case R.id.girl_jump: // 跳跃
				case R.id.girl_fly: // 飞行
					actor.setPosition(actor.getBodyData().getPosition().x * ActScene.BOX_RATIO,
							actor.getBodyData().getPosition().y * ActScene.BOX_RATIO + 20);
					break;
				case R.id.girl_injury: // 受伤
					actor.setPosition(actor.getBodyData().getPosition().x * ActScene.BOX_RATIO,
							actor.getBodyData().getPosition().y * ActScene.BOX_RATIO + 20);
					// At frame 3 of the injury animation the girl goes back to running. For types
					// 1000, 1003 and 1004 the gun also returns to its matching normal animation;
					// other types keep their gun animation. Without a gun, the injury animation
					// continues.
					if (actor.getFrameId() == 3)
					{
						if (scene.gun != null)
						{
							actor.changeAction(R.id.girl_run);
							switch(scene.playerType)
							{
							case 1000:
								scene.gun.changeAction(R.id.gun_1_normal);
								break;
							case 1003:
								scene.gun.changeAction(R.id.gun_2_normal);
								break;
							case 1004:
								scene.gun.changeAction(R.id.gun_3_normal);
								break;
							}
						}
					}
					break;
				case R.id.girl_dead: // 死亡
					actor.setPosition(body.getPosition().x * ActScene.BOX_RATIO,
							body.getPosition().y * ActScene.BOX_RATIO + 30);
					break;
				case R.id.girl_robot_run:
				case R.id.girl_robot_jump:
					actor.setPosition(body.getPosition().x * ActScene.BOX_RATIO,
							body.getPosition().y * ActScene.BOX_RATIO + 10);
					break;
				}
			}
			
			// Once gameover_cnt is positive while flag_dead is set, this switches to girl_dead.
			// The action check stops it from restarting the animation on later ticks. The gun's
			// action is set to 0.
			if(scene.flag_dead && actor.getAction() != R.id.girl_dead && scene.gameover_cnt > 0) 
			{
				actor.changeAction(R.id.girl_dead);
				scene.gun.changeAction(0);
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
			// This recycle only unlinks, hides and marks the actor, and sets bActive to true. It
			// leaves the body, animation and update flag as they were.
			actor.actor_class = null;
			actor.bActive = true;
			actor.setVisible(false);
			actor.mRecycled = true;
			actor.isAlive = false;
			pool.push(actor);
		}
	}

	/** 精灵碰撞开始 */
	@Override
	public final void onBeginCollision(Actor actor, Actor other) 
	{
		super.onBeginCollision(actor, other);
	}

	/** 精灵碰撞结束 */
	@Override
	public final void onEndCollision(Actor actor, Actor other) 
	{
		super.onEndCollision(actor, other);
	}
}
