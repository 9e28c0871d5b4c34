/*
 * Final step of RenameDialog's close: handed to AnimationQueue.animateOut, it clears root's
 * background and then dismisses the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class RenameDismissRunnable implements Runnable
{
	final RenameDialog dialog;

	RenameDismissRunnable(final RenameDialog dialog)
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
