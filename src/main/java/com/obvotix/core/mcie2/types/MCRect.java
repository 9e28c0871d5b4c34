/*
 * Models a rectangle as an origin point plus a size. It converts to and from a map that nests each
 * part under the Origin and Size keys.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCRect implements MCIMapRepresentable {

    public MCPoint mPoint = null;
    public MCSize  mSize = null;

    public static final String JSON_KEY_ORIGIN = "Origin";
    public static final String JSON_KEY_SIZE   = "Size";

    /**
     * Gives a zero-sized rectangle at (0, 0), so getMap can run at once.
     */
    public MCRect() {
        mPoint = new MCPoint();
        mSize  = new MCSize();
    }

    /**
     *
     * @param point; Point
     * @param size; Size
     */
    public MCRect(MCPoint point, MCSize size) {
        // Keeps the given objects by reference, so later changes to them show through this
        // rectangle.
        mPoint = point;
        mSize = size;
    }

    @SuppressWarnings("unchecked")
    public MCRect(Map<Object, Object> map) {

        if(map != null){
            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_ORIGIN);
                mPoint = new MCPoint(subMap);
            } catch (Exception e) {
            }

            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_SIZE);
                mSize = new MCSize(subMap);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Map<Object, Object> getMap() {

        Map<Object, Object> map = new HashMap<Object, Object>();

        // Both parts must be non-null here, which the map constructor does not ensure for a null
        // map.
        map.put(JSON_KEY_ORIGIN, mPoint.getMap());
        map.put(JSON_KEY_SIZE, mSize.getMap());

        return map;
    }
}
