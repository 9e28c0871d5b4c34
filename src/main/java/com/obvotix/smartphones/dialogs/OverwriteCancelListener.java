/*
 * Cancel button handler: it reports onCancel to the callback before starting the animated close
 * through onBackPressed.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class OverwriteCancelListener implements View.OnClickListener
{
	final OverwriteProjectDialog dialog;

	OverwriteCancelListener(final OverwriteProjectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		// Nothing happens until a callback is set.
		if (dialog.callback != null)
		{
			dialog.callback.onCancel();
			dialog.onBackPressed();
		}
	}
}
