package com.obvotix.core.puppets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that sees Back before the input method does; as a TextFitEditText it refits its text
 * on every layout.
 */
final class BackKeyEditText extends TextFitEditText {
	
	final TextPuppet puppet;
	
	private BackKeyEditText(final TextPuppet puppet, final Context context) {
		
		super(puppet, context);
		
		this.puppet = puppet;
	}

	public BackKeyEditText(final TextPuppet puppet, final Context context, final AttributeSet attrs) {
		
		super(puppet, context, attrs);
		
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
		// Each layout refits the text; the one at render, before the box is in a window, also
		// refreshes the selection state, which later layouts (a resize, say) leave as it is.
		super.onLayout(changed, left, top, right, bottom);
		
		if (this.puppet.isSelected() && !this.isAttachedToWindow()) {
			this.puppet.toggleSelected();
		}
	}

}
