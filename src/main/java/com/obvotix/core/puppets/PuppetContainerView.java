/*
 * Public ViewGroup whose layout pass does nothing, so it never positions its children.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.view.ViewGroup;

public final class PuppetContainerView extends ViewGroup {

	public PuppetContainerView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// do nothing
	}
}
