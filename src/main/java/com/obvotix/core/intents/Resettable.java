/*
 * An object that exposes a single reset call, with no arguments or result.
 */
package com.obvotix.core.intents;

public interface Resettable {

    void reset();
}
