/*
 * Advances the owner's playback by one frame through pause; the owner's constructor sets this as
 * its playStepper.
 */
package com.obvotix.core.recording;

final class PlayStepTask implements Runnable {

    final AnimationDeviceManager owner;

    PlayStepTask(AnimationDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.pause();
    }
}
