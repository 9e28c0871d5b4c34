package com.obvotix.core.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GoldenPlayView;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/**
 * C2: a take recorded with the editor's Record button moves an object; Rewind and To end show it
 * where it was, and after a save the reopened project plays back the same motion; C3: a drag on the
 * timeline shows it where the take had it then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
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
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // a saved project is loaded on a thread of its own
        for (int i = 0; i < 50 && ProjectOpener.getInstance().isLoading(); i++) {
            idle(200);
            Thread.sleep(20);
        }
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
        for (int i = 0; i < 60 && project.isPlaying(); i++) {
            Thread.sleep(50);
            idle(50);
        }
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
        for (int i = 0; i < 200 && save.isAlive(); i++) {
            idle(100);
            save.join(50);
        }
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
