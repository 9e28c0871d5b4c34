/*
 * Frame that holds an ordered list of layers, each an MCHierarchyFrameLayer of puppet UUIDs. It
 * has a deep-copy constructor and round-trips through a map under the LayerHierarchies key.
 * mLayersCount caches the list size and is refreshed by each constructor and by addLayer.
 * getLayerCount reads that cache, so code that edits the public mLayers list directly must keep
 * the count in step itself.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.recording.mcie2.MCIMapRepresentable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MCHierarchyFrame implements MCIMapRepresentable, MCIFrame {

    public static final String LAYER_HIERARCHIES_KEY = "LayerHierarchies";

    public int mLayersCount = 0;
    public ArrayList<MCHierarchyFrameLayer> mLayers = null;

    /**
     * The three layers are added in argument order, nulls included, so the count here is always 3.
     */
    public MCHierarchyFrame(MCHierarchyFrameLayer hierarchyFrameLayer0, MCHierarchyFrameLayer hierarchyFrameLayer1, MCHierarchyFrameLayer hierarchyFrameLayer2) {
        mLayers = new ArrayList<MCHierarchyFrameLayer>();
        mLayers.add(hierarchyFrameLayer0);
        mLayers.add(hierarchyFrameLayer1);
        mLayers.add(hierarchyFrameLayer2);
        mLayersCount = mLayers.size();
    }

    public MCHierarchyFrame() {
        mLayers = new ArrayList<MCHierarchyFrameLayer>();
        mLayersCount = mLayers.size();
    }

    /**
     * Each layer is rebuilt through the layer copy constructor, so the new frame shares no layer
     * or list with the source. A null source leaves an empty list and a count of 0.
     */
    public MCHierarchyFrame(MCHierarchyFrame hierarchyFrame) {
        mLayers = new ArrayList<MCHierarchyFrameLayer>();

       if (null != hierarchyFrame) {

            for (MCHierarchyFrameLayer layer : hierarchyFrame.mLayers) {

                MCHierarchyFrameLayer newLayer = new MCHierarchyFrameLayer(layer);
                mLayers.add(newLayer);
            }

            mLayersCount = mLayers.size();
        }

    }


    /**
     * Expects the LayerHierarchies entry to be a list of per-layer maps, the shape getMap writes.
     * A null map gives an empty frame.
     */
    public MCHierarchyFrame(Map<Object, Object> map) {

        mLayers = new ArrayList<MCHierarchyFrameLayer>();

        if (null != map) {

            ArrayList arrayListOfLayerHierarchies = (ArrayList) map.get(LAYER_HIERARCHIES_KEY);

            for (Map layerMap : (ArrayList<Map>) arrayListOfLayerHierarchies) {
                MCHierarchyFrameLayer newLayer = new MCHierarchyFrameLayer(layerMap);
                mLayers.add(newLayer);
            }

            mLayersCount = mLayers.size();
        }

    }


    /**
     * Compares the string forms of the UUIDs and skips layers that have no id. Returns the first
     * matching layer, or null when none match.
     */
    public MCHierarchyFrameLayer getLayer(UUID uuid) {

        MCHierarchyFrameLayer answer = null;

        for (MCHierarchyFrameLayer layer : mLayers) {
            if (null != layer.mLayerUniqueID && layer.mLayerUniqueID.toString().equals(uuid.toString())) {
                answer = layer;
                break;
            }
        }
        return answer;
    }

    public void addLayer(MCHierarchyFrameLayer hierarchyFrameLayer) {
        if (null != hierarchyFrameLayer && null != mLayers) {
            mLayers.add(hierarchyFrameLayer);
            mLayersCount = mLayers.size();
        }
    }

    /**
     * Returns null when the index is at or past the end of the list.
     */
    MCHierarchyFrameLayer getLayer(int atIndex) {

        MCHierarchyFrameLayer answer = null;
        if (null != mLayers && atIndex < mLayers.size()) {

            answer = mLayers.get(atIndex);
        }
        return answer;
    }

    int getLayerCount() {
        return mLayersCount;
    }


    @Override
    public Map<Object, Object> getMap() {

        // Each layer becomes its own map, and the maps are collected in list order under
        // LayerHierarchies, which the map constructor reads back.
        ArrayList<Map<Object, Object>> arrayListOfMaps = new ArrayList<>();
        for (MCHierarchyFrameLayer layer : mLayers) {
            Map<Object, Object> map = layer.getMap();
            arrayListOfMaps.add(map);
        }
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put(LAYER_HIERARCHIES_KEY, arrayListOfMaps);
        return hashMap;
    }

}
