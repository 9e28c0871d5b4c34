package com.obvotix.core.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The options row (delete, rename, duplicate) on the first page of OptionsPagerAdapter.
 */
public final class OptionsMenuView extends LinearLayout {
    public OptionsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
