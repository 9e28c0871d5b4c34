/*
 * Holds the page addresses that the hidden web view loader opens and the string values that go
 * into their query strings. These are source or destination names such as GDrive or Dropbox, and
 * content kinds such as Project, Video or Mixed.
 */
package com.obvotix.core.analytics;

public final class UrlConstants
{
    public static final String RUN_URL = "http://pages.vendor.example/explain-android/run.html";
    public static final String IMPORT_URL = "http://pages.vendor.example/explain-android/import.html";
    public static final String EXPORT_URL = "http://pages.vendor.example/explain-android/export.html";
    public static final String HELP_URL = "http://pages.vendor.example/explain-android/help.html";
    public static final String GDRIVE = "GDrive";
    public static final String DROPBOX = "Dropbox";
    public static final String FUTURECLASSROOM = "Futureclassroom";
    public static final String PHOTOS = "Photos";
    public static final String YOUTUBE = "Youtube";
    public static final String PROJECT = "Project";
    public static final String VIDEO = "Video";
    public static final String IMAGE = "Image";
    public static final String DOCUMENT = "Document";
    public static final String MIXED = "Mixed";
    /**
     * Query key used by WebPageLoader.buildNewProjectUrl, whose value is the origin; with origin
     * BLANK the query is ?create_new_project=blank.
     */
    public static final String CREATE_NEW_PROJECT_PARAM = "create_new_project";
    public static final String BLANK = "blank";
}
