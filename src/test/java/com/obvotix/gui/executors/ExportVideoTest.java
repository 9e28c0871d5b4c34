package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.ExportProjectFileTest.mailApp;
import static com.obvotix.gui.executors.ExportProjectFileTest.sharedFile;
import static com.obvotix.gui.executors.ExportProjectFileTest.tapShareApp;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.test.Finger;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** D2-D4 from the editor: Export, More, a type, a destination, Export; the file is written, then in the gallery or shared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ExportVideoTest {
    private final File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "ExplainEverything_Movies/Lesson.mp4");

    @Before public void storage() {
        PopupTestSupport.storage();
    }

    /** The editor on a new project. */
    private static MainActivity openEditor() throws InterruptedException {
        return PopupTestSupport.newProjectEditor().get();
    }

    /** Opens the editor's export menu; gives its More button (the menu stays open under the Export popup). */
    private static View menu(MainActivity editor) throws InterruptedException {
        editor.findViewById(R.id.start_export_button).performClick();
        idle();
        return popupView(R.id.export_movie_more_button);
    }

    /** The Export popup (the menu's More) open on the given type and tab. */
    private static View openExport(View more, int type, String tab) throws InterruptedException {
        more.performClick();
        idle();
        View export = popupView(R.id.export_export_btn).getRootView();
        export.findViewById(type).performClick();
        idle();
        ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        idle();
        return export;
    }

    /** Types the name into the export's name dialog and confirms. */
    private static void typeName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.export_video_title_edittext)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void awaitMovie() throws InterruptedException {
        PopupTestSupport.idleUntil(() -> VideoUtilsNativeWrapper.getDuration(movie.getPath()) > 0, PopupTestSupport::idle);
        assertTrue("the movie is in the movies folder", movie.length() > 0);
        idle();
    }

    private static void assertMessage(int message) {
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** From the launcher; the message ends the export: after its OK a Save tells of no movie. */
    @Test public void theMovieIsStoredInTheGallery() throws Exception {
        MainActivity editor = PopupTestSupport.newProjectFromHome();
        View more = menu(editor);
        openExport(more, R.id.export_video_file_btn, "PhotoTab").findViewById(R.id.export_export_btn).performClick();
        idle();
        typeName("Lesson");
        awaitMovie();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("the progress dialog is gone", shown instanceof CompressionDialog && shown.isShowing());
        }
        assertEquals(movie, PopupTestSupport.scannedFile());
        assertMessage(R.string.popup_exportproject_moview_stored_ingallery);
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        PopupTestSupport.tapOutside(more); // the export menu, still open, closes
        idle();
        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Kept");
        assertTrue(new File(Environment.getExternalStoragePublicDirectory("ExplainEverything"), "Kept.explain").length() > 0);
        assertEquals("the movie message shows once", 1, told(R.string.popup_exportproject_moview_stored_ingallery));
    }

    /** How many alerts have said the message. */
    static long told(int message) {
        String said = RuntimeEnvironment.getApplication().getString(message);
        return ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog
                && said.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))).count();
    }

    /** While a movie is made a progress dialog shows how far it is, from the start for each export; Cancel stops it. */
    @Test public void theExportShowsItsProgressAndCancelStopsIt() throws Exception {
        View more = menu(openEditor());
        openExport(more, R.id.export_video_file_btn, "PhotoTab").findViewById(R.id.export_export_btn).performClick();
        idle();
        typeName("Lesson");
        awaitMovie();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        File second = new File(movie.getParentFile(), "Second.mp4");
        openExport(more, R.id.export_video_file_btn, "PhotoTab").findViewById(R.id.export_export_btn).performClick();
        idle();
        typeName("Second");
        PopupTestSupport.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the progress dialog is shown", progress instanceof CompressionDialog && progress.isShowing());
        ProgressBar bar = progress.findViewById(R.id.dialog_box_compression_progressbar);
        PopupTestSupport.idleUntil(() -> bar.getProgress() != 0, PopupTestSupport::idle);
        assertTrue("the progress moves", bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
        progress.findViewById(R.id.dialog_box_compression_cancel_button).performClick();
        for (int i = 0; i < 5; i++) idle();
        assertFalse(progress.isShowing());
        assertEquals("no movie is finished", 0, VideoUtilsNativeWrapper.getDuration(second.getPath()));
    }

    /** The export menu's Save to gallery exports the movie under a generated name (the project has none). */
    @Test public void saveToGalleryExportsTheMovie() throws Exception {
        menu(openEditor()).getRootView().findViewById(R.id.export_movie_camera_roll_button).performClick();
        File saved = PopupTestSupport.scannedFile();
        assertEquals(movie.getParentFile(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4") && VideoUtilsNativeWrapper.getDuration(saved.getPath()) > 0);
    }

    /** D4: the current slide goes to the gallery as an image. */
    @Test public void theSlideImageIsStoredInTheGallery() throws Exception {
        openExport(menu(openEditor()), R.id.export_image_file_btn, "PhotoTab").findViewById(R.id.export_export_btn).performClick();
        idle();
        assertTrue("the image was written", PopupTestSupport.scannedFile().length() > 0);
        assertMessage(R.string.popup_export_image_saved_ingalery_message);
    }

    @Test public void theMovieIsSharedWithTheChosenApp() throws Exception {
        mailApp("video/*");
        tapShareApp(openExport(menu(openEditor()), R.id.export_video_file_btn, "PhotoTab"));
        typeName("Lesson");
        awaitMovie();
        assertEquals(movie, sharedFile());
    }

    /** D3: the slides go out as a PDF, one page a slide, to the chosen app. */
    @Test public void thePdfIsSharedWithTheChosenApp() throws Exception {
        mailApp("application/pdf");
        tapShareApp(openExport(menu(openEditor()), R.id.export_pdf_file_btn, "PhotoTab"));
        typeName("Slides");
        File pdf = sharedFile();
        assertEquals("Slides.pdf", pdf.getName());
        try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.Loader.loadPDF(pdf)) {
            assertEquals(1, document.getNumberOfPages());
        }
    }
}
