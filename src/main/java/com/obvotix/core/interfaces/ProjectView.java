package com.obvotix.core.interfaces;

import android.view.View;

import com.obvotix.core.activities.CompletionCallback;

/**
 * Callbacks a project screen exposes to the core: lifecycle, full-screen, menu and playback
 * controls. Interface methods are public whether or not they say so.
 */
public interface ProjectView {
    public void onPauseView();

    public void onResumeView();

    public void showControls();

    void hideControls();

    public void exitFullScreen();

    void enterFullScreen();

    public void scheduleLayout();

    public void updateStatusBar();

    public void refreshView();

    public void updateUi();

    public void refreshMenu();

    void dismissDialogs();

    /**
     * Visibility takes View constants such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    void setViewVisibility(View view, int visibility);

    void setCompletionCallback(CompletionCallback result);

    public void setTitle(String title);

    void setLoadThread(Thread thread);

    com.obvotix.core.intents.SlideNavigator getProjectSession();

    public void setMenuEnabled(boolean value);

    void showSlideNumber(int number);

    void showMessage(String message);

    public void setLoading(boolean loading);

    void setRecordingUi(boolean enabled);

    void setFullscreen(boolean fullscreen);

    int getActiveColor();

    void onBackPressed();

    void onSaveProject(View v, boolean isPlayHi);

    void onEnterBackground();

    void onEnterForeground();

    int getOrientation();

    void setRequestedOrientation(int orientation);

    void startStopPlaying(View view);

    public void stopPlayingOrRecording(View button);

    void updateOrientation();

    void hideKeyboard();

    void updateTitle();

    void onStartView();

    void onStopView();

    void onLayoutChanged();

    /**
     * Starts importing the PDF at this path into the open project's slides.
     */
    void onImportStarted(String pdfFileName);
}
