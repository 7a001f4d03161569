/*
 * Effect that on each update turns the target sprite around a pivot offset given in the sprite's
 * own frame, then adds rotation to the sprite's angle. Repeated updates therefore keep turning it.
 * The other Effect callbacks do nothing.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MathUtil;

public class RotationEffect implements Effect{
	
	private float startx;
	private float starty;
	private float rotation = 0.0f;
	
	float angle;
	float xx;
	float yy;
	private float rx = 0.0f,ry = 0.0f;
	
	public RotationEffect(float angle,float rotate_x, float rotate_y,Sprite target) {
		this.rotation = angle;
		this.rx = rotate_x;
		this.ry = rotate_y;
	}

	@Override
	public void onAttach(Sprite target) { }

	@Override
	public void onDetach(Sprite target) { }

	@Override
	public void postcommit(RenderQueue queue, Sprite target,
			Snapshot previousCommit) { }

	@Override
	public void precommit(RenderQueue queue, Sprite target) { }

	@Override
	public void release() { }

	/**
	 * Sets the turn per update; it is used from the next update on.
	 */
	public void setAngle(float angle)
	{
		rotation = angle;
	}
	@Override
	public void update(Sprite target, long elapsedTime) {
		
		angle = -target.a;
		
		// Rotates the pivot offset (rx, ry) by the sprite's angle into world space; with an angle
		// of 0, xx equals rx and yy equals ry.
		xx = rx*MathUtil.cos(angle)+ry*MathUtil.sin(angle);
		yy = -rx*MathUtil.sin(angle)+ry*MathUtil.cos(angle);
		
		// Sprite position minus the offset gives the pivot, and the position is then rebuilt as
		// pivot plus the offset turned by rotation; for example, rotation 0 leaves x and y
		// unchanged.
		startx = target.x - xx;
		starty = target.y - yy;
		target.x = startx+xx*MathUtil.cos(rotation)+yy*MathUtil.sin(rotation);
		
		target.y = starty-xx*MathUtil.sin(rotation)+yy*MathUtil.cos(rotation);
		
		// The angle grows by a fixed step per call; elapsedTime plays no part.
		target.a += rotation;
	}

}
