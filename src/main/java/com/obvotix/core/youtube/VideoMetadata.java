package com.obvotix.core.youtube;

/**
 * The texts the YouTube export popup collects for an upload. category holds the request name of
 * the category.
 */
public class VideoMetadata {
    public String title;
    public String description;
    public String category;
    public VideoPrivacy privacy;
}
