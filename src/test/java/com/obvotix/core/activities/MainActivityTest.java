package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.ToolType;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The editor on a new blank project, as the home screen's template chooser starts it (B1, B2, B13, C1). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void tabletToolsPresentationAndNewSlide() throws Exception {
        MainActivity editor = open();
        click(editor, R.id.draw_tool_button);
        assertEquals(ToolType.DrawingTool, editor.getProject().getCurrentTool());
        click(editor, R.id.hand_tool_button);
        assertEquals(ToolType.HandTool, editor.getProject().getCurrentTool());

        int slides = editor.getProject().getSlideCount();
        click(editor, R.id.new_slide_button);
        // the slide is stored on its own thread before it is added
        PopupTestSupport.idleUntil(() -> editor.getProject().getSlideCount() != slides);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(slides + 1, editor.getProject().getSlideCount().intValue());

        click(editor, R.id.draw_tool_button);
        editor.switchOnPresentationMode(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ToolType.DrawingTool, editor.getProject().getCurrentTool());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneDrawEraseAndInspect() throws Exception {
        // B1 on a phone: the pen draws on the slide; the eraser takes over
        MainActivity editor = open();
        editor.spOnDrawTool(editor.findViewById(R.id.draw_tool_button));
        assertEquals(ToolType.DrawingTool, editor.getProject().getCurrentTool());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // a stroke across the middle of the slide (between the phone's top and bottom bars)
        View window = editor.getWindow().getDecorView();
        finger(window, MotionEvent.ACTION_DOWN, 300, 700);
        finger(window, MotionEvent.ACTION_MOVE, 400, 750);
        finger(window, MotionEvent.ACTION_MOVE, 600, 900);
        finger(window, MotionEvent.ACTION_UP, 600, 900);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(((DrawingPuppet) editor.getProject().getCurrentSlide().getPuppetsOfType(DrawingPuppet.class).get(0)).hasNoLines());
        editor.spOnEraserTool(editor.findViewById(R.id.eraser_tool_button));
        assertEquals(ToolType.ErasingTool, editor.getProject().getCurrentTool());
        // B10 on a phone: the toolbox's arrange button opens the inspector
        click(editor, R.id.toolbox_button);
        click(editor, R.id.arrange_tool_button);
        assertEquals(ToolType.InspectorTool, editor.getProject().getCurrentTool());
    }

    /** C1 on a phone: the new-slide button of the bottom bar is on the screen and adds a slide. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneNewSlideButton() throws Exception {
        MainActivity editor = open();
        View button = editor.findViewById(R.id.new_slide_button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        finger(window, MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        finger(window, MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        PopupTestSupport.idleUntil(() -> editor.getProject().getSlideCount() != 1);
        assertEquals(2, editor.getProject().getSlideCount().intValue());
    }

    /** D1 on a phone: the save prompt and the more-options dialog open again after a cancel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneSaveAndMoreOptionsOpenAgainAfterCancel() throws Exception {
        MainActivity editor = open();
        editor.getProject().setModified(true);
        editor.navigateToHomeScreen(null);
        com.obvotix.smartphones.dialogs.SaveProjectDialog prompt = editor.saveProjectPopup;
        assertTrue(prompt.isShowing());
        prompt.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.navigateToHomeScreen(null);
        assertNotSame(prompt, editor.saveProjectPopup);
        assertTrue(editor.saveProjectPopup.isShowing());
        editor.saveProjectPopup.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        editor.showMoreOptions(null);
        com.obvotix.smartphones.dialogs.MoreOptionsDialog options = editor.moreOptionsPopup;
        assertTrue(options.isShowing());
        options.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.showMoreOptions(null);
        assertNotSame(options, editor.moreOptionsPopup);
        assertTrue(editor.moreOptionsPopup.isShowing());
    }

    private static MainActivity open() throws InterruptedException {
        // the home screen reads the device kind before it starts the editor
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = PopupTestSupport.newProjectEditor().get();
        assertNotNull("no project opened", editor.getProject());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    /** A finger touch, as the screen reports it (the pen ignores touches of an unknown tool). */
    private static void finger(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] finger = { new MotionEvent.PointerProperties() };
        finger[0].id = 0;
        finger[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords() };
        at[0].x = x;
        at[0].y = y;
        at[0].pressure = 1f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, finger, at, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static void click(MainActivity editor, int id) {
        View button = editor.findViewById(id);
        assertNotNull(button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
