/*
 * Sets a tab's path bar to a new path. On handsets, when the source label is tagged as Google
 * Drive, it also saves the path as the last visited Drive folder. It then shows the final segment
 * as the label, or the Drive source name when that segment is empty.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.ViewGroup;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

final class PathUpdateRunnable implements Runnable {
    final String    mPath;
    final ViewGroup tabContainer;

    final ExportProjectPopup popup;

    PathUpdateRunnable(ExportProjectPopup exportProjectPopup, ViewGroup container, String pathIN) {
        this.popup = exportProjectPopup;
        mPath = pathIN;
        tabContainer = container;
    }

    @Override
    public final void run() {

        SourcePathScrollView pathScrollview = (SourcePathScrollView) tabContainer
                .findViewById(R.id.path_scrollview);
        pathScrollview.setPath(mPath);

        if (!(DeviceUtils.isTablet())) {
            // A null tag, or a tag from another source, skips the block, so only Drive paths reach
            // the Drive setting.
            if ((this.popup.sourceNameView.getTag() != null) && (this.popup.sourceNameView.getTag().toString().equals(ImportSource.GOOGLE_DRIVE.getTag()))) {
                AppSettings.getInstance((Context) this.popup.contextRef.get());
                AppSettings.setGDriveLastVisPath(mPath);
                int index = mPath.lastIndexOf(File.separator);
                // "/Docs/Export" labels the source "Export". "/" leaves an empty suffix, so the
                // Drive source name is shown instead.
                String suffix = mPath.substring((index + 1), mPath.length());
                if (suffix.length() > 0) {
                    this.popup.setSourcePathLabel(suffix);
                } else {
                    this.popup.sourceNameView.setText(ImportSource.GOOGLE_DRIVE.toString());
                }
            }
        }
    }

}
