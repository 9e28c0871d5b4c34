/*
 * Fetches one thumbnail on a worker thread and posts it as a ThumbnailUpdater to the request's
 * handler. prepare must be called before run, because run reads the browser and request that
 * prepare sets.
 */
package com.obvotix.core.dropbox;

public final class BytesLoader implements Runnable {
    private DropboxBrowser browser = null;
    private ThumbnailLoader request = null;
    public Thread worker = null;

    public final void prepare(ThumbnailLoader request) {
        this.request = request;
        DropboxSession session = DropboxSession.getInstance(this.request.getActivity());
        this.browser = new DropboxBrowser(session);
    }

    @Override
    public final void run() {
        // Records the thread running this loader; a null fetch result posts nothing, so the
        // request gets no update.
        this.worker = Thread.currentThread();
        byte[] bytes = this.browser.fetchThumbnail(this.request.getPath());
        if (bytes != null) {
            this.request.handler.post(new ThumbnailUpdater(this.request, bytes, bytes.length));
        }
    }
}
