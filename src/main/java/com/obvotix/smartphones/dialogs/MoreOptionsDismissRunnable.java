/*
 * Final step of MoreOptionsDialog's close: handed to AnimationQueue.animateOut, it clears root's
 * background and then dismisses the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class MoreOptionsDismissRunnable implements Runnable
{
	final MoreOptionsDialog dialog;

	MoreOptionsDismissRunnable(final MoreOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		dialog.findViewById(R.id.root).setBackground(null);
		dialog.dismiss();
	}
}
