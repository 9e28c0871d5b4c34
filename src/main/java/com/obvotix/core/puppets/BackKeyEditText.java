package com.obvotix.core.puppets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that sees Back before the input method does.
 */
final class BackKeyEditText extends EditText {
	
	final TextPuppet puppet;
	
	private BackKeyEditText(final TextPuppet puppet, final Context context) {
		
		super(context);
		
		this.puppet = puppet;
	}

	public BackKeyEditText(final TextPuppet puppet, final Context context, final AttributeSet attrs) {
		
		super(context, attrs);
		
		this.puppet = puppet;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		
		final boolean handled;
		
		// Outside editing, Back is consumed and becomes a selection change; returning true stops
		// further handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (this.puppet.isSelected())) {
	           
			this.puppet.toggleSelected();
			
			handled = true;
        } else {
        	
        	handled = super.onKeyPreIme(keyCode, event);
        }
		
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Each layout refits the text and, outside editing, also refreshes the selection state.
		super.onLayout(changed, left, top, right, bottom);
		
		this.puppet.fitTextToBounds();
		
		if (this.puppet.isSelected()) {
			this.puppet.toggleSelected();
		}
	}
}
