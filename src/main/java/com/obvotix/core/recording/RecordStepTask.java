/*
 * Performs one recording tick at the frame rate. It records the current frame on the newest
 * animation puppet and on every puppet, then advances currentFrame and recordingLength together.
 */
package com.obvotix.core.recording;

import com.obvotix.core.puppets.Puppet;

final class RecordStepTask implements Runnable {

  final AnimationDeviceManager owner;

  RecordStepTask(AnimationDeviceManager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Holds the puppets lock for the whole step so stopRecording cannot interleave. The inner
    // synchronized re-enters the same monitor.
    synchronized (owner.puppets) {
      // The flag is checked again under the lock, so a tick that starts after stopRecording
      // cleared it records nothing.
      if (owner.recording) {

        try {
          if (owner.animationPuppets.size() > 0) {
            owner.animationPuppets.get(owner.animationPuppets.size() - 1).getTrackManager().record(owner.currentFrame);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        try {
          synchronized (owner.puppets) {
            if (owner.puppets.size() > 0) {

              for (Puppet puppet : owner.puppets) {
                puppet.getTrackManager().record(owner.currentFrame);
              }
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        owner.currentFrame++;

        // The length follows every tick. For example, after recording frame 41, currentFrame and
        // recordingLength are both 42.
        owner.recordingLength = owner.currentFrame;

        if (owner.timeline != null) {
          owner.timeline.mCurrentTime = owner.currentFrame;
        }

        // On every 30th frame (30, 60, and so on) the notifier is posted to the handler's thread,
        // not called from the executor thread.
        if (owner.currentFrame % 30 == 0 && owner.handler != null) {
          owner.handler.post(owner.frameNotifier);
        }

      }
    }
  }

}
