package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvotix.core.gallery.PageFragment;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;
import com.obvotix.smartphones.dialogs.SaveProjectDialog;
import com.obvotix.test.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The home screen's start, new project, unsaved-project recovery and home menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String PHONE = "w360dp-h640dp-port-xxhdpi";
    private File appDir;
    private ActivityController<HomeProjectContainerActivity> launched;

    @Before public void storage() {
        appDir = PopupTestSupport.storage();
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(1); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private HomeProjectContainerActivity start() {
        launched = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup();
        idle();
        return launched.get();
    }

    /** Home again after another screen was in front (the editor, a sign-in). */
    private void comeBack() {
        launched.pause().stop().restart().start().resume();
        idle();
    }

    @Test @Config(qualifiers = "sw720dp-land")
    public void tabletShowsTheProjectsInAGrid() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        start();
        assertEquals(1, PageFragment.gridView.getAdapter().getCount());
    }

    /** The home screen opens, with no projects listed, while the device's shared storage is not mounted. */
    @Test public void homeStartsWhileStorageIsUnmounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        HomeProjectContainerActivity home = start();
        assertFalse(home.isFinishing());
        assertEquals(0, ((ListView) home.findViewById(R.id.lvProjects)).getAdapter().getCount());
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

    /** A3 on a phone: a tap on a project of the list opens it in the editor, and so does the next tap once home is back. */
    @Test @Config(qualifiers = PHONE)
    public void tapOnAProjectOpensItEachTime() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        HomeProjectContainerActivity home = start();
        View row = ((ListView) home.findViewById(R.id.lvProjects)).getChildAt(0).findViewById(R.id.viewPagerOptions);
        Finger.tap(row);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trip.xplx", opened.getStringExtra("ProjectName"));
        comeBack();
        Finger.tap(row);
        assertEquals("Trip.xplx", shadowOf(home).getNextStartedActivity().getStringExtra("ProjectName"));
    }

    /** A5 on a tablet: a long press on a project shows the delete icons; a tap on its icon deletes it. */
    @Test @Config(qualifiers = "sw720dp-land")
    public void tabletLongPressThenDeleteIconDeletesAProject() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        start();
        Finger.drag(PageFragment.gridView.getChildAt(0), 1000, 0);
        Finger.tap(PageFragment.gridView.getChildAt(0).findViewById(R.id.grid_item_delete_icon));
        assertFalse(new File(appDir, "Trip.xplx").exists());
    }

    /** A10: the import popup, opened and closed, leaves a home screen that can come back (from an import or a sign-in). */
    @Test @Config(qualifiers = "sw720dp-land")
    public void tabletHomeComesBackAfterTheImportPopup() {
        start().findViewById(R.id.homescreen_new_image_project_button).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PopupTestSupport.tapOutside(popup.getContentView());
        idle();
        assertFalse(popup.isShowing());
        comeBack();
    }

    @Test public void phoneHomeComesBackAfterTheImportPopup() {
        start().findViewById(R.id.imgvNewProject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlFromFile).performClick();
        idle();
        PopupTestSupport.popupView(R.id.btnCancel).performClick();
        idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        comeBack();
    }

    /** A9: a project saved and left without changes is not offered at the next start; a new one the app stopped in is, and can be discarded. */
    @Test @Config(qualifiers = PHONE)
    public void onlyAProjectLeftUnsavedIsOfferedAtTheNextStart() throws Exception {
        MainActivity editor = newProject(start());
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Lesson");
        editor.findViewById(R.id.sp_home_screen_button).performClick();
        assertTrue(editor.isFinishing());
        Dialog last = ShadowDialog.getLatestDialog();
        HomeProjectContainerActivity home = start();
        assertSame("nothing offered", last, ShadowDialog.getLatestDialog());
        newProject(home);
        File unsaved = ProjectStorage.getCurrentProjectDirectory();
        assertTrue(unsaved.exists());
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDiscard).performClick();
        idle();
        assertFalse(unsaved.exists());
    }

    /** D1 on a phone: a saved project opened from the list and left by Home unchanged closes at once; after a pen stroke, Home asks to save it. */
    @Test @Config(qualifiers = PHONE)
    public void homeAsksToSaveOnlyAChangedProject() throws Exception {
        MainActivity made = newProject(start());
        PopupTestSupport.save(PopupTestSupport.openSavePopup(made), "Trip");
        made.findViewById(R.id.sp_home_screen_button).performClick();
        HomeProjectContainerActivity home = start();
        MainActivity editor = openFirstRow(home);
        Dialog last = ShadowDialog.getLatestDialog();
        Finger.tap(editor.findViewById(R.id.sp_home_screen_button));
        assertSame("no prompt", last, ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());

        comeBack();
        editor = openFirstRow(home);
        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        Finger.drag(editor.getProject().getCurrentSlide().getSlideLayout(), 0, 200);
        Finger.tap(editor.findViewById(R.id.sp_home_screen_button));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveProjectDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    /** A3 and A2 on a phone: a damaged project file shows its message and closes the editor; New project then opens, and no empty folder of it stays in the list. */
    @Test @Config(qualifiers = PHONE)
    public void aDamagedProjectFileLeavesNewProjectWorking() throws Exception {
        write(new File(appDir, "Broken.explain"));
        HomeProjectContainerActivity home = start();
        MainActivity broken = openFirstRow(home);
        assertEquals(home.getString(R.string.invalid_explaineverything_project_message), ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
        comeBack();
        assertEquals("Broken.explain alone", 1, ((ListView) home.findViewById(R.id.lvProjects)).getAdapter().getCount());
        MainActivity editor = newProject(home);
        assertFalse(editor.isFinishing());
        assertEquals(home.getColor(R.color.template_1_tool_color_1), editor.getProject().getUserColor1());
    }

    /** A2, B13 on a phone: Cancel in a new project's background colour dialog leaves the editor free to turn with the device. */
    @Test @Config(qualifiers = PHONE)
    public void cancelInTheNewProjectsColourDialogUnlocksTheEditor() throws Exception {
        MainActivity editor = newProject(start());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
    }

    /** A tap on the list's first row, then the editor on that project, once it has loaded. */
    private static MainActivity openFirstRow(HomeProjectContainerActivity home) throws InterruptedException {
        Finger.tap(((ListView) home.findViewById(R.id.lvProjects)).getChildAt(0).findViewById(R.id.viewPagerOptions));
        return PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity()).get();
    }

    /** New project on a phone, then the editor on it, once it has loaded. */
    private static MainActivity newProject(HomeProjectContainerActivity home) throws InterruptedException {
        home.findViewById(R.id.imgvNewProject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlNewProject).performClick();
        idle();
        return PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity()).get();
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
