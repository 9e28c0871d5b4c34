/* Stand-in for the pen SDK plug-in's pen settings: the style given to strokes built from a recognised shape. */
package com.samsung.android.sdk.pen.recognition.preload;

class NRRPenSettings {
    final String name;
    final float size;
    final int color;

    NRRPenSettings(String name, float size, int color) {
        this.name = name;
        this.size = size;
        this.color = color;
    }
}
