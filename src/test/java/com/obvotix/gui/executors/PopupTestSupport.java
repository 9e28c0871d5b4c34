package com.obvotix.gui.executors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.TemplateType;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.SaveProjectDialog;
import com.obvotix.test.Finger;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What the popup tests share: storage, the editor on a new project, letting its looper and threads run, and a view of the popup shown last. */
public final class PopupTestSupport {
    /** The device's storage as a save needs it (mounted, the app's folder, free space) and the tablet flag the home screen reads; gives the app's folder. */
    public static File storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File appDir = Environment.getExternalStoragePublicDirectory("ExplainEverything");
        appDir.mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        return appDir;
    }

    /** The editor on a new project from the first template, once the project has loaded. */
    public static ActivityController<MainActivity> newProjectEditor() throws InterruptedException {
        return openEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString()));
    }

    /** From the launcher, on a tablet: New, the first template, and the editor on that new project, once it has loaded. */
    public static MainActivity newProjectFromHome() throws InterruptedException {
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle();
        Finger.tap(home.findViewById(R.id.homescreen_new_project_button));
        Finger.tap(popupView(R.id.homescreen_template1_button));
        return openEditor(shadowOf(home).getNextStartedActivity()).get();
    }

    /** From the launcher, on a phone: New, New project, and the editor on it once it has loaded, its background colour left as it is. */
    public static ActivityController<MainActivity> newProjectFromPhoneHome() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
        Finger.tap(home.findViewById(R.id.imgvNewProject));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rlNewProject));
        ActivityController<MainActivity> editor = openEditor(shadowOf(home).getNextStartedActivity());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        return editor;
    }

    /** The editor on the project the intent names, once the project has loaded or the editor has closed. */
    public static ActivityController<MainActivity> openEditor(Intent project) throws InterruptedException {
        ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, project).setup();
        idleUntil(() -> editor.get().isFinishing() || !ProjectOpener.getInstance().isLoading());
        return editor;
    }

    /** How long a wait for the app's signal may go on: far past what a slow machine needs on a good run. */
    private static final Duration WAIT = Duration.ofMinutes(5);

    /**
     * Lets the looper and the app's threads run until the app's own signal says their work is done (a save thread
     * ended, the project loaded, a dialog closed): no count of steps, as a slow machine needs. A signal that has not
     * come within WAIT fails the test, naming the wait, so the run goes on (the build's fork timeout only dumps the
     * threads).
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(done, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        });
    }

    /** What a wait does between two looks at the signal. */
    public interface Step {
        void run() throws InterruptedException;
    }

    /** As idleUntil, with the caller's own step between two looks at the signal. */
    public static void idleUntil(BooleanSupplier done, Step step) throws InterruptedException {
        long giveUp = System.nanoTime() + WAIT.toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() - giveUp > 0) throw new AssertionError("no signal within " + WAIT.toMinutes() + " min for the wait at "
                    + StackWalker.getInstance().walk(frames -> frames.filter(f -> !f.getMethodName().matches("idleUntil|await")).findFirst().get()));
            step.run();
        }
    }

    /** Waits for the app's threads to count the signal down, within the same bound. */
    public static void await(CountDownLatch signal) throws InterruptedException {
        idleUntil(() -> signal.getCount() == 0, () -> signal.await(20, TimeUnit.MILLISECONDS));
    }

    /** The file the gallery was told of last, or null. */
    public static File scanned() {
        File file = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) file = new File(sent.getData().getPath());
        }
        return file;
    }

    /** The file the gallery was told of last, once the app has told it of one. */
    public static File scannedFile() throws InterruptedException {
        idleUntil(() -> scanned() != null, PopupTestSupport::idle);
        return scanned();
    }

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** A popup's list or grid laid out as shown, so that its rows stand as children to tap. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /** The editor's save popup as shown: a tablet's Save button, a phone's More > Save. */
    public static View openSavePopup(MainActivity editor) throws InterruptedException {
        if (DeviceUtils.isTablet()) {
            editor.findViewById(R.id.save_project_button).performClick();
        } else {
            editor.findViewById(R.id.more_options_button).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.rlSave).performClick();
        }
        idle();
        return popupView(R.id.btn_save).getRootView();
    }

    /** The export popup as shown: a tablet's Export then More, a phone's More > Export. */
    public static View openExportPopup(MainActivity editor) throws InterruptedException {
        if (DeviceUtils.isTablet()) {
            editor.findViewById(R.id.start_export_button).performClick();
            idle();
            popupView(R.id.export_movie_more_button).performClick();
        } else {
            editor.findViewById(R.id.more_options_button).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.rlExport).performClick();
        }
        idle();
        return popupView(R.id.export_export_btn).getRootView();
    }

    /** The name typed into the save popup, and Save, waiting for a save that starts. */
    public static void save(View popup, String name) throws InterruptedException {
        ((EditText) popup.findViewById(R.id.et_SaveProject)).setText(name);
        popup.findViewById(R.id.btn_save).performClick();
        waitForSave();
        idle();
    }

    /** A save started from a popup (or its alert's button) shows its dialog while its thread works; the save is done when the dialog closes. */
    public static void waitForSave() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog saving = ShadowDialog.getLatestDialog();
        if (saving instanceof SaveProjectDialog) idleUntil(() -> !saving.isShowing());
    }

    /** Each object of the shown slide is shown in the slide's view, where the tools find it. */
    public static void assertObjectsShown() {
        PuppetManager slide = CoreServices.getInstance().getSlideItem();
        Assert.assertFalse(slide.getPuppets().isEmpty());
        for (Puppet puppet : slide.getPuppets()) {
            Assert.assertSame(slide.getSlideLayout(), puppet.getView().getParent());
            Assert.assertTrue(puppet.getView().isShown());
        }
    }

    /** The view shows whole on the screen, cut by neither the window nor its parents. */
    public static void assertWhollyShown(View view) {
        Rect shown = new Rect();
        Assert.assertTrue(view + " shows whole", view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight());
    }

    /** A tap outside the popup that shows the view, as its window hears of it (ACTION_OUTSIDE). */
    public static void tapOutside(View inPopup) {
        long now = SystemClock.uptimeMillis();
        inPopup.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
    }

    public static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }
}
