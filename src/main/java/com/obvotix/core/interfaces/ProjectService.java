package com.obvotix.core.interfaces;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.InfoSlide;
import com.obvotix.core.ProjectListener;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.ToolType;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.mcie2.screentransform.ScreenTransform;
import com.obvotix.core.intents.SlideControllerProvider;
import com.obvotix.core.intents.SlideMoveHandler;
import com.obvotix.core.intents.SlideReorderListener;
import com.obvotix.core.export.CaptureControl;
import com.obvotix.core.mcie2.state.ProjectState;
import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.AssetStore;
import com.obvotix.core.project.xml.ContextData;
import com.obvotix.core.puppets.PuppetState;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.youtube.VideoMetadata;
import com.obvotix.core.youtube.VideoPrivacy;
import com.obvotix.core.tools.texttool.TextStyleProvider;

import java.util.ArrayList;
import java.util.Map;

/**
 * Central access to the open project: slides, playback, puppets, layout and saving. The PDF export
 * uses it from its own background thread and from runnables posted through CoreServices, so
 * implementations are reached from more than one thread.
 */
public interface ProjectService {

    boolean isLoaded();

    boolean isBusy();

    boolean isEmptyProject();

    void selectSlide(int index);

    InfoSlide getCurrentInfoSlide();

    /**
     * The export passes a Slide here, which compiles only because Slide is assignable to
     * InfoSlide.
     */
    void setCurrentInfoSlide(InfoSlide infoSlide);

    void removeCurrentSlide();

    int indexOfTemplate(TemplateType template);

    TemplateType getTemplateType();

    int getPageCount();

    MCTemplate getTemplate();

    long getCurrentFrame();

    void lockProject();

    void resetPlayback();

    boolean hasUnsavedChanges();

    void setMetadata(MCMetadata metadata);

    void setTemplate(MCTemplate template);

    void setDirty(boolean dirty);

    void setVideoMetadata(VideoMetadata videoMetadata);

    /**
     * The export clears this manager's puppets before saving and reloading each slide.
     */
    PuppetManager getPuppetManager();

    void unlockProject();

    void notifyScreen();

    MCMetadata getMetadata();

    void pausePlayback();

    void seekAndPlay(long frame);

    void duplicateSlide();

    void deleteSlide();

    void addSlide();

    ScreenTransform getScreenTransform();

    void setPuppetManager(PuppetManager puppetManager);

    void setFrameIndex(int index);

    void resumeRecording();

    void setMargin(int margin);

    void seekTo(long frame);

    void stopCapture();

    Asset findAsset(String uri);

    void resizeView(int width, int height);

    void loadPuppetManager(PuppetManager puppetManager);

    void applyPuppetState(PuppetState puppetState);

    void addViewAt(int index, View view);

    void setInfoSlide(InfoSlide slide);

    ViewGroup getContainer();

    void undoLastAction();

    void clearSelection();

    void saveState();

    void loadState();

    void nextSlide();

    void previousSlide();

    int getVersion();

    TextStyleProvider getTextStyle();

    void refreshThumbnails();

    void resetCanvas();

    void notifyListeners();

    void setUserColor(UserColorNumber color);

    /**
     * The export uses this view's width and height as the PDF page size and captures it as each
     * page's image.
     */
    View getView();

    void detachView();

    ArrayList<InfoSlide> getInfoSlides();

    View getPreviewView();

    /**
     * The export's renderSlide checks the result for null before switching to that slide.
     */
    Slide getSlide(int index);

    void setTemplateType(TemplateType template);

    Thread startThread(String describe, boolean async_mode);

    void deleteSlideAt(int index);

    void registerAsset(Asset asset);

    void setVisible(boolean visible);

    void postAtIndex(int index, Runnable operation);

    void flushChanges();

    TextStyleProvider getTextStyleProvider();

    void onTouchEvent(MotionEvent event);

    void setProjectListener(ProjectListener listener);

    /**
     * Boxed: callers that assign it to an int, as the PDF export does, throw NullPointerException
     * on a null result.
     */
    Integer getSlideCount();

    boolean isPlaying();

    void setToolType(ToolType tool);

    void uploadVideo(String title, String description, String category, VideoPrivacy privacy);

    ProjectListener getProjectListener();

    void setBusy(boolean busy);

    void setSoundEnabled(boolean soundEnabled);

    void reloadSlides();

    void finishProject();

    InfoSlide getInfoSlideAt(int i);

    int getCurrentPage();

    void setCurrentPage(int page);

    int indexOfSlideName(String slideName);

    int getZoom();

    void setZoom(int scale);

    int indexOfSlideFile(String name);

    int indexOfInfoSlide(InfoSlide infoSlide);

    long getSlideDuration(int index);

    String getSlideName(int index);

    int getSoundCount();

    void closeProject();

    void reloadProject();

    void releasePuppetManager(PuppetManager puppetManager);

    void insertViewAt(int max, View label);

    int getSlideSize();

    PuppetState getPuppetStateAt(int index);

    InfoSlide getInfoSlide();

    Slide loadSlide(int index);

    long getLength();

    void setProjectName(String name);

    /**
     * The export calls this right after setCurrentInfoSlide for the same slide.
     */
    void setCurrentSlideIndex(int index);

    void postDelayedAt(int i, Runnable operation);

    void resetView();

    boolean isScreenReady();

    void restoreState();

    /**
     * Boxed like getSlideCount; the export unboxes it to remember the slide to return to, so null
     * would throw there.
     */
    Integer getCurrentSlideIndex();

    ToolType getToolType();

    SlideControllerProvider getSlideControllerProvider();

    int getSlideOffset(int index);

    void resetScreen();

    String getSlideKey();

    void flushCache();

    SlideMoveHandler getSlideMoveHandler();

    void setCurrentSlideName(String slideName);

    SlideReorderListener getSlideReorderListener();

    CaptureControl getCaptureControl();

    void setPageWidth(int pageWidth);

    void updateLayout();

    void clearHistory();

    void setSlideDuration(int slideDuration);

    long getDuration();

    void refreshPreview();

    void onLayoutChanged();

    void syncLayers();

    void rebuildTrackList();

    void setProjectUuid(String uid);

    boolean isScreenVisible();

    String getProjectPath();

    void prepareExport();

    void setRootPath(String path);

    void stopPlayback();

    void cleanupResources();

    void setSlideTitle(String text);

    Map<Object, Object> getMap();

    ProjectState getState();

    void setPlaybackSpeed(int speed);

    void restoreContextDataSimpleXML(ContextData contextData);

    int getProjectVersion();

    void setFileName(String fileName);

    /**
     * The export calls this after clearing the puppet manager and before reloading the slide's
     * puppets.
     */
    void saveProject();

    void setRenderQuality(int quality);

    int getFrameRate();

    void applyScreen();

    void flushAll();

    void reset();

    void stopAll();

    int getTrackCount();

    int getSelectedIndex();

    long getSlideStartTime(int index);

    VideoMetadata getVideoMetadata();

    int getPageWidth();

    void setNextAssetId(int i);

    int getPageHeight();

    AssetStore getAssetStore();

    public void unregisterAsset(Asset asset);

    public void setFps(int fps);

    String getUuid();

    String getFileName();

    String getCanonicalUniqueID();

    String getProjectName();

    public float getScale();

    MCTime getCurrentTime();

    public String getSlideTitle();

}
