package com.obvotix.core.utility;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View tree helpers: raising a view and taking views out of their parents when a screen is
 * released.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void bringToFront(View view) {
		view.bringToFront();
		if (view.getParent() instanceof View)
			((View) view.getParent()).invalidate();
	}

	/** Removes the view from its parent, if it has one. */
	public static void releaseView(View view) {
		if (view == null)
			return;
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup)
			((ViewGroup) parent).removeView(view);
	}

	/** Removes every child of the group. */
	public static void detachAll(ViewGroup group) {
		if (group != null)
			group.removeAllViews();
	}

	/** Empties the group and takes it out of its parent. */
	public static void recycle(ViewGroup group) {
		detachAll(group);
		releaseView(group);
	}
}
