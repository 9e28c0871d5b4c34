package com.obvotix.smartphones.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the shade over an unselected slide once its fade-out ends.
 */
final class ShadeAnimationListener implements Animation.AnimationListener {
	final SorterGridView grid;
	final View view;

	ShadeAnimationListener(SorterGridView grid, View view) {
		this.grid = grid;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
