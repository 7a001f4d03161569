/*
 * Recycles gun flash and shot actors in two stacks keyed by `gunlightType` 62001 and 62002.
 * `obtain` pops a pooled actor or builds one from `animation` or `animation2`, claims it for this
 * class and adds it to the physics layer once. `onTick` moves each live actor every frame by its
 * current action: some effects are pinned to the player, some follow their Box2D body, and a few
 * switch into a moving bullet at a set frame. An actor goes back to its stack through `recycle`
 * when its animation ends, when it leaves the camera while active, or when `onActivate` fires on
 * it.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.Actor;
import com.game.act.ActorClass;
import com.ralrerio.ImpScene;
import com.ralrerio.R;

import java.util.Stack;

/**
 * 火光池
 */
public final class GunlightPool extends ActorClass{

	/**
	 * Animation for new actors of type 62002; type 62001 uses the inherited `animation`.
	 */
	public Animation animation2;
	ImpScene scene;
	
	public GunlightPool (IContext context, AttributeSet attrs, ImpScene scene){
		super(context, attrs);
		this.scene = scene;
	}
	
	public GunlightPool(IContext context, Animation animation, Animation animation2, ImpScene scene) {
		super(context, animation, 0);
		this.scene = scene;
		this.animation2 = animation2;
	}
	
	/**
	 * `primaryStack` holds recycled type 62001 actors and `secondaryStack` type 62002. `recycle`
	 * and `obtain` touch them only under this pool's lock.
	 */
	public Stack primaryStack   = new Stack();
	public Stack secondaryStack = new Stack();
	
	/**
	 * Skips actors already marked recycled, so a second call cannot push the same actor twice. It
	 * clears the body reference both ways, so the Box2D body no longer points back at a pooled
	 * actor. An actor whose `gunlightType` is neither value is reset but is not put on a stack.
	 */
	public final void recycle (Actor actor) {
		synchronized (this) {
			if (!actor.mRecycled) {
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
				actor.setScale(1.0f);
				Body body = actor.getBodyData();
				actor.setBodyData(null);
				actor.rotation = 0.0f;
				if(body != null) {
					body.setUserData(null);
				}
				switch (actor.gunlightType) {
				case 62001:
					primaryStack.push(actor);
					break;
				case 62002:
					secondaryStack.push(actor);
					break;
				}
			}
		}
	}
	
	/**
	 * Reuses an actor of the requested type when its stack has one, otherwise builds a new one
	 * with that type's animation.
	 */
	public final Actor obtain(int type){
		Actor actor = null; 
		synchronized (this) {
			// 62001 使用第一个动画，62002 使用第二个动画
			Stack targetStack = null;
			switch(type){
			case 62001:
				targetStack = primaryStack;
				break;
			case 62002:
				targetStack = secondaryStack;
				break;
			}
			if(targetStack.size() > 0){
				actor = (Actor) targetStack.pop();
			}else{
				switch(type){
				case 62001:
					actor = new Actor (context, animation);
					break;
				case 62002:
					actor = new Actor (context, animation2);
					break;
				}
			}
			actor.actor_class = this;
			actor.mRecycled   = false;
			actor.isAlive 	  = true;
			actor.setVisible(true);
			actor.setUpdateble(true);
			// Records the type so that `recycle` later returns the actor to the matching stack.
			actor.gunlightType = type;
			// Pooled actors keep their layer, so only newly built actors are added to the physics
			// layer.
			if (actor.getLayer() == null)
				scene.getMap().physics_layer.addActor(actor);
		}
		return actor;
	}
	
	/**
	 * Any actor still live when activation fires is sent back to the pool before the base handling
	 * runs.
	 */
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

