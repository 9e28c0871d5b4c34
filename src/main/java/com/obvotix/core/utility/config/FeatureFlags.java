/*
 * Holds application-wide switches and build values as static fields, read directly without
 * creating an instance.
 */
package com.obvotix.core.utility.config;

/**
 * Compile and runtime flags.
 */
public final class FeatureFlags {

    public static final boolean loggingEnabled = false;

    public static final String buildTag = "";

    public static final int versionMajor = 1, versionMinor = 5, buildYear = 2016;

    public static final boolean debugEnabled = false;

    /**
     * Unlike the final fields, this flag and the two after it can be reassigned at runtime, and
     * every reader sees the one shared value.
     */
    public static boolean analyticsEnabled = false;

    public static boolean trialMode = false;

    public static boolean testMode = false;

    public static final boolean betaEnabled = false;

    public static final String serverUrl = "";
}
