/*
 * Enumerates two kinds of content: photos and files.
 */
package com.obvotix.gui.executors;

public enum ContentKind
{
    PHOTO,
    FILE
}
