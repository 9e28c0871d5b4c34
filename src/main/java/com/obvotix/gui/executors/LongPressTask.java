/*
 * Runnable the detector posts on ACTION_DOWN; when it runs it reports the long press, then blocks
 * the tap for that gesture.
 */
package com.obvotix.gui.executors;

final class LongPressTask implements Runnable {
    final LongPressDetector detector;

    LongPressTask(LongPressDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        this.detector.longPressListener.onLongPress();
        this.detector.tapAllowed = false;
    }
}
