/*
 * Text view that, when touched, asks the context to show an edit field for it, and shows whatever
 * text the edit field later commits back through the listener callback.
 */
package com.doodlemobile.basket.test;

import android.util.AttributeSet;
import android.util.Log;

import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

public class EditText extends ITextView implements IEditText.TextListener
{
	public IEditText mEditText;

	public EditText(IContext context) 
	{
		super(context);
	}
	
	public EditText( IContext context,  AttributeSet attrs) 
	{
		super(context,attrs);
	}

	@Override
	public boolean onTouchEvent(MotionHelper e) {
		Log.w("tag","-----------------------edittext on touch- ");

		mContext.showEditText(this);
		// Returns false, so the touch is reported as not consumed.
		return false;
	}
	
	@Override
	public void commitText(String text) {
		this.setText(text);
	}

}
