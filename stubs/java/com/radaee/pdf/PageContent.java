/*
 * Stand-in for the RadaeePDF engine's PageContent: records graphics-state and image operations
 * that Page.AddContent writes into the page through PDFBox.
 */
package com.radaee.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class PageContent {
    private interface Operation {
        void writeTo(PDPageContentStream out) throws IOException;
    }

    private final List<Operation> operations = new ArrayList<Operation>();

    public void Create() {
        operations.clear();
    }

    public void GSSave() {
        operations.add(out -> out.saveGraphicsState());
    }

    public void GSRestore() {
        operations.add(out -> out.restoreGraphicsState());
    }

    public void GSSetMatrix(Matrix matrix) {
        final org.apache.pdfbox.util.Matrix m = new org.apache.pdfbox.util.Matrix(matrix.sx, 0, 0, matrix.sy, matrix.x0, matrix.y0);
        operations.add(out -> out.transform(m));
    }

    /** Draws the image over the unit square, which the current matrix maps onto the page. */
    public void DrawImage(Page.ResImage image) {
        operations.add(out -> out.drawImage(image.image.image, 0, 0, 1, 1));
    }

    void writeTo(PDPageContentStream out) throws IOException {
        for (Operation operation : operations)
            operation.writeTo(out);
    }

    public void Destroy() {
        operations.clear();
    }
}
