package com.obvotix.core.youtube;

/**
 * The texts the YouTube export popup collects for an upload. category holds the request name of
 * the category; tags may stay null.
 */
public class VideoMetadata {
    public String title;
    public String description;
    public String category;
    public String tags;
    public VideoPrivacy privacy;
}
