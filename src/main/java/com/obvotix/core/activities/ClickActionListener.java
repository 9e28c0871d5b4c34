/*
 * Any click, from whichever view, closes the held slide sorter popup with its animation;
 * dismissAnimated gets null instead of a callback.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.smartphones.texttool.SlideSorterPopup;

final class ClickActionListener implements View.OnClickListener
{
	final SlideSorterPopup action;
	final MainActivity mainActivity;

	ClickActionListener(MainActivity mainActivity, SlideSorterPopup action)
	{
		this.mainActivity = mainActivity;
		this.action = action;
	}

	@Override
	public final void onClick(View v)
	{
		action.dismissAnimated(null);
	}
}
