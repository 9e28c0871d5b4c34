/*
 * Pairs a change type with a track unique ID, both strings, and converts to and from a map under
 * the Track and ChangeType keys.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.HashMap;
import java.util.Map;

public class MCRecording implements MCIMapRepresentable {

    public static final String JSON_KEY_TRACK_UNIQUE_ID = "Track";
    public static final String JSON_KEY_TRACK_CHANGE_TYPE = "ChangeType";

    private String mChangeType = null;
    private String mUniqueID = null;

    public MCRecording(String changeType, String uniqueID) {
        mChangeType = changeType;
        mUniqueID = uniqueID;
    }

    /**
     * The map must not be null. A missing key gives a null field, and a value that is not a String
     * makes the cast throw ClassCastException.
     */
    public MCRecording(Map<Object, Object> map) {
        mChangeType = (String) map.get(JSON_KEY_TRACK_CHANGE_TYPE);
        mUniqueID = (String) map.get(JSON_KEY_TRACK_UNIQUE_ID);
    }

    /**
     * Narrows the return type to HashMap; the keys match the ones the map constructor reads.
     */
    @Override
    public HashMap<Object, Object> getMap() {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put(JSON_KEY_TRACK_UNIQUE_ID, mUniqueID);
        map.put(JSON_KEY_TRACK_CHANGE_TYPE, mChangeType);
        return map;
    }

    public String getChangeType() {
        return mChangeType;
    }

    public String getUniqueID() {
        return mUniqueID;
    }
}
