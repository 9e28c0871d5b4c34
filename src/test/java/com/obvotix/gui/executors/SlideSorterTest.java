package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** C1: a tap on a slide sorter row jumps to its slide; a drag, a row's delete and duplicate icons change the project's slides (tablet list, phone grid). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SlideSorterTest {
    private SorterListView list;
    private List<String> before;

    @Test public void aTapJumpsToTheSlide() throws Exception {
        openSorterOnThreeSlides();
        tap(list.getChildAt(0), false, 0);
        assertEquals(before.get(0), project().getInfoSlide().getUuid());
        assertEquals(before.get(0), ((Slide) project().getPuppetManager()).getSlideId());
    }

    /** The new order is the project's, and it is saved: the project opens again in that order. */
    @Test public void aLongPressAndDragBelowTheNextRowReordersTheSlides() throws Exception {
        MainActivity editor = openSorterOnThreeSlides();
        tap(list.getChildAt(0), true, list.getChildAt(1).getHeight() + 20);
        List<String> reordered = Arrays.asList(before.get(1), before.get(0), before.get(2));
        assertEquals(reordered, slides());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Thread save = editor.getProject().startSaveThread("Order", false);
        PopupTestSupport.idleUntil(() -> !save.isAlive());
        Bundle again = new Bundle();
        again.putBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
        again.putString("ProjectName", "Order.explain");
        PopupTestSupport.openEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(again));
        idle();
        assertEquals(reordered, slides());
    }

    /** The shown (last) slide is deleted: the editor goes to the one before it. */
    @Test public void theDeleteIconRemovesTheSlide() throws Exception {
        openSorterOnThreeSlides();
        tap(list.getChildAt(2), true, 0);
        list.getChildAt(2).findViewById(R.id.slide_delete_icon).performClick();
        idle();
        assertEquals(Arrays.asList(before.get(0), before.get(1)), slides());
        assertEquals(before.get(1), ((Slide) project().getPuppetManager()).getSlideId());
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The third slide, holding a star, is duplicated while the first is shown: the copy follows it with the star, the editor stays. */
    @Test public void theDuplicateIconAddsACopyAfterTheSlide() throws Exception {
        MainActivity editor = openSorterOnThreeSlides();
        editor.getProject().getCurrentSlide().addPuppet(new ShapePuppet(editor, ToolShapeType.ShapeTypeStar, true, 4, Color.BLUE, Color.YELLOW), 300, 200);
        tap(list.getChildAt(0), false, 0);
        tap(list.getChildAt(2), true, 0);
        list.getChildAt(2).findViewById(R.id.slide_duplicate_icon).performClick();
        idle();
        List<String> after = slides();
        assertEquals(4, after.size());
        assertEquals(before, after.subList(0, 3));
        assertEquals(before.get(0), ((Slide) project().getPuppetManager()).getSlideId());
        assertEquals(1, project().getSlideAt(3).getPuppetsOfType(ShapePuppet.class).size());
    }

    /** The phone's sorter grid: a tap shows the first slide; then Edit, a tap checks it and Delete removes it, the editor going to the next. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void thePhoneGridJumpsToAndDeletesTheCheckedSlide() throws Exception {
        MainActivity editor = editorOnThreeSlides(R.id.sort_slides);
        tap(((ViewGroup) popupView(R.id.slide_grid)).getChildAt(0), false, 0);
        assertEquals(before.get(0), ((Slide) project().getPuppetManager()).getSlideId());
        editor.findViewById(R.id.sort_slides).performClick();
        idle();
        popupView(R.id.btnEdit).performClick();
        tap(((ViewGroup) popupView(R.id.slide_grid)).getChildAt(0), false, 0);
        popupView(R.id.edit_slide_delete).performClick();
        idle();
        assertEquals(before.subList(1, 3), slides());
        assertEquals(before.get(1), ((Slide) project().getPuppetManager()).getSlideId());
        assertEquals(2, ((ViewGroup) popupView(R.id.slide_grid)).getChildCount());
    }

    /** The phone's grid held upright, one slide a row: a long press on the first slide and a drag into the shown top of the second puts it second, and a drag back up puts it first again. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aLongPressAndDragOnThePhoneGridReordersTheSlides() throws Exception {
        editorOnThreeSlides(R.id.sort_slides);
        ViewGroup grid = (ViewGroup) popupView(R.id.slide_grid);
        tap(grid.getChildAt(0), true, grid.getChildAt(1).getTop() - grid.getChildAt(0).getTop() + 100);
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), slides());
        // and back up: the slide now second is dragged into the first row
        tap(grid.getChildAt(1), true, grid.getChildAt(0).getTop() - grid.getChildAt(1).getTop() - 40);
        assertEquals(before, slides());
    }

    private MainActivity openSorterOnThreeSlides() throws Exception {
        MainActivity editor = editorOnThreeSlides(R.id.slide_selector_button);
        list = (SorterListView) popupView(R.id.slide_list);
        return editor;
    }

    private MainActivity editorOnThreeSlides(int sorterButton) throws Exception {
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString())).setup().visible().get();
        idle();
        for (int n = 2; n <= 3; n++) {
            editor.findViewById(R.id.new_slide_button).performClick();
            int count = n;
            PopupTestSupport.idleUntil(() -> project().getSlideCount() >= count, PopupTestSupport::idle);
        }
        before = slides();
        editor.findViewById(sorterButton).performClick();
        idle();
        return editor;
    }

    /** A finger on a row, held long or not, moved down by dy in steps and lifted, through the popup's window. */
    private static void tap(View view, boolean hold, int dy) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + 20, y = at[1] + 20;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) idle();
        for (int step = 1; step <= 10 && dy != 0; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * dy / 10f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static ProjectService project() {
        return CoreServices.getInstance().getProjectService();
    }

    private static List<String> slides() {
        List<String> ids = new ArrayList<>();
        for (InfoSlide s : project().getInfoSlides()) ids.add(s.getUuid());
        return ids;
    }
}
