package com.obvotix.core.project.loader;

import com.google.gson.Gson;
import com.obvotix.core.MCBaseObject;
import com.obvotix.core.mcie2.types.MCUserInfo;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A class containing a set of methods for saving and loading Explain Everything data as JSON files.
 */
public final class ProjectJsonStore {

    /**
     * Saves data to the Project file in the Project directory.
     * @param data A Map representing the Project data.
     */
    public static void saveProject(Map<Object,Object> data) {
        // Every save overwrites the whole file with the serialized map.
        String json = toJson(data);
        File file = ProjectStorage.getProjectFile();
        writeTextFile(json, file.getAbsolutePath());
    }

    /**
     * Loads all Project data from the Project file in the Project directory.
     * @return A JSON object representing the JSON file.
     */
    public static JSONObject loadProject() {
        File file = ProjectStorage.getProjectFile();
        // Returns null when the file is missing or cannot be parsed.
        return readJsonFile(file.getAbsolutePath());
    }

    /**
     * Saves data to the Metadata file in the Project directory.
     * @param metadata A Map representing the Project metadata.
     */
    public static void saveMetadata(Map<Object,Object> metadata) {
        String json = toJson(metadata);
        File file = ProjectStorage.getMetadataFile();
        writeTextFile(json, file.getAbsolutePath());
    }

    /**
     * Loads data from the Metadata file in the Project directory.
     * @return A JSON object representing the JSON file.
     */
    public static JSONObject loadMetadata() {
        File file = ProjectStorage.getMetadataFile();
        return readJsonFile(file.getAbsolutePath());
    }

    /**
     * Saves all Slide data to the Scene file in the Project directory.
     * @param data A Map representing the Slide data.
     * @param sceneName A filename of the Slide data file.
     */
    public static void saveScene(Map<Object,Object> data,String sceneName) {
        String json = toJson(data);
        File file = ProjectStorage.getSceneFile(sceneName);
        writeTextFile(json, file.getAbsolutePath());
    }

    /**
     * Loads all Slide data from the Scene file in the Project directory.
     * @param fileName A filename of the Slide data file without "json" extension.
     * @return A JSON object representing the JSON file.
     */
    public static JSONObject loadScene(String fileName) {
        File file = ProjectStorage.getSceneFile(fileName);
        return readJsonFile(file.getAbsolutePath());
    }

    /**
     * Saves the assets data to the Assets file in the Project directory.
     * @param data A Map representing the assets data.
     */
    public static void saveAssets(Map<Object,Object> data) {
        String json = toJson(data);
        File file = ProjectStorage.getAssetsFile();
        writeTextFile(json, file.getAbsolutePath());
    }

    /**
     * Loads the assets data from the Assets file in the Project directory.
     * @return A JSON object representing the JSON file.
     */
    public static JSONObject loadAssets() {
        File file = ProjectStorage.getAssetsFile();
        return readJsonFile(file.getAbsolutePath());
    }

    /**
     * Fills an MCBaseObject with data from a JSON object.
     * @param jsonObject A JSON object to be processed.
     * @param baseObject An MCBaseObject to which the data will be mapped.
     */
    public static void fillObjectData(JSONObject jsonObject, MCBaseObject baseObject) {

        // With either argument null the object is left untouched.
        if (jsonObject == null || baseObject == null)
            return;

        int creationDate = -1, modificationDate = -1;
        String uniqueID = null, type = null;
        List<MCUserInfo> userInfo = new ArrayList<MCUserInfo>();

        try
        {
            // json-simple reads numbers as Long; a missing key or any other type leaves -1.
            creationDate = ((Number)jsonObject.get("CreationDate")).intValue();
        }
        catch (Exception e) {}

        try
        {
            modificationDate = ((Number)jsonObject.get("ModificationDate")).intValue();
        }
        catch (Exception e) {}

        try
        {
            uniqueID = (String)jsonObject.get("UniqueID");
        }
        catch (Exception e) {}

        try
        {
            type =(String)jsonObject.get("Type");
        }
        catch (Exception e) {}

        try
        {
            // UserInfo must be a list of maps; a bad entry stops the loop, keeping the entries
            // already added.
            Object object = jsonObject.get("UserInfo");

            org.json.simple.JSONArray userInfos = (org.json.simple.JSONArray)object;
            if (userInfos != null) {
                for (int i = 0; i < userInfos.size(); ++i) {
                    Map info = (Map)userInfos.get(i);
                    MCUserInfo user = new MCUserInfo(info);
                    userInfo.add(user);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Always called, so fields that failed to parse are written as -1 or null.
        baseObject.setAllMCObjectData(creationDate, modificationDate, uniqueID, type, userInfo);
    }

    // helpers

    private static void writeTextFile(String data, String path) {

        try {
            // FileWriter truncates the file; a failure is passed on to the caller, so a save
            // that left the file short does not pass for done.
            try (FileWriter out = new FileWriter(path)) {
                out.write(data);
                out.flush();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject readJsonFile(String path) {

        JSONObject jsonObject = null;

        try
        {
            byte[] buffer;
            try (InputStream stream = new FileInputStream(new File(path))) {
                // The whole file is read into one buffer sized by available().
                int size = stream.available();
                buffer = new byte[size];
                stream.read(buffer);
            }
            // Decoded as UTF-8, the default charset FileWriter uses on Android.
            String json = new String(buffer, "UTF-8");

            jsonObject = (JSONObject)JSONValue.parse(json);

            // retry without a byte order mark
            if (null == jsonObject)
                jsonObject = (JSONObject)JSONValue.parse(json.replace("\uFEFF", ""));

        } catch (Exception e) {
            /* failed */
        }

        // null means the file was missing, unreadable or not parseable.
        return jsonObject;
    }

    private static String toJson(Map<Object, Object> map) {
        // A new Gson per call; maps are serialized with their current entries.
        Gson gson = new Gson();
        return gson.toJson(map);
    }
}
