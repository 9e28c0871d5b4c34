package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.obvotix.core.export.VideoExportQuality;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.WelcomeGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The tablet home's Help window and Preferences panel, and the phone's welcome guide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HelpAndPreferencesTest {
    private HomeProjectContainerActivity home;

    @Before public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory("ExplainEverything").mkdirs();
        home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private PopupWindow open(int button) {
        home.findViewById(button).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** F3: Help > Help opens the in-app help viewer. */
    @Test public void helpWindowOpensTheHelpViewer() {
        PopupWindow help = open(R.id.homescreen_help_button);
        help.getContentView().findViewById(R.id.homescreen_helpwindow_help_button).performClick();
        idle();
        assertEquals(UserHelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Help > Feedback on a device with no Google account opens a mail with the debug information. */
    @Test public void feedbackWithNoGoogleAccountOpensAMail() {
        PopupWindow help = open(R.id.homescreen_help_button);
        help.getContentView().findViewById(R.id.homescreen_helpwindow_feedback_button).performClick();
        idle();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().contains("HID: null"));
    }

    /** F2: the welcome guide opens at the phone's first start; Next turns to the next page. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void welcomeGuideOpensAtThePhonesFirstStart() {
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof WelcomeGuideDialog && guide.isShowing());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vpGuides);
        assertTrue(pages.getAdapter().getCount() > 2);
        int first = pages.getCurrentItem();
        guide.findViewById(R.id.btnRight).performClick();
        idle();
        assertEquals(first + 1, pages.getCurrentItem());
    }

    /** A12: Preferences > Export > low quality is stored for the next export. */
    @Test public void preferencesStoreTheExportQuality() {
        PopupWindow prefs = open(R.id.homescreen_preferences_button);
        prefs.getContentView().findViewById(R.id.pref_export_button).performClick();
        prefs.getContentView().findViewById(R.id.pref_video_export_quality_low).performClick();
        idle();
        assertEquals(VideoExportQuality.VideoExportQualityLow, AppSettings.getExportVidQuality());
    }
}
