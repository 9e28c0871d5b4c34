package com.obvotix.core.storage;

/**
 * XmlProjectStore implements this, and its release() does nothing.
 */
public interface Saver {

    void saveThumbnail();

    void release();
}
