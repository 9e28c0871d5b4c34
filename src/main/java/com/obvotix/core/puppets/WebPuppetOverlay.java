/*
 * ViewGroup bound to a WebPuppet whose layout pass positions no children; the transparent
 * background set in the constructor lets content underneath show through.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

final class WebPuppetOverlay extends ViewGroup {
	
	final WebPuppet owner;
	
	public WebPuppetOverlay(final WebPuppet owner, final Context context) {
		super(context, null, 0);
		
		this.owner = owner;

		// set background color to transparent
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// do nothing
	}
}