	/**
	 * Scratch vector shared by all ticks to avoid allocation; it holds either a body position or a
	 * velocity.
	 */
	public Vector2 tempPosition = new Vector2();
	@Override
	public final void onTick(Actor actor, long now) {
		super.onTick(actor, now);
		// An action of zero or less, or a negative frame, means the effect has finished playing.
		if ((actor.getAction() <= 0 
				|| actor.getFrameId() < 0) && !actor.mRecycled) {
			recycle(actor);
		}
		if (!actor.isOnScreen(scene.getCamera()) && actor.isActived()
				&& !actor.mRecycled) {
			recycle(actor);
		}
		// Recycling clears the body, so a body-less actor gets no further movement this tick.
		Body bodyData = actor.getBodyData();
		if(bodyData == null) 
			return;
		// Player-pinned effects set the pixel position, then move the body there divided by
		// `BOX_RATIO`. For example, `gun_1` with the player at (100, 200) sits at (187, 203), and
		// its body at (187/BOX_RATIO, 203/BOX_RATIO). Body-driven shots instead multiply the body
		// position by `BOX_RATIO`.
		switch (actor.getAction()) {
		case R.id.gun_1_firelight:
			actor.setPosition(scene.getPlayerX() + 87, scene.getPlayerY() + 3);
			tempPosition.set(actor.getX() / ImpScene.BOX_RATIO, actor.getY() / ImpScene.BOX_RATIO);
			bodyData.setTransform(tempPosition, 0);
			break;
		case R.id.gun_2_firelight:
			if(bodyData != null) {
				actor.setPosition(bodyData.getPosition().x * ImpScene.BOX_RATIO,
						bodyData.getPosition().y * ImpScene.BOX_RATIO );
			}
			// On frame 0 the player-relative start point overrides the position read from the
			// body.
			if(actor.getFrameId() == 0) {
				actor.setPosition(scene.getPlayerX() + 52, scene.getPlayerY() + 7);
			}
			break;
		case R.id.gun_3_firelight:
			if(bodyData != null) {
				actor.setPosition(bodyData.getPosition().x * ImpScene.BOX_RATIO,
						bodyData.getPosition().y * ImpScene.BOX_RATIO);
			}
			break;
		case R.id.gun_4_firelight:
			{
				actor.setPosition(scene.getPlayerX() + 90, scene.getPlayerY() + 11);
				tempPosition.set(actor.getX() / ImpScene.BOX_RATIO, actor.getY() / ImpScene.BOX_RATIO);
				bodyData.setTransform(tempPosition, 0);
				// At frame 10 the flash becomes a bullet with a velocity of (90, 0). Later ticks
				// then take the `gun_4_bullet` branch and follow the body.
				if(actor.getFrameId() == 10) {
					actor.changeAction(R.id.gun_4_bullet);
					tempPosition.set(90, 0);
					if(bodyData != null) {
						bodyData.setLinearVelocity(tempPosition);
					}
				}
			}
			break;
		case R.id.gun_flame_firelight:
		case R.id.gun_flame_bullet:
			actor.setPosition(bodyData.getPosition().x * ImpScene.BOX_RATIO, 
					bodyData.getPosition().y * ImpScene.BOX_RATIO);
			break;
		case R.id.gun_laser_firelight:
			actor.setPosition(scene.getPlayerX() + 160, scene.getPlayerY() + 13);
			tempPosition.set(actor.getX() / ImpScene.BOX_RATIO, actor.getY() / ImpScene.BOX_RATIO);
			bodyData.setTransform(tempPosition, 0);
			break;
		case R.id.gun_lighting_firelight:
			actor.setPosition(scene.getPlayerX() + 150, scene.getPlayerY() + 13);
			actor.setScale(2.0f);
			tempPosition.set(actor.getX() / ImpScene.BOX_RATIO, actor.getY() / ImpScene.BOX_RATIO);
			bodyData.setTransform(tempPosition, 0);
			break;
		case R.id.gun_freezer_firelight:
			actor.setPosition(scene.getPlayerX() + 40, scene.getPlayerY() + 11);
			tempPosition.set(actor.getX() / ImpScene.BOX_RATIO, actor.getY() / ImpScene.BOX_RATIO);
			bodyData.setTransform(tempPosition, 0);
			// Same switch as `gun_4` but at frame 16, after which the `gun_freezer_bullet` branch
			// tracks the body.
			if(actor.getFrameId() == 16) {
				actor.changeAction(R.id.gun_freezer_bullet);
				tempPosition.set(90, 0);
				if(bodyData != null) {
					bodyData.setLinearVelocity(tempPosition);
				}
			}
			break;
		case R.id.gun_4_bullet:
		case R.id.gun_freezer_bullet:
			if(bodyData != null) {
				actor.setPosition(bodyData.getPosition().x * ImpScene.BOX_RATIO,
						bodyData.getPosition().y * ImpScene.BOX_RATIO);
			}
			break;
		// Spins the bomb's body by 0.5 radians per tick and copies the angle before that step into
		// `rotation`.
		case R.id.gun_bomb:
			actor.rotation = bodyData.getAngle();
			float rot = actor.rotation + 0.5f;
			bodyData.setTransform(bodyData.getPosition(), rot);
			actor.setPosition(bodyData.getPosition().x * ImpScene.BOX_RATIO, bodyData.getPosition().y * ImpScene.BOX_RATIO );
		
			break;
		}
	}
	
}
