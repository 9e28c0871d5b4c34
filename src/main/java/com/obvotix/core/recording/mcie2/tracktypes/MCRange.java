/*
 * Integer location/length pair used for subtrack ranges and for visible line and point ranges; it
 * converts to and from a two-key map.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCRange implements MCIMapRepresentable {

    public static String JSON_KEY_VISIBLE_LINES_RANGE_LOCATION = "Location";
    public static String JSON_KEY_VISIBLE_LINES_RANGE_LENGTH = "Length";

    public int mLocation = 0;
    public int mLength = 0;

    public MCRange(int location, int length) {
        mLocation = location;
        mLength = length;
    }

    /**
     * Copy constructor; a null source gives 0/0.
     */
    public MCRange(MCRange objective) {
        if (null != objective) {
            mLocation = objective.mLocation;
            mLength = objective.mLength;
        }
    }

    /**
     * Values are parsed from their toString form, so an Integer or a digit string works. A Float
     * such as 5.0 fails Integer.valueOf and leaves that field at 0, as does a missing key. A null
     * map gives 0/0.
     */
    public MCRange(Map<Object, Object> map) {
        if (null != map) {
            try {
                mLocation = Integer.valueOf(map.get(JSON_KEY_VISIBLE_LINES_RANGE_LOCATION).toString());
            } catch (Exception e) {
            }
            try {
                mLength = Integer.valueOf(map.get(JSON_KEY_VISIBLE_LINES_RANGE_LENGTH).toString());
            } catch (Exception e) {
            }

        }
    }

    @Override
    public Map<Object, Object> getMap() {

        // Writes the same two keys the map constructor reads, so a range survives the round trip.
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put(JSON_KEY_VISIBLE_LINES_RANGE_LOCATION, mLocation);
        map.put(JSON_KEY_VISIBLE_LINES_RANGE_LENGTH, mLength);
        return map;
    }
}
