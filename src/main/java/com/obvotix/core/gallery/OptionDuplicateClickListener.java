/*
 * Handles a tap on the options page's duplicate button by playing the fade_in_click animation on
 * it, using the OptionsPagerAdapter's context; nothing is duplicated here.
 */
package com.obvotix.core.gallery;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;

final class OptionDuplicateClickListener implements View.OnClickListener{
	final OptionsPagerAdapter owner;
	
	OptionDuplicateClickListener(final OptionsPagerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		v.startAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.fade_in_click));
	}
}
