package com.obvotix.smartphones.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.gallery.PageFragment;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;
import com.obvotix.test.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The phone home screen's project list: rows, search, row actions and folders. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {
    private File appDir;
    private HomeProjectContainerActivity home;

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

    private ProjectAdapter start() {
        home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle();
        return (ProjectAdapter) HomeProjectContainerActivity.projectsListView.getAdapter();
    }

    /** A finger swipes the row's options open, and taps (held 55 ms) the icon, through the window. */
    private static void swipeAndTapIcon(int position, int iconId) {
        View row = HomeProjectContainerActivity.projectsListView.getChildAt(position);
        View pager = row.findViewById(R.id.viewPagerOptions);
        Finger.drag(pager, 0, -pager.getWidth() / 2f);
        // The pager's hidden pages hold buttons under the icons' ids: the icon is the one in the row's content.
        View icon = row.findViewById(R.id.rlProjectContainer).findViewById(iconId);
        Finger.drag(icon != null ? icon : row.findViewById(R.id.rlFolderContainer).findViewById(iconId), 55, 0);
    }

    @Test public void startListsTheFoldersAndProjectsOfTheAppFolder() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        write(new File(appDir, "Math/Lesson.xplx"));
        ProjectAdapter adapter = start();
        assertEquals(2, adapter.getCount());
        assertEquals("Math", adapter.getItemName(0));
        assertEquals("Trip.xplx", adapter.getItemName(1));
    }

    @Test public void searchFieldFiltersTheList() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        write(new File(appDir, "Lesson.xplx"));
        ProjectAdapter adapter = start();
        ((EditText) home.findViewById(R.id.etSearch)).setText("Tri");
        assertEquals(1, adapter.getCount());
        assertEquals("Trip.xplx", adapter.getItemName(0));
    }

    @Test public void tappingARowOpensTheProjectInTheEditor() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        ProjectAdapter adapter = start();
        PageFragment.clickLocked.set(false);
        adapter.handleOptionsClick(0, HomeProjectContainerActivity.projectsListView.getChildAt(0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trip.xplx", opened.getStringExtra("ProjectName"));
        assertFalse(opened.getBooleanExtra("ExportProject", false));
    }

    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void deleteIconDeletesTheProjectOnceConfirmed() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        start();
        swipeAndTapIcon(0, R.id.grid_item_delete_icon);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(new File(appDir, "Trip.xplx").exists());
        confirm.findViewById(R.id.btnYes).performClick();
        assertFalse(new File(appDir, "Trip.xplx").exists());
    }

    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void renameIconRenamesTheProject() throws Exception {
        write(new File(appDir, "Trip.explain"));
        start();
        swipeAndTapIcon(0, R.id.grid_item_rename_icon);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("Voyage");
        rename.findViewById(R.id.btnOk).performClick();
        assertTrue(new File(appDir, "Voyage.explain").exists());
        assertFalse(new File(appDir, "Trip.explain").exists());
    }

    /** A6: a tap on a swiped row's copy icon copies the project once, and asks for no folder. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void duplicateIconCopiesTheProject() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        write(new File(appDir, "Lesson.xplx"));
        start();
        Dialog last = ShadowDialog.getLatestDialog();
        swipeAndTapIcon(0, R.id.grid_item_duplicate_icon);
        assertEquals(3, appDir.list().length);
        assertSame("no folder dialog", last, ShadowDialog.getLatestDialog());
    }

    /** A1 on a phone: with three projects more than one row shows, and no row shows a button. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void threeProjectRowsAreNotAScreenTallAndShowNoButtons() throws Exception {
        for (String name : new String[] {"Trip", "Lesson", "Quiz"}) write(new File(appDir, name + ".xplx"));
        start();
        assertTrue(HomeProjectContainerActivity.projectsListView.getChildCount() > 1);
        ArrayList<View> buttons = new ArrayList<>();
        for (String label : new String[] {"Rename", "Duplicate", "Delete"})
            HomeProjectContainerActivity.projectsListView.findViewsWithText(buttons, label, View.FIND_VIEWS_WITH_TEXT);
        for (View button : buttons) assertFalse(button.isShown());
    }

    @Test public void droppingARowOnAnotherPutsBothInANewFolder() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        write(new File(appDir, "Lesson.xplx"));
        ProjectAdapter adapter = start();
        adapter.moveItem(0, 1);
        Dialog move = ShadowDialog.getLatestDialog();
        ((EditText) move.findViewById(R.id.etName)).setText("Box");
        move.findViewById(R.id.btnOk).performClick();
        assertTrue(new File(appDir, "Box/Trip.xplx").exists());
        assertTrue(new File(appDir, "Box/Lesson.xplx").exists());
    }

    /** A long press on a row, a drag onto the next row and a release ask for a folder holding both. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void longPressDragAndReleaseOnAnotherRowMakesAFolder() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        write(new File(appDir, "Lesson.xplx"));
        start();
        View first = HomeProjectContainerActivity.projectsListView.getChildAt(0).findViewById(R.id.viewPagerOptions);
        int[] at = new int[2];
        first.getLocationInWindow(at);
        float x = at[0] + first.getWidth() / 2f, y = at[1] + first.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int step = 1; step <= 10; step++)
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 10f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight(), 0));
        idle();
        Dialog move = ShadowDialog.getLatestDialog();
        ((EditText) move.findViewById(R.id.etName)).setText("Box");
        move.findViewById(R.id.btnOk).performClick();
        assertTrue(new File(appDir, "Box/Trip.xplx").exists());
        assertTrue(new File(appDir, "Box/Lesson.xplx").exists());
    }

    /** A tap on the pager of the row at that position, through the window. */
    private static void tapRow(int position) {
        Finger.tap(HomeProjectContainerActivity.projectsListView.getChildAt(position).findViewById(R.id.viewPagerOptions));
    }

    /** A7: a tap on a folder row opens the folder, and a tap on its first row leads back. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aFolderOpensAndItsFirstRowLeadsBack() throws Exception {
        write(new File(appDir, "Math/Lesson.xplx"));
        write(new File(appDir, "Math/Quiz.xplx"));
        write(new File(appDir, "Trip.xplx"));
        ProjectAdapter adapter = start();
        tapRow(0);
        assertTrue(adapter.isInFolder());
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.projectNames.contains("Lesson.xplx") && adapter.projectNames.contains("Quiz.xplx"));
        tapRow(0);
        assertFalse(adapter.isInFolder());
        assertEquals(2, adapter.getCount());
        assertEquals("Math", adapter.getItemName(0));
    }

    /** A project whose picture was saved on a tablet (no phone picture yet) shows that picture in its row. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aProjectWithOnlyItsTabletPictureShowsThatPicture() throws Exception {
        write(new File(appDir, "Trip.xplx"));
        Bitmap red = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picture = new File(appDir, "ProjectsData/Trip.bmp");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        start();
        ImageView shown = HomeProjectContainerActivity.projectsListView.getChildAt(0).findViewById(R.id.grid_item_screenshot);
        PopupTestSupport.idleUntil(() -> shown.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** Deleting one project of an open folder leaves the folder and its other project. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void deletingAProjectInAFolderKeepsTheOthers() throws Exception {
        write(new File(appDir, "Math/Lesson.xplx"));
        write(new File(appDir, "Math/Quiz.xplx"));
        ProjectAdapter adapter = start();
        tapRow(0);
        String deleted = adapter.getItemName(1), kept = adapter.getItemName(2);
        // The finger scrolls the list up so that the first project's row shows whole.
        Finger.drag(HomeProjectContainerActivity.projectsListView, 0, 0, -HomeProjectContainerActivity.projectsListView.getHeight() / 2f);
        swipeAndTapIcon(1 - HomeProjectContainerActivity.projectsListView.getFirstVisiblePosition(), R.id.grid_item_delete_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(new File(appDir, "Math/" + deleted).exists());
        assertTrue(new File(appDir, "Math/" + kept).exists());
    }

    /** A4: a folder row swiped open shows the rename icon; a tap on it and a new name rename the folder. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aSwipedFolderRowRenamesTheFolder() throws Exception {
        write(new File(appDir, "Math/Lesson.xplx"));
        start();
        swipeAndTapIcon(0, R.id.grid_item_rename_folder_icon);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("Algebra");
        rename.findViewById(R.id.btnOk).performClick();
        assertTrue(new File(appDir, "Algebra/Lesson.xplx").exists());
    }

    /** A project the app made with a shape and saved (the shape stays shown), listed on a phone's home screen. */
    private void savedProjectAtHome() throws Exception {
        MainActivity made = PopupTestSupport.newProjectEditor().get();
        made.findViewById(R.id.shape_tool_button).performClick();
        Finger.tap(made.getProject().getCurrentSlide().getSlideLayout());
        PopupTestSupport.save(PopupTestSupport.openSavePopup(made), "Trip");
        PopupTestSupport.assertObjectsShown();
        made.findViewById(R.id.sp_home_screen_button).performClick();
        start();
    }

    private static int shapeWidth() {
        return ((ShapePuppet) CoreServices.getInstance().getSlideItem().getPuppetsOfType(ShapePuppet.class).get(0)).getRawWidth();
    }

    /** A3 and B13: the project a row opened shows its shape, and the phone's editor turns with the device once it has loaded; changed, saved and opened again, the shape keeps its width. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void theEditorOfAnOpenedProjectFollowsTheSensor() throws Exception {
        savedProjectAtHome();
        tapRow(0);
        MainActivity editor = PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity()).get();
        PopupTestSupport.assertObjectsShown();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, editor.getRequestedOrientation());
        int width = shapeWidth();
        Finger.tap(editor.findViewById(R.id.draw_tool_button));
        Finger.drag(editor.getProject().getCurrentSlide().getSlideLayout(), 0, 200);
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOverwrite).performClick();
        PopupTestSupport.idle();
        editor.findViewById(R.id.sp_home_screen_button).performClick();
        start();
        tapRow(0);
        PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity());
        assertEquals(width, shapeWidth());
    }

    /** Where each object of the slide shows: its top-left in the window and its width on the screen. */
    private static float[] places() {
        List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppets();
        float[] places = new float[puppets.size() * 3];
        for (int i = 0; i < puppets.size(); i++) {
            View view = puppets.get(i).getView();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            places[3 * i] = at[0];
            places[3 * i + 1] = at[1];
            places[3 * i + 2] = view.getWidth() * view.getScaleX();
        }
        return places;
    }

    /** D1 and A3 on a phone in landscape: a pen stroke and a shape show where they were drawn after the save, and again once a tap on the project's picture in the list opens it. */
    @Test @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aProjectSavedInLandscapeShowsItsObjectsWhereTheyWereDrawn() throws Exception {
        MainActivity made = PopupTestSupport.newProjectEditor().get();
        Finger.tap(made.findViewById(R.id.draw_tool_button));
        View window = made.getWindow().getDecorView();
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_DOWN, 500, 300));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_MOVE, 900, 400));
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_UP, 900, 400));
        made.findViewById(R.id.shape_tool_button).performClick();
        Finger.tap(made.getProject().getCurrentSlide().getSlideLayout());
        float[] drawn = places();
        PopupTestSupport.save(PopupTestSupport.openSavePopup(made), "Trip");
        assertArrayEquals(drawn, places(), 3);
        made.findViewById(R.id.sp_home_screen_button).performClick();
        start();
        Finger.tap(HomeProjectContainerActivity.projectsListView.getChildAt(0).findViewById(R.id.grid_item_screenshot));
        PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity());
        assertArrayEquals(drawn, places(), 3);
    }

    /** A14: the export icon of a swiped row opens the project with its export popup. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void exportIconOpensTheProjectWithTheExportPopup() throws Exception {
        savedProjectAtHome();
        swipeAndTapIcon(0, R.id.grid_item_export_icon);
        PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity());
        PopupTestSupport.idle();
        assertTrue(PopupTestSupport.popupView(R.id.export_video_file_btn).isShown());
    }
}
