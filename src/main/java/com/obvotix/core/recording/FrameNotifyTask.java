/*
 * Notifies the owner's callback of its current frame; exceptions are printed, not thrown. The
 * owner's constructor sets this as its frameNotifier.
 */
package com.obvotix.core.recording;

final class FrameNotifyTask implements Runnable {

    final AnimationDeviceManager owner;

    FrameNotifyTask(AnimationDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.notifyFrame(owner.currentFrame);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
