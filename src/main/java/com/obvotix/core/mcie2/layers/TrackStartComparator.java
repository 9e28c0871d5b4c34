/*
 * Sorts AudioPuppet objects by the start location of subtrack 0 of each puppet's multimedia track.
 * It works with raw, untyped Comparator sorting. A puppet with no track or no subtrack 0 compares
 * as equal to any other puppet.
 */
package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;

import java.util.Comparator;

final class TrackStartComparator implements Comparator {
    final SoundtrackFamily soundtrackFamily;

    TrackStartComparator(SoundtrackFamily soundtrackFamily) {
        super();
        this.soundtrackFamily = soundtrackFamily;
    }

    /**
     * Returns -1 when first starts earlier and 1 when it starts later. It returns 0 when both
     * locations are equal, or when either track or either subtrack 0 is null. For example,
     * locations 5 and 9 give -1, and 9 and 5 give 1.
     */
    private static int compareByStart(AudioPuppet first, AudioPuppet second)
    {
        int result = 0;
        if(first.getAudioTrackManager().getMultimediaTrack() != null && second.getAudioTrackManager().getMultimediaTrack() != null)
        {
            MCSubtrack firstSubtrack = first.getAudioTrackManager().getMultimediaTrack().getSubtrack(0);
            MCSubtrack secondSubtrack = second.getAudioTrackManager().getMultimediaTrack().getSubtrack(0);
            if(firstSubtrack != null && secondSubtrack != null && firstSubtrack.mRange.mLocation < secondSubtrack.mRange.mLocation)
                result = -1;
            else
            if(firstSubtrack != null && secondSubtrack != null && first.getAudioTrackManager().getMultimediaTrack().getSubtrack(0).mRange.mLocation > second.getAudioTrackManager().getMultimediaTrack().getSubtrack(0).mRange.mLocation)
                result = 1;
        }
        return result;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Both arguments are cast directly, so passing anything other than an AudioPuppet throws
        // ClassCastException.
        return compareByStart((AudioPuppet)first, (AudioPuppet)second);
    }
}
