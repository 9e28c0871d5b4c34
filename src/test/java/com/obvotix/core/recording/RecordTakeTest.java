package com.obvotix.core.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.EditorSaveReopenTest;
import com.obvotix.core.Project;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.gallery.PageFragment;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.recording.mcie.GoldenPlayView;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;
import com.obvotix.test.Finger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.time.Duration;
import java.util.TreeMap;

/**
 * C2: a take recorded with the editor's Record button moves an object; Rewind and To end show it
 * where it was, and after a save the reopened project plays back the same motion; C3: a drag on the
 * timeline shows it where the take had it then; from the launcher, a stroke drawn in a take plays
 * at its frames on the screen and is in the movie (D2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen and the movie's frames are drawn
public class RecordTakeTest {

    @Before public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the home screen reads the device kind before it opens the editor
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity open(Bundle extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        // a saved project is loaded on a thread of its own
        MainActivity editor = PopupTestSupport.openEditor(intent).get();
        idle(2000);
        return editor;
    }

    private static void moveTo(Puppet puppet, float x) {
        Matrix m = new Matrix();
        m.setTranslate(x, 100f);
        puppet.setMatrix(m);
    }

    private static float x(Puppet puppet) {
        float[] v = new float[9];
        puppet.getMatrix().getValues(v);
        return v[Matrix.MTRANS_X];
    }

    private static File find(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isFile() && f.getName().equals(prefix + ".explain")) return f;
            File inner = f.isDirectory() ? find(f, prefix) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private MainActivity editor;
    private Project project;
    private Puppet puppet;
    private float strokeX, strokeY;
    private long from, to; // the frames the stroke was drawn in
    private int fill; // the shapes'

    /** A new project with one object, moved from x 100 to x 300 while a take is recorded. */
    private void recordTake() throws Exception {
        Bundle fresh = new Bundle();
        fresh.putString("ProjectTemplate", "eTemplateType1");
        editor = open(fresh);
        project = editor.getProject();
        Bitmap box = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        box.eraseColor(Color.BLUE);
        // as the photo picker hands it on: the image's file and its path
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            box.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        puppet = (Puppet) project.getCurrentSlide().addImagePuppet(box, file.getPath());
        idle(200);
        moveTo(puppet, 100f);

        editor.findViewById(R.id.record_button).performClick();
        assertTrue(project.isSlideRecording());
        for (int step = 1; step <= 10; step++) {
            Thread.sleep(60);
            moveTo(puppet, 100f + 20f * step);
        }
        Thread.sleep(60);
        editor.findViewById(R.id.record_button).performClick();
        idle(1000);
        assertFalse(project.isSlideRecording());
    }

    private void waitWhilePlaying() throws InterruptedException {
        PopupTestSupport.idleUntil(() -> !project.isPlaying(), () -> {
            Thread.sleep(50);
            idle(50);
        });
    }

    @Test public void aTakePlaysBackTheSameMotionAfterSaveAndReopen() throws Exception {
        recordTake();
        String id = puppet.getCanonicalUniqueID();
        long length = project.getSlideRecordedLength();
        assertTrue(length > 0);

        editor.findViewById(R.id.btnRewindBackward).performClick();
        idle(200);
        assertEquals(100f, x(puppet), 1f);
        editor.findViewById(R.id.btnRewindForward).performClick();
        idle(200);
        assertEquals(300f, x(puppet), 1f);

        // Play from the start runs the take to its end and stops by itself.
        editor.findViewById(R.id.btnRewindBackward).performClick();
        idle(200);
        editor.findViewById(R.id.play_button).performClick();
        assertTrue(project.isPlaying());
        waitWhilePlaying();
        assertFalse(project.isPlaying());
        assertEquals(300f, x(puppet), 1f);

        // Robolectric reports no free space unless told, and the save checks it first
        ShadowStatFs.registerStats(new File("/"), 1000000, 1000000, 1000000);
        // the save hands work to the main thread, so the looper runs while it works
        Thread save = project.startSaveThread("Take", false);
        PopupTestSupport.idleUntil(() -> !save.isAlive());
        idle(500);
        File saved = find(Environment.getExternalStoragePublicDirectory("ExplainEverything"), "Take");
        assertNotNull("the take was not saved", saved);

        Bundle again = new Bundle();
        again.putBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
        again.putString("ProjectName", saved.getName());
        again.putBoolean("RecoveryMode", false);
        MainActivity reopened = open(again);
        Project project2 = (Project) CoreServices.getInstance().getProjectService();
        assertEquals(length, project2.getSlideRecordedLength());
        Puppet puppet2 = project2.getCurrentSlide().findPuppetByUuid(java.util.UUID.fromString(id));
        assertNotNull("the object did not come back", puppet2);

        reopened.findViewById(R.id.btnRewindBackward).performClick();
        idle(200);
        assertEquals(100f, x(puppet2), 1f);
        reopened.findViewById(R.id.btnRewindForward).performClick();
        idle(200);
        assertEquals(300f, x(puppet2), 1f);
    }

    /** C3: the timeline opens after a take; a finger drag on its track shows the object where the take had it at that frame. */
    @Test public void aDragOnTheTimelineShowsTheTakeAtThatFrame() throws Exception {
        dragTheTimeline();
    }

    /** The same on a phone, where the panel lies over the slide's foot. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aDragOnThePhoneTimelineShowsTheTakeAtThatFrame() throws Exception {
        dragTheTimeline();
    }

    private void dragTheTimeline() throws Exception {
        recordTake();
        idle(500);
        View window = editor.getWindow().getDecorView();
        HorizontalScrollView track = find(window, HorizontalScrollView.class);
        assertTrue("no timeline on the screen", track != null && track.isShown());
        int[] at = new int[2];
        track.getLocationInWindow(at);
        float x = at[0] + track.getWidth() / 2f, y = at[1] + track.getHeight() / 4f;
        // back by half the take, beyond the distance a finger goes before the track moves
        int distance = track.getScrollX() / 2 + ViewConfiguration.get(editor).getScaledTouchSlop();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            idle(20);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + distance * step / 4f, y, 0));
        }
        idle(200); // held still, so the lift does not fling the track
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + distance, y, 0));
        idle(500);
        long frame = project.getCurrentFrame();
        assertTrue("frame " + frame, frame > 0 && frame < project.getSlideRecordedLength());
        assertTrue("x " + x(puppet), x(puppet) > 100f && x(puppet) < 300f);

        // the panel the finger moved is the one the timer button puts away
        editor.findViewById(R.id.timer_button).performClick();
        idle(1000);
        assertFalse(track.isShown());
    }

    /** A long press on Play offers golden play; it plays the take under an overlay and gives the editor back at the end. */
    @Test public void goldenPlayRunsTheTakeAndHandsTheEditorBack() throws Exception {
        recordTake();
        editor.findViewById(R.id.btnRewindBackward).performClick();
        idle(200);
        editor.findViewById(R.id.play_button).performLongClick();
        idle(100);
        View golden = editor.findViewById(R.id.golden_play_button);
        assertEquals(View.VISIBLE, golden.getVisibility());
        golden.performClick();
        assertTrue(project.isPlaying());
        waitWhilePlaying();
        assertFalse(project.isPlaying());
        assertEquals(300f, x(puppet), 1f);
        assertNull(find(editor.getWindow().getDecorView(), GoldenPlayView.class));
    }

    /**
     * C2, D2 from the launcher on a tablet: in a take a placed shape is dragged with the hand tool and a pen stroke
     * drawn; Rewind and Play show the stroke from its frames on while a second shape stays shown all along; saved, left
     * by Home and opened again from the home screen, the take plays the same, and the movie's last frame has the stroke.
     */
    @Test @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aStrokeDrawnInATakePlaysAtItsFramesAfterReopeningAndIsInTheMovie() throws Exception {
        playStrokeTake();
        Finger.tap(editor.findViewById(R.id.start_export_button));
        Finger.tap(PopupTestSupport.popupView(R.id.export_movie_camera_roll_button));
        // the movie is done when the app has the media scanner add it
        File movie = PopupTestSupport.scannedFile();
        assertNotNull("no movie was written", movie);
        // the video stand-in's frame file: a 24-byte header, then each frame's ARGB pixels
        try (FileChannel file = FileChannel.open(movie.toPath())) {
            ByteBuffer frames = file.map(FileChannel.MapMode.READ_ONLY, 0, file.size()).order(ByteOrder.LITTLE_ENDIAN);
            int count = frames.getInt(16);
            assertEquals("nothing under the stroke's middle before it", 0, marksInMiddleColumn(frames, 0));
            assertTrue("the stroke in the last frame", marksInMiddleColumn(frames, count - 1) > 0);
        }
    }

    /** The same take on a phone plays the stroke at its frames and keeps the second shape, before the save and after reopening. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void onAPhoneAStrokeDrawnInATakePlaysAtItsFramesAfterReopening() throws Exception {
        playStrokeTake();
    }

    /** Pixels of a movie frame's middle column (through the stroke; the shapes lie left and right of it) unlike its top one. */
    private static int marksInMiddleColumn(ByteBuffer frames, int frame) {
        int width = frames.getInt(4), height = frames.getInt(8), marks = 0;
        int top = 24 + 4 * (frame * width * height + width / 2);
        for (int y = 0; y < height; y++) {
            if (frames.getInt(top + 4 * y * width) != frames.getInt(top)) marks++;
        }
        return marks;
    }

    /**
     * A new project from the launcher; two shapes; a take of the first dragged and a stroke drawn; Rewind; Play; saved,
     * left by Home and opened again with a tap on it in the home screen's grid or list; Rewind and Play show the dragged
     * shape where they did at each frame both played.
     */
    private void playStrokeTake() throws Exception {
        PopupTestSupport.storage();
        editor = DeviceUtils.isTablet() ? PopupTestSupport.newProjectFromHome() : PopupTestSupport.newProjectFromPhoneHome().get();
        idle(2000);
        project = editor.getProject();
        View window = editor.getWindow().getDecorView(), slide = project.getCurrentSlide().getSlideLayout();
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        float w = slide.getWidth(), h = slide.getHeight();
        tool(R.id.shape_tool_button);
        finger(window, at[0] + w / 4, at[1] + h * 0.3f, 0, 0);
        Puppet dragged = project.getCurrentSlide().getPuppets().get(0); // the newest comes first
        tool(R.id.hand_tool_button);
        tool(R.id.shape_tool_button);
        finger(window, at[0] + w * 0.75f, at[1] + h * 0.3f, 0, 0);
        tool(R.id.hand_tool_button);

        Finger.tap(editor.findViewById(R.id.record_button));
        PointF start = centre(dragged);
        finger(window, at[0] + start.x, at[1] + start.y, 0, h * 0.2f);
        tool(R.id.draw_tool_button);
        from = project.getCurrentFrame();
        strokeX = at[0] + w / 2;
        strokeY = at[1] + h * 0.7f;
        finger(window, strokeX - w * 0.2f, strokeY, w * 0.4f, 0);
        to = project.getCurrentFrame();
        Thread.sleep(100);
        Finger.tap(editor.findViewById(R.id.record_button));
        idle(1000);

        fill = ((ShapePuppet) dragged).getFillColor();
        TreeMap<Long, Rect> played = play();
        assertEquals(h * 0.2f, played.lastEntry().getValue().top - played.firstEntry().getValue().top, 2f);

        PopupTestSupport.save(PopupTestSupport.openSavePopup(editor), "Take");
        Finger.tap(editor.findViewById(DeviceUtils.isTablet() ? R.id.home_screen_button : R.id.sp_home_screen_button));
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle(2000);
        Finger.tap(DeviceUtils.isTablet() ? PageFragment.gridView.getChildAt(0)
                : ((ListView) home.findViewById(R.id.lvProjects)).getChildAt(0).findViewById(R.id.viewPagerOptions));
        editor = PopupTestSupport.openEditor(shadowOf(home).getNextStartedActivity()).get();
        project = editor.getProject();
        TreeMap<Long, Rect> again = play();
        int between = 0;
        for (long frame : again.keySet()) {
            Rect then = played.get(frame);
            if (then == null) continue; // not a frame the first playback showed
            EditorSaveReopenTest.assertNear(then, again.get(frame));
            if (then.top > played.firstEntry().getValue().top && then.top < played.lastEntry().getValue().top) between++;
        }
        assertTrue("no frame of the move compared", between > 0);
        EditorSaveReopenTest.assertNear(played.lastEntry().getValue(), again.lastEntry().getValue());
    }

    /**
     * Rewind, then Play to the take's end, reading the screen at each frame shown: the stroke from its frames on, the
     * second shape in the slide's right half, and where the dragged one shows in its left half, by frame.
     */
    private TreeMap<Long, Rect> play() throws InterruptedException {
        TreeMap<Long, Rect> shown = new TreeMap<>();
        Finger.tap(editor.findViewById(R.id.btnRewindBackward));
        look(shown);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle(); // what the drawing posted runs before the finger comes, as on a device
        Finger.across(editor.findViewById(R.id.play_button), 0.5f, 0.5f, 0.5f, 0.5f);
        looper.idle(); // the click
        PopupTestSupport.idleUntil(() -> !project.isPlaying(), () -> {
            if (looper.isIdle()) {
                Thread.sleep(5); // the next step comes from the playback's timer
            } else {
                looper.runOneTask(); // one step at a time, so that each frame shown is read
                if (!shown.containsKey(project.getCurrentFrame())) look(shown);
            }
        });
        assertFalse(project.isPlaying());
        look(shown);
        return shown;
    }

    /** Reads the screen at the frame shown: the stroke from its frames on, the second shape, and the dragged one's place. */
    private void look(TreeMap<Long, Rect> shown) {
        long frame = project.getCurrentFrame();
        Bitmap screen = screen();
        Rect dragged = shape(screen, 0f);
        assertNotNull("the dragged shape at frame " + frame, dragged);
        shown.put(frame, dragged);
        assertNotNull("the second shape at frame " + frame, shape(screen, 0.5f));
        int marks = marksOnScreen(screen, strokeX, strokeY);
        if (frame < from) assertEquals("the stroke before its frames, at " + frame, 0, marks);
        if (frame > to) assertTrue("the stroke after its frames, at " + frame, marks > 0);
    }

    private Bitmap screen() {
        View window = editor.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        return screen;
    }

    /** Where the screen shows the shapes' fill in half of the slide (from left, a share of its width), clear of the tool bars and the stroke. */
    private Rect shape(Bitmap screen, float left) {
        View slide = project.getCurrentSlide().getSlideLayout();
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        int width = screen.getWidth();
        int[] pixels = new int[width * screen.getHeight()];
        screen.getPixels(pixels, 0, width, 0, 0, width, screen.getHeight());
        Rect found = null;
        for (int y = at[1] + slide.getHeight() / 10; y < at[1] + slide.getHeight() * 0.6f; y++)
            for (int x = at[0] + (int) (slide.getWidth() * (left + 0.1f)); x < at[0] + slide.getWidth() * (left + 0.5f); x++)
                if (pixels[y * width + x] == fill) {
                    if (found == null) found = new Rect(x, y, x + 1, y + 1);
                    else found.union(x, y);
                }
        return found;
    }

    /** Pixels the screen shows at x, a few above and below y, unlike the slide 40 pixels above. */
    private static int marksOnScreen(Bitmap screen, float x, float y) {
        int marks = 0;
        for (int dy = -6; dy <= 6; dy++) {
            if (screen.getPixel((int) x, (int) y + dy) != screen.getPixel((int) x, (int) y - 40)) marks++;
        }
        return marks;
    }

    /** Taps a tool's button; on a phone a button of the toolbox is reached through the toolbox button. */
    private void tool(int button) {
        if (!editor.findViewById(button).isShown()) Finger.tap(editor.findViewById(R.id.toolbox_button));
        Finger.tap(editor.findViewById(button));
    }

    /** A finger put down at x, y in the window and moved dx, dy in ten steps while a take runs on, then lifted. */
    private static void finger(View window, float x, float y, float dx, float dy) throws InterruptedException {
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_DOWN, x, y));
        for (int step = 1; (dx != 0 || dy != 0) && step <= 10; step++) {
            Thread.sleep(40);
            idle(40);
            window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10));
        }
        window.dispatchTouchEvent(Finger.touch(MotionEvent.ACTION_UP, x + dx, y + dy));
        idle(1000);
    }

    private static PointF centre(Puppet puppet) {
        PointF c = new PointF();
        for (PointF corner : puppet.getCorners()) c.offset(corner.x / 4f, corner.y / 4f);
        return c;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
