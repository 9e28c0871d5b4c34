/*
 * When run, tells the converter's listener, if one is set, that the conversion succeeded;
 * resumeOrFinish uses it as the reload callback for slide 0.
 */
package com.obvotix.core.conversion;

final class ListenerCallbackRunnable implements Runnable {
    final SlideshowConverter converter;

    ListenerCallbackRunnable(final SlideshowConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run() {
        if (converter.listener != null) {
            converter.listener.onSuccess();
        }
    }
}
