/*
 * One-shot handoff of a boolean from a dialog button to a waiting thread. setResult stores the
 * value and counts down, awaitResult blocks until then, and getResult reads the value.
 */
package com.galriren.sdk.core;

import java.util.concurrent.CountDownLatch;

final class ResultLatch {
    final ConsentManager owner;
    private boolean result;
    private final CountDownLatch latch;

    ResultLatch(ConsentManager owner) {
        this.owner = owner;
        this.result = false;
        this.latch = new CountDownLatch(1);
    }

    final void setResult(boolean result) {
        this.result = result;
        this.latch.countDown();
    }

    final boolean getResult() {
        return this.result;
    }

    /**
     * An interrupt ends the wait early; getResult then returns the initial false unless a result
     * was set.
     */
    final void awaitResult() {
        try {
            this.latch.await();
        } catch (InterruptedException ignored) {
        }
    }
}
