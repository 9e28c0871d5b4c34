/*
 * Whenever a popup reports it was dismissed, the main activity is asked to refresh through its
 * UI-thread refresh method.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class MainActivityRefresher implements PopupDismissListener
{
	final MainActivity mainActivity;

	MainActivityRefresher(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onDismissed()
	{
		mainActivity.refreshOnUiThread();
	}
}
