package com.obvotix.core.project.loader;

/**
 * Enumeration for directory types in Slide directory.
 *
 */
public enum SlideDirType {
    /**
     * Reordering these constants changes their ordinal values and switch mappings.
     */
    eEESlideDir_Images,
    eEESlideDir_XML,
    eEESlideDir_Recording,
    eEESlideDir_AAC,
    eEESlideDir_WebView,
    eEESlideDir_IDPImages
}
