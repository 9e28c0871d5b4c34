package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** F1, phone help viewer: sections, search with highlight, next and previous, clear, Done. */
@RunWith(RobolectricTestRunner.class)
public class UserHelpActivityTest {
    private UserHelpActivity help;
    private ShadowWebView page;

    @Before public void open() {
        help = Robolectric.buildActivity(UserHelpActivity.class).setup().visible().get();
        page = shadowOf(help.helpWebView);
    }

    @Test public void phonePageAndItsSectionsAreShown() throws Exception {
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("file:///android_asset/help/helpPhone.html?lang="));
        PopupTestSupport.idleUntil(() -> help.helpItemsList.getAdapter() != null);
        assertTrue(help.helpItemsList.getAdapter().getCount() > 0);
    }

    @Test public void searchHighlightsAndStepsThroughTheMatches() throws Exception {
        help.searchBox.setText("slide");
        assertEquals("javascript:getFoundHighlights()", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, help.rightArrow.getVisibility());

        report("3");
        help.rightArrow.performClick();
        assertEquals("javascript:MyApp_NextHighlightsText()", page.getLastLoadedUrl());
        help.leftArrow.performClick();
        assertEquals("javascript:MyApp_PrevHighlightsText()", page.getLastLoadedUrl());

        report("0");
        help.rightArrow.performClick();
        assertEquals("javascript:MyApp_PrevHighlightsText()", page.getLastLoadedUrl());

        help.findViewById(R.id.imgvDeleteSearch).performClick();
        assertEquals("javascript:MyApp_RemoveAllHighlights()", page.getLastLoadedUrl());
        assertEquals("", help.searchBox.getText().toString());
        assertEquals(View.INVISIBLE, help.rightArrow.getVisibility());
    }

    @Test public void doneClosesTheHelp() {
        help.findViewById(R.id.btnDone).performClick();
        assertTrue(help.isFinishing());
    }

    /** The page reports its match count through the jsInterface bridge, as its script does. */
    private void report(String count) {
        ((UserHelpJsBridge) page.getJavascriptInterface("jsInterface")).sendFoundHighlights(count);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
