/*
 * Wraps a packed Android ARGB integer. It converts to and from a map of four channel fractions
 * under the keys A, R, G and B. Reading multiplies each fraction by 255, and writing divides each
 * channel by 255.
 */
package com.obvotix.core.mcie2.types;

import android.graphics.Color;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCColor implements MCIMapRepresentable {

    public int mColor = 0;

    public static final String JSON_KEY_COLOR_A = "A";
    public static final String JSON_KEY_COLOR_R = "R";
    public static final String JSON_KEY_COLOR_G = "G";
    public static final String JSON_KEY_COLOR_B = "B";

    public MCColor(int color){
        mColor = color;
    }

    @SuppressWarnings("unchecked")
    public MCColor(Map<Object, Object> map) {

        float alpha = 0f;
        float red   = 0f;
        float green = 0f;
        float blue  = 0f;

        if(map != null){
            try {
                alpha = 255 * Float.valueOf(map.get(JSON_KEY_COLOR_A).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                red = 255 * Float.valueOf(map.get(JSON_KEY_COLOR_R).toString());
            } catch (Exception e) {
            }

            try {
                green = 255 * Float.valueOf(map.get(JSON_KEY_COLOR_G).toString());
            } catch (Exception e) {
            }

            try {
                blue = 255 * Float.valueOf(map.get(JSON_KEY_COLOR_B).toString());
            } catch (Exception e) {
            }
        }

        // The casts truncate toward zero. For example, R = 0.5 becomes 127.5 and then 127, not
        // 128.
        mColor = Color.argb((int)alpha, (int)red, (int)green, (int)blue);
    }

    @Override
    public Map<Object, Object> getMap() {
        Map<Object, Object> map = new HashMap<Object, Object>();

        // Each channel is stored as a Float fraction between 0 and 1, the same form the map
        // constructor reads.
        map.put(JSON_KEY_COLOR_A, (float) Color.alpha(mColor) / 255f);
        map.put(JSON_KEY_COLOR_R, (float) Color.red(mColor) / 255f);
        map.put(JSON_KEY_COLOR_G, (float) Color.green(mColor) / 255f);
        map.put(JSON_KEY_COLOR_B, (float) Color.blue(mColor) / 255f);

        return map;
    }
}
