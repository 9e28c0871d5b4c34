/*
 * Holds shadow settings: colour, visibility, radius and two integer offsets. It converts to and
 * from a map in which the colour is nested as an MCColor map. Values missing from the map keep the
 * field defaults.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCShadow implements MCIMapRepresentable {

    /**
     * Stays null unless a constructor sets it. The defaults are visible, with zero radius and
     * offsets.
     */
    public MCColor mColor = null;
    public boolean mIsVisible = true;
    public int     mRadius = 0;
    public int     mOffsetX = 0;
    public int     mOffsetY = 0;

    public static final String JSON_KEY_SHADOW_COLOR      = "Color";
    public static final String JSON_KEY_SHADOW_IS_VISIBLE = "IsVisible";
    public static final String JSON_KEY_SHADOW_RADIUS     = "Radius";
    public static final String JSON_KEY_SHADOW_OffSETX    = "OffsetX";
    public static final String JSON_KEY_SHADOW_OffSETY    = "OffsetY";

    /**
     *
     * @param color; color of shadow
     * @param isVisible; is true if shadow is visible
     * @param radius; shadow radius
     * @param offsetX; offset in x-coordinate
     * @param offsetY; offset in y-coordinate
     */
    public MCShadow(MCColor color, boolean isVisible, int radius, int offsetX, int offsetY) {

        super();

        mColor = color;
        mIsVisible = isVisible;
        mRadius = radius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    @SuppressWarnings("unchecked")
    public MCShadow(Map<Object, Object> map) {

        if(map != null){
            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_SHADOW_COLOR);
                mColor = new MCColor(subMap);
            } catch (Exception e) {
            }

            try {
                // The entry must be an actual Boolean. A missing key unboxes null and throws, so
                // the shadow stays visible.
                mIsVisible = (Boolean) map.get(JSON_KEY_SHADOW_IS_VISIBLE);
            } catch (Exception e) {
            }

            try {
                // Integer.valueOf rejects decimal text such as "2.5", so that radius stays 0. The
                // same holds for both offsets.
                mRadius = Integer.valueOf(map.get(JSON_KEY_SHADOW_RADIUS).toString());
            } catch (Exception e) {
            }

            try {
                mOffsetX = Integer.valueOf(map.get(JSON_KEY_SHADOW_OffSETX).toString());
            } catch (Exception e) {
            }

            try {
                mOffsetY = Integer.valueOf(map.get(JSON_KEY_SHADOW_OffSETY).toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Map<Object, Object> getMap() {

        Map<Object, Object> map = new HashMap<Object, Object>();

        // mColor must be non-null here. It is null after a null map or a Color entry that is not a
        // map.
        map.put(JSON_KEY_SHADOW_COLOR, mColor.getMap());
        map.put(JSON_KEY_SHADOW_RADIUS, mRadius);
        map.put(JSON_KEY_SHADOW_OffSETX, mOffsetX);
        map.put(JSON_KEY_SHADOW_OffSETY, mOffsetY);
        map.put(JSON_KEY_SHADOW_IS_VISIBLE, mIsVisible);

        return map;
    }
}
