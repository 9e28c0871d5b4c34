/*
 * Save entry handler: it reports onSave and then closes through onBackPressed, which also reports
 * onCancel. With no callback set, the tap is ignored.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MoreOptionsSaveListener implements View.OnClickListener
{
	final MoreOptionsDialog dialog;

	MoreOptionsSaveListener(final MoreOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null)
		{
			dialog.callback.onSave();
			dialog.onBackPressed();
		}
	}
}
