package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * UIViewGroup has a list of views, and dispatch events to children or self.
 * <p>
 *    since UIViewGroup is also UIView, it can be dynamically loaded by Inflator by xml.
 *    </p>
 * 
 */
public class UIViewGroup extends UIView {
	/**
	 * children
	 */
	protected UIView[] mChildren;
	
	/**
	 * child that receives the rest of the current touch sequence
	 */
	protected UIView mMotionTarget;
	
	/**
	 * size of children
	 */
	protected int mChildrenCount = 0;
	
	private static final int ARRAY_INITIAL_CAPACITY = 12;
	private static final int ARRAY_CAPACITY_INCREMENT = 12;
	
	/**
	 * interceptAllTouchEvent, if true, mark handled
	 */
	public boolean interceptAllTouchEvent = false;
	
	
	/**
	 * constructor
	 * 
	 * @param context
	 */
	public UIViewGroup(IContext context) {
		super(context);
		initViewGroup();
		
	}
	
	public UIViewGroup(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initViewGroup();
		
		initFromAttributes(context, attrs);
	}
	
	private void initFromAttributes(IContext context, AttributeSet attrs) {
	}

	private void initViewGroup() {
		mChildren = new UIView[ARRAY_INITIAL_CAPACITY];
		mChildrenCount = 0;
	}
	
	/**
	 * recursively active child's resources
	 */
	@Override
	public void activeResources() {
		super.activeResources();
				
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
				
		for (int i = 0; i < count; i++) {
			children[i].activeResources();
		}
	}
	
	/**
	 * add a child to tail
	 * @param child
	 */
	public void addView(UIView child) {
		addView(child, -1);
	}
	
	/**
	 * add a child at specific index
	 * @param child
	 * @param index
	 */
	public void addView(UIView child, int index) {
		addInArray(child, index);
		child.assignParent(this);
	}
	
	/**
	 * array capacity
	 * @return
	 */
	protected int capacity() {
		return mChildren == null ? 0 : mChildren.length;
	}
	
	/**
	 * clear all children
	 */
	public void clearChildren() {
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		for (int i = 0; i < count; i++) {
			children[i].assignParent(null);
			children[i] = null;
		}
		
		mChildrenCount = 0;
	}
	
	/**
	 * submit to render queue
	 */
	@Override
	public void commit(RenderQueue queue) {
		super.commit(queue);
		
		//if not visible then return
		if (!mVisible) {
			return;
		}
		
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		for (int i = 0; i < count; i++) {
			UIView child = children[i];
					
			if (!child.mVisible) {
				continue;
			}
			
			// Children that are hidden, or not visible within this group's area, are not
			// submitted.
			if (child.visibleByParent(this.l_relativex, this.l_relativey)) {
				child.commit(queue);
			}
		}
	}
	
	/**
	 * override to dispatch layout to children
	 */
	@Override
	protected void onLayout(boolean changed, float left, float top, float right, float bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Children are laid out again only when this view's bounds changed or a layout is forced.
		if (!changed && !bForceLayout) {
			return;
		}
		
		//determine layout of children
		final UIView[] children = this.mChildren;
		final int count = this.mChildrenCount;
		
		//TODO what about 3D projection of children? use screen x r.s.t just param localx?
		final float w = right - left;
		final float h = bottom - top;
		
		for (int i = 0; i < count; i++) {
			UIView child = children[i];
			
			LayoutParams layp = child.mLayoutParams;
			
			//anchor according to parent
			float px = w * layp.parentanchorx + layp.rx;
			float py = h * layp.parentanchory + layp.ry;
			
			float mw = child.getMeasuredWidth();
			float mh = child.getMeasuredHeight();
			
			//then anchor according to self
			float fl = px  +  mw * (-0.5f - layp.anchorx);
			float ft = py  +  mh * (-0.5f - layp.anchory);
			float fr = fl + mw;
			float fb = ft + mh;
					
			child.layout(fl, ft, fr, fb);
		}
		
	}
	
	/**
	 * override  to notify children
	 */
	@Override
	public void measure() {
		super.measure();
		
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		for (int i = 0; i < count; i++) {
			children[i].measure();
		}
	}
	
	
	/**
	 * override to notify children
	 */
	@Override
	public void loadNeededResource(GLCommon gl) {
		super.loadNeededResource(gl);
		
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		for (int i = 0; i < count; i++) {
			children[i].loadNeededResource(gl);
		}
	}
	
	
	/**
	 * override to notify children
	 */
	@Override
	public void onSurfaceChanged(int w, int h) {
		super.onSurfaceChanged(w, h);
		
		
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		for (int i = 0; i < count; i++) {
			children[i].onSurfaceChanged(w, h);
		}
	}
	
	/**
	 * ensure children capacity 
	 * @param capacity
	 */
	public void preserve(int capacity) {
		// Only grows the array. A smaller capacity than the current one leaves the array
		// unchanged.
		if (capacity() < capacity) {
			final UIView[] oldchildren = mChildren;
			
			mChildren =  new UIView[capacity];
			
			System.arraycopy(oldchildren, 0, mChildren, 0, mChildrenCount);
		}
	}
	
	/**
	 * remove a child
	 * @param child
	 */
	public void removeView(UIView child) {
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		int i = 0;
		for (i = 0; i < count; i++) {
			if (children[i] == child) {
				children[i].assignParent(null);
				break;
			}
		}
		
		if (i < count) {
			// Moves later children left by one. The vacated last slot still keeps its old
			// reference.
			int t = --mChildrenCount;
			for (int m = i; m < t; m++) {
				children[m] = children[m+1];
			}
		}
		else {
			Log.w("Basket", "remove warning, no such child ");
		}
		
	}
	
