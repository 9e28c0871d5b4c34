/*
 * Final step of OverwriteProjectDialog's close: handed to AnimationQueue.animateOut, it clears
 * root's background and then dismisses the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class OverwriteDismissRunnable implements Runnable
{
	final OverwriteProjectDialog dialog;

	OverwriteDismissRunnable(final OverwriteProjectDialog dialog)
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
