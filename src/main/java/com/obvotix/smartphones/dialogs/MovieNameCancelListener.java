package com.obvotix.smartphones.dialogs;

import android.view.View;

/**
 * Cancel handler for MovieNameDialog: it starts the animated close first and then reports
 * onCancel; nothing happens while no callback is set.
 */
final class MovieNameCancelListener implements View.OnClickListener
{
	final MovieNameDialog dialog;

	MovieNameCancelListener(final MovieNameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null)
		{
			dialog.onBackPressed();
			dialog.callback.onCancel();
		}
	}
}
