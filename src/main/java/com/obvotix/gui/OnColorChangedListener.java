package com.obvotix.gui;

/**
 * Callback interface for notifying of changes to the color.
 */
public interface OnColorChangedListener
{
    /**
     * This callback method will be called when the user selects a new color. It will only be notified when the user
     * changes the color, not when {@link ColorWheelView#setColor(int)} is called.
     *
     * @param color The new color selected.
     */
    public void onColorChanged(Integer color);
}
