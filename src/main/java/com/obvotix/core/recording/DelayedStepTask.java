/*
 * Runs the delayed tick posted by seekTo on the owner's callback, if one is set, then clears
 * delayedStep.
 */
package com.obvotix.core.recording;

final class DelayedStepTask implements Runnable {

    final AnimationDeviceManager owner;

    DelayedStepTask(AnimationDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(owner.callback != null)
            owner.callback.onDelayedTick(); 
        owner.delayedStep = null;
    }
}
