package com.obvotix.core.dropbox;

/**
 * Holds a remote path and a local name that are passed between the browser's helper calls.
 */
final class TransferArgs {
    public String localName;
    public String remotePath;
    final DropboxBrowser manager;

    private TransferArgs(DropboxBrowser manager) {
        this.manager = manager;
    }

    // The byte parameter only tells this constructor apart from the private one
    TransferArgs(DropboxBrowser manager, byte unused) {
        this(manager);
    }
}
