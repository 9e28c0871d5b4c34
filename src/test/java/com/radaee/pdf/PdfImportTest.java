package com.radaee.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.TemplateType;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.PdfImportDialog;
import com.obvotix.gui.executors.PopupTestSupport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** E5 PDF import into slides, started in the editor as the insert and file popups start it. */
@RunWith(RobolectricTestRunner.class)
public class PdfImportTest {
    private ProjectService project;
    private File pdf;

    @Before public void editorWithThreePagePdf() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent create = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString());
        PopupTestSupport.openEditor(create);
        project = CoreServices.getInstance().getProjectService();
        pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(20, 20, 60 * (i + 1), 40);
                    content.fill();
                }
            }
            doc.save(pdf);
        }
    }

    private static int pageOf(PuppetManager slide) {
        List<Puppet> pages = slide.getPuppetsOfType(DocumentPuppet.class);
        assertEquals(1, pages.size());
        return ((DocumentPuppet) pages.get(0)).getPageNumber();
    }

    private static PDFImportThread importThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PDFImportThread) {
                return (PDFImportThread) thread;
            }
        }
        return null;
    }

    @Test public void eachPageBecomesAnObjectOnItsSlideWithProgress() throws Exception {
        assertEquals(1, project.getSlideCount().intValue());
        CoreServices.getInstance().getActivityService().onImportStarted(pdf.getAbsolutePath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PdfImportDialog);
        ProgressBar progress = dialog.findViewById(R.id.dialog_box_pdf_import_progressbar);
        assertEquals(2, progress.getMax());
        PopupTestSupport.idleUntil(() -> !dialog.isShowing());

        // The end closes the dialog after the last page; the blank slide took page 0, each other
        // page has a new slide, and the editor shows the first page.
        assertFalse(dialog.isShowing());
        assertEquals(2, progress.getProgress());
        assertEquals(3, project.getSlideCount().intValue());
        assertEquals(0, project.getCurrentSlideIndex().intValue());
        PuppetManager shown = project.getPuppetManager();
        assertEquals(0, pageOf(shown));
        assertTrue(project.getSlideContainer().indexOfChild(shown.getSlideLayout()) >= 0);
        assertTrue(shown.getPuppetsOfType(DocumentPuppet.class).get(0).getView().getWidth() > 0);
        assertEquals(1, pageOf(project.getSlideAt(1)));
        assertEquals(2, pageOf(project.getSlideAt(2)));
    }

    @Test public void cancelStopsBeforeTheNextPage() throws Exception {
        CoreServices.getInstance().getActivityService().onImportStarted(pdf.getAbsolutePath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        PDFImportThread worker = importThread();
        assertNotNull(worker);
        // The worker has built page 0 and waits for the editor to place it.
        PopupTestSupport.idleUntil(() -> worker.getState() == Thread.State.WAITING, () -> Thread.sleep(20));
        dialog.findViewById(R.id.dialog_box_pdf_import_cancel_button).performClick();
        PopupTestSupport.idleUntil(() -> !worker.isAlive());

        assertFalse(worker.isAlive());
        assertFalse(dialog.isShowing());
        assertEquals(1, project.getSlideCount().intValue());
        assertEquals(0, pageOf(project.getPuppetManager()));
    }
}
