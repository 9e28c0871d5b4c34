/*
 * The operations SlideNavigator uses to switch slides. It checks isAnimating and isTransitioning
 * before every move.
 */
package com.obvotix.core.intents;

import com.obvotix.core.Slide;

/**
 * Slide controller used by the slide navigator
 */
public interface SlideController {

    boolean tryGoToSlide(int idx, Runnable whileAnimating, Runnable onFinish);
    void selectSlide(int idx);

    void addNextSlide(Runnable action);
    void cancelPending();

    boolean isTransitioning();

    Slide getSlide(int idx);


    boolean isAnimating();
}
