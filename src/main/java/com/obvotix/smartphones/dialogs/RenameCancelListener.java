/*
 * Cancel handler for RenameDialog: it only starts the animated close, and no callback is told,
 * whether or not one is set.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class RenameCancelListener implements View.OnClickListener
{
	final RenameDialog dialog;

	RenameCancelListener(final RenameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		dialog.onBackPressed();
	}
}
