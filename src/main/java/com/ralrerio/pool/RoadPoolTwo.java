/*
 * Pools a second kind of road segment, with roadType 10003, for one scene and handles the player
 * and bullets touching it. obtain reuses a popped actor or spawns a new one, while recycle resets
 * the actor's flags, scale, rotation and body link and then pushes it. Ticks turn on physics when
 * a segment comes on screen and recycle it after it goes off screen while active. Collisions with
 * the player zero vertical speed, and together with onEndCollision they drive scene.flag_jump and
 * scene.flag_over in the same way as RoadPool3.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActScene;
import com.game.act.Actor;
import com.game.act.ActorClass;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

public final class RoadPoolTwo extends ActorClass
{
	/**
	 * Scene whose map layer, player and flags this pool reads and changes.
	 */
	public ImpScene scene;
	/**
	 * Actors waiting for reuse; obtain pops the most recently recycled one first.
	 */
	public Stack recycled;

	public RoadPoolTwo(IContext context, AttributeSet attrs, ImpScene scene)
	{
		super(context, attrs);
		this.scene = scene;
		recycled = new Stack();
	}

	public RoadPoolTwo(IContext context, Animation animId, ImpScene scene)
	{
		super(context, animId, 0);
		this.scene = scene;
		recycled = new Stack();
	}

	private void recycle(Actor item)
	{
		// Locks the pool against concurrent obtain calls; a null item throws before any state is
		// changed.
		synchronized (this)
		{
			if (item == null)
			{
				throw (new IllegalArgumentException("Cannot recycle null item!"));
			}
			item.actor_class = null;
			item.isFloat = false;
			item.bActive = false;
			item.setVisible(false);
			item.setUpdateble(false);
			item.mRecycled = true;
			item.isAlive = false;
			item.isBullet = false;
			item.clearAnimation();
			item.setScale(1.0f);

			// The body is unlinked in both directions: the actor drops it, and its user data is
			// nulled.
			Body body = item.getBodyData();
			item.setBodyData(null);
			item.rotation = 0;
			if (body != null)
				body.setUserData(null);
			recycled.push(item);
		}
	}

	public final Actor obtain()
	{
		Actor item = null;
		synchronized (this)
		{
			// Reuse comes first; a new actor is spawned at x -100, y 0 only when no recycled actor
			// remains.
			if (recycled.size() > 0)
			{
				item = (Actor) recycled.pop();
			} else
			{
				item = spawn(-100, 0);
			}
			item.actor_class = this;
			item.mRecycled = false;
			item.isAlive = true;
			item.setVisible(true);
			item.setUpdateble(true);
			// The layer check keeps a reused actor that is still attached from being added to the
			// map layer twice.
			if (item.getLayer() == null)
			{
				scene.getMap().map_layer.addActor(item);
			}
		}
		return item;
	}

	@Override
	public final Actor spawn(float x, float y)
	{
		Actor sprite = super.spawn(x, y);
		// categoryBits 2 matches RoadPool3; roadType 10003 is what sets these segments apart.
		sprite.categoryBits = 2;
		sprite.roadType = 10003;
		return sprite;
	}

	@Override
	public final void onActivate(Actor actor)
	{
		// Activation returns an actor that is not yet recycled to the pool before the base
		// activation runs.
		if (!actor.mRecycled)
		{
			recycle(actor);
		}
		super.onActivate(actor);
	}

	@Override
	public final void onTick(Actor actor, long inteval)
	{
		super.onTick(actor, inteval);
		if ((!actor.isActived()) && scene.isOnScreen(actor))
		{
			((PhysicsLayer) actor.getLayer()).active(actor);
		}
		// Recycles only segments that are active and off screen, and skips ones already on the
		// stack so none is pushed twice.
		if ((actor.isActived()) && (!scene.isOnScreen(actor)) && (!actor.mRecycled))
		{
			recycle(actor);
		}
	}

	@Override
	public final void onBeginCollision(Actor a, Actor b, int side, int otherSide)
	{
		super.onBeginCollision(a, b, side, otherSide);
		// On any contact with a player actor, the vertical speed is zeroed and the horizontal
		// speed is kept.
		if (b.actor_class instanceof BodyPool || b.actor_class instanceof GirlPool)
		{
			// when hero on the road
			scene.setPlayerVelocity(scene.getPlayerLinearX(), 0);
			switch (otherSide)
			{
				case ActScene.DIR_BOTTOM:
					// landing after a jump: restore the running state for the current player type
					if (scene.flag_jump && !scene.flag_over)
					{
						scene.flag_jump = false;
						// Types 1000 and 1002 to 1008 set their own gun idle action and state
						// 20003; type 1001 uses state 20007 and the bubble run action instead.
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
							case 1002:
								scene.gun.changeAction(R.id.gun_rocket_normal);
								scene.changePlayerState(20003);
								break;
							case 1008:
								scene.gun.changeAction(R.id.gun_laser_normal);
								scene.changePlayerState(20003);
								break;
							case 1007:
								scene.gun.changeAction(R.id.gun_flame_normal);
								scene.changePlayerState(20003);
								break;
						}
					}
					break;
				// A side hit sets flag_over, sets the player's velocity to (0, 1), and destroys
				// the jet pack item if one is active.
				case ActScene.DIR_RIGHT:
					scene.flag_over = true;
					scene.setPlayerVelocity(0, 1);
					if (scene.isJetPack())
					{
						scene.onItemDestroy();
					}
					break;
				default:
					break;
			}
		} else if (b.actor_class instanceof GunlightPool)
		{
			// A flame bullet turns into firelight at normal scale; gun_4_bullet and the two
			// firelight actions are recycled into the gunlight pool unless already recycled.
			switch (b.getAction())
			{
				case R.id.gun_flame_bullet:
					b.setScale(1.0f);
					b.changeAction(R.id.gun_flame_firelight);
					break;
				case R.id.gun_4_bullet:
				case R.id.gun_3_firelight:
				case R.id.gun_2_firelight:
					if (!b.mRecycled)
					{
						scene.mGunlightClass.recycle(b);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onEndCollision(Actor a, Actor b, int side, int otherSide)
	{
		super.onEndCollision(a, b, side, otherSide);
		// Leaving the road marks the player as airborne, so its next bottom contact is treated as
		// a landing.
		if (b.actor_class instanceof BodyPool || b.actor_class instanceof GirlPool)
			scene.flag_jump = true;
	}

}
