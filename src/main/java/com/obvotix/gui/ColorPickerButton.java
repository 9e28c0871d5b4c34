package com.obvotix.gui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.obvotix.explaineverything.R;

/**
 * ColorPickerButton is the view displaying a color
 * and an outline color<br>
 * Note that this view can have color which has alpha set to 0
 */
public class ColorPickerButton extends CustomRadioButton {

    /**
     * int color used as fill color
     */
    private int color = 0;

    /**
     * int color used as outline color
     */
    private int outlineColor = 0;

    /**
     * Outline width
     */
    private int outlineWidth = 0;

    public ColorPickerButton(Context context) {
        this(context, null);
    }

    public ColorPickerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These start values are never applied to the drawable. The drawable resource must already
        // show them, because setColor and setOutlineColor skip a value equal to the stored one.
        color = 0xFF000000;
        outlineColor = 0xFFFFFFFF;
        // The dimension is in pixels, as GradientDrawable.setStroke expects.
        outlineWidth = context.getResources().getDimensionPixelSize(R.dimen.colorpicker_button_outline_color_width);

        ((LayerDrawable) getDrawable()).mutate();
    }

    /**
     * Returns current colorpicker color.
     * 
     * @return current colorpicker color
     */
    public int getColor() {
        return color;
    }

    /**
     * Returns current colorpicker outline color.
     * 
     * @return current colorpicker outline color
     */
    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Sets color as current colorpicker color<br>
     * Fill layer will get new color
     * 
     * @param color
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            LayerDrawable lDrawable = ((LayerDrawable) getDrawable());
            GradientDrawable fillLayerDrawable = (GradientDrawable) lDrawable.findDrawableByLayerId(R.id.colorpicker_fill_btn_color);
            fillLayerDrawable.setColor(color);
        }
    }

    /**
     * Sets color as current outline color<br>
     * Applied to outline layer's stroke
     * 
     * @param color
     */
    public void setOutlineColor(int color) {
        // A changed colour is always applied at full outlineWidth, so this call also shows an
        // outline that setOutlineVisible(false) had hidden.
        if (outlineColor != color) {
            outlineColor = color;
            LayerDrawable lDrawable = ((LayerDrawable) getDrawable());
            GradientDrawable lineLayerDrawable = (GradientDrawable) lDrawable.findDrawableByLayerId(R.id.colorpicker_outline_btn_color);
            lineLayerDrawable.setStroke(outlineWidth, outlineColor);
        }
    }

    //
    // Outliner logic
    //

    /**
     * Sets ColorPickerButton outline visible or hidden
     * 
     * @param visible
     */
    public final void setOutlineVisible(boolean visible) {
        LayerDrawable lDrawable = ((LayerDrawable) getDrawable());
        GradientDrawable lineLayerDrawable = (GradientDrawable) lDrawable.findDrawableByLayerId(R.id.colorpicker_outline_btn_color);
        // Hiding sets the stroke width to 0 but keeps outlineColor, so making the outline visible
        // again restores the same colour.
        lineLayerDrawable.setStroke(visible ? outlineWidth : 0, outlineColor);
    }
}
