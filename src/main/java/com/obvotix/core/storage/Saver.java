package com.obvotix.core.storage;

/**
 * SlideStore2 implements this, and its release() does nothing.
 */
public interface Saver {

    void saveThumbnail();

    void release();
}
