/*
 * Overwrite button handler: it reports onOverwrite and then closes through onBackPressed; with no
 * callback set, the tap does nothing.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class OverwriteConfirmListener implements View.OnClickListener
{
	final OverwriteProjectDialog dialog;

	OverwriteConfirmListener(final OverwriteProjectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null)
		{
			dialog.callback.onOverwrite();
			dialog.onBackPressed();
		}
	}
}
