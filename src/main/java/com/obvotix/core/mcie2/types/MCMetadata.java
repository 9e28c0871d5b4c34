/*
 * Holds a document's metadata and converts it to and from a key/value map. Both constructors first
 * set the same defaults. The no-argument constructor then derives the app version from
 * AppVersion's version name. The map constructor replaces a field only when its own entry reads
 * without an exception, so missing or malformed entries keep the default. getMap writes the fields
 * back under the same keys, along with creation and modification dates that are not declared here
 * and so come from MCBaseObject.
 */
package com.obvotix.core.mcie2.types;

import com.obvotix.core.MCBaseObject;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.utility.AppVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata of an Inspiration Engine document
 *
 * @details     Holds metadata information about the current document.
 */
public class MCMetadata extends MCBaseObject {

    public MCVersion  mAppVersion;
    public String     mName;
    public float      mFPS;
    public int        mScenesCount;
    public boolean    mHasRecording;
    public MCAffineTransform mScreenTransform;
    public MCProjectType     mType;
    public MCSize     mScreenSize;
    /**
     * Stored as a long and written back unchanged. It is read through Long.valueOf, so a decimal
     * value keeps the default 0.
     */
    public long       mRecordingDuration;
    public MCVersion  mModelVersion;
    public MCPlatformType mPlatform;

    public static final String JSON_KEY_APP_VERSION = "AppVersion";
    public static final String JSON_KEY_NAME = "Name";
    public static final String JSON_KEY_FPS = "FPS";
    public static final String JSON_KEY_SCENES_COUNT = "ScenesCount";
    public static final String JSON_KEY_HAS_RECORDING = "HasRecording";
    public static final String JSON_KEY_SCREEN_TRANSFORM = "ScreenTransform";
    public static final String JSON_KEY_PROJECT_TYPE = "Type";
    public static final String JSON_KEY_SCREEN_SIZE = "ScreenSize";
    public static final String JSON_KEY_RECORDING_DURATION = "RecordingDuration";
    public static final String JSON_KEY_MODEL_VERSION = "ModelVersion";
    public static final String JSON_KEY_PLATFORM = "Platform";

    /**
     * Uses the same defaults as the map constructor: app version 0.1.0, 30 FPS, one scene, model
     * version 1.0.0 and platform Android. The app version's major number is then overwritten with
     * the version name parsed as a Float and truncated. For example, "2.15" gives major 2. A name
     * that Float cannot parse, such as "2.1.5", makes this constructor throw
     * NumberFormatException.
     */
    public MCMetadata(){
        mAppVersion = new MCVersion(0, 1, 0);
        mName = "Empty project";
        mFPS = 30;
        mScenesCount = 1;
        mHasRecording = false;
        mScreenTransform = new MCAffineTransform();
        mType = MCProjectType.MCProjectTypeExplainEverything;
        mScreenSize = new MCSize();
        mRecordingDuration = 0;
        mModelVersion = new MCVersion(1, 0, 0);
        mPlatform = MCPlatformType.MCPlatformAndroid;

        // application build version
        mAppVersion.mMajor = AppVersion.getVersionName() != null ? (int)Float.valueOf(AppVersion.getVersionName()).floatValue() : 0;

        // minor and patch are the two digits after the dot of the version name
        mAppVersion.mMinor = AppVersion.getVersionName() != null ?
                AppVersion.getVersionName().substring(AppVersion.getVersionName().indexOf( "." ) + 1 ) != null &&
                AppVersion.getVersionName().substring(AppVersion.getVersionName().indexOf( "." ) + 1 ).length() == 2 ?
                Integer.parseInt(AppVersion.getVersionName().substring(AppVersion.getVersionName().indexOf( "." ) + 1 ).substring(0, 1)) : 0 : 0;

        // Minor and patch are read only when exactly two characters follow the first dot. The
        // first character is the minor and the second is the patch. For example, "2.15" gives 1
        // and 5, and "2.1" gives 0 and 0. With no dot, indexOf returns -1 and the whole name is
        // used, so "12" gives major 12, minor 1, patch 2.
        mAppVersion.mPatch = AppVersion.getVersionName() != null ?
                AppVersion.getVersionName().substring(AppVersion.getVersionName().indexOf( "." ) + 1 ) != null &&
                AppVersion.getVersionName().substring(AppVersion.getVersionName().indexOf( "." ) + 1 ).length() == 2 ?
                Integer.parseInt(AppVersion.getVersionName().substring(AppVersion.getVersionName().indexOf( "." ) + 1 ).substring(1, 2)) : 0 : 0;
    }

