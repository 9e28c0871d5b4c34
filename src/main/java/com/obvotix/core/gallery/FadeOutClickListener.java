/*
 * Fades a target view from fully opaque to transparent over 200 ms when clicked. The listener
 * passes itself to a FadeListener, which can reach the adapter and video view stored here.
 */
package com.obvotix.core.gallery;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.VideoView;

final class FadeOutClickListener implements View.OnClickListener {
    final WelcomeGuideAdapter owner;
    final VideoView videoView;
    final View target;

    FadeOutClickListener(WelcomeGuideAdapter owner, VideoView videoView, View target) {
        this.owner = owner;
        this.videoView = videoView;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(200L);
        // With fill-after off, the view returns to full opacity once the animation ends unless the
        // animation listener changes it.
        animation.setFillAfter(false);
        animation.setAnimationListener(new FadeListener(this));
        target.startAnimation(animation);
    }
}
