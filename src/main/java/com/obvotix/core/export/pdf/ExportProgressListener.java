/*
 * Progress callbacks: the exporter calls onPageDone after each page, and onStart once the whole
 * export ends.
 */
package com.obvotix.core.export.pdf;

public interface ExportProgressListener {

    public void onStart();

    public void onPageDone(int pagesDone);
}
