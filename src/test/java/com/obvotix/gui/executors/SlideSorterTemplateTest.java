package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.TemplateType;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** C1 on a tablet: the slide sorter's template choosers give a slide, or every slide, the chosen template's background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SlideSorterTemplateTest {
    @Test public void templateChoosersChangeTheSlideBackground() throws Exception {
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString())).setup().visible().get();
        idle();
        editor.findViewById(R.id.new_slide_button).performClick();
        PopupTestSupport.idleUntil(() -> CoreServices.getInstance().getProjectService().getSlideCount() >= 2);
        editor.findViewById(R.id.slide_selector_button).performClick();
        idle();
        SorterListView list = (SorterListView) popupView(R.id.slide_list);
        View projectTemplate = popupView(R.id.slide_template_change_button);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);

        // a long press on a row shows its edit icons; the first slide's icon changes that slide only
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
        idle();
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 20, 0));
        View templateIcon = list.getChildAt(0).findViewById(R.id.slide_template_change_icon);
        assertEquals(View.VISIBLE, templateIcon.getVisibility());
        templateIcon.performClick();
        idle();
        popupView(R.id.homescreen_template3_button).performClick();
        idle();
        assertEquals(R.color.template_3_background, thumbnailColour(editor, list));
        assertEquals(R.color.template_1_background, shownColour(editor));

        // the sorter's template button gives every slide, the one shown too, the chosen background
        projectTemplate.performClick();
        idle();
        popupView(R.id.homescreen_template4_button).performClick();
        idle();
        assertEquals(R.color.template_4_background, thumbnailColour(editor, list));
        assertEquals(R.color.template_4_background, shownColour(editor));
    }

    /** The first row's thumbnail colour, as the colour resource it matches (the sorter lays its rows out again). */
    private static int thumbnailColour(MainActivity editor, SorterListView list) {
        list.layout(0, 0, 400, 600);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.slide_screenshot_layout)).getDrawable()).getBitmap();
        return template(editor, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
    }

    private static int shownColour(MainActivity editor) {
        return template(editor, ((ColorDrawable) CoreServices.getInstance().getProjectService().getView().getBackground()).getColor());
    }

    private static int template(MainActivity editor, int colour) {
        for (int id : new int[] {R.color.template_1_background, R.color.template_3_background, R.color.template_4_background}) {
            if (editor.getResources().getColor(id) == colour) {
                return id;
            }
        }
        return colour;
    }
}
