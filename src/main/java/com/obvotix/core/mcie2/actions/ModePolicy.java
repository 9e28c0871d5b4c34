package com.obvotix.core.mcie2.actions;

/**
 * ModePolicy is a marker interface for mode-aware policy classes.
 *
 * Each policy holds the mode flag and switches its behaviour on it.
 */
public interface ModePolicy {
}
