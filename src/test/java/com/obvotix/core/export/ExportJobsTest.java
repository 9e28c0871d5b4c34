package com.obvotix.core.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.export.ui.PdfExportController;
import com.obvotix.core.nativewrappers.BitmapUtilsNativeWrapper;
import com.obvotix.core.nativewrappers.VideoRecorderNativeWrapper;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.slides.files.paths.VideoAsset;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

/**
 * D2 video export, D3 PDF export, D4 slide image and thumbnail, B10 a video object read through
 * the codec stand-in: each through the editor as the home screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportJobsTest {

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The home screen reads the tablet flag at the start, before it opens the editor.
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper's messages one at a time, in the order they fall due (a later one moves
     * the clock on), until done(): an export whose every frame waits for the looper can finish
     * inside a single idle step, but not between two messages.
     */
    public static void stepUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        idleUntil(done, () -> {
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) Thread.sleep(2);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        });
    }

    private static MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", "eTemplateType1");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(2000);
        return editor;
    }

    private static Puppet addBox(Project project, float x) throws Exception {
        Bitmap box = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        box.eraseColor(Color.BLUE);
        // as the photo picker hands it on: the image's file and its path
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            box.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Puppet puppet = (Puppet) project.getCurrentSlide().addImagePuppet(box, file.getPath());
        idle(200);
        moveTo(puppet, x);
        return puppet;
    }

    /** Places the object unscaled with its top left corner at (x, 100). */
    private static void moveTo(Puppet puppet, float x) {
        Matrix m = new Matrix();
        m.setTranslate(x, 100f);
        puppet.setMatrix(m);
    }

    /** Mean x of the pure blue pixels, or -1 when there are none. */
    private static float blueX(Bitmap b) {
        long sum = 0, count = 0;
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                if (b.getPixel(x, y) == Color.BLUE) { sum += x; count++; }
            }
        }
        return count == 0 ? -1 : (float) sum / count;
    }

    @Test public void videoExportHasOneFramePerRecordedFrameOfEachSlideInOrder() throws Exception {
        MainActivity editor = open();
        Project project = editor.getProject();
        Puppet puppet = addBox(project, 100f);
        editor.findViewById(R.id.record_button).performClick();
        for (int step = 1; step <= 10; step++) {
            Thread.sleep(60);
            moveTo(puppet, 100f + 40f * step);
        }
        Thread.sleep(60);
        editor.findViewById(R.id.record_button).performClick();
        idle(1000);
        long recorded = project.getSlideRecordedLength();
        assertTrue(recorded > 0);
        editor.findViewById(R.id.new_slide_button).performClick();
        idleUntil(() -> project.getSlideCount() == 2);

        // What the export popup's movie-name dialog does with the typed name.
        project.saveProjectAs("Lesson");
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "ExplainEverything_Movies/Lesson.mp4");
        idleUntil(() -> movie.exists() && VideoUtilsNativeWrapper.getDuration(movie.getPath()) > 0);

        String path = movie.getPath();
        float fps = VideoUtilsNativeWrapper.getFps(path);
        int frames = Math.round(VideoUtilsNativeWrapper.getDuration(path) * fps / 1000f);
        // The empty second slide is held for the empty-slide time (5 s by default).
        int emptyFrames = (int) Math.ceil(30f * 5);
        assertEquals(recorded + emptyFrames, frames);
        assertEquals(1024, VideoUtilsNativeWrapper.getWidth(path));
        assertEquals(768, VideoUtilsNativeWrapper.getHeight(path));
        assertTrue("the empty slide's silence is in the sound", VideoUtilsNativeWrapper.containsAudio(path));

        float start = blueX(BitmapUtilsNativeWrapper.getFrameBitmap(path, 0));
        float end = blueX(BitmapUtilsNativeWrapper.getFrameBitmap(path, (int) ((recorded - 1) * 1000 / fps)));
        assertTrue("the box is in the first frame", start >= 0);
        assertTrue("the box moved to the right during the take", end > start);
        Bitmap last = BitmapUtilsNativeWrapper.getFrameBitmap(path, (int) ((frames - 1) * 1000 / fps));
        assertEquals("the last frames show the empty slide", -1f, blueX(last), 0f);
        idle(2000);
        assertFalse(project.isImporting());
    }

    @Test public void anExportPausedWhenTheEditorLeavesGoesOnOnlyWhenResumed() throws Exception {
        MainActivity editor = open();
        Project project = editor.getProject();
        Puppet puppet = addBox(project, 100f);
        editor.findViewById(R.id.record_button).performClick();
        for (int step = 1; step <= 10; step++) {
            Thread.sleep(60);
            moveTo(puppet, 100f + 40f * step);
        }
        editor.findViewById(R.id.record_button).performClick();
        idle(1000);
        long recorded = project.getSlideRecordedLength();

        project.saveProjectAs("Paused");
        stepUntil(project::isImporting);
        // What the editor does when it goes to the background during an export.
        project.getImporter().pause();
        File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "ExplainEverything_Movies/Paused.mp4");
        for (int i = 0; i < 100; i++) {
            idle(20);
            Thread.sleep(2);
        }
        assertTrue(project.getImporter().isPaused());
        assertEquals("no movie is finished while paused", 0, VideoUtilsNativeWrapper.getDuration(movie.getPath()));

        project.getImporter().stop();
        idleUntil(() -> VideoUtilsNativeWrapper.getDuration(movie.getPath()) > 0);
        float fps = VideoUtilsNativeWrapper.getFps(movie.getPath());
        assertEquals(recorded, Math.round(VideoUtilsNativeWrapper.getDuration(movie.getPath()) * fps / 1000f));
    }

    @Test public void pdfExportWritesOnePagePerSlideAndCancelStopsBetweenPages() throws Exception {
        MainActivity editor = open();
        Project project = editor.getProject();
        addBox(project, 100f);
        editor.findViewById(R.id.new_slide_button).performClick();
        idleUntil(() -> project.getSlideCount() == 2);
        editor.findViewById(R.id.new_slide_button).performClick();
        idleUntil(() -> project.getSlideCount() == 3);

        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Slides.pdf");
        final boolean[] finished = {false};
        new PdfExportController().export(pdf, null, () -> finished[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressBar progress = find(dialog.getWindow().getDecorView());
        idleUntil(() -> finished[0]);
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(3, document.getNumberOfPages());
        }
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(dialog.isShowing());

        File cancelled = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Cancelled.pdf");
        final boolean[] told = {false};
        new PdfExportController().export(cancelled, null, () -> told[0] = true);
        // Cancel while the first page is under way: the export thread waits for its capture on the main thread.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.WAITING
                && java.util.Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().equals("exportPages"))), () -> Thread.sleep(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_pdf_export_cancel_button).performClick();
        idleUntil(() -> cancelled.exists() && cancelled.length() > 0);
        idle(2000);
        try (PDDocument document = Loader.loadPDF(cancelled)) {
            assertEquals("the page under way is finished, no more", 1, document.getNumberOfPages());
        }
        assertFalse("a cancelled export is not shared or uploaded", told[0]);
    }

    private static ProgressBar find(View view) {
        if (view instanceof ProgressBar) return (ProgressBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test public void currentSlideImageAndThumbnailShowTheSlide() throws Exception {
        MainActivity editor = open();
        Project project = editor.getProject();
        addBox(project, 300f);

        // What the export popup's image export captures.
        Bitmap image = BitmapCapturer.capture(project.getView(), CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
        assertEquals(project.getView().getWidth(), image.getWidth());
        assertTrue("the box is in the image", blueX(image) >= 0);

        project.createSlideLoader().addListener(CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
        File thumbnail = com.obvotix.core.project.loader.ProjectStorage.getThumbnailFile(project.getInfoSlide().getUuid() + ".png");
        byte[] png = java.nio.file.Files.readAllBytes(thumbnail.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull("the slide's thumbnail was written", saved);
        assertTrue("the box is in the thumbnail", blueX(saved) >= 0);
    }

    @Test public void videoObjectReadsSizeDurationAndFramesThroughTheCodec() throws Exception {
        MainActivity editor = open();
        Project project = editor.getProject();
        // A 64x48 clip of 15 red frames at 30 fps, written by the codec stand-in.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        VideoRecorderNativeWrapper.initialize(15, 0, 300);
        VideoRecorderNativeWrapper.startVideo("file:" + clip.getPath(), 64, 48);
        for (int i = 0; i < 15; i++) VideoRecorderNativeWrapper.addFrame(red);
        VideoRecorderNativeWrapper.endVideo("file:" + clip.getPath());

        // The host's media player (Robolectric) is told the clip's length, as a device's would know it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        project.getPuppetManager().addVideoPuppet(clip.getPath());
        idle(1000);
        VideoPuppet video = (VideoPuppet) project.getPuppetManager().getPuppetsOfType(VideoPuppet.class).get(0);
        VideoAsset asset = (VideoAsset) video.getAsset();
        assertEquals(64, asset.getWidth());
        assertEquals(48, asset.getHeight());
        assertEquals(0.5f, (Float) asset.getMap().get(VideoAsset.DURATION), 0.01f);
        moveTo(video, 300f);

        Bitmap image = BitmapCapturer.capture(project.getView(), CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
        boolean redShown = false;
        for (int y = 0; y < image.getHeight() && !redShown; y += 2) {
            for (int x = 0; x < image.getWidth() && !redShown; x += 2) {
                redShown = image.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue("the clip's frame is drawn where the video object is", redShown);
    }
}
