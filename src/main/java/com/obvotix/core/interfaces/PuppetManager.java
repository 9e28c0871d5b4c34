package com.obvotix.core.interfaces;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.obvotix.core.callbacks.ResultCallback;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.mcie2.layers.SoundtrackFamily;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.RecordingControl;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the puppets of the slide being edited and drives their playback, recording and drawing.
 * The PDF export keeps one instance across a save and reload, and clears its puppets first.
 */
public interface PuppetManager {

    void updateTracks();

    CanvasFamily getCanvasFamily();

    /**
     * Takes a ResultCallback, whose run has no arguments or result.
     */
    void setCompletionCallback(ResultCallback onResume);

    /**
     * The export calls this before ProjectService.saveProject, then reloads the slide's puppets
     * into the service's current manager.
     */
    void clearPuppets();

    void setDensityDpi(float densityDpi);

    int getTrackCount();

    boolean isModified();

    DrawingPuppetHost getDrawingPuppetHost();

    MCTime getTime();

    DrawingToolHost getDrawingTool();

    void addPuppet(Puppet puppet, float x, float y);

    void setPuppetListener(AudioPuppet soundPuppet);

    void pause();

    void setTime(MCTime mcTime);

    void setDrawingMode(DrawingMode mode, int color, float thickness);

    void setPaused(boolean paused);

    void setName(String name);

    void setTemplate(MCTemplate template);

    PuppetInterface getCurrentPuppet();

    void setTouchEnabled(boolean enabled);

    void movePuppet(Puppet puppet, float toX, float toY);

    String getUniqueID();

    /**
     * setPuppets, selectPuppets, removePuppets, deletePuppets, reorderPuppets and shiftPuppets
     * take an ArrayList, so callers holding another List type must copy it.
     */
    void setPuppets(ArrayList<Puppet> puppetList);

    void setLayerIndex(int layerIndex);

    void clearSelection();

    void selectPuppets(ArrayList<Puppet> puppetList);

    void removePuppets(ArrayList<Puppet> puppetList);

    boolean isPuppetInLayer(Puppet puppet);

    long getLength();

    String getCanonicalUniqueID();

    void setPlaybackSpeed(int speed);

    void addPuppetToEnd(Puppet puppet);

    boolean containsPuppetOfType(Puppet puppet, Class<? extends Puppet> classz);

    void reset();

    void reorderPuppets(ArrayList<Puppet> puppetList, boolean toBottom);

    RecordingControl getRecordingControl();

    void deletePuppets(ArrayList<Puppet> puppetList);

    int getSelectedCount();

    void removePuppet(Puppet puppet);

    boolean containsPuppet(Puppet puppet);

    List<Puppet> getPuppets();

    float getDensityDpi();

    void setEnabled(boolean enabled);

    /**
     * Looks up by java.util.UUID, while getUniqueID and setUniqueID work with strings.
     */
    Puppet findPuppetByUuid(UUID uuid);

    void detachPuppet(Puppet puppet);

    SoundPuppet getSoundPuppet();

    List<Puppet> getPuppetsOfType(Class<? extends Puppet> type);

    SoundtrackFamily getSoundtrackFamily();

    boolean isEmpty();

    void setVisible(boolean visible);

    void refreshPuppets();

    void setMuted(boolean muted);

    void setNextPuppetId(int maxPuppetId);

    void shiftPuppets(ArrayList<Puppet> puppetList);

    boolean isPlaying();

    void setRecordingMode(boolean recordingMode);

    ViewGroup getContainer();

    void play2();

    boolean isRecordingEnabled();

    Map<Object, Object> getMap();

    void refreshLayers();

    void setPlaybackFrame(long playbackFrame);

    ArrayList<TrackedDrawingPuppet> getTrackedDrawingPuppets();

    PuppetInterface getSelectedPuppet();

    int getPuppetCount();

    /**
     * Frames are longs here and in seekTo and setPlaybackFrame, like ProjectService's frame
     * positions.
     */
    void startPlayingAt(long frame);

    Map<Class<? extends Puppet>, List<Puppet>> getPuppetsByType();

    void addPuppetWithOptions(Puppet puppet, float x, float y, boolean force, boolean keepDimensions);

    void setZoom(int currentScale);

    int getLayerCount();

    void addPuppetAbove(Puppet puppet, Puppet reference);

    void seekTo(long frame);

    PuppetInterface addImagePuppet(Bitmap thumbnail, String hash);

    void setRecordable(boolean flag);

    void setDuration(long duration);

    boolean isRecording();

    void setDirty(boolean state);

    long getCurrentFrame();

    void stop2();

    void setUniqueID(String uniqueID);
}
