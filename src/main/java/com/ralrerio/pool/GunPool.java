/*
 * Keeps a stack of reusable gun actors and moves each one to the player on every tick. Fire
 * actions sit at fixed offsets from the player's position. Normal and jump actions, and any
 * unlisted action, go through placeAtPlayer, which adds a small y correction that depends on the
 * player's current frame. obtain pops or spawns a gun and adds it to the physics layer. onActivate
 * puts a still-live gun back on the stack.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

public final class GunPool extends ActorClass 
{
	/** 场景 */
	ImpScene scene;
	/** 精灵池, 回收用 */
	public Stack pool = new Stack();

	/** 构造函数 */
	public GunPool(IContext iContext, AttributeSet attrs, ImpScene a_scene) 
	{
	    super(iContext, attrs);
	    scene = a_scene;
	}

	/** 构造函数 */
	public GunPool(IContext iContext, Animation strip, ImpScene a_scene) 
	{
		super(iContext, strip, 0);
		scene = a_scene;
	}

	/**
	 *  按玩家当前帧修正后放到玩家位置
	 * @param actor 精灵
	 * @param dx 基础 X 偏移量
	 * @param dy 基础 Y 偏移量
	 */
	private void placeAtPlayer(Actor actor, float dx, float dy) 
	{
		// The player's frames bob vertically, so the gun's y is nudged to match. For example, at
		// frame 3 with dy 5 it sits 7 above the player's y, and at frame 8 it sits 4 above.
		switch (scene.player.getFrameId()) // 人物位置修正
		{
		// Frames 1 and 3 add 2 to y, 5 and 6 add 1, and 8 and 14 subtract 1. Frames 4 and 10, and
		// any other frame, use dy unchanged.
		case 3:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy + 2);
			break;
		case 1:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy + 2);
			break;
		case 4:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy);
			break;
		case 5:
		case 6:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy + 1);
			break;
		case 8:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy - 1);
			break;
		case 10:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy);
			break;
		case 14:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy - 1);
			break;
		default:
			actor.setPosition(scene.getPlayerX() + dx, scene.getPlayerY() + dy);
			break;
		}
	}

	/** 从池中获取一个精灵 */
	public final Actor obtain() 
	{
		Actor actor;
		synchronized (this) 
		{
			if (pool.size() > 0)
			{
				actor = (Actor) pool.pop();
			}
			else
			{
				// This class does not override spawn, so a fresh gun comes from the base spawn at
				// x -100.
				actor = spawn(-100, 0);
			}

			actor.actor_class = this;
			actor.mRecycled = false;
			actor.isAlive = true;
			actor.setVisible(true);
			if (actor.getLayer() == null)
			{
				scene.getMap().physics_layer.addActor(actor);
			}
		}

		return actor;
	}

	/** 精灵激活时 */
	@Override
	public final void onActivate(Actor actor) 
	{
		// Activation recycles the gun inline: it is unlinked from this class, hidden, marked
		// recycled and pushed back, unless it is already recycled.
		if (!actor.mRecycled) 
		{
			synchronized (this) 
			{
				if (actor == null)
				{
					throw new IllegalArgumentException("Cannot recycle null item!");
				}
				actor.actor_class = null;
				actor.bActive = false;
				actor.setVisible(false);
				actor.mRecycled = true;
				actor.isAlive = false; 
				pool.push(actor);
			}
		}

		super.onActivate(actor);
	}

	/** 精灵刷新时 */
	@Override
	public final void onTick(Actor actor, long time) 
	{
		super.onTick(actor, time);
		int frameId = actor.getFrameId();

		switch (actor.getAction()) 
		{
		case R.id.gun_1_fire: // 射击
			// Fire animations skip the per-frame correction. Guns 1 and 2 sit at (+10, +10), gun 3
			// at (+10, +5) and the flame at (+10, +15) from the player.
			actor.setPosition(scene.player.getX() + 10, scene.player.getY() + 10);
			break;
		case R.id.gun_2_fire: // 射击
			actor.setPosition(scene.player.getX() + 10, scene.player.getY() + 10);
			break;
		case R.id.gun_3_normal: // 原地
		case R.id.gun_3_jump: // 跳起
			placeAtPlayer(actor, 10, 5);
			break;
		case R.id.gun_3_fire: // 射击
			actor.setPosition(scene.player.getX() + 10, scene.player.getY() + 5);
			break;
		case R.id.gun_flame_fire: // 射击
			actor.setPosition(scene.player.getX() + 10, scene.player.getY() + 15);
			break;
		case R.id.gun_4_normal: // 原地
		case R.id.gun_4_jump: // 跳起
			placeAtPlayer(actor, 8, 12);
			break;
		case R.id.gun_5_normal: // 原地
		case R.id.gun_5_jump: // 跳起
			placeAtPlayer(actor, 11, 12);
			break;
		case R.id.gun_rocket_normal: // 原地
		case R.id.gun_rocket_jump: // 跳起
			// The rocket sits 2 to the left of the player with no base y offset. The laser sits 14
			// to the left and 10 up.
			placeAtPlayer(actor, -2, 00);
			break;
		case R.id.gun_laser_normal: // 原地
		case R.id.gun_laser_jump: // 跳起
			placeAtPlayer(actor, -14, 10);
			break;
		default:
			// Unlisted actions, such as gun_1_normal or gun_flame_normal, use offsets (10, 15)
			// plus the per-frame correction.
			placeAtPlayer(actor, 10, 15);
			break;
		}
	}
}
