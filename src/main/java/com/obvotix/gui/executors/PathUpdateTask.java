/*
 * Shows a path in the path view inside a given tab container. On phones, while the Google Drive
 * source is selected, it also saves the path as the last visited Drive path and puts its last
 * folder name in the popup's header.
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

final class PathUpdateTask implements Runnable {
    final ImportSourcePopup owner;
    final ViewGroup container;
    final String path;

    PathUpdateTask(ImportSourcePopup popup, ViewGroup container, String pathValue) {
        this.owner = popup;
        this.container = container;
        this.path = pathValue;
    }

    @Override
    public final void run() {
        ((SourcePathScrollView) this.container.findViewById(R.id.path_scrollview)).setPath(this.path);
        // The null check on the tag keeps a header with no source tag from reaching the
        // comparison.
        if (!DeviceUtils.isTablet() && this.owner.sourceTypeText.getTag() != null && this.owner.sourceTypeText.getTag().toString().equals(ImportSource.GOOGLE_DRIVE.getTag())) {
            AppSettings.getInstance((Context) this.owner.contextRef.get());
            AppSettings.setGDriveLastVisPath(this.path);
            if (this.path != null) {
                int index = this.path.lastIndexOf(File.separator);
                // Example: "/Docs/Work" gives "Work"; "/Docs/" or "/" gives an empty name, so the
                // header shows the Drive source name.
                String currentDir = this.path.substring(index + 1, this.path.length());
                if (currentDir.length() > 0) {
                    this.owner.showSourcePath(currentDir);
                } else {
                    this.owner.sourceTypeText.setText(ImportSource.GOOGLE_DRIVE.toString());
                }
            } else {
                this.owner.sourceTypeText.setText(ImportSource.GOOGLE_DRIVE.toString());
            }
        }
    }
}
