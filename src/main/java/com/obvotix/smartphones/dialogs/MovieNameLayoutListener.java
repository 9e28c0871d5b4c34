/*
 * Runs on every global layout pass of MovieNameDialog's decor view while it is registered, such as
 * after the keyboard resizes the window, and reapplies the blur behind root each time.
 */
package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.BlurHelper;

final class MovieNameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final MovieNameDialog dialog;

	MovieNameLayoutListener(final MovieNameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onGlobalLayout()
	{
		int alpha = dialog.context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
		// The dialog's context must be an Activity, or this cast throws.
		BlurHelper.applyBlur((Activity)dialog.context, dialog.findViewById(R.id.root), dialog.context.getResources().getColor(R.color.wi_blur_color), alpha);
	}
}
