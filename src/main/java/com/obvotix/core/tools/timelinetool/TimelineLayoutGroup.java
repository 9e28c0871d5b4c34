/*
 * ViewGroup whose onLayout is empty, so it never positions its children; they keep whatever bounds
 * explicit layout calls give them.
 */
package com.obvotix.core.tools.timelinetool;

import android.content.Context;
import android.view.ViewGroup;

final class TimelineLayoutGroup extends ViewGroup {
	final TimelineView timeline;

	public TimelineLayoutGroup(TimelineView timeline, Context context)
	{
		super(context);
		this.timeline = timeline;
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
	}
}
