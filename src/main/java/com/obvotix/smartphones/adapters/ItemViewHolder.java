package com.obvotix.smartphones.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.smartphones.views.SpCustomViewPagerView;

/**
 * Caches one project row's sub-views; fields stay null until assigned, and ViewBindRunnable treats
 * selectedView as optional.
 */
public final class ItemViewHolder {
    final ProjectAdapter owner;
    TextView nameText;
    TextView detailText;
    TextView durationText;
    TextView pathText;
    TextView sizeText;
    TextView folderText;
    ImageView thumbnail;
    ImageView icon;
    ImageView badge;
    ImageView overlay;
    ImageView checkIcon;
    ImageView arrowIcon;
    ImageView actionIcon;
    View selectedView;
    SpCustomViewPagerView pager;
    RelativeLayout headerLayout;
    RelativeLayout contentLayout;
    RelativeLayout footerLayout;
    RelativeLayout infoLayout;
    RelativeLayout menuLayout;
    RelativeLayout actionLayout;
    RelativeLayout extraLayout;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    View divider;

    public ItemViewHolder(ProjectAdapter owner) {
        this.owner = owner;
    }
}
