package com.obvotix.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The folder breadcrumb of the remote tabs (Drive, Dropbox, FTP browsing in D7, B10, A10). */
@RunWith(RobolectricTestRunner.class)
public class SourcePathScrollViewTest {

    @Test public void aTappedSegmentAsksForItsFolderAndSetPathReportsTheShownFolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SourcePathScrollView path = new SourcePathScrollView(activity);
        final List<String> opened = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        path.setPathChangeListener(new StringChangeListener() {
            @Override public void onFirstChanged(String s) { opened.add(s); }
            @Override public void onSecondChanged(String s) { shown.add(s); }
        });

        path.setPath("Lessons/Maths/");
        assertEquals("/Lessons/Maths", path.getCurrentPath());
        assertEquals("/Lessons/Maths", shown.get(0));

        ViewGroup segments = (ViewGroup) path.getChildAt(0);
        assertEquals(3, segments.getChildCount());
        segments.getChildAt(1).performClick();
        segments.getChildAt(0).performClick();
        assertEquals("/Lessons", opened.get(0));
        assertEquals("/", opened.get(1));
    }
}
