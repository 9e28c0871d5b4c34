/*
 * Plays the timeline's slide-up animation once layout has given the view a height. It then
 * unregisters itself so that it fires only once.
 */
package com.obvotix.core.tools.timelinetool;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

final class TimelinePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final TimelineTool tool;
	
	TimelinePreDrawListener(TimelineTool owner) {
		tool = owner;
	}

	public final boolean onPreDraw() {
		if(tool.timelineView != null) {
			if(tool.timelineView.getView() != null) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(tool.timelineView.getView(), View.TRANSLATION_Y, tool.timelineView.getView().getHeight(),0f);
				anim.setDuration(250L);
				anim.start();
				tool.timelineView.getView().getViewTreeObserver().removeOnPreDrawListener(this);
			}
		}

		// Returning false cancels this frame's draw, so the view is not shown at its final
		// position before the animation starts.
		return false;
	}
}