	/**
	 * remove a child by id, if multiple children have the same id, the first will be removed
	 * @param id
	 */
	public void removeViewById(int id) {
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		int i = 0;
		for (i = 0; i < count; i++) {
			if (children[i].getId() == id) {
				break;
			}
		}
		
		// As in removeView, the removed child loses its parent link.
		if (i < count) {
			children[i].assignParent(null);
			int t = --mChildrenCount;
			for (int m = i; m < t; m++) {
				children[m] = children[m+1];
			}
		}
		else {
			Log.w("Basket", "remove warning, no such child ");
		}
	}
	
	/**
	 * find view(this and children ), traverse
	 */
	@Override
	protected UIView findViewTraversal(int id) {
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		//find in children
		for (int i = 0; i < count; i++) {
			UIView child = children[i];
			if (child.getId() == id) {
				return child;
			}
		}
		
		//recursive search in children
		for (int i = 0; i < count; i++) {
			UIView v = children[i].findViewTraversal(id);
			if (v != null){
				return v;
			}
		}
		
		return null;
	}
	
	
	/**
	 * A negative index appends. Valid indices are 0..count; anything larger throws
	 * IndexOutOfBoundsException. A full array grows by ARRAY_CAPACITY_INCREMENT, e.g. 12 to 24
	 * slots.
	 */
	private void addInArray(UIView child, int index) {
		
		int count = mChildrenCount;
		if (index < 0) {
			index = count;
		}
		
		UIView[] children = mChildren;
		int size = children.length;

		if (index == count) {
			if (size == count) {
				mChildren = new UIView[size + ARRAY_CAPACITY_INCREMENT];
				System.arraycopy(children, 0, mChildren, 0, size);
				children = mChildren;
			}
			
			children[mChildrenCount++] = child;
		}
		else if (index < count) {
			if (size == count) {
				mChildren = new UIView[size + ARRAY_CAPACITY_INCREMENT];
				
				// When growing, the copy leaves a gap at index in one pass, so the shift and the
				// reallocation happen together.
				System.arraycopy(children, 0, mChildren, 0, index);
				System.arraycopy(children, index, mChildren, index+1, count - index);
				children = mChildren;

			}
			else {
				// The source and destination overlap; System.arraycopy copies as if through a
				// temporary array, so the elements shift right without being corrupted.
				System.arraycopy(children, index, children, index+1, count - index);
			}
			children[index] = child;
			
			mChildrenCount++;
		}
		else {
			throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
		}

	}
	
	/**
	 * get the children count
	 * @return
	 */
	public int getChildCount() {
		return mChildrenCount;
	}
	
	/**
	 * get the specific child
	 * @param index
	 * @return
	 */
	public UIView getChildAt(int index) {
		return mChildren[index];
	}
	
	/**
	 * override to dispatch touch event to children or self
	 */
	@Override
	public boolean dispatchTouchEvent(MotionHelper motion) {
		boolean handled = false;
		
		final int a = motion.getAction();
		float sx = motion.getX();
		float sy = motion.getY();
		float lx = calcLocalXf(sx, sy);
		float ly = calcLocalYf(sx, sy);
		
		
		if (a == MotionEvent.ACTION_DOWN) {
			if (!mVisible) {
				return handled;
			}
			
			if (mMotionTarget != null) {
				mMotionTarget = null;
			}
			
			if (!onInterceptTouchEvent(motion)) {
				//dispatch to childern	
				motion.setLocation(lx, ly);
				final UIView[] children = mChildren;
				// Children are hit-tested from last to first, so the one added last (drawn on top)
				// gets the first chance to take the touch.
				for (int i = mChildrenCount -1; i >= 0; i--) {
					final UIView child = children[i];
					
					if (child.isInside(lx , ly)) {
						if (child.dispatchTouchEvent(motion)) {
							//the motion target is set to this child if handled;
							mMotionTarget = child;
							return true;
						}
					}
				}
			}
		}
		
		
		boolean isUpOrCancel = (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL);
		// The location was changed to group-local coordinates for hit-testing; it is reset here so
		// super and translateLocalEvent both start from the incoming coordinates.
		motion.setLocation(sx, sy);
		
		final UIView target = mMotionTarget;
		if (target == null) {
			if (mVisible) {
				//no children handled this action, transfer to view.onTouchEvent(this)
				handled = super.dispatchTouchEvent(motion);
			}
		} else {
			//dispatch to target if exists
			if (isUpOrCancel)
				mMotionTarget = null;
			
			// Intercepting in the middle of a sequence drops the target, so the rest of the
			// sequence falls through to this view itself.
			if (onInterceptTouchEvent(motion)) {
				handled = true;
				mMotionTarget = null;
			} else {
				//also translate the local event for target
				translateLocalEvent(motion);
				handled = target.dispatchTouchEvent(motion);
			}
		}
		return handled;
	}
	
	protected boolean onInterceptTouchEvent(MotionHelper motion) {
		return interceptAllTouchEvent;
	}
	
	/**
	 * update deltaMillis
	 */
	@Override
	public void update(long deltaMillis) {
		super.update(deltaMillis);
		
		if (!mVisible) {
			return;
		}
		
		final UIView[] children = mChildren;
		final int count = mChildrenCount;
		
		for (int i = 0; i < count; i++) {
			UIView child = children[i];
			
			child.update(deltaMillis);
		}
		
	}
	
	
}
