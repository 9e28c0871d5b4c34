/*
 * Turns exporter progress into dialog updates. Each page count sets the progress bar, and the
 * end-of-export onStart call reports completion to the ExportListener and closes the dialog. Both
 * calls arrive through runnables posted with CoreServices.post.
 */
package com.obvotix.core.export.ui;

import com.obvotix.core.export.pdf.ExportProgressListener;

final class ExportCallbackAdapter implements ExportProgressListener {

    final PdfExportController parent;
    final ExportListener callback;

    ExportCallbackAdapter(PdfExportController parent, ExportListener callback) {
        super();
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public final void onStart() {
        callback.onFinished();
        parent.dismissDialog();
    }

    @Override
    public final void onPageDone(int progress) {
        parent.progressDialog.setProgress(progress);
    }

}
