package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.tools.shape.ShapeToolView;
import com.obvotix.core.tools.shape.ShapeType2;
import com.obvotix.core.tools.texttool.TextToolView;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** B5, B6, B12: the tool panels (tablet: a long press on the tool or colour button; phone: the current tool button) shape the next object on the slide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ToolPanelsTest {
    private MainActivity editor;

    @Before public void openBlankProject() throws InterruptedException {
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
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
        assertEquals(ShapeType2.ShapeTypeStar, shape.getShapeType());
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

    /** On a phone the shape tool's properties open from the current tool button: type, shadow, border width, and fill and outline colours dragged from the strip. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneShapePropertiesSetTheNextShape() throws InterruptedException {
        editor.spOnShapeTool(editor.findViewById(R.id.shape_tool_button));
        editor.findViewById(R.id.current_tool).performClick();
        idle();
        int width = AppSettings.getBorderWidth();
        assertTrue("the shape chooser's button is in the tool row", popupView(R.id.change_shape).isShown());
        popupView(R.id.change_shape).performClick();
        assertTrue(popupView(R.id.shape_star_button).isShown());
        popupView(R.id.shape_star_button).performClick();
        popupView(R.id.rlShadow).performClick(); // on by default
        popupView(R.id.btnBorderWidth).performClick();
        popupView(R.id.btnBorderPlus).performClick();
        popupView(R.id.btnColor_1).performClick();
        idle();
        int slotColour = editor.getProject().getUserColor1();
        View strip = popupView(R.id.hvColors);
        drag(strip, 700, 300); // the fill
        popupView(R.id.rlFillBorderContainer).performClick(); // the outline
        idle();
        popupView(R.id.btnColor_1).performClick();
        idle();
        drag(strip, 700, 500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();

        ShapePuppet shape = (ShapePuppet) tapSlide(ShapeToolView.class);
        assertEquals(ShapeType2.ShapeTypeStar, shape.getShapeType());
        assertEquals(width + 1, shape.getBorderWidth());
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(shape, "getShadowHorOffset"));
        assertNotEquals(slotColour, shape.getFillColor());
        assertEquals("the strip's colour fills the shape", editor.getProject().getUserColor1(), shape.getFillColor());
        assertEquals("and outlines it", editor.getProject().getLineColor1(), shape.getBorderColor());
        assertNotEquals("another place on the strip, another colour", shape.getFillColor(), shape.getBorderColor());
    }

    /** On a phone the text tool's properties open from the current tool button: font, border, size and colour. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneTextPropertiesStyleTheNextText() throws InterruptedException {
        editor.spOnTextTool(editor.findViewById(R.id.text_tool_button));
        editor.findViewById(R.id.current_tool).performClick();
        idle();
        popupView(R.id.txtvFontType).performClick();
        idle();
        ListView fonts = (ListView) popupView(R.id.lvFonts);
        fonts.performItemClick(fonts.getChildAt(3), 3, 3); // Sans Serif
        popupView(R.id.rlBorder).performClick();
        TextView size = (TextView) popupView(R.id.txtvTextSize);
        float before = Float.parseFloat(size.getText().toString());
        size.performClick(); // opens the size row
        idle();
        drag(popupView(R.id.btnSizePlus), 100, 400); // to the right: larger
        popupView(R.id.vSelectedColor_1).performClick();
        idle();
        int slotColour = editor.getProject().getUserColor1();
        popupView(R.id.hvColors).scrollTo(300, 0);
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();

        TextPuppet text = (TextPuppet) tapSlide(TextToolView.class);
        assertTrue(text.getFontSize() > before);
        assertEquals(Float.parseFloat(size.getText().toString()), text.getFontSize(), 0.01f);
        assertEquals(Typeface.SERIF, text.getTypeface());
        assertTrue(text.hasBorder());
        int colour = ReflectionHelpers.<TextView>getField(text, "editText").getCurrentTextColor();
        assertNotEquals(slotColour, colour);
        assertEquals("the strip's colour goes to the first slot and the text", editor.getProject().getUserColor1(), colour);
    }
}
