/*
 * Plays the fade_in_click animation on the tapped clear icon and then empties the name field,
 * which makes RenameTextWatcher disable OK.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class RenameClearListener implements View.OnClickListener
{
	final RenameDialog dialog;

	RenameClearListener(final RenameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		v.startAnimation(AnimationUtils.loadAnimation(dialog.context, R.anim.fade_in_click));
		dialog.nameEdit.setText("");
	}
}
