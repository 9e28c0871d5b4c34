/*
 * Sizes the current slide to the project view once that view has a real size, then renders a
 * thumbnail. While either dimension is zero it does nothing and stays registered, so it tries
 * again on the next layout pass. After the first non-zero pass it unregisters itself, so each
 * registration lays the slide out at most once.
 */
package com.obvotix.core;

import android.view.ViewTreeObserver;

import com.obvotix.core.callbacks.ActionCallback;
import com.obvotix.core.utility.DeviceUtils;

final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final Project project; final ActionCallback pendingTarget;

    LayoutSizeListener(Project project) {
        this.project = project;
        this.pendingTarget = null;
    }

    public final void onGlobalLayout() {
        int w = this.project.projectView.getWidth();
        int h = this.project.projectView.getHeight();
        if (w != 0 && h != 0) {
            if (DeviceUtils.isTablet()) {
                // On tablets the slide layout is placed only when it is still 0 by 0, so a layout
                // that already has a size is left alone.
                if (this.project.slide != null && this.project.slide.getSlideLayout().getWidth() == 0 && this.project.slide.getSlideLayout().getHeight() == 0) {
                        this.project.slide.getSlideLayout().layout(0, 0, w, h);
                    this.project.renderThumbnail();

                }
            } else {
                if (this.project.slide != null) {
                    if (this.project.slide.getDrawingTool() != null && w > 0 && h > 0) {
                        this.project.slide.getDrawingTool().getView().layout(0, 0, w, h);
                    }
                    this.project.slide.getSlideLayout().layout(0, 0, w, h);
                    this.project.renderThumbnail();
                }
            }
            this.project.projectView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
