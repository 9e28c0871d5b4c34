/*
 * One layer of a hierarchy frame: the layer's UUID, an ordered list of puppet UUIDs and a cached
 * mPuppetCount. A layer can be built from given values, from two longs, as a deep copy or from a
 * map. getMap writes the id and the puppets under the keys the map constructor reads. The add and
 * remove methods refresh mPuppetCount after each change, and the MSB/LSB getters return -1 when
 * there is nothing to read.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MCHierarchyFrameLayer implements MCIMapRepresentable {

    public static final String LAYER_UNIQUE_ID = "LayerUniqueId";
    public static final String GRAPHIC_PUPPETS_UNIQUE_IDS_KEY = "GraphicPuppetsUniqueIds";

    public UUID mLayerUniqueID = null;
    public int mPuppetCount = 0;
    public ArrayList<UUID> mPuppets;

    /**
     * Keeps the given list itself, not a copy, and takes the count as passed instead of from the
     * list size.
     */
    public MCHierarchyFrameLayer(UUID layerUniqueID, ArrayList<UUID> puppets, int puppetCount) {
        mLayerUniqueID = layerUniqueID;
        mPuppetCount = puppetCount;
        mPuppets = puppets;
    }

    /**
     * The two longs become the most and least significant halves of the layer UUID; the puppet
     * list starts empty.
     */
    public MCHierarchyFrameLayer(long msbLayerUUID, long lsbLayerUUID) {

        mPuppets = new ArrayList<UUID>();
        mPuppetCount = mPuppets.size();

        mLayerUniqueID = new UUID(msbLayerUUID, lsbLayerUUID);

    }

    /**
     * The layer id and each puppet are copied through their string form. If the source has no
     * layer id, toString throws, the exception is swallowed and the id stays null.
     */
    public MCHierarchyFrameLayer(MCHierarchyFrameLayer hierarchyFrameLayer) {

        mPuppets = new ArrayList<>();

        if (null != hierarchyFrameLayer) {

            try {
                mLayerUniqueID = UUID.fromString(hierarchyFrameLayer.mLayerUniqueID.toString());
            } catch (Exception e) {
            }

            for (UUID uuid : hierarchyFrameLayer.mPuppets) {

                mPuppets.add(UUID.fromString(uuid.toString()));
            }

            mPuppetCount = mPuppets.size();
        }
    }

    /**
     * Reads the id through toString, so either a UUID object, as getMap writes it, or its string
     * form works. A missing or malformed id leaves the id null.
     */
    public MCHierarchyFrameLayer(Map<Object, Object> map) {

        mPuppets = new ArrayList<>();

        if (null != map) {

            try {
                // This literal has the same text as LAYER_UNIQUE_ID.
                mLayerUniqueID = UUID.fromString(map.get("LayerUniqueId").toString());
            } catch (Exception e) {
            }

            ArrayList<String> puppetUUIDsArrayList = (ArrayList) map.get(GRAPHIC_PUPPETS_UNIQUE_IDS_KEY);

            // Puppet strings that fail to parse are skipped. For example, three strings with one
            // malformed give two puppets and a count of 2.
            for (String uuidString : puppetUUIDsArrayList) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    mPuppets.add(uuid);
                } catch (Exception e) {
                }
            }

            mPuppetCount = mPuppets.size();
        }
    }

    public void addPuppetUUIDAtTheEnd(UUID puppetUUID) {

        mPuppets.add(puppetUUID);
        mPuppetCount = mPuppets.size();

    }

    public void addPuppetUUIDAtTheEnd(long msb, long lsb) {

        mPuppets.add(new UUID(msb, lsb));
        mPuppetCount = mPuppets.size();

    }

    /**
     * Returns -1 when the layer has no id; getLayerUUIDLSB does the same.
     */
    public long getLayerUUIDMSB() {
        long answer = -1;

        if (null != mLayerUniqueID) {
            answer = mLayerUniqueID.getMostSignificantBits();
        }

        return answer;
    }

    public long getLayerUUIDLSB() {
        long answer = -1;

        if (null != mLayerUniqueID) {
            answer = mLayerUniqueID.getLeastSignificantBits();
        }

        return answer;
    }


    /**
     * Returns -1 when the index is at or past the end of the list.
     */
    long getPuppetUUIDMSB(int atIndex) {
        long answer = -1;
        if (null != mPuppets && atIndex < mPuppets.size()) {
            answer = mPuppets.get(atIndex).getMostSignificantBits();
        }

        return answer;
    }


    long getPuppetUUIDLSB(int atIndex) {
        long answer = -1;
        if (null != mPuppets && atIndex < mPuppets.size()) {
            answer = mPuppets.get(atIndex).getLeastSignificantBits();
        }

        return answer;
    }

    int getPuppetsCount() {
        return mPuppetCount;
    }

    /**
     * List.remove(Object) matches with equals and drops only the first occurrence.
     */
    public void remove(UUID puppetUUID) {
        if (null != mPuppets && null != puppetUUID) {
            mPuppets.remove(puppetUUID);
            mPuppetCount = mPuppets.size();
        }
    }

    @Override
    public Map<Object, Object> getMap() {

        ArrayList<String> arrayListOfUUIDStrings = new ArrayList<>();
        for (UUID uuid : mPuppets) {
            arrayListOfUUIDStrings.add(uuid.toString());
        }

        Map<Object, Object> hashMap = new HashMap<>();
        // The layer id goes in as a UUID object, while the puppets go in as strings.
        hashMap.put(LAYER_UNIQUE_ID, mLayerUniqueID);
        hashMap.put(GRAPHIC_PUPPETS_UNIQUE_IDS_KEY, arrayListOfUUIDStrings);
        return hashMap;
    }

}
