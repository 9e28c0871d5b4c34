/*
 * Runnable that keeps an anchor view and, when run, opens the activity's draw properties for that
 * view, so the opening can be posted or deferred.
 */
package com.obvotix.core.activities;

import android.view.View;

final class OpenDrawPropertiesTask implements Runnable
{
	final View mAnchorView;
	final MainActivity mainActivity;

	OpenDrawPropertiesTask(MainActivity mainActivity, View anchorView)
	{
		this.mainActivity = mainActivity;
		mAnchorView = anchorView;
	}

	@Override
	public final void run()
	{
		mainActivity.spOpenDrawProperties(mAnchorView);
	}
}
