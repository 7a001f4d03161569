/*
 * Pools road actors on the map layer, tagging newly spawned ones with `categoryBits` 2 and
 * `roadType` 10001. Each tick an inactive road is activated in its physics layer once it is on
 * screen, and an active road is recycled once it leaves the screen. Side-aware collision callbacks
 * handle two cases. A player body (`BodyPool` or `GirlPool`) landing on top or hitting the right
 * side updates the scene's jump and over flags. Certain gun shots touching the road are reset or
 * recycled through the scene's gunlight pool.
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

/**
 * 道路对象池
 */
public final class RoadPool2 extends ActorClass{
	
	ImpScene scene;
	/**
	 * `screenWidth` is 320 (40 × 8) and `screenHeight` is 480 (40 × 12).
	 */
	float screenWidth = 40 * 8;
	float screenHeight = 40 * 12;
	
	public RoadPool2 (IContext context, AttributeSet attrs, ImpScene scene){
		super(context, attrs);
		this.scene = scene;
	}
	
	public RoadPool2(IContext context, Animation animation, ImpScene scene) {
		super(context, animation, 0);
		this.scene = scene;
	}
	
	public Stack roadStack = new Stack();
	
	/**
	 * Only reached from `onActivate` and `onTick`, both of which check `mRecycled` first, so no
	 * actor is pushed twice.
	 */
	private void recycle(Actor actor) {
		synchronized (this) {
			if (actor == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			actor.actor_class = null;
			actor.isFloat     = false;
			actor.bActive     = false;
			actor.setVisible(false);
			actor.setUpdateble(false);
			actor.mRecycled = true; 
			actor.isAlive = false;
			actor.isBullet = false;
			actor.clearAnimation();
			Body body = actor.getBodyData();
			actor.setBodyData(null);
			actor.setScale(1.0f);
			actor.rotation = 0.0f;
			if(body != null) {
				body.setUserData(null);
			}
			roadStack.push(actor);
		}
	}
	
	public final Actor obtain(){
		Actor actor = null; 
		synchronized (this) {
			if(roadStack.size() > 0){
				actor = (Actor) roadStack.pop();
			}else{
				actor = spawn(-100, 0.0f);
			}
			actor.actor_class = this;
			actor.mRecycled   = false;
			actor.isAlive 	  = true;
			actor.setVisible(true);
			actor.setUpdateble(true);
			if (actor.getLayer() == null)
				scene.getMap().map_layer.addActor(actor);
		}
		return actor;
	}
	
	@Override
	public final Actor spawn(float x, float y) {
		Actor actor = super.spawn(x, y);
		actor.categoryBits = 2;
		actor.roadType      = 10001;
		return actor;
	}
	
	@Override
	public final void onActivate(Actor actor) {
		if(!actor.mRecycled)
			recycle(actor);
		super.onActivate(actor);
	}

	@Override
	public final void onBeginCollision(Actor contacterA, Actor contacterB) {
        super.onBeginCollision(contacterA, contacterB);
	}


	@Override
	public final void onBeginCollision(Actor contacterA, Actor contacterB,
			int side, int otherSide) {
        super.onBeginCollision(contacterA, contacterB, side, otherSide);
        // Any player contact zeroes vertical velocity and keeps horizontal speed. The contact side
        // then decides what else happens.
        if(contacterB.actor_class instanceof BodyPool || contacterB.actor_class instanceof GirlPool) {
        	scene.setPlayerVelocity(scene.getPlayerLinearX(), 0);
        	switch(otherSide) {
        	case ActScene.DIR_BOTTOM:
        		// Landing only counts while the player is mid-jump and the run is not over. It
        		// restores the gun's normal action for that `playerType` and moves the player to
        		// state 20003. Type 1001 goes to state 20007 and changes the bubble instead.
        		if(scene.flag_jump && !scene.flag_over) {
        			scene.flag_jump = false;
        			switch(scene.playerType) {
        			case 1000:
        				scene.gun.changeAction(R.id.gun_1_normal);
        				scene.changePlayerState(20003);
        				break;
        			case 1002:
        				scene.gun.changeAction(R.id.gun_rocket_normal);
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
        			case 1008:
        				scene.gun.changeAction(R.id.gun_laser_normal);
        				scene.changePlayerState(20003);
        				break;
        			}
        		}
        		break;
        	case ActScene.DIR_RIGHT:
        		// Hitting a road's side ends the run, gives the player a velocity of (0, 1) and
        		// ends an active jet pack.
        		scene.flag_over = true;
        		scene.setPlayerVelocity(0, 1);
        		if(scene.isJetPack()) {
        			scene.onItemDestroy();
        		}
        		break;
        	}
        } else if(contacterB.actor_class instanceof GunlightPool) {
        	switch(contacterB.getAction()) {
        	// A flame bullet hitting the road returns to its flash action at normal scale instead
        	// of being pooled.
        	case R.id.gun_flame_bullet:
        		contacterB.setScale(1);
	    		contacterB.changeAction(R.id.gun_flame_firelight);
	    		break;
        	case R.id.gun_2_firelight:
        	case R.id.gun_3_firelight:
        	case R.id.gun_4_bullet:
        		// Pooled through the scene's gunlight pool, guarded so a shot already returned is
        		// not recycled again.
        		if(!contacterB.mRecycled) {
					scene.mGunlightClass.recycle(contacterB);
				}
        		break;
        	}
		}
	}


	@Override
	public final void onEndCollision(Actor contacterA, Actor contacterB) {
        super.onEndCollision(contacterA, contacterB);
	}

	@Override
	public final void onEndCollision(Actor contacterA, Actor contacterB,
			int side, int otherSide) {
        super.onEndCollision(contacterA, contacterB, side, otherSide);
        if(contacterB.actor_class instanceof BodyPool || contacterB.actor_class instanceof GirlPool) {
	        // Leaving any road contact marks the player as jumping, which is what lets the next
	        // bottom contact count as a landing.
	        scene.flag_jump = true;
        }
	}

	@Override
	public final void onTick(Actor actor, long now) {
		super.onTick(actor, now);
		if (!actor.isActived() && scene.isOnScreen(actor)) {
			// The cast requires the road's layer to be a `PhysicsLayer`.
			PhysicsLayer layer = (PhysicsLayer) actor.getLayer();
			layer.active(actor);
		}
		if(!actor.mRecycled && actor.isActived() && !scene.isOnScreen(actor)) {
			recycle(actor);
		}
	}
	
}
