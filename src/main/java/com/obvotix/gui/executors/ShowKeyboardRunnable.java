/*
 * Shows the soft keyboard for the save popup's name field when run. contentView must already hold
 * the et_SaveProject view by then.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpEditTextView;

final class ShowKeyboardRunnable implements Runnable
{
	final SaveProjectPopup owner;

	ShowKeyboardRunnable(SaveProjectPopup saveprojectpopup)
	{
		owner = saveprojectpopup;
	 }

	@Override
	public final void run()
	{
		UiUtils.showKeyboard((SpEditTextView)owner.contentView.findViewById(R.id.et_SaveProject));
	}
}
