package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.TemplateType;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.mediapicker.ThumbnailItem;
import com.obvotix.test.Finger;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** D3 slide range from the editor's Export, More; network changes in the Export, Insert and Import popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ExportRangeTest {
    @Before public void setUp() {
        PopupTestSupport.storage();
    }

    /** The editor with the given number of slides, its Export popup open; gives the popup's root view. */
    private static View openExport(int slides) throws InterruptedException {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString())).setup().visible().get();
        idle();
        for (int n = 2; n <= slides; n++) {
            editor.findViewById(R.id.new_slide_button).performClick();
            int count = n;
            PopupTestSupport.idleUntil(() -> CoreServices.getInstance().getProjectService().getSlideCount() >= count, PopupTestSupport::idle);
        }
        editor.findViewById(R.id.start_export_button).performClick();
        idle();
        popupView(R.id.export_movie_more_button).performClick();
        idle();
        return popupView(R.id.export_export_btn).getRootView();
    }

    /** Three slides, Export, PDF, choose slides, slides 1 and 3; gives the popup's root view. */
    private static View exportWithSlidesOneAndThreeChosen() throws InterruptedException {
        View export = openExport(3);
        Finger.tap(export.findViewById(R.id.export_pdf_file_btn));
        Finger.tap(export.findViewById(R.id.export_choose_slides_btn));
        idle();
        GridView grid = export.findViewById(R.id.export_choose_slide_gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 600);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        return export;
    }

    /** Export, PDF, choose slides, slides 1 and 3, confirm, Export: the PDF holds those two pages. */
    @Test public void thePdfHoldsTheChosenSlides() throws Exception {
        View export = exportWithSlidesOneAndThreeChosen();
        assertEquals("2 of 3 slides selected", ((TextView) export.findViewById(R.id.export_slide_number_textview)).getText().toString());
        export.findViewById(R.id.export_choose_slide_confirm_btn).performClick();

        ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag("PhotoTab");
        idle();
        export.findViewById(R.id.export_export_btn).performClick();
        idle();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.export_video_title_edittext)).setText("Chosen");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the PDF is done when the app has the media scanner add it
        File written = PopupTestSupport.scannedFile();
        assertNotNull("the PDF was written", written);
        try (PDDocument pdf = Loader.loadPDF(written)) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    /** Export, PDF, choose slides, slides 1 and 3, then a tap on PDF while choosing: the choice stays. */
    @Test public void aTapOnTheTypeWhileChoosingKeepsTheChosenSlides() throws Exception {
        View export = exportWithSlidesOneAndThreeChosen();
        Finger.tap(export.findViewById(R.id.export_pdf_file_btn));
        assertEquals("2 of 3 slides selected", ((TextView) export.findViewById(R.id.export_slide_number_textview)).getText().toString());
    }

    /** Export, PDF, choose slides, eight slides in a grid two cells wide, scrolled to its end: each cell shows its own slide, and a tap chooses the slide it shows. */
    @Test public void aScrolledSlideChooserShowsAndChoosesEachCellsOwnSlide() throws Exception {
        View export = openExport(8);
        Finger.tap(export.findViewById(R.id.export_pdf_file_btn));
        Finger.tap(export.findViewById(R.id.export_choose_slides_btn));
        idle();
        GridView grid = export.findViewById(R.id.export_choose_slide_gridview);
        int height = grid.getLayoutParams().height;
        grid.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 240, height);
        grid.scrollListBy(height);
        assertEquals(7, grid.getLastVisiblePosition());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView shown = grid.getChildAt(i).findViewById(R.id.slide_grid_item_image);
            assertSame(((ThumbnailItem) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i)).getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        last.performClick();
        assertEquals(View.VISIBLE, last.findViewById(R.id.slide_accept_icon).getVisibility());
        assertTrue(((ThumbnailItem) grid.getItemAtPosition(7)).isSelected());
        assertEquals("1 of 8 slides selected", ((TextView) export.findViewById(R.id.export_slide_number_textview)).getText().toString());
        grid.scrollListBy(-height);
        assertEquals(0, grid.getFirstVisiblePosition());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNotEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.slide_accept_icon).getVisibility());
        }
    }

    /** Export, PDF, choose slides, and the app left and come back to while the thumbnails load: the chooser shows the slide. */
    @Test public void theSlideChooserIsFilledAfterTheAppIsLeftWhileItLoads() throws Exception {
        ActivityController<MainActivity> editor = PopupTestSupport.newProjectEditor();
        View export = PopupTestSupport.openExportPopup(editor.get());
        Finger.tap(export.findViewById(R.id.export_pdf_file_btn));
        Finger.tap(export.findViewById(R.id.export_choose_slides_btn));
        editor.pause().stop();
        idle();
        editor.restart().start().resume();
        idle();
        GridView grid = export.findViewById(R.id.export_choose_slide_gridview);
        PopupTestSupport.layOut(grid);
        assertEquals(1, grid.getChildCount());
    }

    private static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
    }

    /** The tab's grid gives way to the no-internet message when the network goes, and comes back with it. */
    private static void assertNoInternetWhileDown(TabHost tabs, String tab) throws InterruptedException {
        tabs.setCurrentTabByTag(tab);
        idle();
        View grid = tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        TextView message = tabs.getCurrentView().findViewById(R.id.tab_content_message_text_view);
        network(false);
        idle();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_no_internet_connection_massage), message.getText().toString());
        network(true);
        idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test public void theExportPopupsCloudTabShowsNoInternetWhileTheNetworkIsDown() throws Exception {
        assertNoInternetWhileDown((TabHost) openExport(1).findViewById(android.R.id.tabhost), "FCFTPTab");
    }

    /** Insert, Photos, the FTP tab. */
    @Test public void theInsertPopupsCloudTabShowsNoInternetWhileTheNetworkIsDown() throws Exception {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString())).setup().visible().get();
        idle();
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existPhoto).performClick();
        idle();
        assertNoInternetWhileDown((TabHost) popupView(android.R.id.tabhost), "FCFTPTab");
    }

    /** Home, Import, the FTP tab. */
    @Test public void theImportPopupsCloudTabShowsNoInternetWhileTheNetworkIsDown() throws Exception {
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        home.findViewById(R.id.homescreen_new_image_project_button).performClick();
        idle();
        assertNoInternetWhileDown((TabHost) popupView(android.R.id.tabhost), "FCFTPTab");
    }
}
