/*
 * ViewGroup for the project whose onLayout is empty, so it never positions its children itself.
 * The top-left pivot anchors scaling there, and unclipped children may draw outside its bounds.
 */
package com.obvotix.core;

import android.content.Context;
import android.view.ViewGroup;

public final class ProjectContainerView extends ViewGroup {
    final Project project;


    public ProjectContainerView(Project project, Context context) {
        super(context);
        this.project = project;

        setClipChildren(false);
        setPivotX(0.0f);
        setPivotY(0.0f);
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

}
