/*
 * Sprite that draws a Rect; commit queues a snapshot with position and angle and a fixed scale of
 * 1, whatever sx and sy hold. setBound orders the bounds before storing them.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Rect;
import com.doodlemobile.basket.interfaces.IContext;

public class RectSprite extends Sprite {
    private Rect rect = new Rect();

    public RectSprite(IContext context){
        super(context);
    }

    @Override
    public void commit(RenderQueue queue) {
		Sprite.SnapshotImpl ss = allocSnapshot();
		ss.drawable = rect;
		ss.x = x;
		ss.y = y;
		ss.a = a;
		// With the scale pinned to 1, the drawn size comes only from the rectangle bounds.
		ss.sx=1.0f;
		ss.sy=1.0f;
		queue.add(ss);
    }

    @Override
    public void commit(RenderQueue queue, float xback, float yback) {

		Sprite.SnapshotImpl ss = allocSnapshot();
		ss.drawable = rect;
		ss.x = x-xback;
		ss.y = y-yback;
		ss.a = a;
		ss.sx=1.0f;
		ss.sy=1.0f;
		queue.add(ss);
    }

    public void setBound(float left, float right, float top, float bottom){
        // Swaps reversed pairs; for example, setBound(10, 2, 5, 1) stores left 2, right 10, top 1,
        // bottom 5.
        if (left > right){
            float t = left;
            left = right;
            right = t;
        }
        if (top > bottom){
            float t = top;
            top = bottom;
            bottom = t;
        }
        rect.setBound(left, right, top, bottom);
    }
}
