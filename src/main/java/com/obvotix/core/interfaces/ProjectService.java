/*
 * Interface to the open project: its slides and slide selection, playback and recording, tools and
 * colours, assets, saving, PDF import, and the dialogs tied to these. In this document the PDF
 * exporter uses it to read the slide count, the current index, and the project view and its size.
 * The exporter also makes a slide current through setCurrentInfoSlide and setCurrentSlideIndex,
 * and then has detachSlideView and moveToSlide reload it. Those calls are split between the export
 * thread and runnables posted through CoreServices.
 */
package com.obvotix.core.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.InfoSlide;
import com.obvotix.core.ProjectListener;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.ToolType;
import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.AssetStore;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.recording.mcie2.MCTime;

import com.obvotix.core.export.CaptureControl;
import android.view.MotionEvent;
import com.obvotix.core.puppets.PuppetState;
import com.obvotix.core.mcie2.screentransform.ScreenTransform;
import com.obvotix.core.intents.SlideControllerProvider;
import com.obvotix.core.intents.SlideMoveHandler;
import com.obvotix.core.intents.SlideReorderListener;
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.core.intents.ThumbnailPager;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.youtube.VideoMetadata;
import com.obvotix.core.youtube.VideoPrivacy;
import java.util.ArrayList;
import java.util.Map;

public interface ProjectService {

    void selectSlide(int index);

    /**
     * The exporter calls this together with setCurrentSlideIndex, the slide object first and the
     * index second, so both name the same slide before the posted reload.
     */
    void setCurrentInfoSlide(InfoSlide infoSlide);

    TemplateType getTemplateType();

    MCTemplate getTemplate();

    long getCurrentFrame();

    void setMetadata(MCMetadata metadata);

    void setTemplate(MCTemplate template);


    /**
     * The exporter reads this before switching slides and again inside saveAndReload, where the
     * manager current at that moment is passed to ProjectOpener.loadPuppetsWithCallback.
     */
    PuppetManager getPuppetManager();

    MCMetadata getMetadata();

    void pausePlayback();


    void setPuppetManager(PuppetManager puppetManager);

    void seekTo(long frame);

    Asset findAsset(String uri);

    ViewGroup getContainer();



    /**
     * Its width and height, read once at export start, set the size of every PDF page, and
     * captureView turns this view into each page bitmap.
     */
    View getView();

    ArrayList<InfoSlide> getInfoSlides();

    Slide getSlide(int index);

    void setTemplateType(TemplateType template);


    void setVisible(boolean visible);


    /**
     * Returns a boxed Integer that callers unbox, so a null result would throw
     * NullPointerException. It serves as the page count when no slide list is given and as the
     * maximum of the progress bar.
     */
    Integer getSlideCount();

    boolean isPlaying();

    void setToolType(ToolType tool);

    /**
     * renderSlide skips the reload when this returns null; switchToSlide passes the result to
     * setCurrentInfoSlide without a check.
     */
    InfoSlide getInfoSlideAt(int position);


    int indexOfSlideName(String slideName);

    int indexOfInfoSlide(InfoSlide infoSlide);

    long getSlideDuration(int index);

    String getSlideName(int index);

    void closeProject();

    InfoSlide getInfoSlide();

    void setProjectName(String name);

    /**
     * The exporter follows this with a posted saveAndReload, which reads the index back through
     * getCurrentSlideIndex and passes it to moveToSlide.
     */
    void setCurrentSlideIndex(int index);

    /**
     * A boxed Integer that the exporter compares with int values, which unboxes it. Example: at
     * export start it is remembered as, say, 3, and switchToSlide(3) later restores that slide
     * only if the current index differs.
     */
    Integer getCurrentSlideIndex();

    ToolType getToolType();


    long getDuration();

    String getProjectPath();

    void stopPlayback();

    Map<Object, Object> getMap();

    void restoreContextDataSimpleXML(ActivityContext contextData);

    void saveProject();

    long getSlideStartTime(int index);

    AssetStore getAssetStore();

    String getUuid();

    String getCanonicalUniqueID();

    String getProjectName();

    long getCurrentTime();

    ThumbnailPager createSlideLoader();

    SlideMoveHandler getSlideFactory();

    SlideReorderListener getSlideInfoFactory();

    void addAsset(Asset receiver);



    SlideControllerProvider createSlideSerializer();

    void setSlide(PuppetManager manager);

    ToolType getCurrentTool();

    void initAppVersion();

    ProjectListener getProjectCallback();

    TextStyleProvider enableTextTool();

    void activateShapeTool();

    void showShapeTool();

    void setUserColor1(int color);

    void setUserColor2(int color);

    void setUserColor3(int color);

    int getUserColor1();

    int getUserColor2();

