/*
 * Plays an Animation inside the UI tree, split between update-side and render-side state. update
 * ticks the animation state and, only when the frame changes, posts message 10 carrying the new
 * frame id. commit queues the view for drawing once a frame exists, and render draws that frame
 * with the render-side color and scale. Setters keep update-side copies, which the getters return,
 * and post each float packed into int bits as messages 4 to 9. handleRenderMessage unpacks these
 * into the fields that render reads.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Animation.State;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor.Target;

public class AnimationView extends UIView implements Target,Snapshot 
{
	/**
	 * Render-side frame index, set only by message 10 and drawn by render.
	 */
	int frameId;

	protected Animation animation;
	protected State anistate;
	/**
	 * -1 means no frame yet; commit does not queue the view while it is -1.
	 */
	protected int lastframeId = -1;

	/**
	 * Update-side color copies returned by the getters; the unprefixed fields below are
	 * render-side and change only when messages 4 to 7 are handled.
	 */
	float lred = 1.0f;
	float lgreen = 1.0f;
	float lblue = 1.0f;
	float lalpha = 1.0f;

	float red = 1.0f;
	float green = 1.0f;
	float blue = 1.0f;
	float alpha = 1.0f;

	/**
	 * Render-side scale, set by messages 8 and 9 and applied in render.
	 */
	float sx = 1.0f;
	float sy = 1.0f;

	public AnimationView(IContext context, AttributeSet attrs) 
	{

		super(context,attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(IContext context, AttributeSet attrs) 
	{
		// -1 means no animation attribute, leaving animation and anistate null; the null checks in
		// later methods then skip all animation work.
		int ani_res= attrs.getAttributeResourceValue(null, "animation", -1);
		if (ani_res != -1) 
		{
			animation = Animation.loadResource(context, ani_res);
			anistate = animation.createState();
			int actionid=attrs.getAttributeResourceValue(null, "action",-1);
			anistate.changeAction(actionid);
		}

			
		red = attrs.getAttributeFloatValue(null, "red", 1.0f);
		green = attrs.getAttributeFloatValue(null, "green", 1.0f);
		blue = attrs.getAttributeFloatValue(null, "blue", 1.0f);
		alpha = attrs.getAttributeFloatValue(null, "alpha", 1.0f);

		// Copies start equal so the getters match the render values before any setter runs.
		lred = red;
		lgreen = green;
		lblue = blue;
		lalpha = alpha;
	}
	
	public AnimationView(IContext context, int ani_res)
	{
		this(context,Animation.loadResource(context, ani_res));
	}
	
	public AnimationView(IContext context, Animation ani) 
	{
		super(context);
		animation=ani;
		// ani must not be null, since createState is called on it directly.
		anistate=ani.createState();
	}
	
	public void activeResources()
	{
		if(animation!=null)
			animation.activeResources();
	}
	
	public void loadNeededResource(GLCommon gl)
	{
		if(animation!=null)
			animation.loadNeededResource(gl);
	}
	
	public void changeAction(int action)
	{
		if(anistate!=null)
			anistate.changeAction(action);
	}
	
	public void update(long elapsed)
	{

		if(anistate!=null)
		{
			// Comparing with the last frame posts one message per change: frames 2, 2, 3 post 2,
			// then 3.
			anistate.tick(elapsed);
			int cframeId=anistate.getFrameId();
			
			if(cframeId!=lastframeId)
			{
				lastframeId=cframeId;
				// -1 is recorded but not posted, so frameId keeps its old value while commit stops
				// queuing the view.
				if(cframeId!=-1)
					mContext.postMessage(this, 10, cframeId, null);
			}
		}
		
		super.update(elapsed);
		
	}
	
	@Override
	public void commit(RenderQueue queue) 
	{
		if(!mVisible)
			return;
		// The enter and leave scope commands wrap both the inherited commit and this view's own
		// queue entry.
		RenderCommands.commitEnterScope(queue, this);
		
		super.commit(queue);

		// rendering
		if (anistate != null && lastframeId!=-1) {
			queue.add(this);
		}

		RenderCommands.commitLeaveScope(queue, this);
	}
	
	public void render(GLCommon gl,MatrixStack matrix)
	{
		if(animation!=null)
		{
			// Push and pop keep the scale from reaching later draws.
			matrix.push();
			matrix.push_scale(sx, sy);
			animation.render(gl,matrix,frameId,red,green,blue,alpha);
			matrix.pop();
		}

	}
	
	public void release()
	{
		
	}
	
	@Override
	public void handleRenderMessage(int msg_id, int param, Object obj) {
		// Posted messages arrive here, with float values unpacked from their int bits; ids not
		// handled here go to UIView.
		switch (msg_id) {
		case 3:
			animation=(Animation)obj;
			break;
		case 4:
			red = Float.intBitsToFloat(param);
			break;
		case 5:
			green = Float.intBitsToFloat(param);
			break;
		case 6:
			blue = Float.intBitsToFloat(param);
			break;
		case 7:
			alpha=Float.intBitsToFloat(param);
			break;
		case 8:
			sx=Float.intBitsToFloat(param);
			break;
		case 9:
			sy=Float.intBitsToFloat(param);
			break;
		case 10:
			frameId=param;
			break;
		default:
			super.handleRenderMessage(msg_id, param, obj);
			break;
		}
	}

	public void setScale(float sc)
	{
		// The scale is stored in the layout params too, so onLayout posts the same values again.
		this.mLayoutParams.sx = sc;
		this.mLayoutParams.sy = sc;

		mContext.postMessage(this, 8, Float.floatToIntBits(sc), null);
		mContext.postMessage(this, 9, Float.floatToIntBits(sc), null);
	}

	public void setScale(float sx, float sy) 
	{
		this.mLayoutParams.sx = sx;
		this.mLayoutParams.sy = sy;
		
		mContext.postMessage(this, 8, Float.floatToIntBits(sx), null);
		mContext.postMessage(this, 9, Float.floatToIntBits(sy), null);
	}

	public void setScaleX(float newscale) 
	{
		this.mLayoutParams.sx = newscale;
		mContext.postMessage(this, 8, Float.floatToIntBits(newscale), null);
	}

	public void setScaleY(float newscale) 
	{
		this.mLayoutParams.sy = newscale;
		mContext.postMessage(this, 9, Float.floatToIntBits(newscale), null);
	}

	@Override
	public float getRed() 
	{
		// The getters return the update-side values, which change as soon as a setter runs.
		return lred;
	}

	@Override
	public float getGreen()
	{
		return lgreen;
	}

	@Override
	public float getBlue() 
	{
		return lblue;
	}

	@Override
	public float getAlpha()
	{
		return lalpha;
	}

	@Override
	public void setColorMask(float r, float g, float b) 
	{
		// send a message to render thread
		lred = r;
		lgreen = g;
		lblue = b;

		// Each channel gets its own message because a message carries only one int parameter.
		mContext.postMessage(this, 4, Float.floatToIntBits(r), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(g), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(b), null);
	}

	@Override
	public void setAlpha(float a) 
	{
		// send a message to render thread
		lalpha = a;
		mContext.postMessage(this, 7, Float.floatToIntBits(a), null);
	}
	
	public void setColorMask(float r,float g,float b,float a) 
	{
		lred = r;
		lgreen = g;
		lblue = b;
		lalpha = a;

		mContext.postMessage(this, 4, Float.floatToIntBits(r), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(g), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(b), null);
		mContext.postMessage(this, 7, Float.floatToIntBits(a), null);
	}

	public int getAction() 
	{
		// -1 when there is no animation state.
		return anistate == null ? -1 : anistate.getAction();
	}

    public int getFrameId() {
    	return anistate==null?-1:anistate.getFrameId();
    }

	@Override
	protected void onLayout(boolean changed, float l, float t, float r, float b) {
		super.onLayout(changed, l, t, r, b);
		// Posts the layout scale again after every layout, when layout params exist.
		if(mLayoutParams!=null){
			mContext.postMessage(this, 8, Float.floatToIntBits(mLayoutParams.sx), null);
			mContext.postMessage(this, 9, Float.floatToIntBits(mLayoutParams.sy), null);
		}
	}
    
}
