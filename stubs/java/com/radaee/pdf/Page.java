/*
 * Stand-in for the RadaeePDF engine's Page: renders a page into an Android Bitmap through PDFBox,
 * and takes images and content for pages of a document being written.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.rendering.PDFRenderer;

public class Page {
    /** An image of the document placed in this page's resources. */
    public class ResImage {
        final Document.DocImage image;

        ResImage(Document.DocImage image) {
            this.image = image;
        }
    }

    private final Document document;
    private final int index;
    private boolean finished;

    Page(Document document, int index) {
        this.document = document;
        this.index = index;
    }

    /** The page holds no embedded thumbnail here, so callers render it in full. */
    public boolean RenderThumb(Bitmap bitmap) {
        return false;
    }

    /** Draws the page over the bitmap's pixels, placed by the matrix. */
    public boolean RenderToBmp(Bitmap bitmap, Matrix matrix) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        Graphics2D g = image.createGraphics();
        float pageHeight = document.GetPageHeight(index);
        // PDFBox draws the page top-down in points; this turns that into the matrix's bottom-up mapping.
        g.setTransform(new AffineTransform(matrix.sx, 0, 0, -matrix.sy, matrix.x0, matrix.sy * pageHeight + matrix.y0));
        try {
            new PDFRenderer(document.doc).renderPageToGraphics(index, g);
            finished = true;
        } catch (IOException e) {
            finished = false;
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, w, h, pixels, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return finished;
    }

    public boolean RenderIsFinished() {
        return finished;
    }

    public ResImage AddResImage(Document.DocImage image) {
        return new ResImage(image);
    }

    /** Appends the content's drawing to the page. */
    public boolean AddContent(PageContent content, boolean flush) {
        try (PDPageContentStream out = new PDPageContentStream(document.doc, document.doc.getPage(index),
                PDPageContentStream.AppendMode.APPEND, true)) {
            content.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void Close() {
    }
}
