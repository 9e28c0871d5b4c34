package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.obvotix.core.tools.imageeditor.NamedMatrix;
import com.obvotix.explaineverything.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** B11: the image editor loads the picture, its toolbar reacts, OK returns a file and a matrix. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private EditorActivity editor;

    @Before public void open() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = EditorActivity.createIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(picture));
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // The picture is decoded on a thread of its own; the toolbar is set up once it is in.
        for (int i = 0; i < 200 && editor.okButton == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("toolbar never set up", editor.okButton);
    }

    @Test public void okReturnsTheEditedFileAndMatrix() {
        editor.findViewById(R.id.toolbar_rotate).performClick();
        editor.findViewById(R.id.toolbar_ok).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        NamedMatrix result = EditorActivity.readResult(shadowOf(editor).getResultIntent());
        assertTrue(new File(result.getName()).length() > 0);
    }

    @Test public void okWithACropOpenEndsTheCropFirst() {
        editor.findViewById(R.id.toolbar_crop).performClick();
        assertTrue(editor.cropButton.isSelected());
        editor.findViewById(R.id.toolbar_ok).performClick();
        assertEquals(false, editor.isFinishing());
        assertEquals(false, editor.cropButton.isSelected());
    }

    @Test public void cancelReturnsNothing() {
        editor.findViewById(R.id.toolbar_cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
