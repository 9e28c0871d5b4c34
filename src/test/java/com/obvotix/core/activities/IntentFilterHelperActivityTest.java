package com.obvotix.core.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A13: a file opened with the app is copied into its folder under a name not yet taken. */
@RunWith(RobolectricTestRunner.class)
public class IntentFilterHelperActivityTest {

    @Test public void viewedFileIsCopiedUnderAUniqueName() throws Exception {
        File source = new File(Files.createTempDirectory("mail").toFile(), "Lesson.explain");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("project".getBytes("UTF-8"));
        }
        File folder = Environment.getExternalStoragePublicDirectory("ExplainEverything");

        open(source);
        open(source);

        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(folder, "Lesson.explain").toPath()));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(folder, "Lesson_1.explain").toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Lesson.explain"));
    }

    @Test public void otherActionsImportNothing() {
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.fromFile(new File("/tmp/none.explain")));
        IntentFilterHelperActivity activity = Robolectric.buildActivity(IntentFilterHelperActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        IntentFilterHelperActivity activity = Robolectric.buildActivity(IntentFilterHelperActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
