/*
 * Pools robot item actors on the animation layer. `obtain` pops a recycled robot or spawns one at
 * (-100, 0), and scales it to 1.3. Each tick a robot is activated in its physics layer when on
 * screen and recycled when it is off screen while active. `recycle` resets its action, collision
 * bits, position and body link before pushing it back.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.Actor;
import com.game.act.ActorClass;
import com.game.act.PhysicsLayer;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

/**
 * 机器人池
 */
public final class RobotPool extends ActorClass{

	/**
	 * The four robot item action ids; `robotCounts` is a parallel array with one counter per id,
	 * all starting at zero.
	 */
	public int robotIds[] = {R.id.item_robot_1, R.id.item_robot_2, R.id.item_robot_3, R.id.item_robot_4};
	public int robotCounts[] = {0, 0, 0, 0};
	ImpScene scene;
	
	public RobotPool (IContext context, AttributeSet attrs, ImpScene scene){
		super(context, attrs);
		this.scene = scene;
	}
	
	public RobotPool(IContext context, Animation animation, ImpScene scene) {
		super(context, animation, 0);
		this.scene = scene;
	}
	
	public Stack robotStack = new Stack();
	
	private void recycle(Actor actor) {
		synchronized (this) {
			if (actor == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			// Resets action to -1 and parks the actor at x -1000. Collision bits return to
			// category 1 with mask -1, which sets every bit so it collides with everything.
			actor.changeAction(-1);
			actor.actor_class = null;
			actor.isAlways = false;
			actor.isFloat  = false;
			actor.bActive  = false;
			actor.setScale(1.0f);
			actor.setVisible(false);
			actor.setPosition(-1000.f, 0);
			actor.categoryBits = 1;
			actor.maskBits = -1;
			actor.mRecycled = true; 
			actor.isAlive = false;
			actor.isBullet = false;
			actor.clearAnimation();
			Body body = actor.getBodyData();
			actor.setBodyData(null);
			actor.rotation = 0.0f;
			if(body != null) {
				body.setUserData(null);
			}
			robotStack.push(actor);
		}
	}
	
	public final Actor obtain(){
		Actor actor = null; 
		synchronized (this) {
			if(robotStack.size() > 0){
				actor = (Actor) robotStack.pop();
			}else{
				actor = super.spawn(-100, 0.0f);
			}
			actor.actor_class = this;
			actor.mRecycled   = false;
			actor.isAlive 	  = true;
			actor.setVisible(true);
			// Every handed-out robot is drawn at 1.3 scale, which `recycle` undoes by resetting to
			// 1.
			actor.setScale(1.3f);
			if (actor.getLayer() == null)
				scene.getMap().animation_layer.addActor(actor);
		}
		return actor;
	}
	
	@Override
	public final Actor spawn(float x, float y) {
		return super.spawn(x, y);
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
	public final void onEndCollision(Actor contacterA, Actor contacterB) {
        super.onEndCollision(contacterA, contacterB);
	}

	@Override
	public final void onTick(Actor actor, long now) {
		super.onTick(actor, now);
		if (!actor.isActived() && scene.isOnScreen(actor)) {
			PhysicsLayer layer = (PhysicsLayer) actor.getLayer();
			layer.active(actor);
		}
		if(actor.isActived() && !scene.isOnScreen(actor) && !actor.mRecycled) {
			recycle(actor);
		}
		Body bodyData = actor.getBodyData();
		switch(actor.getAction()) {
		// For action 0 the body's user data is cleared, detaching the body from this actor while
		// the actor keeps it.
		case 0:
			if(bodyData != null) {
				bodyData.setUserData(null);
			}
			break;
		}
	}
	
}
