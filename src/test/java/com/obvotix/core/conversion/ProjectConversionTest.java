package com.obvotix.core.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** D9: an old (.xplx) project opened with the converter switched on comes back as an MCIE2 copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProjectConversionTest {

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The emulated device's shared storage has room (1 GB free), as the save checks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // The home screen reads the tablet flag at the start, before it opens the editor.
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isFile() && f.getName().equals(name)) return f;
            File inner = f.isDirectory() ? find(f, name) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test public void anOldProjectIsConvertedWhenOpened() throws Exception {
        Intent create = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", "eTemplateType1");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, create).setup().get();
        idle(2000);
        Project project = editor.getProject();
        // The editor only makes new-format projects: an old one is made by switching the format,
        // adding a slide in it (old slide ids) with an image from a file, as the picker gives it,
        // and dropping the template's slide.
        ExplainFiles.setExplainMode(false);
        editor.findViewById(R.id.new_slide_button).performClick();
        // The slide is added once the current one is stored, on a thread of its own: the image goes on the new one.
        PopupTestSupport.idleUntil(() -> project.getCurrentSlideIndex() == 1);
        idle(2000);
        Bitmap box = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        box.eraseColor(Color.BLUE);
        File boxFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box.png");
        try (FileOutputStream out = new FileOutputStream(boxFile)) {
            box.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        project.getCurrentSlide().addImagePuppet(box, boxFile.getAbsolutePath());
        idle(200);
        project.deleteSlide(0);
        idle(200);
        Thread save = project.startSaveThread("Old", false);
        // The saver hands steps to the main thread, so the looper runs while it works.
        PopupTestSupport.idleUntil(() -> !save.isAlive());
        idle(500);
        File old = find(com.obvotix.core.storage.ProjectStorage.getAppDir(), "Old.xplx");
        assertNotNull("the old-format project was not saved", old);

        // Back to the home screen, as its button does, before the project is opened from there.
        editor.closeProject();
        idle(200);
        File cover = new File(com.obvotix.core.storage.ProjectStorage.getProjectsDataDir(), "Old.bmp");
        cover.delete();
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        AppSettings.setProjectConverterOn(true);
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true)
                .putExtra("ProjectName", old.getName())
                .putExtra("RecoveryMode", false);
        MainActivity converted = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        // The converter's dialog stays up until the converted project is loaded in the editor.
        Dialog converting = ShadowDialog.getLatestDialog();
        PopupTestSupport.idleUntil(() -> !converting.isShowing());
        idle(2000);
        Project project2 = converted.getProject();
        assertTrue("the converted project's cover is written from its first slide", cover.exists());
        assertEquals("Old" + SlideshowConverter.CONVERTED_SUFFIX, project2.getProjectName());
        assertTrue(ExplainFiles.isExplainMode());
        assertEquals(1, project2.getCurrentSlide().getPuppetsOfType(ImagePuppet.class).size());
    }
}
