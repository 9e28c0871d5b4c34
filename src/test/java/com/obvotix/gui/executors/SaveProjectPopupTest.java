package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static com.obvotix.gui.executors.PopupTestSupport.save;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvotix.core.TemplateType;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.explaineverything.R;
import com.obvotix.test.Finger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D1 through the editor's Save button (a phone's More > Save) and the real save popup: folder, overwrite, refused names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class SaveProjectPopupTest {
    private static final String PHONE = "w360dp-h640dp-port-xxhdpi";
    private File appDir;

    @Before public void storage() throws Exception {
        appDir = PopupTestSupport.storage();
        new File(appDir, "Work").mkdirs();
        // an earlier project of that name, not yet a real project file
        Files.write(new File(appDir, "Old.explain").toPath(), "old".getBytes(StandardCharsets.UTF_8));
    }

    /** A new project in the editor, its save popup open. */
    private View openSave() throws InterruptedException {
        return openSave(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString()));
    }

    private View openSave(Intent project) throws InterruptedException {
        return PopupTestSupport.openSavePopup(openEditor(project));
    }

    private static MainActivity openEditor(Intent project) throws InterruptedException {
        return PopupTestSupport.openEditor(project).get();
    }

    private static boolean isProjectFile(File file) throws InterruptedException {
        PopupTestSupport.waitForSave();
        try (ZipFile archive = new ZipFile(file)) {
            return archive.size() > 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private void assertOldFileKept() throws Exception {
        assertEquals("old", new String(Files.readAllBytes(new File(appDir, "Old.explain").toPath()), StandardCharsets.UTF_8));
    }

    /** The project lands in the folder chosen in the list; opened again, it is saved back into it (it went to the top level as a copy). */
    @Test @Config(qualifiers = PHONE)
    public void onAPhoneTheProjectIsSavedInTheFolderChosenInTheList() throws Exception {
        View popup = openSave();
        ExpandableListView folders = popup.findViewById(R.id.lstSaveView);
        int work = -1;
        for (int i = 0; i < folders.getExpandableListAdapter().getGroupCount(); i++) {
            if ("Work".equals(((SaveProjectTreeItem) folders.getExpandableListAdapter().getGroup(i)).name)) work = i;
        }
        folders.performItemClick(null, work, 0);
        save(popup, "Lesson");
        assertTrue("the project file is in the chosen folder", isProjectFile(new File(appDir, "Work/Lesson.explain")));
        assertFalse(new File(appDir, "Lesson.explain").exists());

        popup = openSave(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true).putExtra("ProjectName", "Work/Lesson.explain"));
        popup.findViewById(R.id.btn_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOverwrite).performClick();
        PopupTestSupport.waitForSave();
        idle();
        assertFalse("no copy at the top level", new File(appDir, "Lesson.explain").exists());
        assertTrue(isProjectFile(new File(appDir, "Work/Lesson.explain")));
    }

    /** A tap on a project of the list takes its name; Cancel keeps the old file, Overwrite replaces it. */
    @Test public void onATabletAnExistingNameAsksBeforeOverwriting() throws Exception {
        View popup = openSave();
        ListView projects = popup.findViewById(R.id.lstSaveView);
        View row = projects.getAdapter().getView(0, null, projects);
        assertEquals("Old", ((TextView) row.findViewById(R.id.txt_save_file)).getText().toString());
        row.performClick();
        popup.findViewById(R.id.btn_save).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertOldFileKept();
        popup.findViewById(R.id.btn_save).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue("Overwrite replaced the old file", isProjectFile(new File(appDir, "Old.explain")));
    }

    @Test @Config(qualifiers = PHONE)
    public void onAPhoneAnExistingNameAsksBeforeOverwriting() throws Exception {
        View popup = openSave();
        save(popup, "Old");
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnCancel).performClick();
        idle();
        assertOldFileKept();
        save(popup, "Old");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOverwrite).performClick();
        assertTrue("Overwrite replaced the old file", isProjectFile(new File(appDir, "Old.explain")));
    }

    @Test public void aNameWithASlashOrNoNameIsRefusedAndNothingIsSaved() throws Exception {
        View popup = openSave();
        save(popup, "Work/Lesson");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_save_project_text_field), ShadowToast.getTextOfLatestToast());
        save(popup, "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_save_project_text_field), ShadowToast.getTextOfLatestToast());
        assertTrue("the popup stays open", popup.isShown());
        assertEquals(1, appDir.list((dir, name) -> name.endsWith(".explain")).length);
        assertEquals(0, new File(appDir, "Work").list().length);
    }

    @Test @Config(qualifiers = PHONE)
    public void onAPhoneNoNameIsRefusedWithItsMessage() throws Exception {
        View popup = openSave();
        save(popup, "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_save_project_text_field),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtvInfo)).getText().toString());
        assertTrue("the popup stays open", popup.isShown());
        assertEquals(1, appDir.list((dir, name) -> name.endsWith(".explain")).length);
    }

    /** D2 then D1 on a tablet, from the launcher: Export, More, a tap outside closes the export popup and menu, and Save then saves, telling of no movie. */
    @Test public void afterTheExportMenuIsClosedByATapOutsideSaveSaves() throws Exception {
        MainActivity editor = PopupTestSupport.newProjectFromHome();
        Finger.tap(editor.findViewById(R.id.start_export_button));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(menu.getContentView().findViewById(R.id.export_movie_more_button));
        PopupWindow export = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(export.getContentView().findViewById(R.id.export_export_btn).isShown());
        PopupTestSupport.tapOutside(export.getContentView());
        PopupTestSupport.tapOutside(menu.getContentView());
        idle();
        assertFalse(export.isShowing() || menu.isShowing());
        Finger.tap(editor.findViewById(R.id.save_project_button));
        save(popupView(R.id.btn_save).getRootView(), "Lesson");
        assertTrue(isProjectFile(new File(appDir, "Lesson.explain")));
        assertNull("no movie message", ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Home on a changed project, Yes: the save popup saves it, then the editor closes. */
    @Test public void leavingAChangedProjectSavesItThroughThePopupAndCloses() throws Exception {
        MainActivity editor = openEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString()));
        editor.getProject().setModified(true);
        editor.findViewById(R.id.home_screen_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        save(popupView(R.id.btn_save).getRootView(), "Leaving");
        assertTrue(isProjectFile(new File(appDir, "Leaving.explain")));
        assertTrue("the editor closes", editor.isFinishing());
    }
}
