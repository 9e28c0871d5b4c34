package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** E4 the device's files: Insert, Files tab (a phone's File, Pdf), tap a PDF document of the device; its pages become slides. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone's import dialog draws the window under it, as a device does
public class InsertLocalFileTest {

    /** The device's media store: one PDF document, no photos. */
    static final class Documents extends ContentProvider {
        String pdf;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (args != null && "application/pdf".equals(args[0])) cursor.addRow(new Object[] {pdf, 1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A two-page PDF document in the device's media store. */
    private static void twoPageDocument() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(new PDRectangle(300, 400)));
            doc.addPage(new PDPage(new PDRectangle(300, 400)));
            doc.save(pdf);
        }
        Documents documents = new Documents();
        documents.pdf = pdf.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, documents);
    }

    /** Taps the document in the files grid shown; gives the slide count once its pages are in. */
    private static int tapDocument(TabHost tabs, int slides) throws InterruptedException {
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        layOut(grid);
        grid.getChildAt(0).performClick();
        PopupTestSupport.idleUntil(() -> CoreServices.getInstance().getProjectService().getSlideCount() >= slides);
        return CoreServices.getInstance().getProjectService().getSlideCount();
    }

    @Test public void aDocumentPickedInTheFilesTabBecomesSlides() throws Exception {
        twoPageDocument();
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = PopupTestSupport.newProjectEditor().get();

        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existFile).performClick();
        idle();
        TabHost tabs = (TabHost) popupView(android.R.id.tabhost);
        assertEquals("DFileTab", tabs.getCurrentTabTag());
        // the first page goes on the empty slide, the second on a new one
        assertEquals(2, tapDocument(tabs, 2));
    }

    /** B10 on a phone: Insert, File, Pdf into a saved project opened again with a photo on its slide; each page goes on a new slide while the import dialog blurs the window over the old one. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aDocumentGoesIntoAProjectWithAPhotoOnAPhone() throws Exception {
        PopupTestSupport.storage();
        PopupTestSupport.newProjectEditor();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CoreServices.getInstance().getProjectService().getPuppetManager().addImagePuppet(photo, file.getPath());
        Thread save = ((Project) CoreServices.getInstance().getProjectService()).startSaveThread("Lesson", false);
        PopupTestSupport.idleUntil(() -> !save.isAlive());
        MainActivity editor = PopupTestSupport.openEditor(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true).putExtra("ProjectName", "Lesson.explain")).get();
        assertEquals(1, CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(ImagePuppet.class).size());
        twoPageDocument();

        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existFile).performClick();
        idle();
        InsertObjectTest.openFirstSource(); // Pdf
        assertEquals(3, tapDocument((TabHost) popupView(android.R.id.tabhost), 3));
    }
}
