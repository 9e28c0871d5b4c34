package com.obvotix.smartphones.dialogs;

import android.view.View;

/**
 * OK handler: it starts the close and then passes the field's text to onConfirm. It has no length
 * check of its own and relies on the watcher disabling OK.
 */
final class MovieNameOkListener implements View.OnClickListener
{
	final MovieNameDialog dialog;

	MovieNameOkListener(final MovieNameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null)
		{
			dialog.onBackPressed();
			dialog.callback.onConfirm(dialog.nameEdit.getText().toString());
		}
	}
}
