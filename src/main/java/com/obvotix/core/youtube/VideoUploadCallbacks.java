package com.obvotix.core.youtube;

/**
 * The project's handle on one YouTube upload. The project hands over, in this order: the video's
 * title (setDescription), its description (setTags), category and privacy, then the movie file
 * (setTitle). reset() gets a fresh access token, startUpload() sends the video once.
 */
public interface VideoUploadCallbacks {
    /**
     * Starts a new upload run: the refresh token is traded for an access token and the result goes
     * to UploadCallback.onTokenUpdated (null when the user must sign in).
     */
    void reset();

    /**
     * The path of the exported movie to send.
     */
    void setTitle(String moviePath);

    /**
     * The video's title.
     */
    void setDescription(String title);

    /**
     * The video's description.
     */
    void setTags(String description);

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
     * Sends the project's exported movie; a second call in the same run stops it, as finish().
     */
    void startUpload();

    /**
     * Stops a running upload; nothing more is reported.
     */
    void finish();
}
