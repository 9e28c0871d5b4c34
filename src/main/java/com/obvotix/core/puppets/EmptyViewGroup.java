/*
 * ViewGroup tied to a TextPuppet whose layout pass positions no children, so children keep
 * whatever bounds they already have.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.view.ViewGroup;

final class EmptyViewGroup extends ViewGroup {

	final TextPuppet puppet;
	
    public EmptyViewGroup(final TextPuppet puppet, final Context context) {
		
		super(context);
		
		this.puppet = puppet;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// do nothing
	}
}
