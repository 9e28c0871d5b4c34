/*
 * Waits for MainActivity's slide root layout to reach its expected width, then lays the slide out
 * at that size and rebuilds the state that depends on it. onGlobalLayout runs on every global
 * layout pass. Only a matching width triggers the work and the listener's removal. The work
 * rescales the current slide's puppets, resumes a paused timeline, re-enters the active tool and
 * reopens a pending toolbox.
 */
package com.obvotix.core.activities;

import android.view.View;
import android.view.ViewTreeObserver;

import com.obvotix.core.ToolType;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final boolean animate;
    final MainActivity activity;
    final View view;

    LayoutReadyListener(MainActivity activity, boolean animate, View view) {
        this.activity = activity;
        this.animate = animate;
        this.view = view;
    }

    public final void onGlobalLayout() {
        int width = activity.findViewById(R.id.slide_root_layout).getWidth();
        int height = activity.findViewById(R.id.slide_root_layout).getHeight();
        // A width matches when it equals the short screen side minus two narrowWidth margins, or
        // the full screenBreadth. For example, with a short side of 1080 and narrowWidth 60, a
        // width of 960 matches.
        if (width == ScreenLayout.getShortSide() - ScreenLayout.narrowWidth * 2 || width == ScreenLayout.screenBreadth) {
            MainActivity.getMcieInstance().layoutSlide(width, height);
            if (activity.project != null && activity.project.getCurrentSlide() != null)
                if (activity.project.isPlaying()) {
                    activity.startStopPlaying(null);
                    activity.project.getCurrentSlide().rescalePuppets();
                    activity.startStopPlaying(null);
                } else if (animate) {
                    activity.project.getCurrentSlide().rescalePuppets();
                    activity.project.postSlideRefresh();
                } else {
                    activity.project.getCurrentSlide().rescalePuppets();
                }
            if (activity.timelineTool != null && activity.paused)
                activity.findViewById(R.id.timer_button).performClick();
            // This is read before the tool buttons are clicked below, so the reopen decision uses
            // pendingView as it was on entry.
            boolean reopenToolbox = false;
            if (activity.pendingView != null)
                reopenToolbox = true;
            if (activity.project != null)
                if (activity.project.getCurrentTool() == ToolType.ZoomTool) {
                    activity.findViewById(R.id.hand_tool_button).performClick();
                    activity.spOnZoom(null);
                } else if (activity.project.getCurrentTool() == ToolType.LaserTool) {
                    activity.findViewById(R.id.hand_tool_button).performClick();
                    activity.spOnLaserTool(null);
                } else if (activity.project.getCurrentTool() == ToolType.DeleteTool) {
                    activity.findViewById(R.id.hand_tool_button).performClick();
                    activity.spOnDelete(null);
                } else if (activity.project.getCurrentTool() == ToolType.ShapeTool) {
                    activity.findViewById(R.id.hand_tool_button).performClick();
                    activity.spOnShapeTool(null);
                } else if (activity.project.getCurrentTool() == ToolType.TextTool) {
                    activity.findViewById(R.id.hand_tool_button).performClick();
                    activity.spOnTextTool(null);
                }
            if (reopenToolbox) {
                activity.removeToolboxOverlay();
                activity.spOnOpenToolbox(null);
            }
            // The listener is removed only after a matching layout, so passes at other widths keep
            // it registered for the next one.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
