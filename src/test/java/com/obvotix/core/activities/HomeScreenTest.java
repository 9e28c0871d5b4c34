package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvotix.core.gallery.PageFragment;
import com.obvotix.explaineverything.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The home screen's start, new project, unsaved-project recovery and home menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private File appDir;

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        appDir = Environment.getExternalStoragePublicDirectory("ExplainEverything");
        appDir.mkdirs();
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(1); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static HomeProjectContainerActivity start() {
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle();
        return home;
    }

    @Test @Config(qualifiers = "sw720dp-land")
    public void tabletShowsTheProjectsInAGrid() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        start();
        assertEquals(1, PageFragment.gridView.getAdapter().getCount());
    }

    @Test public void newProjectButtonStartsABlankProject() {
        HomeProjectContainerActivity home = start();
        home.findViewById(R.id.imgvNewProject).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.rlNewProject).performClick();
        idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("eTemplateUndef", started.getStringExtra("ProjectTemplate"));
        assertTrue(home.findViewById(R.id.imgvNewProject).isEnabled());
    }

    @Test public void aProjectLeftUnsavedIsOfferedAndCanBeDiscarded() throws Exception {
        File unsaved = new File(appDir, "Draft");
        write(new File(unsaved, "project.json"));
        start();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btnDiscard).performClick();
        idle();
        assertFalse(unsaved.exists());
    }

    /** A tap on a project of the phone list opens it in the editor. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void tapOnAProjectOpensIt() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        HomeProjectContainerActivity home = start();
        View row = ((ListView) home.findViewById(R.id.lvProjects)).getChildAt(0).findViewById(R.id.viewPagerOptions);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = home.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trip.xplx", opened.getStringExtra("ProjectName"));
    }

    @Test public void moreOptionsOpensTheHomeMenu() {
        HomeProjectContainerActivity home = start();
        home.findViewById(R.id.imgvMoreOptions).performClick();
        idle();
        // The host draws no frames: one scroll step ends the drawer's slide, as the next frame would.
        DrawerLayout drawer = home.findViewById(R.id.dlNavigation);
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.rlNavigationContainer)));
        assertTrue(((ListView) home.findViewById(R.id.lvNavigationItems)).getAdapter().getCount() > 0);
    }
}
