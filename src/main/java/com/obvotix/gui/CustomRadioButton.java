/*
 * Image button that keeps its own checked flag and reports it through the app's state_checked
 * attribute, so a state-list drawable changes image whenever setChecked refreshes the drawable
 * state. toggle leaves the flag unchanged, so only setChecked changes it, and disabling the button
 * also fades it.
 */
package com.obvotix.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.obvotix.explaineverything.R;

public class CustomRadioButton extends ImageButton implements Checkable {

    private boolean checked = false;

    private static final int[] CHECKED_STATE_SET = {R.attr.state_checked };

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves extra slots for CHECKED_STATE_SET so that mergeDrawableStates has room to
        // append it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length);
        if (checked) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity, and enabling it restores full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
