/*
 * Pools player-body actors and drives them each frame. obtain reuses an actor from recycledBodies
 * or spawns a new one, ties it to this pool and puts it on the physics layer. recycle hides the
 * actor and pushes it back; both run under a lock on the pool. onTick activates the actor once the
 * camera sees it and recycles it when it leaves the view. It also keeps the jetpack body above a
 * camera limit, places the sprite from the Box2D body, and switches body and gun actions for
 * injury and death.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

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

public final class BodyPool extends ActorClass
{
	float screenWidth = 320;
	float screenHeight = 480;
	
	ImpScene scene;
	
	/**
	 * recycle pushes and obtain pops, each inside synchronized(this), so the stack is only touched
	 * under the pool's lock.
	 */
	public Stack recycledBodies = new Stack<Actor>();
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public BodyPool (IContext context, AttributeSet attrs, ImpScene scene) 
	{
		super(context, attrs);
		this.scene = scene;
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param anim		the first frame animation of this object 
	 */
	public BodyPool (IContext context, Animation anim, ImpScene scene) 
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
			// The actor keeps its body, position and layer, so obtain can hand it out again as it
			// is.
			if ( item == null ) 
				throw new IllegalArgumentException("Cannot recycle null item!");
			
			item.actor_class = null;
			item.bActive = true;
			item.setVisible(false);
			item.mRecycled = true;
			item.isAlive = false;

			recycledBodies.push(item);
		}
	}
	
	/**
	 * Obtain an item from the pool
	 * @return	a new or recyled Actor
	 */
	public final Actor obtain() 
	{
		Actor out;
		synchronized (this) 
		{
			// The most recently recycled actor is reused first; a new one is spawned at (-100, 0)
			// only when the stack is empty.
			if ( recycledBodies.size() > 0 ) 
				out = (Actor) recycledBodies.pop();
			else 
				out = super.spawn(-100, 0);
			out.actor_class = this;
			out.mRecycled = false;
			out.isAlive = true;
			out.setVisible(true);
			// Recycled actors still carry their layer, so only freshly spawned ones are added
			// here.
			if ( out.getLayer() == null )
				scene.getMap().physics_layer.addActor(out);
		}
		
		return out;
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
	 * Per-frame update of the player body's state and position
	 */
	@Override
	public final void onTick (Actor actor, long elapsedTime) 
	{
		super.onTick(actor, elapsedTime);
		// The base tick still runs while paused; everything below waits for the pause to end.
		if ( scene.flag_pause ) return;
		
		// This activates the actor once it is on screen.
		if ( !actor.isActived() && actor.isOnScreen(scene.getCamera()) )
		{ 				
			((PhysicsLayer) actor.getLayer()).active(actor);
		}

		// mRecycled stops an actor that stays off screen from being pushed a second time.
		if ( !actor.isOnScreen(scene.getCamera()) 
					 && actor.isActived() && !actor.mRecycled )
		{
			recycle(actor);
		}
		
		// A negative action means none is set. The body starts running, and a fire or jump action
		// of guns 1 to 3 drops back to normal.
		if ( actor.getAction() < 0 )
		{
			actor.changeAction(R.id.body_run);
			
			switch ( scene.gun.getAction() )
			{
				case R.id.gun_1_fire : case R.id.gun_1_jump :
					scene.gun.changeAction(R.id.gun_1_normal); break;
					
				case R.id.gun_2_fire : case R.id.gun_2_jump :					
					scene.gun.changeAction(R.id.gun_2_normal); break;
				
				case R.id.gun_3_fire : case R.id.gun_3_jump :
					scene.gun.changeAction(R.id.gun_3_normal); break;
			}		
		}
		
		Body b = actor.getBodyData();
		// keep the body from dropping below the visible area while flying
		if ( b != null && scene.isJetPack() )
		{
			// BOX_RATIO turns Box2D units into pixels. With the camera at y 500, a body under 320
			// pixels is moved to 321 and given a small downward speed, keeping its horizontal
			// speed.
			if ( b.getPosition().y*ImpScene.BOX_RATIO < scene.getCamera().getY() - 180.0f )
			{
				b.setTransform(new Vector2(b.getPosition().x, (scene.getCamera().getY() - 179.0f)/ImpScene.BOX_RATIO), 0);
				b.setLinearVelocity(new Vector2(b.getLinearVelocity().x, -1.0f));
			}
		}
				
		// The sprite is offset upward from the body by 20 pixels for run, jump, fly and injury, 30
		// when dead and 10 for robot actions; other actions leave it in place.
		if ( b != null )
		{
			switch ( actor.getAction() )
			{
				case R.id.body_run : case R.id.body_jump : case R.id.body_fly :
					actor.setPosition(actor.getBodyData().getPosition().x*ActScene.BOX_RATIO,
											actor.getBodyData().getPosition().y*ActScene.BOX_RATIO + 20);
				break;				
				case R.id.body_injury : 
					actor.setPosition(actor.getBodyData().getPosition().x*ActScene.BOX_RATIO,
											actor.getBodyData().getPosition().y*ActScene.BOX_RATIO + 20);
					// Frame 7 ends the injury, and the gun returns to normal for player types
					// 1000, 1003 and 1004; other types keep their gun action.
					if ( actor.getFrameId() == 7 && scene.gun != null )
					{
						actor.changeAction(R.id.body_run);
						
						switch ( scene.playerType )
						{
							case 1000 : 
								scene.gun.changeAction(R.id.gun_1_normal);
								break;
								
							case 1003 : 				
								scene.gun.changeAction(R.id.gun_2_normal);
								break;
								
							case 1004 :
								scene.gun.changeAction(R.id.gun_3_normal);
								break;
						}
					}
				break;
				case R.id.body_dead : 
					actor.setPosition(actor.getBodyData().getPosition().x*ActScene.BOX_RATIO,
											30 + actor.getBodyData().getPosition().y*ActScene.BOX_RATIO);
				break;				
				case R.id.robot_run : case R.id.robot_jump :
					actor.setPosition(actor.getBodyData().getPosition().x*ActScene.BOX_RATIO,
											10 + actor.getBodyData().getPosition().y*ActScene.BOX_RATIO);
				break;
			}
		}
		
		// The action check makes this fire once, when the scene is dead and the game-over count is
		// positive; the gun gets action 0.
		if ( scene.flag_dead && actor.getAction() != R.id.body_dead 
									&& scene.gameover_cnt > 0.0f )
		{
			actor.changeAction(R.id.body_dead);
			scene.gun.changeAction(0);
		}		
	}

	
	@Override
	public final void onBeginCollision(Actor src, Actor target) 
	{
		super.onBeginCollision(src, target);
	}
	
	@Override
	public final void onEndCollision(Actor src, Actor target)
	{
		super.onEndCollision(src, target);
	}	
}
