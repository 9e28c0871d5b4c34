/*
 * Export entry handler: it reports onExport and then closes through onBackPressed, which also
 * reports onCancel. With no callback set, the tap is ignored.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MoreOptionsExportListener implements View.OnClickListener
{
	final MoreOptionsDialog dialog;

	MoreOptionsExportListener(final MoreOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null)
		{
			dialog.callback.onExport();
			dialog.onBackPressed();
		}
	}
}
