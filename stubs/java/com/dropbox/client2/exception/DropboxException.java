// Replacement for the Dropbox Core API v1 SDK (retired, not served): the base of its errors.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }
}
