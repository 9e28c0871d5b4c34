/*
 * Lets a two-finger gesture take over from drawing. When it begins, the stroke in progress is
 * closed and then undone, the view drops further touches until ACTION_UP, and the project's touch
 * tool is enabled. Moves are forwarded to the project service. The end disables the tool and
 * refreshes the slide.
 */
package com.obvotix.core.tools.drawingtool;

import android.view.MotionEvent;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.tools.gesture.GestureListener;

final class DrawingViewListener implements GestureListener {

    final DrawingView view;

    DrawingViewListener(DrawingView view) {
        this.view = view;
    }

    @Override
    public void onGestureBegin() {
        view.recording = true;

        // The stroke is extended and finished at its last point, then removed by undo as the
        // newest stroke, so the gesture leaves no mark on the bitmap.
        view.extendStroke(view.lastX, view.lastY);
        view.finishStroke();

        if (!AppSettings.getInstance(CoreServices.getInstance().getContext()).isSpenWristGuard() && view.puppet != null) {
            view.puppet.drawingView2DrawingPuppetRemoveLastTrackIfRecordingInProgress();
        }

        view.undo();

        ProjectService pService = CoreServices.getInstance().getProjectService();
        pService.enableTouchTool();
    }

    @Override
    public void onGestureMove(MotionEvent sharm) {
        ProjectService pService = CoreServices.getInstance().getProjectService();
        pService.dispatchTouchEvent(sharm);
    }

    @Override
    public void onGestureEnd() {
        ProjectService pService = CoreServices.getInstance().getProjectService();
        pService.disableTouchTool();
        pService.refreshSlide();
    }
}
