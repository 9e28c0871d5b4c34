/*
 * Reacts to the end of a title animation. It sets the label to the app name, reloads the adapter's
 * placeholder, clears the current folder, then starts a second animator. The start, cancel and
 * repeat callbacks do nothing.
 */
package com.obvotix.smartphones.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class TitleAnimatorListener implements Animator.AnimatorListener {
	final ProjectAdapter outer;
	final TextView label;
	final ObjectAnimator animator;
	TitleAnimatorListener(ProjectAdapter adapter, TextView label, ObjectAnimator animator) {
		outer = adapter;
		this.label = label;
		this.animator = animator;
	}
	@Override
	public final void onAnimationEnd(final Animator animation) {
		this.label.setText(outer.context.getText(R.string.wi_app_name));
		// The placeholder reload runs before currentFolder is cleared, so it still sees the
		// previous folder value.
		outer.reloadPlaceholder();

		outer.currentFolder = "";
		// The second animator starts only after the text and folder state have changed.
		this.animator.start();
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
	}

	@Override
	public final void onAnimationCancel(final Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
	}
} // END CLASS TitleAnimatorListener
