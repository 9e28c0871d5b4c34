/*
 * Final step of MovieNameDialog's close: handed to AnimationQueue.animateOut, it clears root's
 * background and then dismisses the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class MovieNameDismissRunnable implements Runnable
{
	final MovieNameDialog dialog;

	MovieNameDismissRunnable(final MovieNameDialog dialog)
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
