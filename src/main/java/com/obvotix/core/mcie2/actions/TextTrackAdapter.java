/*
 * Moves text puppet data between the TextSubTrackData form and the MC text track, acting only when
 * the inherited enabled flag is set.
 */
package com.obvotix.core.mcie2.actions;

import android.text.Editable;

import com.obvotix.core.recording.mcie.TextSubTrack;
import com.obvotix.core.recording.mcie.TextSubTrackData;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTextPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCTextDeltaFrame;

/**
 * Text track representation adapter.
 */
public final class TextTrackAdapter extends TrackRecordingActions
{
    /**
     * Sets the track's initial frame from subTrackData's location, length and string delta only
     * when none is present, so repeated calls keep the first frame set.
     */
    public final void addInitialTextFrame(MCITrack textTrack, TextSubTrackData subTrackData)
    {
        if (enabled)
        {
            if (textTrack == null)
            {
                throw new NullPointerException("track or subTrackData is null");
            }

            MCTextDeltaFrame initialFrame = new MCTextDeltaFrame(new MCRange(subTrackData.mLocation, subTrackData.mLength), subTrackData.mStringDelta);
            if (textTrack.getInitialFrame() == null)
                textTrack.setInitialFrame(initialFrame);
        }
    }

    /**
     * Returns the initial frame's range length, or 0 when disabled, when the track is null, or
     * when it has no initial frame.
     */
    public final int getTextLength(MCITrack textTrack)
    {
        return (enabled && textTrack != null) && textTrack.getInitialFrame() != null ? ((MCTextDeltaFrame)textTrack.getInitialFrame()).mRange.mLength : 0;
    }

    /**
     * Requires trackManager and editable; a null subTrack is skipped without playing anything.
     */
    private void playTextTrack(MCTextPuppetTrackManager trackManager, TextSubTrack subTrack, Editable editable)
    {
        if (enabled)
        {
            if (trackManager == null || editable == null)
            {
                throw new NullPointerException("trackManager or editable is null");
            }
            if (subTrack != null)
            {
                trackManager.playTextPuppetSubTrack(subTrack, editable);
            }
        }
    }
}
