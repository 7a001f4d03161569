/*
 * Draws a sprite whose image comes from an Animation, split between a logic side and a render
 * side. The logic side keeps lAnimation and anistate: update ticks the state, and each commit
 * copies position, scale, colour and the current frame id into a pooled snapshot, with any effects
 * run before and after. The render side has its own animation reference, changed only in
 * handleRenderMessage, and render draws the frame id stored in the snapshot. setAnimation updates
 * both sides, the render one by posting a message.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor.Target;

public class AnimationSprite extends Sprite implements RenderMessageHandler, Drawable, Target {

	protected Animation.State anistate;

	/**
	 * animation is read by render and replaced in handleRenderMessage; lAnimation is the
	 * logic-side reference used by activeResources and getAnimation. The constructors start them
	 * equal.
	 */
	Animation animation, lAnimation;

	public float red = 1.0f, green = 1.0f, blue = 1.0f, alpha = 1.0f;

	public AnimationSprite(IContext context) {
		super(context);
	}

	public AnimationSprite(IContext context, Animation ang) {
		super(context);
		if (ang != null) {
			animation = ang;
			lAnimation = animation;
			anistate = animation.createState();
		}
	}

	public AnimationSprite(IContext context, int animationId) {
		super(context);
		// If loading returns null, anistate stays null, so commit queues nothing and getFrameId
		// and getAction return -1.
		animation = Animation.loadResource(context, animationId);
		lAnimation = animation;
		if (lAnimation != null)
			anistate = lAnimation.createState();
	}

	@Override
	public void activeResources()
	{
		if (lAnimation != null)
			lAnimation.activeResources();
	}

	public void changeAction(int actId) {
		if (anistate != null)
			anistate.changeAction(actId);
	}

	@Override
	public void commit(RenderQueue queue) {
		precommit(queue);
		// No state, or a frame id of -1, means nothing to draw, but effects still get postcommit
		// with a null snapshot.
		int frame_id = anistate != null ? anistate.getFrameId() : -1;
		if (anistate != null && frame_id != -1) {
			SnapshotImpl newSnapshot = allocSnapshot();

			newSnapshot.drawable = this;
			newSnapshot.x = x;
			newSnapshot.y = y;
			newSnapshot.a = a;
			newSnapshot.sx = sx;
			newSnapshot.sy = sy;
			newSnapshot.red = red;
			newSnapshot.green = green;
			newSnapshot.blue = blue;
			newSnapshot.alpha = alpha;
			// extData carries the frame id to render, which draws the frame stored in the
			// snapshot, not anistate's current one.
			newSnapshot.extData = frame_id;
			queue.add(newSnapshot);
			postcommit(queue, newSnapshot);
		} else {
			postcommit(queue, null);
		}
	}

	@Override
	public void commit(RenderQueue queue, float basex, float basey) {
		precommit(queue);
		int frame_id = anistate != null ? anistate.getFrameId() : -1;
		if (anistate != null && frame_id != -1) {
			SnapshotImpl newSnapshot = allocSnapshot();

			newSnapshot.drawable = this;
			// Position is taken relative to the base offset, e.g. x 300 with basex 100 gives 200.
			newSnapshot.x = x - basex;
			newSnapshot.y = y - basey;
			newSnapshot.a = a;
			newSnapshot.sx = sx;
			newSnapshot.sy = sy;
			newSnapshot.red = red;
			newSnapshot.green = green;
			newSnapshot.blue = blue;
			newSnapshot.alpha = alpha;
			newSnapshot.extData = frame_id;
			queue.add(newSnapshot);
			postcommit(queue, newSnapshot);
		} else {
			postcommit(queue, null);
		}
	}

	@Override
	public void commit(RenderQueue queue, Camera camera)
	{
		precommit(queue);
		int frame_id = anistate != null ? anistate.getFrameId() : -1;
		if (anistate != null && frame_id != -1) {
			SnapshotImpl newSnapshot = allocSnapshot();

			newSnapshot.drawable = this;
			// Position is taken relative to the camera through diffX and diffY; the rest matches
			// the other commit overloads.
			newSnapshot.x = diffX(camera);
			newSnapshot.y = diffY(camera);
			newSnapshot.a = a;
			newSnapshot.sx = sx;
			newSnapshot.sy = sy;
			newSnapshot.red = red;
			newSnapshot.green = green;
			newSnapshot.blue = blue;
			newSnapshot.alpha = alpha;
			newSnapshot.extData = frame_id;
			queue.add(newSnapshot);
			postcommit(queue, newSnapshot);
		} else {
			postcommit(queue, null);
		}
	}

	public int getAction() {
	  return (anistate == null? -1 : anistate.getAction());	
	}
	
	@Override
	public float getAlpha() {
		return alpha;
	}

	public Animation getAnimation() {
		return lAnimation;
	}

	@Override
	public float getBlue() {
		return blue;
	}

	public int getFrameId() {
	   return (anistate == null ? -1 : anistate.getFrameId());
	}

	@Override
	public float getGreen() {
		return green;
	}

	public int getParam(int index) {
		return anistate.getParam(index);
	}

	@Override
	public float getRed() {
		return red;
	}

	@Override
	public void handleRenderMessage(int cmd, int p1, Object param) {
		// Receives the message posted by setAnimation; only param is used, cmd and p1 are ignored.
		animation = (Animation) param;
	}

	public boolean isOnScreen(Camera camera) {
		float cx = this.diffX(camera);
		float cy = this.diffY(camera);
		float w = layer.scene.width;
		float h = layer.scene.height;
		// The bounds are a full scene width and height either side of the camera, not half, so
		// with width 800 a sprite at cx 700 still counts as on screen.
		if (cx < -w || cx > w || cy < -h || cy > h)
			return false;
		return true;
	}

	protected void postcommit(RenderQueue q, Snapshot s) {
		if (effects != null) {
			for (int i = 0; i < effects.length; ++i) {
				if (effects[i] != null) {
					effects[i].postcommit(q, this, s);
				}
			}
		}
	}

	/**
	 * 为sprite设置effect参数，所有的参数均在draw之前完成设置
	 */
	protected void precommit(RenderQueue q) {
		if (effects != null) {
			for (int i = 0; i < effects.length; ++i) {
				if (effects[i] != null) {
					effects[i].precommit(q, this);
				}
			}
		}
	}

	@Override
	public void render(GLCommon gl, MatrixStack matrixs, Object syncObject) {
		if (animation != null) {
			SnapshotImpl s = (SnapshotImpl) syncObject;
			// Colour is premultiplied by alpha: red 1.0 at alpha 0.5 is passed as 0.5, with alpha
			// 0.5 passed alongside.
			float r = s.red * s.alpha;
			float g = s.green * s.alpha;
			float b = s.blue * s.alpha;
			animation.render(gl, matrixs, s.extData, r, g, b, s.alpha);
		}
	}

	@Override
	public void setAlpha(float val) {
		this.alpha = val;
	}

	public void setAnimation(Animation ang) {
		// hand the new animation over to the render thread.
		context.postMessage(this, 0, 0, ang);
		// ang must be non-null, since createState is called on it; anistate is replaced by a fresh
		// state.
		anistate = ang.createState();
		lAnimation = ang;
	}

	@Override
	public void setColorMask(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setColorMask(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void setParam(int index, int value) {
		if (anistate!=null) anistate.setParam(index, value);
	}

	@Override
	public void update(long dt) {
		if (anistate != null)
			anistate.tick(dt);
		super.update(dt);
	}
}
