/*
 * Selects width 2: it passes the same value to applyWidth and highlightWidth so the two agree,
 * then hides the panel's widthContainer.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ScaleTwoClickListener implements View.OnClickListener
{
	final DrawColorPanel panel;

	ScaleTwoClickListener(final DrawColorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(final View v)
	{
		panel.applyWidth(2.0F);
		panel.highlightWidth(2.0F);
		panel.hideView(panel.widthContainer);
	}
}
