/*
 * Stand-in for the RadaeePDF engine's Document (a commercial native library no registry serves):
 * opens, measures, renders and writes PDF files by handing on to Apache PDFBox.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Document {
    /** The byte source OpenStream reads from. */
    public interface PDFStream {
        boolean writeable();
        int get_size();
        int read(byte[] buf);
        int write(byte[] buf);
        void seek(int pos);
        int tell();
    }

    /** An image added to the document, ready to be placed on a page. */
    public class DocImage {
        final PDImageXObject image;

        DocImage(PDImageXObject image) {
            this.image = image;
        }
    }

    PDDocument doc;
    private String path;

    /** Returns 0 when the file opens, -1 when it can't be read, -2 when it is no PDF. */
    public int Open(String path, String password) {
        try {
            doc = password == null ? Loader.loadPDF(new File(path)) : Loader.loadPDF(new File(path), password);
            return 0;
        } catch (IOException e) {
            return new File(path).canRead() ? -2 : -1;
        }
    }

    public int OpenStream(PDFStream stream, String password) {
        byte[] data = new byte[stream.get_size()];
        stream.seek(0);
        if (stream.read(data) != data.length)
            return -1;
        try {
            doc = password == null ? Loader.loadPDF(data) : Loader.loadPDF(data, password);
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    /** Starts a new, empty document that Save writes to the given path. */
    public boolean Create(String path) {
        this.path = path;
        doc = new PDDocument();
        return true;
    }

    public void SetCache(String cachePath) {
    }

    public int GetPageCount() {
        return doc.getNumberOfPages();
    }

    public float GetPageWidth(int index) {
        return doc.getPage(index).getMediaBox().getWidth();
    }

    public float GetPageHeight(int index) {
        return doc.getPage(index).getMediaBox().getHeight();
    }

    public Page GetPage(int index) {
        return index >= 0 && index < doc.getNumberOfPages() ? new Page(this, index) : null;
    }

    public Page NewPage(int index, float width, float height) {
        PDPage page = new PDPage(new PDRectangle(width, height));
        if (index >= doc.getNumberOfPages())
            doc.addPage(page);
        else
            doc.getPages().insertBefore(page, doc.getPage(index));
        return new Page(this, doc.getPages().indexOf(page));
    }

    public DocImage NewImage(Bitmap bitmap, boolean hasAlpha) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            return new DocImage(LosslessFactory.createFromImage(doc, image));
        } catch (IOException e) {
            return null;
        }
    }

    public boolean Save() {
        try {
            doc.save(new File(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void Close() {
        try {
            if (doc != null)
                doc.close();
        } catch (IOException e) {
            // nothing more to release
        }
        doc = null;
    }

}
