/*
 * Runs once the popup's type layout has a height while the device is in portrait. It splits that
 * height into four equal shares for the project, video, PDF and image containers, requests a new
 * layout, then stops listening.
 */
package com.obvotix.gui.executors;

import android.view.ViewTreeObserver;

import com.obvotix.core.utility.DeviceUtils;

final class LayoutResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExportProjectPopup exportProjectPopup;

    LayoutResizeListener(ExportProjectPopup popup) {
        this.exportProjectPopup = popup;
    }

    @Override
    public final void onGlobalLayout() {
        // A height of 0 means the layout is not measured yet. In that case, or in landscape, the
        // listener stays registered and tries again on the next layout pass.
        if (exportProjectPopup.typeLayout.getHeight() != 0 && DeviceUtils.isPortrait()) {
            // Integer division: a height of 1000 px gives each container 250 px, and so does 1003
            // px.
            exportProjectPopup.projectContainer.getLayoutParams().height = exportProjectPopup.typeLayout
                    .getHeight() / 4;
            exportProjectPopup.videoContainer.getLayoutParams().height = exportProjectPopup.typeLayout
                    .getHeight() / 4;
            exportProjectPopup.pdfContainer.getLayoutParams().height = exportProjectPopup.typeLayout
                    .getHeight() / 4;
            exportProjectPopup.imageContainer.getLayoutParams().height = exportProjectPopup.typeLayout
                    .getHeight() / 4;
            exportProjectPopup.contentView.requestLayout();
            ViewTreeObserver obs = exportProjectPopup.typeLayout.getViewTreeObserver();
            // The listener is removed only after a resize, so the heights are set once.
            obs.removeOnGlobalLayoutListener(this);
        }
    }
}
