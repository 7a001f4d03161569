/*
 * Pools marker actors on the map layer in one stack; `obtain` pops one or spawns it at (-100, 0).
 * Each tick, blood marks follow their bound actor, and a warning mark tracks the camera until
 * frame 3. At that frame the warning mark plays a sound, launches a missile and returns itself to
 * the pool.
 */
package com.ralrerio.pool;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.game.act.Actor;
import com.game.act.ActorClass;
import com.ralrerio.ImpScene;
import com.ralrerio.MainGame;
import com.ralrerio.R;

import java.util.Stack;

/**
 * 标记对象池
 */
public final class MarkPool extends ActorClass{
	
	ImpScene scene;
	
	public MarkPool (IContext context, AttributeSet attrs, ImpScene scene){
		super(context, attrs);
		this.scene = scene;
	}
	
	public MarkPool(IContext context, Animation animation, ImpScene scene) {
		super(context, animation, 0);
		this.scene = scene;
	}
	
	public Stack markStack = new Stack();
	
	/**
	 * Has no already-recycled check, so callers test `mRecycled` first. Clearing the bound actor
	 * stops a pooled blood mark from following its old target.
	 */
	public final void recycle(Actor actor) {
		synchronized (this) {
			if (actor == null) {
				throw new IllegalArgumentException("Cannot recycle null item!");
			}
			actor.actor_class = null;
			actor.bActive     = false;
			actor.changeAction(0);
			actor.setVisible(false);
			actor.mRecycled = true; 
			actor.isAlive = false;
			actor.setBodyData(null);
			actor.setBoundActor(null);
			actor.setScale(1.0f, 1.0f);
			markStack.push(actor);
		}
	}
	
	/**
	 * Unlike the other pools, it does not set updatable, so ticking depends on the actor's
	 * existing state.
	 */
	public final Actor obtain(){
		Actor actor = null; 
		synchronized (this) {
			if(markStack.size() > 0){
				actor = (Actor) markStack.pop();
			}else{
				actor = spawn(-100, 0.0f);
			}
			actor.actor_class = this;
			actor.mRecycled   = false;
			actor.isAlive 	  = true;
			actor.setVisible(true);
			if (actor.getLayer() == null)
				scene.getMap().map_layer.addActor(actor);
		}
		return actor;
	}
	
	@Override
	public final void onActivate(Actor actor) {
		if(!actor.mRecycled)
			recycle(actor);
		super.onActivate(actor);
	}

	@Override
	public final void onTick(Actor actor, long now) {
		super.onTick(actor, now);
		switch(actor.getAction()) {
		// Keeps the mark 100 units lower in y than its bound actor. For example, a target at (50,
		// 300) puts the mark at (50, 200).
		case R.id.mark_blood:
		case R.id.mark_blood_gray:
			Actor boundActor = actor.getBoundActor();
			if(boundActor != null) {
				actor.setPosition(boundActor.getX(), boundActor.getY() - 100);
			}
			break;
		case R.id.mark_warn:
			// Holds x at the camera x plus 360 and keeps y. The missile starts 10 units to the
			// right of that point.
			actor.setPosition(scene.getCamera().getX() + 360, actor.getY());
			if (actor.getFrameId() == 3) {
				if(scene.isInGame())
					MainGame.soundmanager.playSound(R.raw.bf);
				scene.createMissile(actor.getX() + 10, actor.getY());
				if (!actor.mRecycled) {
					recycle(actor);
				}
			}
			break;
		}
	}
	
}
