package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

/**
 * Point in float coordinates. The map form holds "X" and "Y".
 */
public class MCPoint implements MCIMapRepresentable {

    public float mX = 0.0f;             // horizontal point position in the plain
    public float mY = 0.0f;             // vertical point position in the plain

    public static final String JSON_KEY_X = "X";
    public static final String JSON_KEY_Y = "Y";

    public MCPoint() {
        this.mX = 0.0f;
        this.mY = 0.0f;
    }

    /**
     * Each coordinate is parsed from its string form separately. A missing or unparsable value
     * leaves it at 0, and a null map gives the origin.
     */
    public MCPoint(Map<Object, Object> map) {
        if(map != null){
            try {
                mX = Float.valueOf(map.get(JSON_KEY_X).toString());
            } catch (Exception e) {
            }

            try {
                mY = Float.valueOf(map.get(JSON_KEY_Y).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * x; horizontal point position in the plain
     * y; vertical point position in the plain
     */
    public MCPoint(float x, float y) {
        this.mX = x;
        this.mY = y;
    }

    @Override
    public Map<Object, Object> getMap() {

        Map<Object, Object> map = new HashMap<Object, Object>();
        // Values are stored as Float so the map constructor can parse them back through toString.
        map.put(JSON_KEY_X, mX);
        map.put(JSON_KEY_Y, mY);
        return map;
    }
}
