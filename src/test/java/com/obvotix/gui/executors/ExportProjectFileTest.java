package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.explaineverything.R;
import com.obvotix.test.Finger;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** D5 and D6 from the editor's Export popup: the project file is written and handed to another app (the export, save and share steps also serve ExportVideoTest and UploadProgressTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ExportProjectFileTest {
    private File appDir;

    @Before public void storage() {
        appDir = PopupTestSupport.storage();
    }

    /** The editor's Export popup (a tablet's Export, More; a phone's More > Export) open on the project file type. */
    static View openExport(MainActivity editor) throws InterruptedException {
        View export = PopupTestSupport.openExportPopup(editor);
        export.findViewById(R.id.export_project_file_btn).performClick();
        idle();
        return export;
    }

    /** The editor on a new project, saved as Lesson if asked. */
    private static MainActivity openEditor(boolean save) throws InterruptedException {
        MainActivity editor = PopupTestSupport.newProjectEditor().get();
        if (save) {
            saveAsLesson();
        }
        return editor;
    }

    /** Saves the open project as Lesson, on the save's own thread, and waits for it. */
    static void saveAsLesson() throws InterruptedException {
        Thread thread = ((Project) CoreServices.getInstance().getProjectService()).startSaveThread("Lesson", false);
        PopupTestSupport.idleUntil(() -> !thread.isAlive());
    }

    /** A mail app on the device that takes files of the type. */
    static void mailApp(String type) {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), mail);
    }

    /** Picks the first app of the Share tab's grid, as a tap does. */
    static void tapShareApp(View export) throws InterruptedException {
        ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag("SHARETab");
        idle();
        GridView apps = (GridView) ((TabHost) export.findViewById(android.R.id.tabhost)).getCurrentView()
                .findViewById(R.id.tab_grd_view);
        assertEquals("the share grid lists the app", 1, apps.getAdapter().getCount());
        apps.performItemClick(apps, 0, 0);
        idle();
    }

    /** On a phone: the project's destinations end with Share; its row, then the first app of its list. */
    private static void tapShareRowApp(View export) throws InterruptedException {
        android.widget.ListView sources = export.findViewById(R.id.lvSources);
        layOut(sources);
        sources.getChildAt(sources.getAdapter().getCount() - 1).findViewById(R.id.btnSourceName).performClick();
        idle();
        android.widget.ListView apps = export.findViewById(R.id.lvShareApp);
        layOut(apps);
        apps.getChildAt(0).findViewById(R.id.btnShareItem).performClick();
        idle();
    }

    /** The file sent to the mail app. */
    static File sharedFile() throws InterruptedException {
        PopupTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, PopupTestSupport::idle);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a share intent was sent", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        return new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** D5: a new project, never saved nor changed, is saved under a typed name before its file goes out. */
    @Test public void anUnsavedProjectIsSavedUnderTheTypedNameBeforeItsFileIsExported() throws Exception {
        mailApp("application/*");
        View export = openExport(openEditor(false));
        tapShareApp(export);
        PopupWindow save = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.EditText) save.getContentView().findViewById(R.id.et_SaveProject)).setText("Report");
        save.getContentView().findViewById(R.id.btn_save).performClick();
        File file = new File(appDir, "Report.explain");
        // the archive takes the project file's name once it is written whole
        PopupTestSupport.idleUntil(file::exists, PopupTestSupport::idle);
        assertTrue("the project file is where the popup said", file.length() > 0);
        try (java.util.zip.ZipFile archive = new java.util.zip.ZipFile(file)) {
            assertTrue("the project file is an archive of the project", archive.size() > 0);
        }
        assertEquals(file, sharedFile());
    }

    @Test public void sharesTheProjectFileWithTheChosenApp() throws Exception {
        mailApp("application/*");
        View export = openExport(openEditor(true));
        tapShareApp(export);
        File shared = sharedFile();
        assertEquals(new File(appDir, "Lesson.explain"), shared);
        assertTrue(shared.length() > 0);
    }

    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void onAPhoneTheShareRowListsTheAppsAndATapSharesTheProjectFile() throws Exception {
        mailApp("application/*");
        MainActivity editor = openEditor(true);
        View export = openExport(editor);
        tapShareRowApp(export);
        assertEquals(new File(appDir, "Lesson.explain"), sharedFile());
    }

    /** Phone: PDF, back, then the project file to the Share row: the file goes out typed as a project, not as a PDF. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void onAPhoneAProjectChosenAfterPdfIsSharedAsAProject() throws Exception {
        mailApp("application/*");
        mailApp("application/pdf");
        View export = PopupTestSupport.openExportPopup(openEditor(true));
        Finger.tap(export.findViewById(R.id.export_pdf_file_btn));
        Finger.tap(export.findViewById(R.id.btnBack));
        Finger.tap(export.findViewById(R.id.export_project_file_btn));
        idle();
        tapShareRowApp(export);
        assertEquals("application/*", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getType());
        assertEquals(new File(appDir, "Lesson.explain"), sharedFile());
    }
}
