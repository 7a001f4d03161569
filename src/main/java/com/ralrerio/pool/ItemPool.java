/*
 * Pools obstacle and pickup actors and runs their per-frame and collision behaviour. obtain and
 * recycle share the recycledItems stack under a lock on the pool, and recycle also strips the
 * actor's body and state. onTick activates items as they come on screen and recycles those that
 * leave. Per action, it moves missiles, spins bullets and fires, breaks items near item_posX and
 * alternates paired fires. On player contact, blocks, missiles and fire injure or are destroyed
 * and boxes grant a random pickup; gun projectiles break blocks and kill missiles.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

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
import com.ralrerio.SaveData;

import java.util.Stack;

public final class ItemPool extends ActorClass
{
	ImpScene scene;

	public Stack recycledItems = new Stack<Actor>();

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public ItemPool (IContext context, AttributeSet attrs, ImpScene scene) 
	{
		super(context, attrs);
		this.scene = scene;
	}

	/**
	 * Constructor
	 * @param context
	 * @param anim		the first frame animation of this object 
	 */
	public ItemPool (IContext context, Animation anim, ImpScene scene) 
	{
		super(context, anim, 0);
		this.scene = scene;			
	}

	/**
	 * Recycle an item and prepare it for later use
	 * @param item	item to recycle
	 */
	private void recycle(Actor item) 
	{
		synchronized (this) 
		{
			// Every flag is reset so the next obtain starts from a blank actor, and x -1000 keeps
			// it out of view.
			if ( item == null ) 
			{
				throw new IllegalArgumentException("Cannot recycle null item!");
			}

			item.isRotated = false;
			item.actor_class = null;
			item.isFloat = false;
			item.bActive = false;
			item.setVisible(false);
			item.setUpdateble(false);
			item.mRecycled = true;
			item.isAlive = false;
			item.isBullet = false;
			item.isAlways = false;
			item.rotation = 0f;

			item.setPosition(-1000, 0);

			item.clearAnimation();
			// The link is cleared on both sides, the actor's body reference and the body's user
			// data, so neither points at the other while the actor sits in the pool.
			Body body = item.getBodyData();
			item.setBodyData(null);
			if ( body != null ) 
			{
				body.setUserData(null);
			}


			recycledItems.push(item);
		}
	}

	/**
	 * Obtain an item from the pool
	 * @return	a new or recycled Actor
	 */
	public final Actor obtain() 
	{
		Actor out;
		synchronized (this) 
		{
			if ( recycledItems.size() > 0 ) 
			{
				out = (Actor) recycledItems.pop();
			} 
			else 
			{
				out = super.spawn(-100, 0);
			}

			out.actor_class = this;
			out.mRecycled = false;
			out.isAlive = true;
			out.setVisible(true);
			out.setUpdateble(true);

			// Only actors without a layer, the newly spawned ones, are added; recycled ones keep
			// theirs.
			if ( out.getLayer() == null ) 
			{
				scene.getMap().physics_layer.addActor(out);
			}
		}

		return out;
	}

	/**
	 * Spawn method.
	 */
	@Override
	public final Actor spawn (float x, float y) 
	{
		return super.spawn(x, y);
	}

	/**
	 * Deactivate callback
	 */
	@Override
	public final void onActivate(Actor actor) 
	{

		if ( !actor.mRecycled ) 
		{
			recycle(actor);
		}

		super.onActivate(actor);
	}

	/**
	 * Per-frame update of the item's state and position
	 */
	@Override
	public final void onTick (Actor actor, long elapsedTime) 
	{
		super.onTick(actor, elapsedTime);

		// The scene's own on-screen test decides when an item becomes physically active.
		if ( !actor.isActived() && scene.isOnScreen(actor) ) 
		{
			((PhysicsLayer) actor.getLayer()).active(actor);
		}

		if ( actor.isActived() && !scene.isOnScreen(actor) ) 
		{
			// Off-screen items lose their bound partner and return to the pool once; mRecycled
			// prevents a second push.
			if ( actor.getBoundActor() != null ) 
			{
				actor.setBoundActor(null);
			}

			if ( !actor.mRecycled ) 
			{
				recycle(actor);
			}
		}

		Body b = actor.getBodyData();
		switch( actor.getAction() ) 
		{
		case R.id.item_block: 
		{
			// With item_posX 1000, a block at 1500 (distance 500) breaks and one at 1700 does not.
			// Clearing isAlive stops the broken block from hurting the player in onBeginCollision.
			if ( Math.abs(actor.getX()-scene.item_posX) < 600 ) 
			{
				actor.isAlive = false;
				actor.changeAction(R.id.item_block_broken);
			}
			break;
		}
		case R.id.item_block_2: 
		{
			if ( Math.abs(actor.getX()-scene.item_posX) < 600 ) 
			{
				actor.isAlive = false;
				actor.changeAction(R.id.item_block_2_broken);
			}
			break;
		}
		case R.id.item_missile: 
		{
			// The shared velocity vector pushes missiles at a constant -20 on x each tick, and the
			// sprite follows the body in pixels.
			if ( b != null ) 
			{
				velocity.set(-20, 0);			
				b.setLinearVelocity(velocity);
				actor.setPosition(b.getPosition().x*ImpScene.BOX_RATIO, b.getPosition().y*ImpScene.BOX_RATIO);
			}

			if ( Math.abs(actor.getX()-scene.item_posX) < 600 ) 
			{
				actor.isAlive = false;
				actor.changeAction(R.id.item_missile_dead);
			}
			break;
		}
		case R.id.item_bullet: 
		{
			if ( b != null ) 
			{
				// The body's angle is read back and reduced by 0.5 radians each tick, so the
				// bullet keeps spinning; the sprite sits 10 pixels above the body.
				actor.rotation = b.getAngle();		
				b.setTransform(b.getPosition(), actor.rotation - 0.5f);
				actor.setPosition(b.getPosition().x*ImpScene.BOX_RATIO, b.getPosition().y*ImpScene.BOX_RATIO + 10.0f);
			}
			break;
		}
		case R.id.item_fire: 
		{
			if ( b != null ) 
			{
				actor.rotation = b.getAngle();				

				// Rotated fires turn by 0.05 radians per tick; others keep their body angle.
				if (actor.isRotated)
					b.setTransform(b.getPosition(), actor.rotation + 0.05f);

				actor.setPosition(b.getPosition().x*ImpScene.BOX_RATIO, b.getPosition().y*ImpScene.BOX_RATIO);
			}

			// A positive duration keeps the fire burning and counts down by one per tick. At
			// exactly 0 the fire switches to item_fire_off, and a bound partner that has also run
			// out is relit for 100 ticks, so paired fires take turns. Once the action is
			// item_fire_off, this case no longer runs for that actor. Negative durations match
			// neither branch.
			if ( actor.duration > 0 ) 
			{
				if ( actor.getAction() != R.id.item_fire ) 
				{
					actor.changeAction(R.id.item_fire);
				}
				actor.duration--;
			} 

			else if ( actor.duration == 0 ) 
			{
				if ( actor.getAction() != R.id.item_fire_off ) 
				{
					actor.changeAction(R.id.item_fire_off);
				}
				if ( actor.getBoundActor() != null && actor.getBoundActor().duration == 0 ) 
				{
					actor.getBoundActor().duration = 100;
					actor.getBoundActor().changeAction(R.id.item_fire);
				}
			}

			break;
		}
		}
	}

	/**
	 * These are pool-wide, not per actor. They are set on the first harmful contact of each kind
	 * and cleared in onEndCollision, so one long contact causes one injury.
	 */
	boolean blockHit = false;
	boolean fireHit = false;
	boolean missileHit = false;

	@Override
	public final void onBeginCollision(Actor src, Actor target) 
	{
		super.onBeginCollision(src, target);

		// Only contacts with body or girl actors take this branch; gun projectiles are handled
		// below and other targets are ignored.
		if ( target.actor_class instanceof BodyPool || target.actor_class instanceof GirlPool ) 
		{
			switch( src.getAction() ) 
			{
			case R.id.item_block:
			case R.id.item_block_2: 
			{
				// A live block does harm only while the scene is not dead and not protected. In
				// jetpack mode the block is destroyed instead, and player type 1001 smashes it
				// with an explosion sound.
				if ( src.isAlive  && !scene.flag_dead && !scene.isProtected() ) 
				{
					if ( scene.isJetPack() && !scene.isProtected() ) 
					{// jetpack mode
						scene.onItemDestroy();

						if ( src.getAction() == R.id.item_block ) 
						{
							src.changeAction(R.id.item_block_broken);
						} 
						else 
						{
							src.changeAction(R.id.item_block_2_broken);
						}

						src.isAlive = false;
					}

					else if ( scene.playerType == 1001 ) 
					{
						src.isAlive = false;
						MainGame.soundmanager.playSound(R.raw.explosion);	
						if ( src.getAction() == R.id.item_block ) 
						{
							src.changeAction(R.id.item_block_broken);
						} 
						else 
						{
							src.changeAction(R.id.item_block_2_broken);
						}						
					}

					else if ( !blockHit ) 
					{
						// The player must be more than 100 pixels past injury_posX. After an
						// injury at x 2000, a block met at 2080 does nothing, and one met at 2150
						// injures.
						if ( scene.player.getX()-scene.injury_posX > 100 ) 
						{
							blockHit = true;
							scene.onInjury();
							src.isAlive = false;
						}
					}
				}
				break;
			}
			case R.id.item_missile: 
			{
				// Missiles use a 50-pixel gap. The flag is set before the outcome is chosen, so
				// jetpack and type 1001 hits also count. Type 1001 scores a kill instead of taking
				// damage.
				if ( src.isAlive && !scene.flag_dead && !scene.isProtected() && !missileHit && scene.player.getX()-scene.injury_posX > 50 ) 
				{
					missileHit = true;

					if ( scene.isJetPack() && !scene.isProtected() ) 
					{// jetpack mode
						scene.onItemDestroy();

						src.changeAction(R.id.item_missile_dead);
						src.isAlive = false;
					}
					else if ( scene.playerType == 1001 ) 
					{
						MainGame.soundmanager.playSound(R.raw.zombie_dash);
						scene.onEnemyKilledPlus();	
						src.isAlive = false;
						src.changeAction(R.id.item_missile_dead);						
					}
					else 
					{
						scene.onInjury();
						src.isAlive = false;
					}
				}
				break;
			}
			case R.id.item_fire: 
			{
				if ( src.isAlive && !scene.flag_dead && !scene.isProtected() && !fireHit ) 
				{
					if ( scene.player.getX()-scene.injury_posX > 50 ) 
					{
						fireHit = true;
						// Jetpack or type 1001 puts the fire out; otherwise the player is injured.
						// Either way the fire stops being alive.
						if((scene.isJetPack() || scene.playerType == 1001) && !scene.isProtected()) 
						{
							scene.onItemDestroy();

							src.changeAction(R.id.item_fire_off);
							src.isAlive = false;
						}
						else
						{
							scene.onInjury();
							src.isAlive = false;
						}
					}
				}
				break;
			}
			case R.id.item_box: 
			{
				// injury_posX moves to the player, which also opens a grace gap before the next
				// block, missile or fire injury.
				src.changeAction(-1);
				scene.injury_posX = scene.getPlayerX();
				if ( src.isAlive ) 
				{
					int pickup;

					// When lives are below the saved maximum, (int)(10*rand) gives 0..9, and %6
					// maps 6..9 onto 0..3. So roll < 4 happens 8 times in 10 and yields a shield or
					// health pickup (16..19).
					if ( scene.mLife_cnt < SaveData.getInstance(scene.mGameActivity).life && !scene.isProtected() ) 
					{
						int roll = (int)(10*Math.random()) % 6;
						if ( roll < 4 ) 
						{
							pickup = (int)(50*Math.random()) % 4 + 16;
						}
						else 
						{
							// (int)(50*random) % 16 gives 0 to 15, with 0 and 1 coming up 4 times
							// in 50 and the rest 3 times.
							pickup = (int)(50*Math.random()) % 16;
						}
					}
					else 
					{
						pickup = (int)(50*Math.random()) % 16;
					}


					// avoid handing out the weapon the player already has
					switch (scene.playerType) 
					{
					case 1000:
						if (matchesWeapon(pickup)) 
						{
							pickup += 2;
						}
						break;
					case 1001:
						if (pickup == 4 || pickup == 5 || matchesWeapon(pickup)) 
						{
							// For type 1001 with mWeapon 1002, a roll of 4 becomes 12; with any
							// other weapon it becomes 6.
							if (scene.mWeapon == 1002) 
							{
								pickup = 12;//12
							} 
							else 
							{
								pickup = 6;//6
							}
						}
						break;
					case 1002:
						if (pickup == 6 || pickup == 7 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1007) 
							{
								pickup = 14;//14
							} 
							else 
							{
								pickup = 12;//12
							}
						}
						break;
					case 1003:
						if (pickup == 0 || pickup == 1 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1004) 
							{
								pickup = 8;//8
							} 
							else 
							{
								pickup = 2;//2
							}
						}
						break;
					case 1004:
						if (pickup == 2 || pickup == 3 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1005) 
							{
								pickup = 10;//10
							} 
							else 
							{
								pickup = 8;//8
							}
						}
						break;
					case 1005:
						if (pickup == 8 || pickup == 9 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1006) 
							{
								pickup = 4;//4
							} 
							else 
							{
								pickup = 10;//10
							}
						}
						break;
					case 1006:
						if (pickup == 10 || pickup == 11 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1001) 
							{
								pickup = 6;//6
							} 
							else 
							{
								pickup = 4;//4
							}
						}
						break;
					case 1007:
						if (pickup == 12 || pickup == 13 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1008) 
							{
								pickup = 0;//0
							} 
							else 
							{
								pickup = 14;//14 
							}
						}
						break;
					case 1008:
						if (pickup == 14 || pickup == 15 || matchesWeapon(pickup)) 
						{
							if (scene.mWeapon == 1003) 
							{
								pickup = 2;//2
							} 
							else 
							{
								pickup = 0;//0
							}
						}
						break;
					default:
						pickup = (int)(20*Math.random()) % 15;
						break;
					}

					// Each pair of values gives the same reward. Ammo weapons set a mark count of
					// 35, or 20 for gun 3, with time -1. Robot, rocket and laser set count 0 and a
					// time of 30 or 40. Cover only plays its animation, and blood also adds a
					// life.
					switch( pickup ) 
					{
					case 0: 
					case 1: 
					{
						scene.performAnimation(R.id.item_gunp_2, R.id.gun_2_jump);
						scene.setMarkCnt(35);
						scene.setTimeCnt(-1);
						scene.setMarkNum(35);
						scene.setMarkType(R.id.mark_bullet);
						break;
					}
					case 2: 
					case 3: 
					{
						scene.performAnimation(R.id.item_gunp_3, R.id.gun_3_jump);
						scene.setMarkCnt(20);
						scene.setTimeCnt(-1);
						scene.setMarkNum(20);
						scene.setMarkType(R.id.mark_missile);
						break;
					}
					case 4: 
					case 5: 
					{
						scene.performAnimation(R.id.item_robot, robotIds, 1001);
						scene.setMarkCnt(0);
						scene.setTimeCnt(30);
						scene.setMarkNum(30);
						scene.setMarkType(R.id.mark_time);
						break;
					}	
					case 6: 
					case 7: 
					{
						scene.performAnimation(R.id.item_rocket, robotSlots, 1002);
						scene.setMarkCnt(0);
						scene.setTimeCnt(40);
						scene.setMarkNum(40);
						scene.setMarkType(R.id.mark_time);
						break;
					}	
					case 8: 
					case 9: 
					{
						scene.performAnimation(R.id.item_gunp_freezer, R.id.gun_4_jump);
						scene.setMarkCnt(35);
						scene.setTimeCnt(-1);
						scene.setMarkNum(35);
						scene.setMarkType(R.id.mark_missile);
						break;
					}	
					case 10: 
					case 11: 
					{
						scene.performAnimation(R.id.item_gunp_light, R.id.gun_5_jump);
						scene.setMarkCnt(35);
						scene.setTimeCnt(-1);
						scene.setMarkNum(35);
						scene.setMarkType(R.id.mark_missile);
						break;
					}
					case 12: 
					case 13: 
					{
						scene.performAnimation(R.id.item_gunp_flame, R.id.gun_flame_jump);
						scene.setMarkCnt(35);
						scene.setTimeCnt(-1);
						scene.setMarkNum(35);
						scene.setMarkType(R.id.mark_missile);
						break;
					}
					case 14: 
					case 15: 
					{
						scene.performAnimation(R.id.item_laser, robotSlots, 1008);
						scene.setMarkCnt(0);
						scene.setTimeCnt(40);
						scene.setMarkNum(40);
						scene.setMarkType(R.id.mark_time);
						break;
					}	
					case 16: 
					case 17: 
					{
						scene.performAnimation(R.id.item_cover, R.id.item_cover);
						break;
					}	
					case 18: 
					case 19: 
					{
						scene.performAnimation(R.id.item_blood, R.id.item_blood);
						scene.onLifePlus();
						break;
					}	
					}
				}
				break;
			}
			}
		} 
		else if ( target.actor_class instanceof GunlightPool ) 
		{
			switch( src.getAction() ) 
			{
			case R.id.item_block:
			case R.id.item_block_2: 
			{
				// Blocks break only under the listed projectile actions, and a broken block shows
				// a bomb bubble at its position.
				if (  target.getAction() == R.id.gun_3_firelight 
						|| target.getAction() == R.id.gun_4_bullet
						|| target.getAction() == R.id.gun_bomb
						|| target.getAction() == R.id.gun_4_firelight
						|| target.getAction() == R.id.gun_lighting_firelight 
						|| target.getAction() == R.id.gun_flame_bullet
						|| target.getAction() == R.id.gun_flame_firelight
						|| target.getAction() == R.id.gun_laser_firelight) 
				{
					src.isAlive = false;
					MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);
					// A bomb bubble (50004) is obtained, and it shows the explosion at the block.
					Actor bubble = scene.mBubbleClass.obtain(50004);
					bubble.setPosition(src.getX(), src.getY());
					bubble.changeAction(R.id.bubble_bomb);
					bubble.bActive = true;	
					if ( src.getAction() == R.id.item_block ) 
					{
						src.changeAction(R.id.item_block_broken);
					} 
					else 
					{
						src.changeAction(R.id.item_block_2_broken);
					}
				}
				break;
			}
			case R.id.item_missile: 
			{
				// Any projectile contact kills a missile and counts as an enemy kill.
				src.changeAction(R.id.item_missile_dead);
				src.isAlive = false;
				scene.onEnemyKilledPlus();
				break;
			}
			}
		}
	}

	@Override
	public final void onEndCollision(Actor src, Actor target) 
	{
		super.onEndCollision(src, target);
		// The flag to clear is chosen by src's action at the moment contact ends.
		switch( src.getAction() ) 
		{
		case R.id.item_block:
		case R.id.item_block_2:
			blockHit = false;
			break;
		case R.id.item_missile: 
			missileHit = false;
			break;
		case R.id.item_fire: 
			fireHit = false;
			break;
		}
	}

	/**
	 * Frame ids handed to performAnimation for the robot pickup.
	 */
	public int[] robotIds = new int[] 
	{ R.id.item_robot_1, R.id.item_robot_2, R.id.item_robot_3, R.id.item_robot_4};	
	/**
	 * Passed as the four entries for the rocket and laser pickups.
	 */
	public int[] robotSlots = new int[] {0, 0, 0, 0};	
	/**
	 * Reused on every missile tick, so no vector is allocated per frame.
	 */
	public Vector2 velocity = new Vector2();

	/**
	 * Whether the given pickup would give the weapon currently in use
	 */
	private boolean matchesWeapon(int pickup) 
	{
		// Weapons 1001 to 1008 each map to one pickup pair, for example 1004 to 2 and 3; any other
		// weapon matches nothing.
		switch (scene.mWeapon) 
		{
		case 1001:
			return pickup == 4 || pickup == 5;
		case 1002:
			return pickup == 6 || pickup == 7;
		case 1003:
			return pickup == 0 || pickup == 1;
		case 1004:
			return pickup == 2 || pickup == 3;
		case 1005:
			return pickup == 8 || pickup == 9;
		case 1006:
			return pickup == 10 || pickup == 11;
		case 1007:
			return pickup == 12 || pickup == 13;
		case 1008:
			return pickup == 14 || pickup == 15;
		}		
		return false;
	}
}
