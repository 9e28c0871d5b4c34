package com.obvotix.core.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obvotix.smartphones.display.BlurConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A4 rename (both formats) and A6 duplicate of projects in the .xplx store: project file, thumbnail and duration entry go together. */
@RunWith(RobolectricTestRunner.class)
public class ProjectStorageTest {
    private File appDir;
    private File dataDir;

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appDir = Environment.getExternalStoragePublicDirectory(ProjectStorage.APP_FOLDER);
        dataDir = new File(appDir, ProjectStorage.PROJECTS_DATA_FOLDER);
        dataDir.mkdirs();
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(1); }
        return file;
    }

    @Test public void renameTakesThumbnailAndEntryAlong() throws Exception {
        write(new File(appDir, "Trip.explain"));
        write(new File(dataDir, BlurConfig.PREFS_PREFIX + "Trip.png"));
        write(new File(dataDir, "Trip.txt"));

        assertTrue(ProjectStorage.renameProjectFiles("Trip", "Holiday", ""));

        assertFalse(new File(appDir, "Trip.explain").exists());
        assertTrue(new File(appDir, "Holiday.explain").exists());
        assertTrue(new File(dataDir, BlurConfig.PREFS_PREFIX + "Holiday.png").exists());
        assertTrue(new File(dataDir, "Holiday.txt").exists());

        // An old-format project: the list passes its name without the extension too.
        write(new File(appDir, "Old.xplx"));
        write(new File(dataDir, BlurConfig.PREFS_PREFIX + "Old.bmp"));
        ProjectStorage.renameProjectFiles("Old", "Older", "");
        assertTrue(new File(appDir, "Older.xplx").exists());
        assertTrue(new File(dataDir, BlurConfig.PREFS_PREFIX + "Older.bmp").exists());
    }

    /** The copy takes the first free numbered name; the original stays. */
    @Test public void duplicateTakesFirstFreeNumberedName() throws Exception {
        write(new File(appDir, "Lesson.xplx"));
        write(new File(appDir, "Lesson_1.xplx"));
        write(new File(dataDir, BlurConfig.PREFS_PREFIX + "Lesson.bmp"));

        ProjectStorage.copyProjectAssets("Lesson.xplx", "");

        assertTrue(new File(appDir, "Lesson.xplx").exists());
        assertTrue(new File(appDir, "Lesson_2.xplx").exists());
        assertTrue(new File(dataDir, BlurConfig.PREFS_PREFIX + "Lesson_2.bmp").exists());
    }
}
