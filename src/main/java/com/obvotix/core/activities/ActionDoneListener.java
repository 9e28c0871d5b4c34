package com.obvotix.core.activities;

import com.obvotix.smartphones.texttool.SlideChangeListener;
import com.obvotix.smartphones.texttool.SlideSorterPopup;

/**
 * When a new slide is asked for, projectSession adds it and refreshes the popup once the
 * transition ends.
 */
final class ActionDoneListener implements SlideChangeListener
{
	final SlideSorterPopup action;
	final MainActivity mainActivity;

	ActionDoneListener(MainActivity mainActivity, SlideSorterPopup action)
	{
		this.mainActivity = mainActivity;
		this.action = action;
	}

	@Override
	public final void onNewSlide()
	{
		mainActivity.projectSession.runWithTransition(new OwnerRunnable(this));
	}
}
