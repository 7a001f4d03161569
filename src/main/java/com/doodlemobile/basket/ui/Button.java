package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * An AnimationView that reports its touches: down, move and up (a cancel ends the press as an up)
 * to its touch handler, and an up inside it as a click. A disabled button takes no touch.
 */
public class Button extends AnimationView {

	public interface IButtonClickHandler {
		public void onButtonClick(Button button);
	}

	public interface IButtonTouchEventHandler {
		public void onButtonTouchDown(Button button);

		public void onButtonTouchMove(Button button);

		public void onButtonTouchUp(Button button);
	}

	protected IButtonClickHandler mHandler;
	protected IButtonTouchEventHandler mTouchHandler;
	protected boolean bEnabled = true;

	public Button(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionHelper helper) {
		// A disabled button reports the touch as not taken, and neither handler runs.
		if (!bEnabled)
			return false;
		final int action = helper.getAction();
		if (mTouchHandler != null) {
			// A cancel reaches the touch handler as an up, so every press it saw start also ends.
			if (action == MotionHelper.ACTION_DOWN)
				mTouchHandler.onButtonTouchDown(this);
			else if (action == MotionHelper.ACTION_MOVE)
				mTouchHandler.onButtonTouchMove(this);
			else if (action == MotionHelper.ACTION_UP || action == MotionHelper.ACTION_CANCEL)
				mTouchHandler.onButtonTouchUp(this);
		}
		// Only a real up counts as a click, never a cancel, and only when it lands inside the
		// button.
		if (action == MotionHelper.ACTION_UP && mHandler != null
				&& isInside(helper.getX(), helper.getY()))
			mHandler.onButtonClick(this);
		// An enabled button takes every touch, even with no handler set.
		return true;
	}

	public void setEnabled(boolean enabled) {
		bEnabled = enabled;
	}

	public void setHandler(IButtonClickHandler handler) {
		mHandler = handler;
	}

	public void setTouchHandler(IButtonTouchEventHandler handler) {
		mTouchHandler = handler;
	}
}
