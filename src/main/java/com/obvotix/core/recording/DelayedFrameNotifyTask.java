/*
 * Notifies the owner's callback of its current frame; this is the frameNotifier used after
 * restoring saved state.
 */
package com.obvotix.core.recording;

final class DelayedFrameNotifyTask implements Runnable {

    final AnimationDeviceManager owner;

    DelayedFrameNotifyTask(AnimationDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.notifyFrame(owner.currentFrame);
    }
}
