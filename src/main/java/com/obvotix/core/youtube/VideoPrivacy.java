package com.obvotix.core.youtube;

/**
 * Who may watch an uploaded video. requestName is the privacy status the upload request sends.
 */
public enum VideoPrivacy {
    eVideoPrivacy_Public("public"),
    eVideoPrivacy_Private("private"),
    eVideoPrivacy_Unlisted("unlisted");

    public final String requestName;

    VideoPrivacy(String requestName) {
        this.requestName = requestName;
    }
}
