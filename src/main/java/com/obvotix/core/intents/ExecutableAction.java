/*
 * A single action with no arguments, run through execute without a result.
 */
package com.obvotix.core.intents;

/**
 * Runnable executor
 */
public interface ExecutableAction {
    void execute();
}
