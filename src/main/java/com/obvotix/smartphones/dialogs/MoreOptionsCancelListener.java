/*
 * Cancel button handler: with a callback set it reports onCancel and then closes, and
 * onBackPressed reports onCancel a second time; without a callback the tap does nothing.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MoreOptionsCancelListener implements View.OnClickListener
{
	final MoreOptionsDialog dialog;

	MoreOptionsCancelListener(final MoreOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null)
		{
			dialog.callback.onCancel();
			dialog.onBackPressed();
		}
	}
}
