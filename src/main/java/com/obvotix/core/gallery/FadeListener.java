package com.obvotix.core.gallery;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the start button's fade: the button goes away and the intro video shows and plays in its
 * place (VideoCompletionListener brings the button back when playback ends).
 */
final class FadeListener implements Animation.AnimationListener {
    final FadeOutClickListener owner;

    FadeListener(FadeOutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.target.setVisibility(View.INVISIBLE);
        owner.videoView.setVisibility(View.VISIBLE);
        owner.videoView.start();
    }
}
