/*
 * Runs on the play executor thread and moves each step to the owner's handler, skipping the tick
 * once playing is false.
 */
package com.obvotix.core.recording;

final class PlayScheduleTask implements Runnable {

    final AnimationDeviceManager owner;

    PlayScheduleTask(AnimationDeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Posts at the front of the queue, so the frame step is not delayed behind other queued
        // work.
        if(owner.handler != null && owner.playing)
            owner.handler.postAtFrontOfQueue(owner.playStepper);
    }
}
