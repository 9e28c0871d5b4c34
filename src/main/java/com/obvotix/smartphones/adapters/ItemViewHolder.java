/*
 * Caches the views of one project-list row so the adapter, its listeners and its runnables can
 * reach them without lookups. One holder covers both the project layout and the folder layout,
 * with their text, icon and option views. The fields are package-private so helper classes such as
 * ViewBindRunnable can read and set them directly.
 */
package com.obvotix.smartphones.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.smartphones.views.SpCustomViewPagerView;

public final class ItemViewHolder {
    final ProjectAdapter owner;
    TextView projectNameText;
    TextView dateText;
    TextView recordingText;
    TextView folderNameOverlayText;
    TextView folderNameText;
    TextView folderProjectsText;
    ImageView screenshotImage;
    ImageView deleteIcon;
    ImageView exportIcon;
    ImageView renameIcon;
    ImageView duplicateIcon;
    ImageView deleteFolderIcon;
    ImageView renameFolderIcon;
    View selectedView;
    View frameLayout;
    SpCustomViewPagerView optionsPager;
    RelativeLayout folderContainer;
    RelativeLayout projectContainer;
    RelativeLayout backToProjectsLayout;
    RelativeLayout folderOverlay;
    RelativeLayout projectLayout;
    RelativeLayout folderLayout;
    RelativeLayout projectInfoLayout;
    LinearLayout projectOptions;
    LinearLayout folderOptions;

    public ItemViewHolder(ProjectAdapter owner) {
        this.owner = owner;
    }
}
