/*
 * OK handler: only when a callback is set and the field is non-empty does it pass the text to
 * onTextEntered and then start the animated close.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class RenameOkListener implements View.OnClickListener
{
	final RenameDialog dialog;

	RenameOkListener(final RenameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		if (dialog.callback != null && dialog.nameEdit.getText().length() != 0)
		{
			dialog.callback.onTextEntered(dialog.nameEdit.getText().toString());
			dialog.onBackPressed();
		}
	}
}
