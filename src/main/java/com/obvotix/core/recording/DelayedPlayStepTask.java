/*
 * Advances owner playback by one frame through pause; this is the playStepper used after restoring
 * saved state.
 */
package com.obvotix.core.recording;

final class DelayedPlayStepTask implements Runnable {

    final AnimationDeviceManager owner;

    DelayedPlayStepTask(AnimationDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.pause();
    }
}
