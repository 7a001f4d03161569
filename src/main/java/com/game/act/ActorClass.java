/*
 * Describes one kind of game actor, built either from XML attributes or directly from an animation
 * and an action, and stamps out Actor instances that share its animation and start in its action.
 * The collision and tick methods are empty hooks that take actors and are meant to be overridden
 * by subclasses.
 */
package com.game.act;

import android.util.AttributeSet;

import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;

public class ActorClass {
	protected int resId;
	protected Animation animation;
	protected int action;
	protected int flag;
	
	protected IContext context;
	
	public ActorClass(IContext context ,AttributeSet set) 
	{
		this.context = context;
		// The id attribute's resource value, or -1 when the element has no id.
		resId = set.getIdAttributeResourceValue(-1);
		int animRes = set.getAttributeResourceValue(null, "animation", -1);
		// Without an animation attribute the field stays null, and spawned actors get a null
		// animation.
		if (animRes!=-1) {
			animation = Animation.loadResource(context, animRes);
		}
		action = set.getAttributeResourceValue(null, "action", -1);
		// Flag defaults to 0 when the attribute is absent.
		flag = set.getAttributeResourceValue(null, "flag", 0);
		
		
	}
	public ActorClass(IContext context, Animation anim ,int action) {
		this.context = context;
		resId = -1;
		animation = anim;
		this.action = action;
		flag = 8;
	}
	
	
	public void onActivate(Actor actor) {}
	public void onTick(Actor actor, long elapsedTime) {}
	public void onBeginCollision(Actor a, Actor b) {}
	public void onBeginCollision(Actor a, Actor b, int id_a, int id_b) {}
	public void onEndCollision(Actor a, Actor b) {}
	public void onEndCollision(Actor a, Actor b, int id_a, int id_b) {}
	
	public Actor spawn(float x, float y) {
		Actor a = new Actor(context, animation);
		a.actor_class = this;
		// Spawned actors start with id -1 and flag 0, whatever this class's own flag is.
		a.id = -1;
	    a.changeAction(action);
	    a.setX(x);
	    a.setY(y);
	    a.flag = 0;
	    a.bActive = true;
	    return a;
	}
	
}
