package com.obvotix.core.interfaces;

import android.view.View;

import com.obvotix.core.activities.CompletionCallback;

/**
 * What the core and the popups ask of the editor screen (MainActivity), reached through
 * CoreServices.getActivityService(): progress and busy states, slide transitions, import, export
 * and upload steps, and the tool buttons. Interface methods are public whether or not they say so.
 */
public interface ProjectView {
    void setCompletionCallback(CompletionCallback callback);

    com.obvotix.core.intents.SlideNavigator getProjectSession();

    int getActiveColor();

    public void setLoading(boolean loading);

    void setBusy(boolean busy);

    void setLocked(boolean locked);

    void setInteractive(boolean batchRunning);

    void setInputBlocked(boolean blocked);

    void setTransitionInProgress(boolean inProgress);

    void setPreviewing(boolean previewing);

    void setEditMode(boolean editing);

    void prepareForBatch();

    void refreshAfterTransition();

    void refreshView();

    void onSlideChanged();

    void setLoadThread(Thread thread);

    void cancelSave();

    void cancelCompression();

    void setRecordingUi(boolean enabled);

    void notifyLoaded();

    void endEditing();

    void onTimelineTouched();

    void removeToolboxOverlay();

    void refreshToolbars();

    void updateToolButton(View button, int visibility);

    void closeProject();

    void onColorDialogClosed();

    void setRequestedOrientation(int orientation);

    public void stopPlayingOrRecording(View button);

    void startStopPlaying(View view);

    void onImportStarted(String pdfFileName);

    void onPDFPageImported(int page);

    void onPDFImportFinished();

    void onPDFImportFailed();

    void cancelImport();

    void exportToCameraRoll(String name);

    void onExportStarted();

    void onExportFinished();

    void onExportPopupDismissed();

    void onSaveProject(View view, boolean finishApp);

    void cancelYoutubeUpload();
}
