package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.test.Finger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

/** B13 on a phone: the slide's objects turn with the phone, each moved and scaled as a whole, and come back where they were drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneTurnTest {
    private static final String UPRIGHT = "w360dp-h640dp-port-xxhdpi", ON_ITS_SIDE = "w640dp-h360dp-land-xxhdpi";
    private ActivityController<MainActivity> controller;
    private MainActivity editor;
    private File appDir;

    /** The phone turned as a device turns it: new qualifiers and a configuration change on the open editor. */
    private void turn(String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
    }

    /** A finger put down at x, y of the slide (shares of its width and height), moved to x1, y1 and lifted. */
    private void touch(float x, float y, float x1, float y1) throws InterruptedException {
        float[] xy = new float[14];
        for (int step = 0; step <= 6; step++) {
            xy[2 * step] = x + (x1 - x) * Math.min(step, 5) / 5;
            xy[2 * step + 1] = y + (y1 - y) * Math.min(step, 5) / 5;
        }
        Finger.across(editor.getProject().getView(), xy);
        idle();
    }

    /** What the slide's objects show, read from the screen in slide pixels, object by object (a drawing stroke by stroke). */
    private List<Rect> shown() {
        ViewGroup slide = (ViewGroup) editor.getProject().getView();
        List<Rect> places = new ArrayList<>();
        for (Puppet puppet : editor.getProject().getCurrentSlide().getPuppets()) {
            int[] visibility = new int[slide.getChildCount()];
            for (int i = 0; i < visibility.length; i++) {
                visibility[i] = slide.getChildAt(i).getVisibility();
                slide.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            Bitmap without = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
            slide.draw(new Canvas(without));
            puppet.getView().setVisibility(View.VISIBLE);
            Bitmap with = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
            slide.draw(new Canvas(with));
            for (int i = 0; i < visibility.length; i++) slide.getChildAt(i).setVisibility(visibility[i]);
            int w = slide.getWidth(), h = slide.getHeight();
            int[] before = new int[w * h], after = new int[w * h];
            without.getPixels(before, 0, w, 0, 0, w, h);
            with.getPixels(after, 0, w, 0, 0, w, h);
            Rect ink = null; // rows apart by more than 3 pixels are apart objects (the strokes)
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (after[y * w + x] == before[y * w + x]) continue;
                    if (ink == null || y > ink.bottom + 3) places.add(ink = new Rect(x, y, x, y));
                    ink.union(x, y);
                }
            }
        }
        return places;
    }

    /** Where a place drawn in portrait shows in landscape: x / s, (y - offsetY) / s, the inverse of x*s, y*s + offsetY. */
    private static Rect inLandscape(Rect place) {
        float s = ScreenLayout.scaleFactor, dy = ScreenLayout.offsetY;
        return new Rect(Math.round(place.left / s), Math.round((place.top - dy) / s), Math.round(place.right / s), Math.round((place.bottom - dy) / s));
    }

    /** Each place within 3 pixels on every side. */
    private static void assertPlaces(String when, List<Rect> expected, List<Rect> actual) {
        assertEquals(when + ": " + actual, expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            Rect e = expected.get(i), a = actual.get(i);
            boolean near = Math.abs(e.left - a.left) <= 3 && Math.abs(e.top - a.top) <= 3 && Math.abs(e.right - a.right) <= 3 && Math.abs(e.bottom - a.bottom) <= 3;
            assertEquals(when + ", object " + i, e.toShortString(), near ? e.toShortString() : a.toShortString());
        }
    }

    /** Saves under the name (More > Save) and gives the objects' sizes written to the project file. */
    private List<String> savedSizes(String name) throws Exception {
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), name);
        File saved = new File(appDir, name + ".explain");
        List<String> sizes = new ArrayList<>();
        try (ZipFile project = new ZipFile(saved)) {
            for (ZipEntry entry : Collections.list(project.entries())) {
                if (!entry.getName().startsWith("Scenes/") || entry.isDirectory()) continue;
                Matcher size = Pattern.compile("\"Size\":\\{\"Height\":[^}]*\\}").matcher(new String(project.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                while (size.find()) sizes.add(size.group());
            }
        }
        return sizes;
    }

    /** New project from the launcher, upright: two strokes, a shape, a photo (Insert > Photos, OK), a text; turned and turned back. */
    @Test @Config(qualifiers = UPRIGHT)
    public void objectsTurnWithThePhoneMovedAndScaledAsAWhole() throws Exception {
        appDir = PopupTestSupport.storage();
        File photo = new File(appDir, "board.png");
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InsertPhotoTest.Gallery gallery = new InsertPhotoTest.Gallery();
        gallery.photo = photo.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        controller = PopupTestSupport.newProjectFromPhoneHome();
        editor = controller.get();

        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        touch(0.2f, 0.32f, 0.6f, 0.36f);
        touch(0.3f, 0.62f, 0.7f, 0.6f);
        Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(R.id.shape_tool_button));
        touch(0.75f, 0.45f, 0.75f, 0.45f);
        Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(R.id.insert_object_button));
        Finger.tap(popupView(R.id.btn_existPhoto));
        InsertObjectTest.openFirstSource(); // Photos
        GridView grid = (GridView) ((TabHost) popupView(android.R.id.tabhost)).getCurrentView().findViewById(R.id.tab_grd_view);
        PopupTestSupport.layOut(grid);
        grid.getChildAt(0).findViewById(R.id.grid_item_image).performClick();
        idle();
        InsertObjectTest.confirmInImageEditor(editor);
        assertNotEquals("the insert menus leave the orientation to the phone", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(R.id.text_tool_button));
        touch(0.15f, 0.5f, 0.15f, 0.5f);
        ((TextPuppet) editor.getProject().getCurrentSlide().getPuppetsOfType(TextPuppet.class).get(0)).getEditText().setText("Hello");
        Finger.tap(editor.findViewById(R.id.hand_tool_button));
        List<Rect> drawn = shown();
        List<String> sizes = savedSizes("Before");

        turn(ON_ITS_SIDE);
        List<Rect> turned = new ArrayList<>();
        for (Rect place : drawn) turned.add(inLandscape(place));
        assertPlaces("turned", turned, shown());
        turn(UPRIGHT);
        assertPlaces("turned back", drawn, shown());
        assertEquals(sizes, savedSizes("After"));
    }

    /** D1 on a phone, upright, in the older project form: a shape stays where it is and as large through two saves. */
    @Test @Config(qualifiers = UPRIGHT)
    public void aShapeStaysPutThroughTwoSavesOfAnOlderProject() throws Exception {
        appDir = PopupTestSupport.storage();
        controller = PopupTestSupport.newProjectFromPhoneHome();
        editor = controller.get();
        // The editor only makes new-format projects: the older form is switched to, as opening an .xplx does.
        ExplainFiles.setExplainMode(false);
        try {
            Finger.tap(editor.findViewById(R.id.toolbox_button));
            Finger.tap(editor.findViewById(R.id.shape_tool_button));
            touch(0.5f, 0.45f, 0.5f, 0.45f);
            Finger.tap(editor.findViewById(R.id.hand_tool_button));
            List<Rect> drawn = shown();
            PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Old");
            PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Old");
            assertPlaces("saved twice", drawn, shown());
        } finally {
            ExplainFiles.setExplainMode(true);
        }
    }

    /** B5, upright: a new text at the middle of the slide has its Done wholly on the screen; a tap on it ends the edit and keeps the words. */
    @Test @Config(qualifiers = UPRIGHT)
    public void aNewTextEndsAtItsDoneUpright() throws Exception {
        newTextEndsAtItsDone();
    }

    @Test @Config(qualifiers = ON_ITS_SIDE)
    public void aNewTextEndsAtItsDoneOnItsSide() throws Exception {
        newTextEndsAtItsDone();
    }

    private void newTextEndsAtItsDone() throws Exception {
        PopupTestSupport.storage();
        editor = PopupTestSupport.newProjectFromPhoneHome().get();
        Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(R.id.text_tool_button));
        touch(0.5f, 0.5f, 0.5f, 0.5f);
        TextPuppet text = (TextPuppet) editor.getProject().getCurrentSlide().getPuppetsOfType(TextPuppet.class).get(0);
        text.getEditText().setText("Hello");
        PopupTestSupport.assertWhollyShown(text.getAcceptButton());
        Finger.tap(text.getAcceptButton());
        assertFalse("the edit has ended", text.getAcceptButton().isShown());
        assertEquals("Hello", text.getEditText().getText().toString());
    }
}
