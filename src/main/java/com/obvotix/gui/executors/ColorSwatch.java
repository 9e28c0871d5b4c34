/*
 * Holds one tab's color for the picker controller, with alpha and HSV brightness kept beside it;
 * the controller also writes these public fields directly. setColor derives both from the color:
 * 0x80404040 gives alpha 128 and brightness about 0.25 (0x40 / 255).
 */
package com.obvotix.gui.executors;

import android.graphics.Color;

final class ColorSwatch {
    final ColorPickerController owner;
    public int alpha;
    public float brightness;
    public int color;

    private ColorSwatch(ColorPickerController controller) {
        this.owner = controller;
        this.alpha = 255;
        this.brightness = 1.0f;
        this.color = 0;
    }

    ColorSwatch(ColorPickerController controller, byte unused) {
        this(controller);
    }

    public final void setColor(int color) {
        float[] hsv = new float[]{0.0f, 0.0f, 0.0f};
        this.color = color;
        this.alpha = Color.alpha(this.color);
        Color.colorToHSV(this.color, hsv);
        this.brightness = hsv[2];
    }
}
