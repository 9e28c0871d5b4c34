package com.obvotix.core.mcie2.layers;

import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;

import java.util.Comparator;

/**
 * Orders audio puppets by the start location of the first subtrack of their multimedia track,
 * earliest first.
 */
final class TrackStartComparator implements Comparator {
    final SoundtrackFamily soundtrackFamily;

    TrackStartComparator(SoundtrackFamily soundtrackfamily) {
        super();
        this.soundtrackFamily = soundtrackfamily;
    }

    /**
     * Returns -1 or 1 only when both first subtracts exist and their locations differ. Otherwise
     * it returns 0, so such puppets count as equal and keep their order under a stable sort.
     */
    private static int compareByStart(AudioPuppet audiopuppet, AudioPuppet audiopuppet1)
    {
        int i = 0;
        if(audiopuppet.getAudioTrackManager().getMultimediaTrack() != null && audiopuppet1.getAudioTrackManager().getMultimediaTrack() != null)
        {
            MCSubtrack mcsubtrack = audiopuppet.getAudioTrackManager().getMultimediaTrack().getSubtrack(0);
            MCSubtrack mcsubtrack1 = audiopuppet1.getAudioTrackManager().getMultimediaTrack().getSubtrack(0);
            if(mcsubtrack != null && mcsubtrack1 != null && mcsubtrack.mRange.mLocation < mcsubtrack1.mRange.mLocation)
                i = -1;
            else
            if(mcsubtrack != null && mcsubtrack1 != null && audiopuppet.getAudioTrackManager().getMultimediaTrack().getSubtrack(0).mRange.mLocation > audiopuppet1.getAudioTrackManager().getMultimediaTrack().getSubtrack(0).mRange.mLocation)
                i = 1;
        }
        return i;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        return compareByStart((AudioPuppet)obj, (AudioPuppet)obj1);
    }
}
