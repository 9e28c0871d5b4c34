package com.obvotix.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.ToolType;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.PuppetLoader;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.tools.inspectortool.InspectorOverlayView;
import com.obvotix.core.tools.laser.LaserToolView;
import com.obvotix.core.tools.selection.PuppetSelectionView;
import com.obvotix.core.tools.shape.ShapeToolView;
import com.obvotix.core.tools.texttool.TextToolView;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;
import com.obvotix.test.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** B1, B3-B9, drawing in a take (C2) and C3 from the editor's own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class ToolsTest {
    private MainActivity editor;
    private Project project;

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before public void openBlankProject() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the home screen reads the device kind before it opens the editor
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        Bundle fresh = new Bundle();
        fresh.putString("ProjectTemplate", "eTemplateType1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(fresh);
        editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(2000);
        project = editor.getProject();
        UndoManager.getInstance().clearAll();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch of one finger or more (x, y of each), as the screen reports it (the pen ignores touches of an unknown tool). */
    private static void touch(View view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] finger = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < finger.length; i++) {
            finger[i] = new MotionEvent.PointerProperties();
            finger[i].id = i;
            finger[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1f;
            at[i].size = 1f;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, finger.length, finger, at, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private Puppet addBox(float x, float y) {
        Bitmap box = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        box.eraseColor(Color.BLUE);
        Puppet puppet = (Puppet) project.getCurrentSlide().addImagePuppet(box, "box");
        idle(200);
        Matrix place = new Matrix();
        place.setTranslate(x, y);
        puppet.setMatrix(place);
        return puppet;
    }

    /** A pen stroke on the slide, given to the window as the finger gives it. */
    private void stroke(int pauseMillis) throws InterruptedException {
        int[] slide = new int[2];
        project.getCurrentSlide().getSlideLayout().getLocationInWindow(slide);
        View window = editor.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, slide[0] + 50, slide[1] + 50);
        float[][] path = { { 80, 60 }, { 120, 90 }, { 160, 100 } };
        for (float[] at : path) {
            Thread.sleep(pauseMillis);
            touch(window, MotionEvent.ACTION_MOVE, slide[0] + at[0], slide[1] + at[1]);
        }
        touch(window, MotionEvent.ACTION_UP, slide[0] + 160, slide[1] + 100);
    }

    private DrawingPuppet drawing() {
        return (DrawingPuppet) project.getCurrentSlide().getPuppetsOfType(DrawingPuppet.class).get(0);
    }

    /** A pen stroke becomes a line of the slide's drawing; it is one undo step and the undo button takes it back. */
    @Test public void penStrokeIsUndone() throws Exception {
        editor.findViewById(R.id.draw_tool_button).performClick();
        idle(200);
        assertEquals(ToolType.DrawingTool, project.getCurrentTool());
        stroke(0);
        assertEquals(1, drawing().getLines().size());
        assertTrue(UndoManager.getInstance().undo());
        assertFalse(UndoManager.getInstance().undo());
    }

    /** C2: the pen works during a take; rewind hides the stroke and forward to the end shows it again. */
    @Test public void strokeDrawnDuringATakeIsReplayed() throws Exception {
        editor.findViewById(R.id.record_button).performClick();
        assertTrue(project.isSlideRecording());
        editor.findViewById(R.id.draw_tool_button).performClick();
        assertEquals(ToolType.DrawingTool, project.getCurrentTool());
        Thread.sleep(100);
        stroke(60);
        Thread.sleep(100);
        editor.findViewById(R.id.record_button).performClick();
        idle(1000);
        assertFalse(project.isSlideRecording());
        assertEquals(1, drawing().getLines().size());

        editor.findViewById(R.id.btnRewindBackward).performClick();
        idle(200);
        assertTrue(project.getCurrentSlide().getPuppetsOfType(DrawingPuppet.class).isEmpty()
                || drawing().getLines().isEmpty() || drawing().getVisibility() != View.VISIBLE);
        editor.findViewById(R.id.btnRewindForward).performClick();
        idle(200);
        assertEquals(1, drawing().getLines().size());
        assertEquals(View.VISIBLE, drawing().getVisibility());
    }

    private static PointF centre(Puppet puppet) {
        PointF c = new PointF();
        for (PointF corner : puppet.getCorners()) {
            c.offset(corner.x / 4f, corner.y / 4f);
        }
        return c;
    }

    /** A tap selects the object under it; the inspector's Send to back puts it under the other; undo restores the order. */
    @Test public void inspectorSendsToBackAndUndoRestoresTheOrder() {
        // below the floating panel, which opens at the slide's top left
        Puppet below = addBox(200f, 180f);
        Puppet above = addBox(240f, 190f);
        assertTrue(above.getZPosition() > below.getZPosition());
        inspect(above, R.id.inspector_btnSend2Back);
        assertTrue(above.getZPosition() < below.getZPosition());
        assertTrue(UndoManager.getInstance().undo());
        idle(200);
        assertTrue(above.getZPosition() > below.getZPosition());
    }

    /** Selects the object with a tap in the inspector and presses one of the inspector's buttons. */
    private void inspect(Puppet puppet, int button) {
        selectInInspector(puppet).findViewById(button).performClick();
        idle(200);
    }

    /** Opens the arrange tool and taps each object in its inspector; returns the window. */
    private View selectInInspector(Puppet... puppets) {
        editor.findViewById(R.id.arrange_tool_button).performClick();
        idle(200);
        InspectorOverlayView inspector = find(editor.getWindow().getDecorView(), InspectorOverlayView.class);
        assertNotNull("no inspector", inspector);
        for (Puppet puppet : puppets) {
            PointF at = centre(puppet);
            touch(inspector, MotionEvent.ACTION_DOWN, at.x, at.y);
            touch(inspector, MotionEvent.ACTION_UP, at.x, at.y);
        }
        return editor.getWindow().getDecorView();
    }

    /** The inspector's horizontal flip mirrors the object where it stands; undo turns it back. */
    @Test public void inspectorFlipsInPlace() {
        Puppet box = addBox(200f, 180f);
        PointF before = centre(box);
        inspect(box, R.id.inspector_flipHorizontal);
        float[] flipped = new float[9];
        box.getMatrix().getValues(flipped);
        assertEquals(-1f, flipped[Matrix.MSCALE_X], 0.01f);
        assertEquals(before.x, centre(box).x, 1f);
        assertEquals(before.y, centre(box).y, 1f);
        assertTrue(UndoManager.getInstance().undo());
        box.getMatrix().getValues(flipped);
        assertEquals(1f, flipped[Matrix.MSCALE_X], 0.01f);
    }

    /** Two objects grouped in the inspector flip as one; undo turns both of them back. */
    @Test public void inspectorFlipOfAGroupIsUndoneWhole() {
        Puppet first = addBox(200f, 180f);
        Puppet second = addBox(260f, 180f);
        Matrix firstBefore = new Matrix(first.getMatrix());
        Matrix secondBefore = new Matrix(second.getMatrix());
        View window = selectInInspector(first, second);
        window.findViewById(R.id.inspector_btnGroup).performClick();
        idle(200);
        assertTrue(first.hasChildren() || second.hasChildren());
        window.findViewById(R.id.inspector_flipHorizontal).performClick();
        idle(200);
        assertFalse(firstBefore.equals(first.getMatrix()) || secondBefore.equals(second.getMatrix()));
        assertTrue(UndoManager.getInstance().undo());
        assertEquals(firstBefore, first.getMatrix());
        assertEquals(secondBefore, second.getMatrix());
    }

    /** On a phone, two objects grouped in the inspector and set as background come back in front, in their old order, with one undo each. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneInspectorBackgroundOfAGroupIsUndoneOnePressPerObject() {
        Puppet bottom = addBox(200f, 900f);
        Puppet first = addBox(200f, 600f);
        Puppet second = addBox(260f, 600f);
        View window = selectInInspector(first, second);
        window.findViewById(R.id.btnGroupMenu).performClick();
        window.findViewById(R.id.btnGroup).performClick();
        idle(200);
        window.findViewById(R.id.btnEditMenu).performClick();
        assertTrue(window.findViewById(R.id.btnSetAsBackground).isShown());
        window.findViewById(R.id.btnSetAsBackground).performClick();
        idle(200);
        assertTrue(first.isBackground() && second.isBackground());
        assertTrue(first.getZPosition() < bottom.getZPosition());
        assertTrue(UndoManager.getInstance().undo());
        assertTrue(UndoManager.getInstance().undo());
        assertFalse(first.isBackground() || second.isBackground());
        assertTrue(bottom.getZPosition() < first.getZPosition() && first.getZPosition() < second.getZPosition());
    }

    /** The inspector's Duplicate puts a copy of the selected object on the slide. */
    @Test public void inspectorDuplicatesTheSelection() {
        Puppet box = addBox(200f, 180f);
        int before = project.getCurrentSlide().getPuppets().size();
        inspect(box, R.id.inspector_btnDuplicate);
        assertEquals(before + 1, project.getCurrentSlide().getPuppets().size());
    }

    /**
     * Once a batch of GL drawings handed to the puppet loader has loaded, Duplicate works again. The
     * batch is handed over as a paste hands it (Robolectric gives a drawing no GL surface, so the
     * drawing carries the snapshot asset a saved one has and loads without GL).
     */
    @Test public void inspectorDuplicatesOnceTheDrawingsHaveLoaded() throws InterruptedException {
        DrawingPuppet2 drawing = new DrawingPuppet2(editor, 300, 200);
        project.getCurrentSlide().addPuppet(drawing, 0, 0);
        drawing.setAsset(new ImageAsset("drawing", "png", 300, 200));
        PuppetLoader loader = ProjectOpener.getInstance().getPuppetLoader().getLoader();
        loader.attachPuppets(new ArrayList<Puppet>(Collections.singletonList(drawing)));
        PopupTestSupport.idleUntil(() -> !loader.isLoaded());
        Puppet box = addBox(200f, 180f);
        int before = project.getCurrentSlide().getPuppets().size();
        inspect(box, R.id.inspector_btnDuplicate);
        assertEquals(before + 1, project.getCurrentSlide().getPuppets().size());
    }

    /** The delete tool's x hides the tapped object from this frame on; undo shows it again. */
    @Test public void deletedObjectComesBackWithUndo() {
        Puppet puppet = addBox(20f, 20f);
        editor.findViewById(R.id.delete_tool_button).performClick();
        idle(200);
        assertEquals(ToolType.DeleteTool, project.getCurrentTool());
        PuppetSelectionView selection = find(editor.getWindow().getDecorView(), PuppetSelectionView.class);
        assertNotNull("no delete tool", selection);
        PointF at = centre(puppet);
        touch(selection, MotionEvent.ACTION_DOWN, at.x, at.y);
        ImageButton x = find(selection, ImageButton.class);
        assertNotNull("no x button on the selected object", x);
        x.performClick();
        idle(200);
        assertEquals(View.INVISIBLE, puppet.getVisibility());
        assertTrue(UndoManager.getInstance().undo());
        idle(200);
        assertEquals(View.VISIBLE, puppet.getVisibility());
    }

    /** The timer button opens the timeline panel and closes it again (C3). */
    @Test public void timerButtonTogglesTheTimeline() {
        TimelineTool timeline = ReflectionHelpers.getField(editor, "timelineTool");
        editor.findViewById(R.id.timer_button).performClick();
        idle(500);
        assertTrue(timeline.isOpen());
        editor.findViewById(R.id.timer_button).performClick();
        idle(500);
        assertFalse(timeline.isOpen());
    }

    private void tapWith(int toolButton, Class<? extends View> toolView, float x, float y) {
        editor.findViewById(toolButton).performClick();
        idle(300);
        View tool = find(editor.getWindow().getDecorView(), toolView);
        assertNotNull("no " + toolView.getSimpleName(), tool);
        touch(tool, MotionEvent.ACTION_DOWN, x, y);
        touch(tool, MotionEvent.ACTION_UP, x, y);
        idle(200);
    }

    private int countOf(Class<? extends Puppet> type) {
        int n = 0;
        for (Puppet p : project.getCurrentSlide().getPuppets()) {
            if (type.isInstance(p)) n++;
        }
        return n;
    }

    /** B6: a tap with the shape tool places a shape there. */
    @Test public void shapeToolPlacesAShape() {
        tapWith(R.id.shape_tool_button, ShapeToolView.class, 200, 150);
        assertEquals(1, countOf(ShapePuppet.class));
    }

    /** B5: a tap with the text tool starts a text object. */
    @Test public void textToolStartsATextObject() {
        tapWith(R.id.text_tool_button, TextToolView.class, 100, 100);
        assertEquals(1, countOf(TextPuppet.class));
    }

    /** B5: a text box dragged larger by its corner stays the one being edited, so the font panel's size step sizes it. */
    @Test public void resizedTextBoxTakesTheFontPanelsSize() {
        editor.findViewById(R.id.text_tool_button).performClick();
        idle(300);
        Finger.tap(find(editor.getWindow().getDecorView(), TextToolView.class));
        TextPuppet text = (TextPuppet) project.getCurrentSlide().getPuppetsOfType(TextPuppet.class).get(0);
        Finger.drag(text.getResizeIconView(), 100, 60, 40);
        float before = text.getFontSize();
        editor.findViewById(R.id.text_tool_button).performLongClick();
        idle(300);
        PopupTestSupport.popupView(R.id.font_size_up_button).performClick();
        assertEquals(before + 1, text.getFontSize(), 0.01f);
    }

    /** B4: a finger on the laser tool shows a pointer. */
    @Test public void laserToolShowsAPointer() {
        editor.findViewById(R.id.laser_pointer_button).performClick();
        idle(300);
        View laser = find(editor.getWindow().getDecorView(), LaserToolView.class);
        assertNotNull("no laser tool", laser);
        touch(laser, MotionEvent.ACTION_DOWN, 120, 120);
        touch(laser, MotionEvent.ACTION_MOVE, 130, 125);
        idle(100);
        assertEquals(1, countOf(LaserPointerPuppet.class));
        assertEquals(View.VISIBLE, project.getCurrentSlide().getPuppetsOfType(LaserPointerPuppet.class).get(0).getVisibility());
    }

    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** The next event of a gesture through the window, a frame after the one before. */
    private void next(int action, float... xy) {
        idle(16);
        touch(editor.getWindow().getDecorView(), action, xy);
    }

    /** B6: the shape tool's touch at a point of the window places a shape with its handle there, the drag on widens it, and the lift takes the hand tool. */
    private ShapePuppet placeShape(float x, float y) {
        editor.findViewById(R.id.shape_tool_button).performClick();
        idle(300);
        next(MotionEvent.ACTION_DOWN, x, y);
        ShapePuppet shape = (ShapePuppet) project.getCurrentSlide().getPuppetsOfType(ShapePuppet.class).get(0);
        int width = shape.getRawWidth();
        next(MotionEvent.ACTION_MOVE, x + 40, y);
        next(MotionEvent.ACTION_UP, x + 40, y);
        idle(300);
        assertEquals(width + 40, shape.getRawWidth(), 1f);
        assertEquals(ToolType.HandTool, project.getCurrentTool());
        return shape;
    }

    /** B6, B7: two shapes placed one after the other; the hand tool drags, turns and scales a shape just placed, and that shape only; the zoom tool's pinch after a save scales both, and the project saved again keeps it. */
    private void handAndZoomTools() throws Exception {
        View slide = project.getCurrentSlide().getSlideLayout();
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        ShapePuppet first = placeShape(at[0] + slide.getWidth() * 0.3f, at[1] + slide.getHeight() * 0.4f);
        ShapePuppet second = placeShape(at[0] + slide.getWidth() * 0.7f, at[1] + slide.getHeight() * 0.8f);
        Matrix untouched = new Matrix(second.getMatrix());
        PointF c = centre(first);
        c.offset(at[0], at[1]);
        next(MotionEvent.ACTION_DOWN, c.x, c.y);
        next(MotionEvent.ACTION_MOVE, c.x + 20, c.y + 10);
        next(MotionEvent.ACTION_MOVE, c.x + 40, c.y + 20);
        next(MotionEvent.ACTION_UP, c.x + 40, c.y + 20);
        assertEquals(c.x + 40, centre(first).x + at[0], 0.5f);
        assertEquals(c.y + 20, centre(first).y + at[1], 0.5f);
        // two fingers on it turn an eighth and spread to a diagonal of the square on their distance
        c.offset(40, 20);
        next(MotionEvent.ACTION_DOWN, c.x - 30, c.y);
        next(SECOND_DOWN, c.x - 30, c.y, c.x + 30, c.y);
        next(MotionEvent.ACTION_MOVE, c.x - 30, c.y - 30, c.x + 30, c.y + 30);
        next(SECOND_UP, c.x - 30, c.y - 30, c.x + 30, c.y + 30);
        next(MotionEvent.ACTION_UP, c.x - 30, c.y - 30);
        assertEquals(45f, first.getViewRotation(), 0.5f);
        assertEquals(Math.sqrt(2), first.getViewScaleX(), 0.01f);
        assertEquals(untouched, second.getMatrix());
        PopupTestSupport.storage();
        saveThroughThePopup(false);

        editor.findViewById(R.id.zoom_tool_button).performClick();
        idle(300);
        float x = at[0] + slide.getWidth() / 2f, y = at[1] + slide.getHeight() / 2f;
        next(MotionEvent.ACTION_DOWN, x - 50, y);
        next(SECOND_DOWN, x - 50, y, x + 50, y);
        next(MotionEvent.ACTION_MOVE, x - 75, y, x + 75, y);
        next(SECOND_UP, x - 75, y, x + 75, y);
        next(MotionEvent.ACTION_UP, x - 75, y);
        assertEquals(1.5f, second.getViewScaleX(), 0.01f);
        // the zoom tool keeps no matrix of its own: it is saved in each object's transform
        saveThroughThePopup(true);
        PopupTestSupport.openEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true).putExtra("ProjectName", "Zoomed.explain"));
        List<Float> scales = new ArrayList<>();
        for (Puppet shape : CoreServices.getInstance().getSlideItem().getPuppetsOfType(ShapePuppet.class)) {
            scales.add(shape.getTransformState(0, 0).scaleX);
        }
        Collections.sort(scales);
        assertEquals(2, scales.size());
        assertEquals(1.5f, scales.get(0), 0.01f);
        assertEquals(1.5 * Math.sqrt(2), scales.get(1), 0.02f);
    }

    /** B7: after a two-finger touch on an object is cancelled (the screen takes the gesture), one finger drags the object again. */
    @Test public void oneFingerDragsAfterACancelledTwoFingerTouch() {
        View slide = project.getCurrentSlide().getSlideLayout();
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        ShapePuppet shape = placeShape(at[0] + slide.getWidth() * 0.4f, at[1] + slide.getHeight() * 0.4f);
        PointF c = centre(shape);
        c.offset(at[0], at[1]);
        next(MotionEvent.ACTION_DOWN, c.x - 30, c.y);
        next(SECOND_DOWN, c.x - 30, c.y, c.x + 30, c.y);
        next(MotionEvent.ACTION_CANCEL, c.x - 30, c.y, c.x + 30, c.y);
        next(MotionEvent.ACTION_DOWN, c.x, c.y);
        next(MotionEvent.ACTION_MOVE, c.x + 40, c.y + 20);
        next(MotionEvent.ACTION_UP, c.x + 40, c.y + 20);
        assertEquals(c.x + 40, centre(shape).x + at[0], 0.5f);
        assertEquals(c.y + 20, centre(shape).y + at[1], 0.5f);
    }

    /** Save in the save popup as "Zoomed" (Overwrite when asked), until the save's progress dialog closes. */
    private void saveThroughThePopup(boolean overwrite) throws InterruptedException {
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Zoomed");
        if (overwrite && DeviceUtils.isTablet()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else if (overwrite) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOverwrite).performClick();
        }
        PopupTestSupport.waitForSave();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void handAndZoomToolsOnATablet() throws Exception {
        handAndZoomTools();
    }

    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void handAndZoomToolsOnAPhone() throws Exception {
        handAndZoomTools();
    }
}
