/*
 * Gives access to the SlideController that performs slide changes.
 */
package com.obvotix.core.intents;

public interface SlideControllerProvider {

    SlideController getController();
}
