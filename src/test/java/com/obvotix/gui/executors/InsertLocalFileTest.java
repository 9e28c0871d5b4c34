package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/** E4 the device's files: Insert, Files tab, tap a PDF document of the device; its pages become slides. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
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

    @Test public void aDocumentPickedInTheFilesTabBecomesSlides() throws Exception {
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
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = PopupTestSupport.newProjectEditor().get();

        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existFile).performClick();
        idle();
        TabHost tabs = (TabHost) popupView(android.R.id.tabhost);
        assertEquals("DFileTab", tabs.getCurrentTabTag());
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 800);
        grid.getChildAt(0).performClick();
        for (int i = 0; i < 10 && CoreServices.getInstance().getProjectService().getSlideCount() < 2; i++) {
            idle();
        }
        // the first page goes on the empty slide, the second on a new one
        assertEquals(2, CoreServices.getInstance().getProjectService().getSlideCount().intValue());
    }
}
