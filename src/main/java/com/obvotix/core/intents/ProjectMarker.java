package com.obvotix.core.intents;

/**
 * Marker interface.
 */
public interface ProjectMarker {
}
