/*
 * Declares the controls of a recorder: setters supply its callback track, time, drawing track
 * managers, length and puppets, and the remaining methods start, stop, pause, resume, seek,
 * rewind, reset, report and release it.
 */
package com.obvotix.core.recording;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.mcie2.MCTime;

import java.util.ArrayList;

public interface RecordingControl {
    public void setTrack(RecordingCallback track);
    public void setTime(MCTime time);
    public void setTrackManagers(ArrayList<TrackedDrawingPuppet> trackManagers);
    /**
     * Length, current frame, start and end frames and seek targets are all counted in frames.
     */
    public void setLength(long lengthInFrames);
    public void setPuppets(ArrayList<Puppet> puppets);
    public void setPaused(boolean isPaused);

    public SoundPuppet getSoundPuppet();

    public void startRecording();
    public void stopRecording();
    public boolean isRecording();
    public void pause();
    public boolean isPaused();
    public void resume();
    public void reset();
    public String getName();
    public long getCurrentFrame();
    public void seekTo(long frame);
    public void rewind();
    public long getStartFrame();
    public long getEndFrame();
    public boolean isLooping();
    public void release();

    public void seekToAndPlay(long frame, boolean isClicking);

}
