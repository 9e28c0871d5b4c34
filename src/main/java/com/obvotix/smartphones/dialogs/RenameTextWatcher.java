/*
 * Enables RenameDialog's OK button only while the name field holds text, and rechecks this after
 * every edit.
 */
package com.obvotix.smartphones.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class RenameTextWatcher implements TextWatcher
{
	final RenameDialog dialog;

	RenameTextWatcher(final RenameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(final Editable s)
	{}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		// Example: clearing the field gives length 0 and disables OK, and typing one character
		// enables it again. RenameOkListener also checks the length on its own.
		if (dialog.nameEdit.getText().length() == 0)
		{
			dialog.okButton.setEnabled(false);
		}
		else
		{
			dialog.okButton.setEnabled(true);
		}
	}
}
