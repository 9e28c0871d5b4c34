package com.obvotix.core.viewstate;

import android.view.View;

// A generic holder class to track reference to views
public final class ViewHolder {
    private View view = null;

    /**
     * Stores the given view, null included; nothing here replaces it later.
     */
    public ViewHolder(View view) {
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
