/*
 * Action callback that forwards to the activity's puppet insertion, passing the insert-object
 * button, looked up by id at call time, as the view.
 */
package com.obvotix.core.activities;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.ActionCallback;

final class InsertPuppetListener implements ActionCallback
{
	final MainActivity mainActivity;

	InsertPuppetListener(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onAction()
	{
		mainActivity.spOnInsertPuppet(mainActivity.findViewById(R.id.insert_object_button));
	}
}
