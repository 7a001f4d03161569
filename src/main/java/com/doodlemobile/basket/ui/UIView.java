/*
 * Provides the base view: a frame in its parent's coordinates, a measured size taken from layout
 * parameters, an optional background drawn as a sprite, rotation and click handling. Layout and
 * rotation are kept twice: the l_ fields hold the logic-side values, and the render-side
 * relativex, relativey and rotation are only changed in handleRenderMessage from messages posted
 * through the context, so enterScope reads values delivered in order with the render queue.
 * requestLayout marks this view and its ancestors dirty; a later layout call sets the frame, posts
 * the new centre and clears the flag. Touch handling tests points against the frame, undoing
 * rotation around the frame centre first.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands.RenderScope;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.game2d.Sprite.SnapshotImpl;
import com.doodlemobile.basket.graphics.StaticImageDrawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class UIView implements RenderScope,
		RenderQueue.RenderMessageHandler {

	public interface BasketOnClickListener {
		void onClick();
	}

	/**
	 * Negative ids never match in findViewById, so views left at NO_ID are never found by id.
	 */
	public static final int NO_ID = -1;

	protected float mBottom;
	protected BasketOnClickListener mClickListener;
	protected IContext mContext;

	protected int mID;

	protected float mLeft;
	protected LayoutParams mLayoutParams;

	/**
	 * Texture and drawable used to draw the background.
	 */
	protected Texture backgroundTexture;
	protected StaticImageDrawable backgroundDrawable;
	
	private float mMeasuredHeight;
	private float mMeasuredWidth;
	protected UIViewGroup mParent;
	protected float mRight;
	protected float mTop;
	protected boolean mVisible = true;

	/**
	 * Starts true, so the first layout call always posts the centre and runs onLayout even if the
	 * frame did not change.
	 */
	protected boolean bForceLayout = true;

	/**
	 * True scales the background to the layout params size, false to the texture image size.
	 */
	protected boolean background_mode = true;
	

	public UIView(IContext context) {
		mContext = context;
	}

	public UIView(IContext context, AttributeSet attrs) {
		this(context);
		initFromAttributes(context, attrs);
		this.mLayoutParams = new LayoutParams(context, attrs);
		// Backgrounds are only set up by this constructor; views built from a context alone draw
		// nothing in commit.
		background_mode = attrs.getAttributeBooleanValue(null, "mode", true);
		int background = attrs.getAttributeResourceValue(null, "background", 0);
		if (background != 0) {
			backgroundTexture = Texture.loadResource(context, background);
			backgroundDrawable = new StaticImageDrawable(backgroundTexture);
		}
	}

	private void initFromAttributes(IContext context, AttributeSet attrs) {
		mID = attrs.getIdAttributeResourceValue(NO_ID);
		mVisible = attrs.getAttributeBooleanValue(null, "visible", true);
		// Both copies are set directly here because no render message has been posted yet.
		lrotation = rotation = attrs.getAttributeFloatValue(null, "rotation", 0);
	}

	public void activeResources() {
		if (backgroundTexture != null) {
			backgroundTexture.active();

		}

	}

	protected void assignParent(UIViewGroup parent) {
		// Re-parenting must go through null first; passing null always clears the parent.
		if (mParent != null && parent != null)
			throw new RuntimeException("view " + this
					+ " being added, but it already has a parent");

		mParent = parent;
	}

	/**
	 * 计算在surface space中的位置在本地坐标系的X坐标, layout之后有效
	 */
	protected float calcLocalXf(float surfaceX, float surfaceY) {
		float px = surfaceX - (mLeft + mRight) / 2;
		float py = surfaceY - (mTop + mBottom) / 2;
		// Offsets the point from the frame centre and rotates it by the inverse of lrotation;
		// valid only after layout has set the frame.
		return px * MathUtil.cos(lrotation) + py * MathUtil.sin(lrotation);
	}

	/**
	 * 计算在surface space中的位置在本地坐标系的Y坐标, layout之后有效
	 */
	protected float calcLocalYf(float surfaceX, float surfaceY) {
		float px = surfaceX - (mLeft + mRight) / 2;
		float py = surfaceY - (mTop + mBottom) / 2;
		return -px * MathUtil.sin(lrotation) + py * MathUtil.cos(lrotation);
	}

	public void commit(RenderQueue queue) {
		// Invisible views and views without a background add nothing to the queue.
		if (!mVisible || backgroundDrawable == null) 
			return ;
		
		Sprite.SnapshotImpl snapshot = Sprite.allocSnapshot();
		snapshot.drawable = backgroundDrawable;
		snapshot.x = 0;
		snapshot.y = 0;
		snapshot.a = 0;
		snapshot.red = 1;
		snapshot.green = 1;
		snapshot.blue = 1;
		snapshot.alpha = 1;
		// The sprite sits at the scope origin, which enterScope has moved to the frame centre.
		if (background_mode) {
			snapshot.sx = mLayoutParams.width;
			snapshot.sy = mLayoutParams.height;
		} else {
			snapshot.sx = backgroundTexture.getImageWidth();
			snapshot.sy = backgroundTexture.getImageHeight();
		}
		queue.add(snapshot);
	}

	public boolean dispatchTouchEvent(MotionHelper helper) {
		if (!mVisible)
			return false;

		return onTouchEvent(helper);
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		stack.push();
		stack.push_translate(relativex, relativey);
		stack.push_rotation(rotation);
	}

	public final UIView findViewById(int id) {
		// Checks its own id first; subclasses may override findViewTraversal to search further.
		if (id < 0)
			return null;

		if (id == mID)
			return this;

		return findViewTraversal(id);
	}

	protected UIView findViewTraversal(int id) {
		if (id == mID)
			return this;

		return null;
	}

	protected float getDefaultHeight() {
		return mLayoutParams == null ? 0 : mLayoutParams.height;
	}

	protected float getDefaultWidth() {
		return mLayoutParams == null ? 0 : mLayoutParams.width;
	}

	public int getId() {
		return mID;
	}

	public LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public float getLeft() {
		return mLeft;
	}

	public float getMeasuredHeight() {
		return mMeasuredHeight;
	}

	public float getMeasuredWidth() {
		return mMeasuredWidth;
	}

	public final UIViewGroup getParent() {
		return mParent;
	}
	
	public float getRotation() {
		return lrotation;
	}

	public float getScreenX(float localX, float localY) {
		// Adds the frame centre to the local point and passes it up, so each ancestor adds its own
		// offset until the root.
		float sx = (mLeft + mRight) / 2 + localX;
		float sy = (mTop + mBottom) / 2 + localY;

		if (mParent != null)
			return mParent.getScreenX(sx, sy);

		return sx;
	}

	public float getScreenY(float localX, float localY) {
		float sx = (mLeft + mRight) / 2 + localX;
		float sy = (mTop + mBottom) / 2 + localY;

		if (mParent != null)
			return mParent.getScreenY(sx, sy);

		return sy;
	}

	public float getTop() {
		return mTop;
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object arg2) {
		switch (what) {
		case 0:
			// Values arrive as raw float bits packed into the int argument, as posted by layout
			// and setRotation; other codes are ignored.
			relativex = Float.intBitsToFloat(arg1);
			break;
		case 1:
			relativey = Float.intBitsToFloat(arg1);
			break;
		case 2:
			rotation = Float.intBitsToFloat(arg1);
			break;
		}
	}

	public boolean isInside(float surfaceX, float surfaceY) {
		if (!mVisible)
			return false;

		float localX = surfaceX;
		float localY = surfaceY;

		// Unrotated views compare the point directly; rotated views first rotate it around the
		// frame centre, then move it back by the centre to compare with the frame.
		if (lrotation != 0) {
			localX = calcLocalXf(surfaceX, surfaceY) + (mLeft + mRight) / 2;
			localY = calcLocalYf(surfaceX, surfaceY) + (mTop + mBottom) / 2;
		}

		// Edges are inclusive, so a point exactly on the frame border counts as inside.
		return (localX >= mLeft && localX <= mRight && localY >= mTop && localY <= mBottom);
	}

	public boolean isLayoutRequested() {
		return bForceLayout;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void layout(float l, float t, float r, float b) {
		final boolean changed = setFrame(l, t, r, b);
		if (changed || bForceLayout) {
			// Frame centre in parent coordinates, e.g. (0,0,100,40) gives (50,20).
			l_relativex = (l + r) / 2;
			l_relativey = (t + b) / 2;
			// Codes 0 and 1 are read by handleRenderMessage as x and y; the render-side fields
			// must not be assigned directly.
			mContext.postMessage(this, 0, Float.floatToIntBits(l_relativex), null);
			mContext.postMessage(this, 1, Float.floatToIntBits(l_relativey), null);
			onLayout(changed, l, t, r, b);
		}
		// Cleared even when nothing changed, so the next layout only acts on a frame change or a
		// new request.
		bForceLayout = false;
	}
	/**
	 * Logic-side values; the l_ centre is recomputed on each acting layout and lrotation by
	 * setRotation.
	 */
	protected float l_relativex, l_relativey, lrotation;
	/**
	 * 不能直接给relativex, relativey, rotation赋值, 要通过postMessage传值,
	 * 在handleRenderMessage中更新
	 */
	protected float relativex, relativey, rotation;
	@Override
	public void leaveScope(GLCommon gl, MatrixStack stack) {
		stack.pop();
	}

	public void loadNeededResource(GLCommon gl) {

	}

	public void measure() {
		setMeasuredSize(getDefaultWidth(), getDefaultHeight());
	}

	protected void onLayout(boolean changed, float l, float t, float r, float b) {
	}

	public void onSurfaceChanged(int width, int height) {
	}

	protected boolean inside = false;
	public boolean onTouchEvent(MotionHelper helper) {
		if (mClickListener == null)
			return false;

		final int action = helper.getAction();
		float x = helper.getX();
		float y = helper.getY();
		// This local shadows the field, so the return value reflects only the current point, not
		// the earlier tracking.
		boolean inside = isInside(x, y);

		switch (action) {
		case MotionHelper.ACTION_DOWN:
			if (inside) {
				this.inside = true;
			}
			break;
		case MotionHelper.ACTION_MOVE:
			if (inside)
				this.inside = true;
			else
				this.inside = false;
			break;

		case MotionHelper.ACTION_UP:
			// A click fires whenever the up event lands inside, whether or not the down did.
			if (inside) {
				mClickListener.onClick();
			}
			this.inside = false;
			break;

		case MotionHelper.ACTION_CANCEL:
			this.inside = false;
			break;
		}

		// Returning true tells the caller the event was consumed, which happens only while the
		// point is inside.
		return inside;
	}

	public void requestLayout() {
		// Stops when already flagged, and the parent is asked only if it is not flagged, so
		// repeated requests do not walk the tree again.
		if (!bForceLayout) {
			bForceLayout = true;

			if (mParent != null && !mParent.isLayoutRequested()) {
				mParent.requestLayout();
			}
		}
	}

	protected boolean setFrame(float l, float t, float r, float b) {
		boolean changed = false;

		// Exact float comparison; any difference marks the frame changed.
		if (mLeft != l || mRight != r || mTop != t || mBottom != b) {
			changed = true;

			mLeft = l;
			mRight = r;
			mTop = t;
			mBottom = b;
		}

		return changed;
	}

	public void setId(int id) {
		mID = id;
	}

	public void setLayoutParams(LayoutParams params) {
		this.mLayoutParams = params;
		requestLayout();
	}

	protected void setMeasuredSize(float mw, float mh) {
		mMeasuredWidth = mw;
		mMeasuredHeight = mh;
	}

	public void setOnClickListener(BasketOnClickListener listener) {
		mClickListener = listener;
	}
	
	public void setRotation(float r) {
		lrotation = r;
		// Code 2 carries the rotation to the render side, where enterScope reads it.
		mContext.postMessage(this, 2, Float.floatToIntBits(lrotation), null);
	}
	
	public void setVisible(boolean visible) {
		// Setting the same visibility again does not trigger a layout.
		if (mVisible != visible) {
			mVisible = visible;

			// 可见性的改变也是肯定要求重新布局的
			requestLayout();
		}
	}

	protected void translateLocalEvent(MotionHelper helper) {
		helper.offsetLocation((mLeft + mRight) / -2, (mTop + mBottom) / -2);

	}

	public void update(long deltaTimeMillis) {
	}

	public boolean visibleByParent(float localX, float localY) {
		if (mParent == null)
			return true;

		// Shifts this frame by (localX, localY) and tests overlap with the parent frame; touching
		// edges still count as visible.
		if (mLeft + localX > mParent.mRight || mRight + localX < mParent.mLeft)
			return false;

		if (mTop + localY > mParent.mBottom
				|| mBottom + localY < mParent.mTop)
			return false;

		return true;
	}
}
