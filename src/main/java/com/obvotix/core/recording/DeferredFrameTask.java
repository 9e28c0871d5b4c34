/*
 * Runnable that reruns a postponed frame update on its scheduler with redraw always true, handing
 * the stored flag on as the third, atlas-sync argument.
 */
package com.obvotix.core.recording;

final class DeferredFrameTask implements Runnable {
    final FrameUpdateScheduler owner;
    final long frame;
    final boolean redraw;

    DeferredFrameTask(FrameUpdateScheduler owner, long frame, boolean redraw) {
        this.owner = owner;
        this.frame = frame;
        this.redraw = redraw;
    }

    @Override
    public final void run() {
        owner.makeCurrentFrame(frame, true, redraw);
    }
}
