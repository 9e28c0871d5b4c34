/*
 * Receives a new slide order as indices, plus a callback to run.
 */
package com.obvotix.core.intents;

import java.util.ArrayList;

public interface SlideReorderListener {
    public void reorderSlides(ArrayList<Integer> indices, Runnable onFinish);
}
