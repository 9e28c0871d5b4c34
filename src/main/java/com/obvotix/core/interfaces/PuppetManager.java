/*
 * Interface to one slide's content as a set of puppets. It covers adding, removing, finding and
 * ordering puppets; drawing and recording on them; playback position and timing; view size and
 * slide colour; and change and dirty flags. The PDF exporter in this document only passes an
 * instance along. It reads one from ProjectService before switching slides and hands it to
 * ProjectSaveRunnable or ProjectRefreshRunnable. saveAndReload then gives the service's current
 * manager to ProjectOpener.loadPuppetsWithCallback before the view is captured.
 */
package com.obvotix.core.interfaces;

import android.graphics.Bitmap;
import android.view.ViewGroup;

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

import com.obvotix.core.activities.CompletionCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface PuppetManager {

    CanvasFamily getCanvasFamily();

    void clearPuppets();

    void setDensityDpi(float densityDpi);

    boolean isModified();

    MCTime getTime();

    DrawingToolHost getDrawingTool();

    void addPuppet(Puppet puppet, float x, float y);

    void pause();

    void setTime(MCTime mcTime);

    void setDrawingMode(DrawingMode mode, int color, float thickness);

    void setTemplate(MCTemplate template);

    void movePuppet(Puppet puppet, float toX, float toY);

    long getLength();

    String getCanonicalUniqueID();

    boolean containsPuppetOfType(Puppet puppet, Class<? extends Puppet> type);

    void removePuppet(Puppet puppet);

    List<Puppet> getPuppets();

    float getDensityDpi();

    Puppet findPuppetByUuid(UUID uuid);

    void detachPuppet(Puppet puppet);

    SoundPuppet getSoundPuppet();

    List<Puppet> getPuppetsOfType(Class<? extends Puppet> type);

    SoundtrackFamily getSoundtrackFamily();

    boolean isEmpty();

    void setNextPuppetId(int maxPuppetId);

    boolean isPlaying();

    Map<Object, Object> getMap();

    ArrayList<TrackedDrawingPuppet> getTrackedDrawingPuppets();

    Map<Class<? extends Puppet>, List<Puppet>> getPuppetsByType();

    void addPuppetWithOptions(Puppet puppet, float x, float y, boolean force, boolean keepDimensions);

    void addPuppetAbove(Puppet puppet, Puppet reference);

    void seekTo(long frame);

    void replayTimeline(long frame);

    PuppetInterface addImagePuppet(Bitmap thumbnail, String hash);

    boolean isRecording();

    long getCurrentFrame();

    void setUniqueID(String uniqueID);

    void setCompletionCallback(CompletionCallback callback);

    RecordingControl getAnimationManager();

    void addVideoPuppet(String theFullPath);

    void addDefaultPuppet(boolean activateTool);

    int getViewWidth();

    void setViewWidth(int viewWidth);

    int getViewHeight();

    void setViewHeight(int viewHeight);

    String getSlideId();

    ViewGroup getSlideLayout();

    int getSlideColor();

    void setSlideColor(int theColor);

    void setModified(boolean isModified);

    void addPuppetAt(Puppet aPuppet, float positionX, float positionY);

    void addPuppetAtEnd(Puppet aPuppet);

    boolean containsView(Puppet aPuppet);

    void captureDrawing();

    void exitShapeEditMode();

    void startDrawing();

    void setInterceptTouches(boolean value);

    boolean isInterceptingTouches();

    void setPuppetsLocked(boolean locked);

    int getVideoPuppetCount();

    void cancelRecording(boolean paused);

    void pause(boolean forceSlidePreview);

    void applyDrawingTool();

    void setPlayingDrawing(boolean active);

    boolean isControllerPlaying();

    void moveToFront(ArrayList<Puppet> selectedPuppets);

    void moveToBack(ArrayList<Puppet> selectedPuppets);

    void moveForward(ArrayList<Puppet> selectedPuppets);

    void moveOutOfBackground(ArrayList<Puppet> selectedPuppets, boolean recordUnlockOnly);

    void moveBackward(ArrayList<Puppet> selectedPuppets);

    void shiftPuppetsDown(ArrayList<Puppet> selectedPuppets);

    void invalidateSlide();

    String getSceneId();

    void addPuppetOnBottomAt(Puppet p, int zIndex);

    void deletePuppet(Puppet p);

    boolean removeDeletedPuppetsFlag();

    boolean confirmRemoval(Puppet puppet);

    void resetVideoPuppets();

    void addSoundtrack(AudioPuppet soundtrack);

    PuppetInterface findOpenGLPuppet();

    DrawingPuppetHost findFirstEditablePuppet();

    PuppetInterface findShapePuppet();

    void updateRecordingState();

    void seekToFrame(long position);

    void playFrom(long startPosition);

    void playAt(long startPosition);

    void onPlaybackStopped(long position);


    void setTouchesEnabled(boolean value);

    boolean isBusy();

    void setDirty(boolean dirty);

    long getDuration();

    void deleteSelectedPuppets();

    void setRecording(boolean recording);

    int getNextPuppetId();

    void release();
}
