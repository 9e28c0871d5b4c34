/*
 * Empties the name field; the text watcher then sees length zero and disables the OK button.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class MovieNameClearListener implements View.OnClickListener
{
	final MovieNameDialog dialog;

	MovieNameClearListener(final MovieNameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		dialog.nameEdit.setText("");
	}
}
