package com.obvotix.gui.executors;

import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.export.ExportJobsTest;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.explaineverything.R;
import com.obvotix.test.Finger;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** D2-D5 on a phone, from the launcher, by taps in the window: More > Export, a type, a destination row, Export. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneExportTest {
    private static final int[] TYPES = {R.id.export_video_file_btn, R.id.export_image_file_btn, R.id.export_pdf_file_btn, R.id.export_project_file_btn};

    /** More > Export, the type, then the destination row; gives the popup. */
    private static View export(MainActivity editor, int type, int row) throws InterruptedException {
        Finger.tap(editor.findViewById(R.id.more_options_button));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlExport));
        idle();
        View popup = popupView(R.id.export_export_btn).getRootView();
        for (int each : TYPES) assertTrue("each type is offered", popup.findViewById(each).isShown());
        Finger.tap(popup.findViewById(type));
        idle();
        assertFalse("no Export before a destination", popup.findViewById(R.id.export_export_btn).isShown());
        ListView sources = popup.findViewById(R.id.lvSources);
        if (row > 0) Finger.drag(sources, 0, 0, -sources.getHeight()); // up to the row
        Finger.tap(sources.getChildAt(row - sources.getFirstVisiblePosition()).findViewById(R.id.btnSourceName));
        idle();
        return popup;
    }

    /** The name typed into the name dialog, and OK, the looper left for the export to run. */
    private static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        Finger.across(dialog.findViewById(R.id.btnOk), .5f, .5f, .5f, .5f);
    }

    /** From the launcher, a new project with a take of 0.7 s. */
    private static MainActivity projectWithATake() throws InterruptedException {
        MainActivity editor = PopupTestSupport.newProjectFromPhoneHome().get();
        Finger.tap(editor.findViewById(R.id.record_button));
        Thread.sleep(700);
        Finger.tap(editor.findViewById(R.id.record_button));
        idle();
        return editor;
    }

    /** The shown alert says the message; OK closes it. */
    private static void assertAlert(int message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(alert).getMessage().toString());
        Finger.tap(alert.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test public void eachTypeWritesItsFile() throws Exception {
        File appDir = PopupTestSupport.storage();
        MainActivity editor = projectWithATake();
        Project project = (Project) CoreServices.getInstance().getProjectService();

        // D2: Video > Photo library; a frame for each frame of the take
        Finger.tap(export(editor, R.id.export_video_file_btn, 0).findViewById(R.id.export_export_btn));
        idle();
        name("Lesson");
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ExplainEverything_Movies/Lesson.mp4");
        PopupTestSupport.idleUntil(() -> VideoUtilsNativeWrapper.getDuration(movie.getPath()) > 0, PopupTestSupport::idle);
        idle();
        float fps = VideoUtilsNativeWrapper.getFps(movie.getPath());
        assertTrue(project.getSlideRecordedLength() > 0);
        assertEquals(project.getSlideRecordedLength(), Math.round(VideoUtilsNativeWrapper.getDuration(movie.getPath()) * fps / 1000f));
        assertAlert(R.string.popup_exportproject_moview_stored_ingallery);
        idle();
        assertEquals("the phone turns again", ActivityInfo.SCREEN_ORIENTATION_SENSOR, editor.getRequestedOrientation());
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Kept");
        assertTrue(new File(appDir, "Kept.explain").length() > 0);
        assertEquals("the movie message shows once", 1, ExportVideoTest.told(R.string.popup_exportproject_moview_stored_ingallery));

        // D4: Image > Photo library; a PNG of the slide
        Finger.tap(export(editor, R.id.export_image_file_btn, 0).findViewById(R.id.export_export_btn));
        idle();
        BitmapFactory.Options png = new BitmapFactory.Options();
        BitmapFactory.decodeFile(PopupTestSupport.scanned().getPath(), png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(project.getView().getWidth(), png.outWidth);
        assertAlert(R.string.popup_export_image_saved_ingalery_message);

        // D3: a second slide; PDF > Photo library; a page for each slide
        Finger.tap(editor.findViewById(R.id.new_slide_button));
        PopupTestSupport.idleUntil(() -> project.getSlideCount() >= 2, PopupTestSupport::idle);
        Finger.tap(export(editor, R.id.export_pdf_file_btn, 0).findViewById(R.id.export_export_btn));
        idle();
        name("Slides");
        PopupTestSupport.idleUntil(() -> PopupTestSupport.scanned().getName().equals("Slides.pdf"), PopupTestSupport::idle);
        try (PDDocument pdf = Loader.loadPDF(PopupTestSupport.scanned())) {
            assertEquals(2, pdf.getNumberOfPages());
        }

        // D5: Project > Share (its last row), the mail app; the unsaved project is saved under a name first
        ExportProjectFileTest.mailApp("application/*");
        View popup = export(editor, R.id.export_project_file_btn, 3);
        ListView apps = popup.findViewById(R.id.lvShareApp);
        Finger.tap(apps.getChildAt(0).findViewById(R.id.btnShareItem));
        idle();
        View save = popupView(R.id.btn_save).getRootView();
        ((EditText) save.findViewById(R.id.et_SaveProject)).setText("Report");
        Finger.tap(save.findViewById(R.id.btn_save));
        File shared = ExportProjectFileTest.sharedFile();
        assertEquals(new File(appDir, "Report.explain"), shared);
        assertTrue(shared.length() > 0);
        assertFalse("no movie alert for the project", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** D2 cancelled: while the movie is made, a tap on the progress popup's Cancel closes it and stops the export; no movie is left, and the phone turns again. */
    @Test public void cancelInTheProgressPopupStopsTheExport() throws Exception {
        PopupTestSupport.storage();
        MainActivity editor = projectWithATake();
        Finger.tap(export(editor, R.id.export_video_file_btn, 0).findViewById(R.id.export_export_btn));
        idle();
        name("Lesson");
        ExportJobsTest.stepUntil(() -> popupView(R.id.dialog_box_compression_cancel_button) != null
                && popupView(R.id.dialog_box_compression_cancel_button).isLaidOut());
        ProgressBar bar = (ProgressBar) popupView(R.id.dialog_box_compression_progressbar);
        assertTrue("the movie is being made", bar.getProgress() < bar.getMax());
        View cancel = popupView(R.id.dialog_box_compression_cancel_button);
        PopupTestSupport.assertWhollyShown(cancel);
        Finger.across(cancel, .5f, .5f, .5f, .5f); // a tap, the frames held back until it lands
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ExplainEverything_Movies");
        PopupTestSupport.idleUntil(() -> movies.list().length == 0); // the stopped export deletes its file
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("the phone turns again", ActivityInfo.SCREEN_ORIENTATION_SENSOR, editor.getRequestedOrientation());
    }

    /** D2: the progress popup's hint timer, which turns its hint pages, ends when the made movie closes the popup. */
    @Test public void theHintTimerEndsWithTheProgressPopup() throws Exception {
        PopupTestSupport.storage();
        MainActivity editor = projectWithATake();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Finger.tap(export(editor, R.id.export_video_file_btn, 0).findViewById(R.id.export_export_btn));
        idle();
        name("Lesson");
        ExportJobsTest.stepUntil(() -> popupView(R.id.dialog_box_compression_cancel_button) != null
                && popupView(R.id.dialog_box_compression_cancel_button).isLaidOut());
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).collect(Collectors.toList());
        assertEquals("the popup's hint timer runs", 1, timers.size());
        PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PopupTestSupport.idleUntil(() -> !progress.isShowing());
        timers.get(0).join(5000);
        assertFalse("the hint timer has ended", timers.get(0).isAlive());
    }

    /** D1 after a cancelled Export: More > Export, its Cancel, then More > Save saves the project and tells of no movie. */
    @Test public void saveAfterACancelledExportTellsOfNoMovie() throws Exception {
        File appDir = PopupTestSupport.storage();
        MainActivity editor = PopupTestSupport.newProjectFromPhoneHome().get();
        Finger.tap(editor.findViewById(R.id.more_options_button));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlExport));
        idle();
        Finger.tap(popupView(R.id.btn_cancel));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Finger.tap(editor.findViewById(R.id.more_options_button));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlSave));
        idle();
        View save = popupView(R.id.btn_save).getRootView();
        ((EditText) save.findViewById(R.id.et_SaveProject)).setText("Kept");
        Finger.tap(save.findViewById(R.id.btn_save));
        File saved = new File(appDir, "Kept.explain");
        PopupTestSupport.waitForSave();
        idle();
        assertTrue(saved.length() > 0);
        assertNull("no movie message", ShadowAlertDialog.getLatestAlertDialog());
    }
}
