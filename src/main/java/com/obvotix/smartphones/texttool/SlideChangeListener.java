/*
 * Callback that the slide sorter uses to ask for a new slide.
 */
package com.obvotix.smartphones.texttool;

public interface SlideChangeListener {
    void onNewSlide();
}
