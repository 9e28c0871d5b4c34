package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.core.TemplateType;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.test.Finger;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** B13: the tablet's toolbars slide out for presentation mode and golden play and come back after; the phone's toolbox overlay; C1: the tablet's Previous and Next in the top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ToolbarSlideTest {
    private MainActivity editor;

    private void open() throws InterruptedException {
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString())).setup().visible().get();
        idle();
    }

    @Test public void toolbarsSlideOutAndBack() throws Exception {
        open();
        ArrayList<View> present = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(present, "Present", View.FIND_VIEWS_WITH_TEXT);
        present.get(0).performClick();
        idle();
        assertToolbars(View.INVISIBLE, View.VISIBLE);
        editor.findViewById(R.id.presentation_exit).performClick();
        idle();
        assertToolbars(View.VISIBLE, View.GONE);

        // golden play: a long press on play shows its button; the empty slide plays for its set time
        editor.findViewById(R.id.play_button).performLongClick();
        editor.findViewById(R.id.golden_play_button).performClick();
        idle();
        assertToolbars(View.INVISIBLE, View.GONE);
        PopupTestSupport.idleUntil(() -> editor.findViewById(R.id.vertical_toolbar_layout).getVisibility() == View.VISIBLE);
        assertToolbars(View.VISIBLE, View.GONE);
    }

    /** C1 on a tablet, from the launcher: New slide twice, then Previous and Next, each shown in the top bar, move one slide. */
    @Test @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void previousAndNextEachMoveOneSlide() throws Exception {
        PopupTestSupport.storage();
        editor = PopupTestSupport.newProjectFromHome();
        // each slide is added once the shown one is stored, on a thread of its own
        Finger.tap(editor.findViewById(R.id.new_slide_button));
        PopupTestSupport.idleUntil(() -> editor.getProject().getSlideCount() == 2);
        Finger.tap(editor.findViewById(R.id.new_slide_button));
        PopupTestSupport.idleUntil(() -> editor.getProject().getSlideCount() == 3);
        idle();
        assertSlide("Slide 3 of 3");
        tapButton("Previous");
        assertSlide("Slide 2 of 3");
        tapButton("Next");
        assertSlide("Slide 3 of 3");
    }

    /** A tap on the top bar's button with that text, which shows whole on the screen, no other view of the bar over it. */
    private void tapButton(String text) throws InterruptedException {
        ViewGroup bar = editor.findViewById(R.id.top_bar_layout);
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View button = found.get(0);
        Rect shown = new Rect();
        assertTrue(text + " shows whole", button.isShown() && button.getGlobalVisibleRect(shown)
                && shown.width() == button.getWidth() && shown.height() == button.getHeight());
        for (int i = 0; i < bar.getChildCount(); i++) {
            View other = bar.getChildAt(i);
            assertTrue(text + " is not covered", other == button || !other.isShown() || other.getRight() <= button.getLeft() || other.getLeft() >= button.getRight());
        }
        int slide = editor.getProject().getCurrentSlideIndex();
        Finger.tap(button);
        // the slide changes once the shown one is stored, on a thread of its own
        PopupTestSupport.idleUntil(() -> editor.getProject().getCurrentSlideIndex() != slide);
        idle();
    }

    private void assertSlide(String selector) {
        assertEquals(selector, ((TextView) editor.findViewById(R.id.slide_selector_button)).getText().toString());
    }

    /** The phone's toolbox opens over the slide; a touch anywhere outside it puts it away. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void phoneToolboxClosesOnATouchOutside() throws Exception {
        open();
        editor.findViewById(R.id.toolbox_button).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.toolbox_relative).getVisibility());
        View window = editor.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, 1000, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 900, 1000, 0));
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.toolbox_relative).getVisibility());
    }

    private void assertToolbars(int toolbars, int presentation) {
        assertEquals(toolbars, editor.findViewById(R.id.vertical_toolbar_layout).getVisibility());
        assertEquals(toolbars, editor.findViewById(R.id.horizontal_toolbar_layout).getVisibility());
        assertEquals(presentation, editor.findViewById(R.id.slide_presentation_layout).getVisibility());
    }
}