    @SuppressWarnings("unchecked")
    public MCMetadata(org.json.simple.JSONObject map) {

        mAppVersion = new MCVersion(0, 1, 0);
        mName = "Empty project";
        mFPS = 30;
        mScenesCount = 1;
        mHasRecording = false;
        mScreenTransform = new MCAffineTransform();
        mType = MCProjectType.MCProjectTypeExplainEverything;
        mScreenSize = new MCSize();
        mRecordingDuration = 0;
        mModelVersion = new MCVersion(1, 0, 0);
        mPlatform = MCPlatformType.MCPlatformAndroid;

        if(map != null){
            try {
                // Dates go through Integer.valueOf on their text form. A fractional value or one
                // outside int range throws, and the field keeps its prior value.
                mCreationDate = Integer.valueOf(map.get("CreationDate").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mModificationDate = Integer.valueOf(map.get("ModificationDate").toString());
            } catch (Exception e) {
            }

            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_APP_VERSION);
                mAppVersion = new MCVersion(subMap);
            } catch (Exception e) {
            }

            try {
                String name = (String) map.get(JSON_KEY_NAME);
                if (name != null)
                    mName = name;
            } catch (Exception e) {
            }

            try {
                // Parsing through Double then narrowing to float accepts both integer and decimal
                // text, such as "30" or "29.97".
                mFPS = Double.valueOf(map.get(JSON_KEY_FPS).toString()).floatValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mScenesCount = Integer.valueOf(map.get(JSON_KEY_SCENES_COUNT).toString());
            } catch (Exception e) {
            }

            try {
                // The entry must be an actual Boolean. A missing key unboxes null and throws, so
                // the value stays false.
                mHasRecording = (Boolean) map.get(JSON_KEY_HAS_RECORDING);
            } catch (Exception e) {
            }

            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_SCREEN_TRANSFORM);
                mScreenTransform = new MCAffineTransform(subMap);
            } catch (Exception e) {
            }

            try {
                // FromInteger returns null for an unknown code without throwing, so such a code
                // sets mType to null instead of keeping the default. The same applies to mPlatform
                // below.
                mType = MCProjectType.FromInteger(Integer.valueOf(map.get(JSON_KEY_PROJECT_TYPE).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_SCREEN_SIZE);
                mScreenSize = new MCSize(subMap);
            } catch (Exception e) {
            }

            try {
                mRecordingDuration = Long.valueOf(map.get(JSON_KEY_RECORDING_DURATION).toString());
            } catch (Exception e) {
            }

            try {
                Map<Object, Object> subMap = (Map<Object, Object>) map.get(JSON_KEY_MODEL_VERSION);
                mModelVersion = new MCVersion(subMap);
            } catch (Exception e) {
            }

            try {
                mPlatform = MCPlatformType.FromInteger(Integer.valueOf(map.get(JSON_KEY_PLATFORM).toString()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Nested values are written as their own maps, and null reference fields are left out. Type
     * and platform are written as integer codes, so MCProjectTypeLinear and its alias
     * MCProjectTypeExplainEverything both write 2.
     */
    @Override
    public Map<Object, Object> getMap() {

        Map<Object, Object> map = new HashMap<Object, Object>();

        map.put("CreationDate", mCreationDate);
        map.put("ModificationDate", mModificationDate);
        if(null != mAppVersion)
            map.put(JSON_KEY_APP_VERSION, mAppVersion.getMap());
        if(null != mName)
            map.put(JSON_KEY_NAME, mName);
        map.put(JSON_KEY_FPS, mFPS);
        map.put(JSON_KEY_SCENES_COUNT, mScenesCount);
        map.put(JSON_KEY_HAS_RECORDING, mHasRecording);
        if(null != mScreenTransform)
            map.put(JSON_KEY_SCREEN_TRANSFORM, mScreenTransform.getMap());
        map.put(JSON_KEY_PROJECT_TYPE, mType.getValue());
        if(null != mScreenSize)
            map.put(JSON_KEY_SCREEN_SIZE, mScreenSize.getMap());
        map.put(JSON_KEY_RECORDING_DURATION, mRecordingDuration);
        if(null != mModelVersion)
            map.put(JSON_KEY_MODEL_VERSION, mModelVersion.getMap());
        map.put(JSON_KEY_PLATFORM, mPlatform.getValue());

        return map;
    }
}
