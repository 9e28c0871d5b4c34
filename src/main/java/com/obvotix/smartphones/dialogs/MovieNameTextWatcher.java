/*
 * Keeps MovieNameDialog's OK button enabled only while the name field holds text, and rechecks
 * this after every change.
 */
package com.obvotix.smartphones.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class MovieNameTextWatcher implements TextWatcher
{
	final MovieNameDialog dialog;

	MovieNameTextWatcher(final MovieNameDialog dialog)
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
		// Reads the field itself, which holds the same new text as s. Example: deleting the only
		// character of "A" gives length 0 and disables OK, and typing one character enables it
		// again.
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
