package com.obvotix.core.puppets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.Project;
import com.obvotix.core.Slide;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.MCLineType;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.gui.executors.PopupTestSupport;
import com.obvotix.test.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.UUID;

/**
 * B1, B5, B6, B7, B10: each object kind is put on a slide the way its tool puts it there, changed,
 * saved with the project and found again, unchanged, when the project is reopened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class ObjectKindsTest {

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host's file system reports no free space unless told, and saving checks it
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // the home screen reads the device kind before it opens the editor
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity open(Bundle extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        // a saved project is loaded on a thread of its own
        MainActivity editor = PopupTestSupport.openEditor(intent).get();
        idle(2000);
        return editor;
    }

    private static MainActivity newProject() throws InterruptedException {
        Bundle fresh = new Bundle();
        fresh.putString("ProjectTemplate", "eTemplateType1");
        return open(fresh);
    }

    private static File find(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isFile() && f.getName().equals(prefix + ".explain")) return f;
            File inner = f.isDirectory() ? find(f, prefix) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Saves the editor's project under the name and opens it again in a new editor. */
    private static Slide saveAndReopen(MainActivity editor, String name) throws Exception {
        // the save hands work to the main thread, so the looper runs while it works
        Thread save = editor.getProject().startSaveThread(name, false);
        PopupTestSupport.idleUntil(() -> !save.isAlive());
        idle(500);
        File saved = find(Environment.getExternalStorageDirectory(), name);
        assertNotNull("the project was not saved", saved);
        Bundle again = new Bundle();
        again.putBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
        again.putString("ProjectName", saved.getName());
        again.putBoolean("RecoveryMode", false);
        return open(again).getProject().getCurrentSlide();
    }

    private static Puppet reloaded(Slide slide, Puppet original) {
        Puppet p = slide.findPuppetByUuid(UUID.fromString(original.getCanonicalUniqueID()));
        assertNotNull(original.getClass().getSimpleName() + " did not come back", p);
        assertEquals(original.getClass(), p.getClass());
        return p;
    }

    private static void moveBy(Puppet puppet, float dx, float dy, float degrees) {
        Matrix m = new Matrix(puppet.getMatrix());
        m.postRotate(degrees);
        m.postTranslate(dx, dy);
        puppet.setMatrix(m);
    }

    @Test public void imageObjectKeepsItsMoveAndTurn() throws Exception {
        MainActivity editor = newProject();
        Bitmap box = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        box.eraseColor(Color.RED);
        // as the photo picker hands it on: the image's file and its path
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            box.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Puppet image = (Puppet) editor.getProject().getCurrentSlide().addImagePuppet(box, file.getPath());
        idle(200);
        moveBy(image, 120f, 80f, 30f);
        Slide slide = saveAndReopen(editor, "Image");
        Puppet back = reloaded(slide, image);
        assertEquals(image.getTranslationX(), back.getTranslationX(), 1f);
        assertEquals(image.getTranslationY(), back.getTranslationY(), 1f);
        assertEquals(image.getRotation(), back.getRotation(), 0.5f);
    }

    @Test public void textShapeAndWebObjectsKeepTheirContent() throws Exception {
        MainActivity editor = newProject();
        Slide slide = editor.getProject().getCurrentSlide();
        TextPuppet text = new TextPuppet(editor, "");
        slide.addPuppet(text, 100, 100);
        text.editText.setText("Hello");
        ShapePuppet star = new ShapePuppet(editor, ToolShapeType.ShapeTypeStar, true, 4, Color.BLUE, Color.YELLOW);
        slide.addPuppet(star, 300, 200);
        WebPuppet web = new WebPuppet(editor, "example.org");
        slide.addPuppet(web, 150f, 40f);
        idle(200);
        Slide back = saveAndReopen(editor, "Kinds");
        assertEquals("Hello", ((TextPuppet) reloaded(back, text)).editText.getText().toString());
        ShapePuppet star2 = (ShapePuppet) reloaded(back, star);
        assertEquals(ToolShapeType.ShapeTypeStar, star2.getShapeType());
        assertEquals(star.getFillColor(), star2.getFillColor());
        assertEquals(star.getBorderWidth(), star2.getBorderWidth());
        assertTrue(((WebPuppet) reloaded(back, web)).getUrl().contains("example.org"));
    }

    @Test public void drawingKeepsItsStrokes() throws Exception {
        MainActivity editor = newProject();
        Slide slide = editor.getProject().getCurrentSlide();
        editor.findViewById(com.obvotix.explaineverything.R.id.draw_tool_button).performClick();
        idle(200);
        // the pen's stroke, given to the window where the slide is
        int[] at = new int[2];
        slide.getSlideLayout().getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_MOVE, at[0] + 110, at[1] + 90));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_UP, at[0] + 160, at[1] + 100));
        idle(200);
        DrawingPuppetHost drawing = (DrawingPuppetHost) slide.getPuppetsOfType(DrawingPuppet.class).get(0);
        assertEquals(1, drawing.getLines().size());
        Slide back = saveAndReopen(editor, "Drawing");
        DrawingPuppetHost drawing2 = (DrawingPuppetHost) reloaded(back, (Puppet) drawing);
        assertEquals(1, drawing2.getLines().size());
        StrokePath stroke = drawing2.getLines().get(0);
        assertTrue(stroke.points.size() >= 2);
        assertEquals(MCLineType.MCLineTypePen, stroke.type);
    }

    @Test public void strokeTypeCodesReadBackAsTheirTypes() {
        assertEquals(MCLineType.MCLineTypeEraser, MCLineType.fromValue(1));
        assertEquals(MCLineType.MCLineTypePen, MCLineType.fromValue(2));
        assertEquals(MCLineType.MCLineTypeHighlighter, MCLineType.fromValue(3));
    }
}
