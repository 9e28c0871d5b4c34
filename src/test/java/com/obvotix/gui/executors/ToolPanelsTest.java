package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.tools.shape.ShapeToolView;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.tools.texttool.TextToolView;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;
import com.obvotix.test.Finger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** B1, B5, B6, B12: the tool panels (tablet: a long press on the tool or colour button; phone: the current tool button) shape the next object on the slide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolPanelsTest {
    private MainActivity editor;
    private File appDir;

    @Before public void openBlankProject() throws InterruptedException {
        appDir = PopupTestSupport.storage();
        // the text tool's style is static and outlives a test: the border switch toggles it
        ReflectionHelpers.setStaticField(TextToolView.class, "shadowEnabled", false);
        Intent blank = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ProjectTemplate", "eTemplateType1");
        editor = Robolectric.buildActivity(MainActivity.class, blank).setup().get();
        idle();
    }

    /** Taps the slide with the current tool and gives back the object it placed. */
    private Puppet tapSlide(Class<? extends View> toolView) throws InterruptedException {
        View tool = find(editor.getWindow().getDecorView(), toolView);
        long now = SystemClock.uptimeMillis();
        tool.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        tool.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 300, 0));
        idle();
        List<Puppet> puppets = editor.getProject().getCurrentSlide().getPuppets();
        return puppets.get(puppets.size() - 1);
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test public void shapePanelSetsTheNextShape() throws InterruptedException {
        editor.findViewById(R.id.shape_tool_button).performLongClick();
        idle();
        popupView(R.id.shape_star_button).performClick();
        popupView(R.id.shadow_switch).performClick(); // on by default
        drag(R.id.stroke_seekbar, 9);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();

        ShapePuppet shape = (ShapePuppet) tapSlide(ShapeToolView.class);
        assertEquals(ToolShapeType.ShapeTypeStar, shape.getShapeType());
        assertEquals(9, shape.getBorderWidth());
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(shape, "getShadowHorOffset"));
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private static void drag(int seekBar, int progress) {
        SeekBar bar = (SeekBar) popupView(seekBar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test public void shapeColourPickerColoursTheNextShape() throws InterruptedException {
        editor.findViewById(R.id.shape_tool_button).performClick();
        editor.findViewById(R.id.color1_button).performLongClick();
        idle();
        popupView(R.id.defined_color_4).performClick();
        drag(R.id.opacity_seekbar, 128);
        popupView(R.id.outlinecolor_layout_indicator).performClick();
        popupView(R.id.defined_color_2).performClick();
        drag(R.id.brightness_seekbar, 50);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();

        ShapePuppet shape = (ShapePuppet) tapSlide(ShapeToolView.class);
        int fill = editor.getResources().getColor(R.color.template_1_color_4);
        assertEquals(Color.argb(128, Color.red(fill), Color.green(fill), Color.blue(fill)), shape.getFillColor());
        float[] outline = new float[3];
        Color.colorToHSV(editor.getResources().getColor(R.color.template_1_color_2), outline);
        outline[2] = 0.5f;
        assertEquals(Color.HSVToColor(outline), shape.getBorderColor());
    }

    /** The font panel sets size, font and border; the colour picker, fill only while the text tool is on, the colour. */
    @Test public void textFontPanelStylesTheNextText() throws InterruptedException {
        editor.findViewById(R.id.text_tool_button).performLongClick();
        idle();
        TextView size = (TextView) popupView(R.id.font_size);
        float before = Float.parseFloat(size.getText().toString());
        popupView(R.id.font_size_up_button).performClick();
        popupView(R.id.border_switch).performClick();
        popupView(R.id.font_type_selector_button).performClick();
        idle();
        popupView(R.id.font_sans_mono_button).performClick();
        ReflectionHelpers.<ArrowPopupWindow>getField(editor, "popupWindow").dismiss();
        editor.findViewById(R.id.color3_button).performLongClick();
        idle();
        popupView(R.id.defined_color_4).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();

        TextPuppet text = (TextPuppet) tapSlide(TextToolView.class);
        assertEquals(before + 1, text.getFontSize(), 0.01f);
        assertEquals(Typeface.MONOSPACE, text.getTypeface());
        assertTrue(text.hasBorder());
        assertEquals(editor.getResources().getColor(R.color.template_1_color_4),
                ReflectionHelpers.<TextView>getField(text, "editText").getCurrentTextColor());
    }

    /** B5: in an older project (.xplx, opened again as it is with the converter off), a text made after picking monospace in the font panel is monospace when the project is opened again. */
    @Test public void textFontPanelsFontComesBackInAnOlderProject() throws InterruptedException {
        // The editor only makes new-format projects: an older one is made by switching the format and adding
        // a slide in it (older slide ids), as ProjectConversionTest does, and the template's slide is dropped.
        ExplainFiles.setExplainMode(false);
        AppSettings.getInstance(editor);
        AppSettings.setProjectConverterOn(false); // the preferences' converter switch, off: the .xplx opens as it is
        try {
            Finger.tap(editor.findViewById(R.id.new_slide_button));
            PopupTestSupport.idleUntil(() -> editor.getProject().getCurrentSlideIndex() == 1);
            idle();
            editor.findViewById(R.id.text_tool_button).performLongClick();
            idle();
            Finger.tap(popupView(R.id.font_type_selector_button));
            Finger.tap(popupView(R.id.font_sans_mono_button));
            ReflectionHelpers.<ArrowPopupWindow>getField(editor, "popupWindow").dismiss();
            TextPuppet typed = (TextPuppet) tapSlide(TextToolView.class);
            typed.getEditText().setText("Mono");
            assertEquals(Typeface.MONOSPACE, typed.getTypeface());
            editor.getProject().deleteSlide(0);
            PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Mono");
            editor.closeProject(); // home, before the project is opened from there
            MainActivity reopened = PopupTestSupport.openEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true).putExtra("ProjectName", "Mono.xplx")).get();
            Puppet text = reopened.getProject().getCurrentSlide().getPuppetsOfType(TextPuppet.class).get(0);
            assertEquals(Typeface.MONOSPACE, ((TextPuppet) text).getTypeface());
        } finally {
            ExplainFiles.setExplainMode(true);
            ProjectOpener.getInstance().release(); // the older form's opener is not kept for the next test
        }
    }

    /** Drags a finger along the colour picker that shows, by distance: the strip across in portrait, the list down in landscape. */
    private static void dragAlongPicker(float distance) {
        View strip = popupView(R.id.hvColors);
        if (strip.isShown()) Finger.drag(strip, 0, -distance);
        else Finger.drag(popupView(R.id.lvColors), 0, 0, -distance);
    }

    /** A row that a cell opened shows, at least half of it on the screen. */
    private void assertHalfOnScreen(int id) {
        View row = popupView(id);
        View screen = editor.getWindow().getDecorView();
        Rect shown = new Rect();
        int[] window = new int[2];
        row.getRootView().getLocationOnScreen(window);
        boolean visible = row.isShown() && row.getGlobalVisibleRect(shown);
        shown.offset(window[0], window[1]);
        visible = visible && shown.intersect(0, 0, screen.getWidth(), screen.getHeight());
        String name = editor.getResources().getResourceEntryName(id);
        assertTrue(name + " at least half on the screen", visible && 2 * shown.width() * shown.height() >= row.getWidth() * row.getHeight());
    }

    /** B6 on a phone, in each orientation: the shape panel's cells, tapped where they show, open their rows at them on the screen: the star, slot 2's fill and outline from its picker, a border 2 wider and the shadow toggled shape the next shape. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneShapePropertiesSetTheNextShapeInPortrait() throws InterruptedException {
        phoneShapePropertiesSetTheNextShape();
    }

    @Test @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void phoneShapePropertiesSetTheNextShapeInLandscape() throws InterruptedException {
        phoneShapePropertiesSetTheNextShape();
    }

    private void phoneShapePropertiesSetTheNextShape() throws InterruptedException {
        Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(R.id.shape_tool_button));
        Finger.tap(editor.findViewById(R.id.current_tool));
        int width = AppSettings.getBorderWidth(); // as the panel loads it
        Finger.tap(popupView(R.id.change_shape));
        assertHalfOnScreen(R.id.rlShapeChange);
        Finger.tap(popupView(R.id.shape_star_button));
        Finger.tap(popupView(R.id.btnColor_2)); // the second slot
        int slotColour = editor.getProject().getUserColor2();
        Finger.tap(popupView(R.id.btnColor_2)); // and its picker
        assertHalfOnScreen(R.id.rlColorsContainer);
        dragAlongPicker(300);
        int picked = editor.getProject().getUserColor2();
        assertNotEquals("the picker's colour goes to the slot", slotColour, picked);
        Finger.tap(popupView(R.id.rlFillBorderContainer)); // Border: the width cell shows
        int outline = editor.getProject().getLineColor2();
        Finger.tap(popupView(R.id.btnColor_2)); // the outline's picker
        dragAlongPicker(150);
        Finger.tap(popupView(R.id.btnBorderWidth));
        assertHalfOnScreen(R.id.rlBorderContainer);
        Finger.tap(popupView(R.id.btnBorderPlus));
        Finger.tap(popupView(R.id.btnBorderPlus));
        Finger.tap(popupView(R.id.rlFillBorderContainer)); // Fill: the shadow cell shows
        Finger.tap(popupView(R.id.rlShadow)); // on by default
        Finger.tap(popupView(R.id.onDismiss_handler));

        ShapePuppet shape = (ShapePuppet) tapSlide(ShapeToolView.class);
        assertEquals(ToolShapeType.ShapeTypeStar, shape.getShapeType());
        assertTrue("the star has room to draw in beside its handle", shape.getRawWidth() > 0 && shape.getRawHeight() > 0);
        assertEquals(picked, shape.getFillColor());
        assertNotEquals("the picker's colour outlines it", outline, shape.getBorderColor());
        assertEquals(editor.getProject().getLineColor2(), shape.getBorderColor());
        assertEquals(width + 2, shape.getBorderWidth());
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(shape, "getShadowHorOffset"));
    }

    /** On a phone the text tool's properties open from the current tool button, and each row a cell opens shows at that cell: the font list, slot 3's picker and the size row style the next text. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneTextPropertiesStyleTheNextText() throws InterruptedException {
        styleTheNextTextOnAPhone();
    }

    @Test @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void phoneTextPropertiesStyleTheNextTextInLandscape() throws InterruptedException {
        styleTheNextTextOnAPhone();
    }

    private void styleTheNextTextOnAPhone() throws InterruptedException {
        Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(R.id.text_tool_button));
        Finger.tap(editor.findViewById(R.id.current_tool));
        View font = popupView(R.id.txtvFontType), screen = editor.getWindow().getDecorView();
        Finger.tap(font);
        int[] cell = new int[2], list = new int[2];
        font.getLocationOnScreen(cell);
        popupView(R.id.lvFonts).getLocationOnScreen(list);
        assertTrue("the raised font cell on the screen", new Rect(0, 0, screen.getWidth(), screen.getHeight())
                .contains(new Rect(cell[0], cell[1], cell[0] + font.getWidth(), cell[1] + font.getHeight())));
        assertTrue("the font list under it", list[1] >= cell[1] + font.getHeight());
        assertHalfOnScreen(R.id.lvFonts);
        Finger.tap(((ListView) popupView(R.id.lvFonts)).getChildAt(1)); // the second font
        assertEquals("the font cell shows it", "Sans Bold", ((TextView) popupView(R.id.txtvFontType)).getText().toString());
        Finger.tap(popupView(R.id.rlBorder));
        Finger.tap(popupView(R.id.vSelectedColor_3)); // the third slot
        int slotColour = editor.getProject().getUserColor3();
        Finger.tap(popupView(R.id.vSelectedColor_3)); // and its picker
        assertHalfOnScreen(DeviceUtils.isPortrait() ? R.id.hvColors : R.id.lvColors);
        dragAlongPicker(300);
        TextView size = (TextView) popupView(R.id.txtvTextSize);
        float before = Float.parseFloat(size.getText().toString());
        Finger.tap(size); // opens the size row
        assertHalfOnScreen(R.id.rlSize);
        Finger.drag(popupView(R.id.btnSizePlus), 0, 300, -300); // larger: right in portrait, up in landscape
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();

        TextPuppet text = (TextPuppet) tapSlide(TextToolView.class);
        assertTrue(text.getFontSize() > before);
        assertEquals(Float.parseFloat(size.getText().toString()), text.getFontSize(), 0.01f);
        assertEquals(Typeface.DEFAULT_BOLD, text.getTypeface());
        assertTrue(text.hasBorder());
        int colour = ReflectionHelpers.<TextView>getField(text, "editText").getCurrentTextColor();
        assertNotEquals(slotColour, colour);
        assertEquals("the picker's colour goes to slot 3 and the text", editor.getProject().getUserColor3(), colour);
    }

    /** On a phone in landscape the pen, shape and text panels, opened by taps, show every cell of their tool row whole on the screen. */
    @Test @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void phonePanelRowsFitTheScreenInLandscape() throws InterruptedException {
        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        assertToolRowOnScreen();
        for (int tool : new int[] {R.id.shape_tool_button, R.id.text_tool_button}) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            idle();
            Finger.tap(editor.findViewById(R.id.toolbox_button));
            Finger.tap(editor.findViewById(tool));
            Finger.tap(editor.findViewById(R.id.current_tool));
            assertToolRowOnScreen();
        }
    }

    private void assertToolRowOnScreen() {
        ViewGroup row = (ViewGroup) popupView(R.id.llToolContainer);
        View screen = editor.getWindow().getDecorView();
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            if (cell.getVisibility() == View.GONE) continue; // the shape's border-width cell, in the shadow cell's place in border mode
            int[] at = new int[2];
            cell.getLocationOnScreen(at);
            Rect shown = new Rect();
            String name = editor.getResources().getResourceEntryName(cell.getId());
            assertTrue(name + " whole in the panel", cell.getGlobalVisibleRect(shown) && shown.width() == cell.getWidth() && shown.height() == cell.getHeight());
            assertTrue(name + " on the screen", at[0] >= 0 && at[1] >= 0 && at[0] + cell.getWidth() <= screen.getWidth() && at[1] + cell.getHeight() <= screen.getHeight());
        }
    }

    /** A finger stroke across the slide at the given share of its height, given to the window. */
    private void stroke(float height) {
        View slide = editor.getProject().getView();
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        float y = at[1] + slide.getHeight() * height;
        View window = editor.getWindow().getDecorView();
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_DOWN, at[0] + slide.getWidth() * 0.2f, y));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_MOVE, at[0] + slide.getWidth() * 0.5f, y));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_MOVE, at[0] + slide.getWidth() * 0.8f, y));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_UP, at[0] + slide.getWidth() * 0.8f, y));
    }

    /**
     * Saves the project (a phone: More > Save) and reads its strokes back from the project file,
     * then exports the slide image (Export > More > Image, to the photo library): each stroke at
     * 0.3, 0.4, 0.6 and 0.7 of the slide's height has its colour and width, and its
     * colour is on its row of the image.
     */
    private void assertStrokesSavedAndExported(int[] colours, float[] widths) throws Exception {
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Pen");
        File saved = new File(appDir, "Pen.explain");
        List<JSONObject> lines = new ArrayList<>();
        try (ZipFile project = new ZipFile(saved)) {
            for (ZipEntry entry : Collections.list(project.entries())) {
                if (entry.getName().startsWith("Scenes/") && !entry.isDirectory()) {
                    collectLines(new JSONParser().parse(new InputStreamReader(project.getInputStream(entry), StandardCharsets.UTF_8)), lines);
                }
            }
        }

        View export = PopupTestSupport.openExportPopup(editor);
        export.findViewById(R.id.export_image_file_btn).performClick();
        idle();
        if (!DeviceUtils.isTablet()) {
            // the phone lists the destinations, the photo library first
            ListView sources = export.findViewById(R.id.lvSources);
            layOut(sources);
            sources.getChildAt(0).findViewById(R.id.btnSourceName).performClick();
            idle();
        }
        export.findViewById(R.id.export_export_btn).performClick();
        idle();
        File[] images = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ExplainEverything_Images").listFiles();
        Bitmap image = BitmapFactory.decodeFile(images[0].getPath());

        float[] rows = {0.3f, 0.4f, 0.6f, 0.7f};
        assertEquals(rows.length, lines.size());
        for (int i = 0; i < rows.length; i++) {
            JSONObject colour = (JSONObject) lines.get(i).get("Color");
            assertEquals("stroke " + i + " width", widths[i], ((Number) lines.get(i).get("Thickness")).floatValue(), 0.01f);
            assertEquals("stroke " + i + " colour", colours[i], Color.argb(channel(colour, "A"), channel(colour, "R"), channel(colour, "G"), channel(colour, "B")));
            assertEquals("stroke " + i + " in the slide image", colours[i], image.getPixel(image.getWidth() / 2, (int) (image.getHeight() * rows[i])));
        }
    }

    private static void collectLines(Object json, List<JSONObject> lines) {
        if (json instanceof JSONObject && ((JSONObject) json).containsKey("Thickness")) {
            lines.add((JSONObject) json);
        } else if (json instanceof JSONObject) {
            for (Object value : ((JSONObject) json).values()) collectLines(value, lines);
        } else if (json instanceof List) {
            for (Object value : (List<?>) json) collectLines(value, lines);
        }
    }

    private static int channel(JSONObject colour, String name) {
        return Math.round(((Number) colour.get(name)).floatValue() * 255);
    }

    /** B1, D4: strokes of the pen as it starts, then with a colour from a slot's picker and a width from the pen's long press. */
    @Test
    public void penStrokesKeepTheirColourAndWidthInTheProjectAndTheSlideImage() throws Exception {
        editor.findViewById(R.id.draw_tool_button).performClick();
        idle();
        int first = editor.getActiveColor();
        stroke(0.3f);
        stroke(0.4f);
        editor.findViewById(R.id.color2_button).performLongClick();
        idle();
        popupView(R.id.defined_color_4).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        editor.findViewById(R.id.draw_tool_button).performLongClick();
        idle();
        popupView(R.id.pwen_width_4_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();
        stroke(0.6f);
        stroke(0.7f);
        int second = editor.getResources().getColor(R.color.template_1_color_4);
        assertNotEquals(first, second);
        assertStrokesSavedAndExported(new int[] {first, first, second, second}, new float[] {4, 4, 13, 13});
    }

    /** B1, D4 on a phone: a second tap on the pen opens its properties; the third slot's picker, dragged, and the width cell's widest width, each opened on the screen, set the next strokes. */
    private void penPropertiesSetTheNextStrokes() throws Exception {
        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        int first = editor.getActiveColor();
        stroke(0.3f);
        stroke(0.4f);
        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        Finger.tap(popupView(R.id.vSelectedColor_3)); // the third slot
        int slotColour = editor.getProject().getUserColor3();
        Finger.tap(popupView(R.id.vSelectedColor_3)); // and its colours
        assertHalfOnScreen(R.id.rlColorsContainer);
        dragAlongPicker(300);
        Finger.tap(popupView(R.id.change_width));
        assertHalfOnScreen(R.id.rlWidthChange);
        Finger.tap(popupView(R.id.pwen_width_5_button));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();
        int picked = editor.getProject().getUserColor3();
        assertNotEquals("the picker's colour goes to the slot", slotColour, picked);
        stroke(0.6f);
        stroke(0.7f);
        assertStrokesSavedAndExported(new int[] {first, first, picked, picked}, new float[] {4, 4, 21, 21});
    }

    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phonePenPropertiesSetTheNextStrokesInPortrait() throws Exception {
        penPropertiesSetTheNextStrokes();
    }

    /** The same in landscape. */
    @Test @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void phonePenPropertiesSetTheNextStrokesInLandscape() throws Exception {
        penPropertiesSetTheNextStrokes();
    }
}