    int getUserColor3();

    void setLineColor1(int color);

    void setLineColor2(int color);

    void setLineColor3(int color);

    int getLineColor1();

    int getLineColor2();

    int getLineColor3();

    String getAppVersion();

    float getAppVersionFloat();

    String getVersionNumber();

    boolean isSlideLocked();

    boolean isSlideRecording();

    boolean isImporting();

    CaptureControl getImporter();

    void finishTextEdit();

    void setModified(boolean modifiedSlide);

    boolean isModified();

    void refreshSlide();

    void setProjectCallback(ProjectListener cb);

    String getLegacyUuid();

    void addPuppet(PuppetState puppetData);

    void clearPuppets();

    PuppetState getPuppet(int puppetIndex);

    int getPuppetCount();

    void resetTool();

    void switchTool(boolean animate);

    void setSlideBackground(int color);

    void refreshTool();

    void enableErasingTool();

    void enableDrawingTool();

    void enableDeleteTool();

    void enableLaserTool();

    void refreshLaserTool();

    TextStyleProvider startTextTool();

    void stopTextTool();

    void enableZoomTool();

    void enableTouchTool();

    void disableTouchTool();

    void dispatchTouchEvent(MotionEvent event);

    View getProjectView();

    ViewGroup getSlideContainer();

    ViewGroup getSlideView();

    void loadSlideWithCallback(boolean wantHairyRunnable);

    void loadCurrentSlide();

    void saveCurrentSlideThumbnail();

    void startPlayback();

    void stopSlideRecording();

    void postSlideLayoutUpdate();

    void postSlideRefresh();

    void setSlideTime(long time);

    long getSlideRecordedLength();

    long getSlideDuration();

    long computeTotalRecordingLength();

    void setToolColor(int selectedColor);

    int getTemplateColor();

    void setTemplateColor(int templateColor);

    void setSlideDuration(long duration);

    void showInspectorTool();

    void hideInspectorTool();

    void removeSlideObserver(Asset observer);

    boolean hasNextSlide();

    boolean hasPreviousSlide();

    Slide getSlideAt(int index);

    int deleteSlide(int slideIndex);

    void removeInfoSlide(InfoSlide infoSlide);


    void selectSlideAndRun(int slideIndex, Runnable algorithm);

    /**
     * saveAndReload passes the current index here, which renderSlide or switchToSlide has just
     * set, right after detachSlideView.
     */
    void moveToSlide(int proposedSlideIndex);

    InfoSlide getLastInfoSlide();

    void updateSlideSelectorText();

    void moveSlide(int oldIndex, int newIndex);

    void selectTool(ToolType type);

    int getTemplateBackgroundColor(TemplateType templateType);

    void writeSlideLength();

    int initPdfImport(String pdfFilePath);

    void startPdfImport();

    void cancelPdfImport();

    void saveProjectAs(String selectedUUID);

    int getEmptySlideCount();

    void renameSlide(String selectedUUID);

    Thread startSaveThread(String uuid, boolean isDraft);

    void cleanTempFiles();

    void applyTemplateColors(int buttonId);

    void navigateToSlide(int nextSlideIndex, Runnable onChanged);

    void showSaveDialog();

    void dismissDialog();

    void setDialogTexts(String description, String tags, String category, VideoPrivacy privacy);

    void setDataListener(VideoMetadata videoDataListener);

    VideoMetadata getDataListener();

    void setDialogTitle(String title);

    void setSavedTitle(String title);

    void setSavedDescription(String description);

    String getPendingSlideName();

    void resetDialog();

    void onColorButtonClick(int selectedColorId, View buttonSender);

    void onColorButtonLongClick(int selectedColorId, View buttonSender);

    void setUserColorNumber(UserColorNumber colorNumber);

    int getUserColorValue();

    int getUserColorIndex();

    void updateSlideTools();


    int getSlideFrameCount();

    long getSlideTime(int index);


    MCTime getRecordingTime();

    void createProjectView();

    ScreenTransform getThumbnailRenderer();

    boolean isCurrentSlideEmpty();

    void releaseResources();

    /**
     * saveAndReload calls this before moveToSlide and before puppets are loaded for the newly
     * current slide.
     */
    void detachSlideView();

    void replaceSlide(PuppetManager newCurrentSlide);

    void enableWakeLock();

    boolean isBusy();

    void onPlayViewTouched();

    void onResult(boolean success);

    void renderThumbnail();

    void setDirty(boolean dirty);

    void stop();

    void setExporting(boolean exporting);

    void setLocked(boolean locked);

    Slide getCurrentSlide();

    void onSelectionChanged(boolean selected);

    boolean isEditModeOn();

    boolean isPointerTrailDisabled();

    void closeProject(PuppetManager slide);
}
