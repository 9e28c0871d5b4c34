/*
 * An object that exposes a single clear call, with no arguments or result.
 */
package com.obvotix.core.intents;

public interface Clearable {

    void clear();
}
