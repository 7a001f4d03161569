/*
 * Keeps one pool of zombie and monster actors per type code, hands them out, takes them back and
 * drives each one's behaviour every tick. spawn takes an actor from obtainActor, places it,
 * registers it with the scene and, when it has no layer yet, adds it to the map's physics layer.
 * recycle resets an actor and pushes it onto the stack that matches its zombieType. onTick moves
 * an actor from its idle action to its create action once the camera nears, calls launch at a set
 * frame of the create animation, and kills it when it comes within 600 units of scene.item_posX;
 * the collision handlers kill it when it is shot or stomped, or injure the player. The velocity
 * vector and the playerHit flag are shared by all actors this spawner handles.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.ActScene;
import com.game.act.ActorClass;
import com.game.act.Actor;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.MainGame;
import com.ralrerio.R;

import java.util.Stack;

public final class ZombieSpawner extends ActorClass
{
	float spawnDistance = 350.0f;
	float spawnOffset = 10.0f;
	/**
	 * Scene used for registering actors and for camera, pause, player and scoring state.
	 */
	ImpScene scene;
	public Animation monsterAnimation;
	public Animation desertAnimation;

	/**
	 * Set on the first mid-side contact with the player and cleared in onEndCollision, so one
	 * touch injures at most once; it is one flag for all pooled actors, not one per actor.
	 */
	boolean playerHit = false;

	/**
	 * Scratch vector reused for every setLinearVelocity call in this class; it only holds a
	 * meaningful value right after it is set.
	 */
	public Vector2 velocity = new Vector2();

	/**
	 * One LIFO stack per type code, in order 20001, 20002, 20003, 20004 and 20005; obtainActor and
	 * recycle both pick the stack by type and both lock on this.
	 */
	public Stack monster2Pool = new Stack();
	public Stack zombie2Pool = new Stack();
	public Stack monster1Pool = new Stack();
	public Stack zombie1Pool = new Stack();
	public Stack desertZombiePool = new Stack();

	/**
	 * Reads the monster and desert animations from the animation2 and animation3 resource
	 * attributes; when one is absent (-1) its field stays null and is passed as is to new actors
	 * of the types that use it.
	 */
	public ZombieSpawner(IContext context, AttributeSet attrs, ImpScene impScene)
	{
		super(context, attrs);
		scene = impScene;
		
		int animationId = attrs.getAttributeResourceValue(null, "animation2", -1);
		if (animationId != -1)
			monsterAnimation = Animation.loadResource(context, animationId);
		
		animationId = attrs.getAttributeResourceValue(null, "animation3", -1);
		if (animationId != -1)
			desertAnimation = Animation.loadResource(context, animationId);
		
	}

	/**
	 * The base animation serves types 20002 and 20004, monsterAnim serves 20001 and 20003, and
	 * desertAnim serves 20005, as the build switch in obtainActor shows.
	 */
	public ZombieSpawner(IContext context, Animation animation, Animation monsterAnim, Animation desertAnim, ImpScene impScene)
	{
		super(context, animation, 0);
		scene = impScene;
		monsterAnimation = monsterAnim;
		desertAnimation = desertAnim;
	}

	/**
	 * Pops a pooled actor for the type or builds a new one with the matching animation and run
	 * action, then marks it owned, not recycled, alive, visible and updatable. Any code other than
	 * 20001 to 20004 draws from the desert stack.
	 */
	private Actor obtainActor(int zombieType)
	{
		Actor actor;
		synchronized (this)
		{
			Stack pool = null;
			switch (zombieType)
			{
			case 20001:
				pool = monster2Pool;
				break;
			case 20002:
				pool = zombie2Pool;
				break;
			case 20003:
				pool = monster1Pool;
				break;
			case 20004:
				pool = zombie1Pool;
				break;

			default:
				pool = desertZombiePool;
				break;
			}

			// A reused actor keeps the zombieType and animation it was built with, so only its
			// state flags are set again below.
			if (pool.size() > 0) 
			{
				actor = (Actor)pool.pop();
			} 
			else 
			{
				actor = null;

				switch (zombieType)
				{
				case 20001:
					actor = new Actor(context, monsterAnimation);
					actor.changeAction(R.id.monster_2_run);
					actor.zombieType = 20001;
					break;

				case 20002:
					actor = new Actor(context, animation);
					actor.changeAction(R.id.zombie_2_run);
					actor.zombieType = 20002;
					break;

				case 20003:
					actor = new Actor(context, monsterAnimation);
					actor.changeAction(R.id.monster_1_run);
					actor.zombieType = 20003;
					break;

				case 20004:
					actor = new Actor(context, animation);
					actor.changeAction(R.id.zombie_1_run);
					actor.zombieType = 20004;
					break;

				case 20005:
					actor = new Actor(context, desertAnimation);
					actor.changeAction(R.id.zombie_desert_run);
					actor.zombieType = 20005;
					break;
				}

				// Bounds and the sensor flag are set only at build time; they survive recycling
				// because resetActor does not touch them.
				actor.setBound(-10, 10, -30, 30);
				actor.isSensor = true;
				actor.actor_class = this;
				actor.flag = 0;
				actor.bActive = false;
				actor.isAlive = true;

			}
			// Needed on both paths because resetActor cleared actor_class and left mRecycled true
			// and isAlive false.
			actor.actor_class = this;
			actor.mRecycled = false;
			actor.isAlive = true;

			actor.setVisible(true);

			actor.setUpdateble(true);
		}

		return actor;
	}

	/**
	 * Detaches the actor from this class and from its physics body and hides it, also clearing the
	 * body's user data so the body no longer points back at the actor. direction goes to 0 and sx
	 * to 1, so launch sends a reused actor leftward unless direction is set to 1 again.
	 */
	private static void resetActor(Actor actor)
	{
		if (actor != null)
		{
			// The body must be fetched before setBodyData(null) below, or its user data could not
			// be cleared.
			Body body = actor.getBodyData();
			actor.actor_class = null;
			actor.bActive = false;
			actor.setVisible(false);
			actor.setUpdateble(false);

			actor.setBodyData(null);
			actor.direction = 0;
			actor.sx = 1.0f;
			actor.mRecycled = true;
			actor.isAlive = false;
			if (body != null)
			{
				body.setUserData(null);
			}

		}
	}

	/**
	 * Null input throws; otherwise the actor is reset and pushed onto its type's stack, and a
	 * zombieType outside 20001 to 20005 is reset but stored nowhere. Callers check mRecycled
	 * first, as onActivate and onTick do, so an actor is pushed only once.
	 */
	public final void recycle(Actor actor)
	{
		synchronized (this)
		{
			if (actor == null)
				throw new IllegalArgumentException("Cannot recycle null item!");

			resetActor(actor);

			switch (actor.zombieType)
			{
			case 20001:
				monster2Pool.push(actor);
				break;

			case 20002:
				zombie2Pool.push(actor);
				break;

			case 20003:
				monster1Pool.push(actor);
				break;

			case 20004:
				zombie1Pool.push(actor);
				break;

			case 20005:
				desertZombiePool.push(actor);
				break;
			}
		}
	}

	/**
	 * Places the obtained actor and registers it with the scene. When a body is still attached,
	 * its user data is cleared and refence is decremented. A reused actor that already has a layer
	 * keeps it instead of being added again.
	 */
	public final Actor spawn(float x, float y, int zombieType)
	{
		Actor actor = obtainActor(zombieType);
		if (actor != null)
		{
			actor.setPosition(x, y);
			actor.setVisible(true);
			
			if (actor.getBodyData() != null)
			{
				actor.getBodyData().setUserData(null);
				actor.refence--;
			}
			
			scene.addDynamicZombie(actor);
			if (actor.getLayer() == null)
			{
				scene.getMap().physics_layer.addActor(actor);
			}

		}
		return actor;
	}

	@Override
	public final void onActivate(Actor actor)
	{
		// An actor activated while not recycled goes back to its pool before the base class
		// handles the activation; one already pooled passes through.
		if (!actor.mRecycled)
		{
			recycle(actor);
		}
		
		super.onActivate(actor);
	}

	@Override
	public final void onTick (Actor actor, long time)
	{
		super.onTick(actor, time);
		// While the scene is paused only the base tick runs; position sync, action changes and
		// recycling all wait.
		if (scene.flag_pause)
		{
			return;
		}
		
		Body body = actor.getBodyData();
		if (body != null)
		{
			
			// Scales the body position by ActScene.BOX_RATIO and adds 20 to y, so the sprite
			// follows its physics body each tick.
			actor.setPosition(body.getPosition().x * ActScene.BOX_RATIO, 20.0f + body.getPosition().y * ActScene.BOX_RATIO);
			
		}

		switch (actor.getAction())
		{
		// Each create animation hands over to launch at a fixed frame: 0 for zombies, 2 for
		// monsters, 15 for the desert zombie. launch switches the action away from create, so it
		// fires once.
		case R.id.zombie_create:
			if (actor.getFrameId() == 0)
			{

				launch(actor);
			}
			break;

		case R.id.monster_create:
			if (actor.getFrameId() == 2)
			{

				launch(actor);
			}
			break;

		case R.id.zombie_desert_create:
			if (actor.getFrameId() == 15)
			{

				launch(actor);
			}
			break;

		// Each run case does two checks. Within 600 units of scene.item_posX on x the actor dies:
		// x 1000 with item_posX 1500 gives 500, which kills it. When the body's x velocity is
		// exactly 0, sx flips and the body gets speed 3 against the new sx: sx 1 becomes -1,
		// giving velocity +3.
		case R.id.zombie_1_run:
			if (Math.abs(actor.getX() - scene.item_posX) < 600.0f)
			{
				actor.isAlive = false;
				actor.changeAction(R.id.zombie_dead);
			}

			if (body != null && body.getLinearVelocity().x == 0.0f) 
			{
				actor.sx *= -1.0f;
				velocity.set(-3.0f * actor.sx, 0.0f);
				body.setLinearVelocity(velocity);
			}
			break;

		case R.id.zombie_2_run:
			if (Math.abs(actor.getX() - scene.item_posX) < 600.0f)
			{
				actor.isAlive = false;
				actor.changeAction(R.id.zombie_dead);
			}

			if (body != null && body.getLinearVelocity().x == 0.0f) 
			{
				actor.sx *= -1.0f;
				velocity.set(-3.0f * actor.sx, 0.0f);
				body.setLinearVelocity(velocity);
			}
			break;

		case R.id.monster_1_run:
			if (Math.abs(actor.getX() - scene.item_posX) < 600.0f) 
			{
				actor.isAlive = false;
				actor.changeAction(R.id.monster_dead);
			}

			if (body != null && body.getLinearVelocity().x == 0.0f) 
			{
				actor.sx *= -1.0f;
				velocity.set(-3.0f * actor.sx, 0.0f);
				body.setLinearVelocity(velocity);
			}
			break;

		case R.id.monster_2_run:
			if (Math.abs(actor.getX() - scene.item_posX) < 600.0f) 
			{
				actor.isAlive = false;
				actor.changeAction(R.id.monster_dead);
			}

			if (body != null && body.getLinearVelocity().x == 0.0f)
			{
				actor.sx *= -1.0f;
				velocity.set(-3.0f * actor.sx, 0.0f);
				body.setLinearVelocity(velocity);
			}
			break;

		case R.id.zombie_desert_run:
			if (Math.abs(actor.getX() - scene.item_posX) < 600.0f)
			{
				actor.isAlive = false;
				actor.changeAction(R.id.zombie_desert_dead);
			}

			if (body != null && body.getLinearVelocity().x == 0.0f)
			{
				actor.sx *= -1.0f;
				velocity.set(-3.0f * actor.sx, 0.0f);
				body.setLinearVelocity(velocity);
			}
			break;

		// Idle actors wait until the camera x exceeds the actor x minus 300; an actor at 1000
		// starts its create action once the camera passes 700.
		case R.id.zombie_none:
			if (scene.getCamera().getX() > actor.getX() - 300.0f)
			{
				actor.changeAction(R.id.zombie_create);
			}
			break;

		case R.id.monster_none:
			if (scene.getCamera().getX() > actor.getX() - 300.0f)
			{
				actor.changeAction(R.id.monster_create);
			}
			break;

		case R.id.zombie_desert_none:
			if (scene.getCamera().getX() > actor.getX() - 300.0f)
			{
				actor.changeAction(R.id.zombie_desert_create);
			}
			break;

		}

		// Active actors that leave the screen go back to the pool, and inactive ones that come on
		// screen are activated through their layer. The last check recycles an actor whose action
		// is 0 or less, which the freezer and lightning hits set.
		if (!actor.mRecycled && actor.isActived() && !scene.isOnScreen(actor))
		{
			recycle(actor);
		}

		if (!actor.isActived() && scene.isOnScreen(actor))
		{
			// The cast relies on the actor's layer being a PhysicsLayer, which spawn adds it to
			// when it has none.
			PhysicsLayer phy = (PhysicsLayer)actor.getLayer();
			phy.active(actor);

		}

		if (!actor.mRecycled && actor.isActived() && actor.getAction() <= 0)
		{
			recycle(actor);
		}
	}

	/**
	 * The two-argument collision goes only to the base class; zombie reactions are in the
	 * four-argument overload.
	 */
	@Override
	public final void onBeginCollision(Actor actor, Actor other)
	{
		super.onBeginCollision(actor, other);
	}

	@Override
	public final void onBeginCollision (Actor zombie, Actor other, int side, int otherSide)
	{
		// Only actors in a run action react. A contact from anything other than a player body or
		// girl counts only when it comes from a live zombie hit by a gunlight actor; player
		// contacts go to the else branch.
		super.onBeginCollision(zombie, other, side, otherSide);

		if (zombie.getAction() == R.id.zombie_1_run || zombie.getAction() == R.id.zombie_2_run || zombie.getAction() == R.id.monster_1_run || zombie.getAction() == R.id.monster_2_run || zombie.getAction() == R.id.zombie_desert_run)
		{

			if (!(other.actor_class instanceof BodyPool) && !(other.actor_class instanceof GirlPool))
			{
				if ((other.actor_class instanceof GunlightPool) && zombie.isAlive)
				{
					// light shot
					scene.onEnemyKilledPlus();

					// The death action is set before the weapon check; the freezer and lightning
					// cases then replace it with action 0 so onTick recycles the actor.
					switch (zombie.getAction())
					{
					case R.id.zombie_1_run:
						zombie.changeAction(R.id.zombie_dead);
						break;

					case R.id.zombie_2_run:
						zombie.changeAction(R.id.zombie_dead);
						break;

					case R.id.monster_1_run:
						zombie.changeAction(R.id.monster_dead);
						break;

					case R.id.monster_2_run:
						zombie.changeAction(R.id.monster_dead);
						break;

					case R.id.zombie_desert_run:
						zombie.changeAction(R.id.zombie_desert_dead);
						break;
					}
					
					switch (other.getAction())
					{
					// gun_1, gun_3, freezer and lightning leave the projectile in play, while
					// gun_2, gun_bomb and gun_4 recycle it through the gunlight pool.
					case R.id.gun_1_firelight:
						zombie.isAlive = false;
						// lightshot flash
						Actor flash = scene.mBubbleClass.obtain(50006);
						flash.setPosition(zombie.getX(), zombie.getY());
						flash.changeAction(R.id.bubble_zombie_flash);
						flash.bActive = true;
						return;

					case R.id.gun_2_firelight:
						scene.mGunlightClass.recycle(other);
						zombie.isAlive = false;
						// lightshot flash
						flash = scene.mBubbleClass.obtain(50006);
						flash.setPosition(zombie.getX(), zombie.getY());
						flash.changeAction(R.id.bubble_zombie_flash);
						flash.bActive = true;
						break;

					// gun_bomb recycles its projectile and then falls through to the gun_3 case,
					// sharing its sound and its explosion and flash effects.
					case R.id.gun_bomb:
						scene.mGunlightClass.recycle(other);
					case R.id.gun_3_firelight:// bomb
						MainGame.soundmanager.playSound(R.raw.bomb, SoundManager.SOUND_FREQUENT_LOW);
						zombie.isAlive = false;
						Actor effect;

						// explosion
						effect = scene.mBubbleClass.obtain(50004);
						effect.setPosition(zombie.getX(), zombie.getY());
						effect.changeAction(R.id.bubble_bomb);
						effect.bActive = true;

						// flash
						effect = scene.mBubbleClass.obtain(50006);
						effect.setPosition(zombie.getX(), zombie.getY());
						effect.changeAction(R.id.bubble_zombie_flash);
						effect.bActive = true;
						break;

					case R.id.gun_4_bullet:// missile
					case R.id.gun_4_firelight:
						MainGame.soundmanager.playSound(R.raw.explosion);
						zombie.isAlive = false;
						// explosiion
						effect = scene.mBubbleClass.obtain(50004);
						effect.setPosition(zombie.getX(), zombie.getY());
						effect.changeAction(R.id.bubble_bullet);
						effect.bActive = true;

						scene.mGunlightClass.recycle(other);

						// lightshot flash
						effect = scene.mBubbleClass.obtain(50006);
						effect.setPosition(zombie.getX(), zombie.getY());
						effect.changeAction(R.id.bubble_zombie_flash);
						effect.bActive = true;
						break;

					case R.id.gun_freezer_bullet:
					case R.id.gun_freezer_firelight:
						zombie.changeAction(0);
						zombie.isAlive = false;

						// freeze effect
						effect = scene.mBubbleClass.obtain(50009);
						effect.setPosition(zombie.getX(), zombie.getY());
						effect.changeAction(R.id.bubble_freezer);
						effect.bActive = true;
						break;
						
						//lightning
						case R.id.gun_lighting_firelight:
							zombie.changeAction(0);
							zombie.isAlive = false;

							// lightning
							effect = scene.mBubbleClass.obtain(50009);
							effect.setPosition(zombie.getX(), zombie.getY());
							effect.bActive = true;
							
							// the lightning effect depends on the road type
							switch (scene.mRoadType)
							{
							case 10002:
								effect.changeAction(R.id.bubble_light_2);
								break;
	
							case 10000:
								effect.changeAction(R.id.bubble_light_1);
								break;
	
							case 10001:
								effect.changeAction(R.id.bubble_light_3);
								break;
	
							case 10003:
								effect.changeAction(R.id.bubble_light_4);
								break;
	
							case 10004:
								effect.changeAction(R.id.bubble_light_4);
								break;
							}
							break;
					}
				}
			}
			else 
			{
				// collision with the player
				if ((side == ActScene.DIR_TOP && otherSide == ActScene.DIR_BOTTOM) || other.getAction() == R.id.robot_run
						|| other.getAction() == R.id.robot_jump
						|| other.getAction() == R.id.girl_robot_run
						|| other.getAction() == R.id.girl_robot_jump)
				{
					// A stomp is a top contact against the player's bottom, or any contact while
					// the player is in a robot run or jump action. The sound plays on every such
					// contact; the kill also needs a live zombie and a player body whose y
					// velocity is not below 0.
					MainGame.soundmanager.playSound(R.raw.zombie_dash);
					Body body = other.getBodyData();

					// kill zombie
					if (zombie.isAlive && body != null
							&& !(body.getLinearVelocity().y < 0.0f))
					{
						zombie.isAlive = false;

						switch (zombie.getAction()) {
						case R.id.zombie_1_run:
							zombie.changeAction(R.id.zombie_dead);
							break;

						case R.id.zombie_2_run:
							zombie.changeAction(R.id.zombie_dead);
							break;

						case R.id.monster_1_run:
							zombie.changeAction(R.id.monster_dead);
							break;

						case R.id.monster_2_run:
							zombie.changeAction(R.id.monster_dead);
							break;

						case R.id.zombie_desert_run:
							zombie.changeAction(R.id.zombie_desert_dead);
							break;
						}

						scene.onEnemyKilledPlus();

						// Bounces the player by setting y velocity to -5 and keeping x, except
						// when playerType is 1001 or a jetpack is on.
						if (body != null && scene.playerType != 1001 && !scene.isJetPack())
						{
							velocity.set(body.getLinearVelocity().x, -5.0f);
							body.setLinearVelocity(velocity);
						}
					}
				}
				else if (zombie.isAlive
						&& !scene.flag_dead
						&& !playerHit
						&& side == ActScene.DIR_MID
						&& scene.player.getX() - scene.injury_posX > 50.0f) 
				{
					// Reached for a live zombie touching at DIR_MID while the player is not dead,
					// not already flagged as hit and more than 50 units past scene.injury_posX;
					// player x 300 with injury_posX 240 gives 60 and passes. An unprotected
					// jetpack destroys the item and kills the zombie; otherwise y velocity 0
					// injures the player, positive y velocity kills the zombie like a stomp, and
					// negative y velocity only sets playerHit.
					playerHit = true;

					if (scene.isJetPack() && !scene.isProtected())
					{
						scene.onItemDestroy();
						
						switch (zombie.getAction()) {
						case R.id.zombie_1_run:
							zombie.changeAction(R.id.zombie_dead);
							break;

						case R.id.zombie_2_run:
							zombie.changeAction(R.id.zombie_dead);
							break;

						case R.id.monster_1_run:
							zombie.changeAction(R.id.monster_dead);
							break;

						case R.id.monster_2_run:
							zombie.changeAction(R.id.monster_dead);
							break;

						case R.id.zombie_desert_run:
							zombie.changeAction(R.id.zombie_desert_dead);
							break;
						}
						
						zombie.isAlive = false;
					}
					else if (scene.getPlayerLinearY() == 0.0f)
					{
						scene.onInjury();
					}
					else if (scene.getPlayerLinearY() > 0.0f)
					{
						MainGame.soundmanager.playSound(R.raw.zombie_dash);
						zombie.isAlive = false;

						scene.onEnemyKilledPlus();

						Body body = other.getBodyData();

						if (body != null && scene.playerType != 1001 && !scene.isJetPack())
						{
							velocity.set(body.getLinearVelocity().x, -5.0f);
							body.setLinearVelocity(velocity);
						}
						
						switch (zombie.getAction())
						{
						case R.id.zombie_1_run:
							zombie.changeAction(R.id.zombie_dead);
							break;

						case R.id.zombie_2_run:
							zombie.changeAction(R.id.zombie_dead);
							break;

						case R.id.monster_1_run:
							zombie.changeAction(R.id.monster_dead);
							break;

						case R.id.monster_2_run:
							zombie.changeAction(R.id.monster_dead);
							break;

						case R.id.zombie_desert_run:
							zombie.changeAction(R.id.zombie_desert_dead);
							break;
						}
					}
				}

			}
		}

	}

	// switches the zombie to its run action and sends it off at a random speed
	public final void launch(Actor actor)
	{
		Math.random();
		
		Body body = actor.getBodyData();

		// Sets the run action matching the type code, which onTick and the collision handlers test
		// to find a live runner.
		switch (actor.zombieType)
		{
		case 20001:
			actor.changeAction(R.id.monster_2_run);
			break;

		case 20002:
			actor.changeAction(R.id.zombie_2_run);
			break;

		case 20003:
			actor.changeAction(R.id.monster_1_run);
			break;

		case 20004:
			actor.changeAction(R.id.zombie_1_run);
			break;

		case 20005:
			actor.changeAction(R.id.zombie_desert_run);
			break;
		}

		// Direction 1 gives a speed of 5 to 9 to the right: (int)(random*10) is 0 to 9, mod 5
		// gives 0 to 4, then 5 is added; random 0.73 gives 7, 7 mod 5 is 2, so the speed is 7. Any
		// other direction gives the same range negated, -5 to -9. With no body, only the action
		// changes.
		if (actor.direction == 1)
		{
			float velocityX = (int)(Math.random() * 10) % 5;
			velocityX += 5;
			
			velocity.set(velocityX, 0.0f);
			if (body != null)
			{
				body.setLinearVelocity(velocity);
			}
		}
		else
		{
			float velocityX = -(int)(Math.random() * 10) % 5;
			velocityX -= 5;
			
			velocity.set(velocityX, 0.0f);
			
			if (body != null)
			{
				body.setLinearVelocity(velocity);
			}
		}
	}

	@Override
	public final void onEndCollision(Actor actor, Actor other)
	{
		super.onEndCollision(actor, other);
		
		// Clears the shared playerHit flag when contact with a player body or girl ends, so the
		// injury branch in onBeginCollision can fire again.
		if (((other.actor_class instanceof BodyPool || other.actor_class instanceof GirlPool) && playerHit))
		{
			playerHit = false;
		}
		
	}
}
