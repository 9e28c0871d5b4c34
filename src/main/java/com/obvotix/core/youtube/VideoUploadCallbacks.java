package com.obvotix.core.youtube;

/**
 * The project's handle on one YouTube upload. The screen hands over the tokens and texts through
 * these, reset() gets a fresh access token, startUpload() sends the video once.
 */
public interface VideoUploadCallbacks {
    /**
     * Starts a new upload run: the refresh token is traded for an access token and the result goes
     * to UploadCallback.onTokenUpdated (null when the user must sign in).
     */
    void reset();

    void setTitle(String title);

    void setDescription(String description);

    void setTags(String tags);

    void setCategory(String category);

    void setPrivacy(VideoPrivacy privacy);

    /**
     * The access token.
     */
    void setSavedTitle(String accessToken);

    /**
     * The refresh token.
     */
    void setSavedDescription(String refreshToken);

    /**
     * Sends the project's exported movie, once per run; later calls in the same run do nothing.
     */
    void startUpload();

    /**
     * Stops a running upload; nothing more is reported.
     */
    void finish();
}
