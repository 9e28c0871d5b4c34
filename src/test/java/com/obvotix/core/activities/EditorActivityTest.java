package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.tools.imageeditor.NamedMatrix;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** B11: the image editor loads the picture, its toolbar reacts, OK returns a file and a matrix. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private EditorActivity editor;

    @Before public void open() throws Exception {
        File picture = File.createTempFile("photo", ".png");
        // shown at its own size on a phone and on a tablet: neither larger than the room nor under a fifth of it
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a file path, as the insert popup's photo tap passes it
        Intent intent = EditorActivity.createIntent(RuntimeEnvironment.getApplication(), Uri.parse(picture.getPath()));
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // The picture is decoded on a thread of its own; the toolbar is set up once it is in.
        PopupTestSupport.idleUntil(() -> editor.okButton != null);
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

    /** A finger's drag through the window along the points (x, y of each), lifted at the last. */
    private void drag(float... xy) {
        View window = editor.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, action, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** The picture sits in the middle of the room below the toolbar; a crop to its right half, then a lasso across the cut: OK returns what both keep. */
    private void cropAndLassoCutThePicture() {
        View window = editor.getWindow().getDecorView();
        // the host draws no frames: one frame fits the picture in
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] toolbar = new int[2];
        editor.findViewById(R.id.editor_toolbar).getLocationInWindow(toolbar);
        float top = toolbar[1] + editor.findViewById(R.id.editor_toolbar).getHeight();
        float x = window.getWidth() / 2f, y = (top + window.getHeight()) / 2f;
        editor.findViewById(R.id.toolbar_crop).performClick();
        drag(x, y - 200, x + 200, y + 200);
        editor.findViewById(R.id.toolbar_crop).performClick();
        editor.findViewById(R.id.toolbar_lasso).performClick();
        drag(x - 50, y - 50, x + 100, y - 50, x + 100, y + 50, x - 50, y + 50);
        // the first OK ends the lasso, the second returns the picture
        editor.findViewById(R.id.toolbar_ok).performClick();
        editor.findViewById(R.id.toolbar_ok).performClick();
        Bitmap kept = BitmapFactory.decodeFile(EditorActivity.readResult(shadowOf(editor).getResultIntent()).getName());
        assertEquals(100, kept.getWidth(), 1);
        assertEquals(100, kept.getHeight(), 1);
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void cropAndLassoCutThePictureOnATablet() {
        cropAndLassoCutThePicture();
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void cropAndLassoCutThePictureOnAPhone() {
        cropAndLassoCutThePicture();
    }
}
