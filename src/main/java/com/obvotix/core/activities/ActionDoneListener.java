package com.obvotix.core.activities;

import com.obvotix.smartphones.texttool.SlideChangeListener;
import com.obvotix.smartphones.texttool.SlideSorterPopup;

/**
 * When a new slide is added, the popup refresh is posted to projectSession instead of running
 * inside this callback.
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
		mainActivity.projectSession.post(new OwnerRunnable(this));
	}
}
