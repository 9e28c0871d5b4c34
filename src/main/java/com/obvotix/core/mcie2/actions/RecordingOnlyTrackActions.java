/*
 * Track recording actions whose startRecordingAndNotify starts recording but never informs the
 * visibility observer, so the visibility argument is ignored. All other actions are inherited
 * unchanged.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;

public final class RecordingOnlyTrackActions extends TrackRecordingActions {

    @Override
    public final void startRecordingAndNotify(final MCGraphicTrackManager trackManager, final long recordingTime, final int visibility) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().startRecording(recordingTime);
        }
    }
}
