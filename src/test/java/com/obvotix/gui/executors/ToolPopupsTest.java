package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ViewTreeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Tool popups (B1, B2, B4) built as the tool buttons' long-click listeners build them: a tap on a
 * button goes through the popup's items and the shared dispatcher to the binder, which stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPopupsTest {
    private Activity activity;

    @Before public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance(activity);
    }

    private ArrowPopupWindow popup(int layout) {
        ArrowPopupWindow popup = new ArrowPopupWindow(layout, activity);
        ViewTreeHelper.registerActors(popup);
        return popup;
    }

    @Test public void penWidthButtonSetsThePenWidth() {
        ArrowPopupWindow popup = popup(R.layout.popup_draw_tool_menu);
        new DrawToolWidthExecutor(popup.getContentView(), PopupEventDispatcher.getInstance(), activity);

        popup.getContentView().findViewById(R.id.pwen_width_4_button).performClick();
        assertEquals(13f, AppSettings.getDrawToolPenWidth(), 0f);
        popup.getContentView().findViewById(R.id.pwen_width_1_button).performClick();
        assertEquals(2f, AppSettings.getDrawToolPenWidth(), 0f);
    }

    /** The eraser popup works on the current slide, so it is opened in the editor, by a long press on the eraser. */
    @Test @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void eraserWidthImageSetsTheEraserWidth() throws InterruptedException {
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = PopupTestSupport.newProjectEditor().get();
        editor.findViewById(R.id.eraser_tool_button).performLongClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.imgvEraserWidth3).performClick();
        assertEquals(40f, AppSettings.getEraseToolPenWidth(), 0f);
    }

    @Test public void laserButtonSetsTheLaserType() {
        ArrowPopupWindow popup = popup(R.layout.popup_laser_tool);
        new LaserTypeSelector(popup.getContentView(), PopupEventDispatcher.getInstance(), activity);

        popup.getContentView().findViewById(R.id.laser_type3_button).performClick();
        assertEquals(LaserPointerType.eLaserPointerType_Arrow, AppSettings.getLaserPointerToolType());
    }
}
