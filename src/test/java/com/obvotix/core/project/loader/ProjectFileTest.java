package com.obvotix.core.project.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;

import com.obvotix.core.mcie2.layers.PuppetFamily;
import com.obvotix.core.utility.ArchiveResult;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.utility.FileUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** D1 save and A3 open of an .explain project: the JSON store, the archive and the opener's unzip. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFileTest {
    private File appDir;

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appDir = Environment.getExternalStoragePublicDirectory("ExplainEverything");
        appDir.mkdirs();
    }

    private static Map<Object, Object> scene(String... puppetIds) {
        List<Object> puppets = new ArrayList<Object>();
        for (String id : puppetIds) {
            Map<Object, Object> puppet = new HashMap<Object, Object>();
            puppet.put("UniqueID", id);
            puppet.put("Type", "MCImagePuppet");
            puppets.add(puppet);
        }
        Map<Object, Object> scene = new HashMap<Object, Object>();
        scene.put("Puppets", puppets);
        return scene;
    }

    private static Bundle openBundle(String fileName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
        bundle.putString("ProjectName", fileName);
        return bundle;
    }

    /** A project with two slides and their objects is written, zipped to .explain and opened again. */
    @Test public void savedProjectReopensWithItsSlidesAndObjects() {
        ProjectStorage.selectProject("Lesson");
        Map<Object, Object> project = new HashMap<Object, Object>();
        project.put("Scenes", Arrays.asList("s1", "s2"));
        project.put("CreationDate", 1700000000);
        project.put("UniqueID", "6f1c2a34-0d6e-4b5a-9c1e-2f3a4b5c6d7e");
        project.put("Type", "MCProject");
        ProjectJsonStore.saveProject(project);
        ProjectJsonStore.saveScene(scene("p1", "p2"), "s1");
        ProjectJsonStore.saveScene(scene("p3"), "s2");

        File folder = ProjectStorage.getAppSubDirectory("Lesson");
        assertEquals(ArchiveResult.ZipOk, FileArchiver.zipFolder(folder, new File(appDir, "Lesson.explain")));
        FileUtils.deleteRecursively(folder);
        assertFalse(folder.exists());

        assertEquals(ArchiveResult.UnzipOk, ProjectOpener.checkProjectState(openBundle("Lesson.explain")));
        ProjectStorage.selectProject("Lesson");
        JSONObject reopened = ProjectJsonStore.loadProject();
        assertNotNull(reopened);
        assertEquals(2, ((JSONArray) reopened.get("Scenes")).size());
        JSONArray puppets = (JSONArray) ProjectJsonStore.loadScene("s1").get("Puppets");
        assertEquals(2, puppets.size());
        assertEquals("p2", ((Map<?, ?>) puppets.get(1)).get("UniqueID"));

        // json-simple reads the dates back as Long; they still reach the object.
        PuppetFamily object = new PuppetFamily();
        ProjectJsonStore.fillObjectData(reopened, object);
        assertEquals(1700000000, object.getCreationDate());
    }

    /** A scene that cannot be written (a folder stands where its file goes) fails the save instead of passing for saved. */
    @Test public void unwritableSceneFailsTheSave() {
        ProjectStorage.selectProject("Blocked");
        assertTrue(ProjectStorage.getSceneFile("s1").mkdirs());
        assertThrows(RuntimeException.class, () -> ProjectJsonStore.saveScene(scene("p1"), "s1"));
    }

    /** A cancelled save writes no archive and leaves the cancel flag for ExportTask to clear. */
    @Test public void cancelledZipStops() throws Exception {
        ProjectStorage.selectProject("Draft");
        ProjectJsonStore.saveScene(scene("p1"), "s1");
        FileArchiver.setZipCancelled(true);
        try {
            assertEquals(ArchiveResult.ZipCanceled,
                    FileArchiver.zipFolder(ProjectStorage.getAppSubDirectory("Draft"), new File(appDir, "Draft.tmp")));
        } finally {
            FileArchiver.setZipCancelled(false);
        }
    }
}
