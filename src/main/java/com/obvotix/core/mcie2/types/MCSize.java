/*
 * Stores a width and height as floats and converts them to and from a map under the Width and
 * Height keys.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCSize implements MCIMapRepresentable {

    public float mWidth = 0.0f;   // horizontal lenght
    public float mHeight = 0.0f;  // vertical height

    public static final String JSON_KEY_WIDTH  = "Width";
    public static final String JSON_KEY_HEIGHT = "Height";

    public MCSize() {
        this.mWidth = 0.0f;
        this.mHeight = 0.0f;
    }

    /**
     * Each dimension is parsed on its own from its text form. A missing or unparsable entry stays
     * 0, so a map holding only Width 640 gives 640 by 0. A null map gives 0 by 0.
     */
    public MCSize(Map<Object, Object> map) {
        if(map != null){
            try {
                mWidth = Float.valueOf(map.get(JSON_KEY_WIDTH).toString());
            } catch (Exception e) {
            }

            try {
                mHeight = Float.valueOf(map.get(JSON_KEY_HEIGHT).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     *
     * @param w; horizontal lenght
     * @param h; vertical height
     */
    public MCSize(float w, float h) {
        this.mWidth = w;
        this.mHeight = h;
    }

    /**
     * Copies both values, so the new size does not change when s changes. s must be non-null.
     */
    public MCSize(MCSize s) {
        this.mWidth = s.mWidth;
        this.mHeight = s.mHeight;
    }

    @Override
    public Map<Object, Object> getMap() {

        Map<Object, Object> map = new HashMap<Object, Object>();

        // Both values are stored as Float, the form the map constructor parses back.
        map.put(JSON_KEY_WIDTH, mWidth);
        map.put(JSON_KEY_HEIGHT, mHeight);

        return map;
    }
}
