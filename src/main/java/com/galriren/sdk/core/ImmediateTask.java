/*
 * Wraps ConsentManager.performReport as a t task, and a() supplies p.IMMEDIATE to whatever code
 * schedules it.
 */
package com.galriren.sdk.core;

import a.a.a.a.a.c.p;
import a.a.a.a.a.c.t;

/**
 * Runs the manager's report task with immediate priority.
 */
final class ImmediateTask extends t {

    final ConsentManager owner;

    ImmediateTask(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Void call() {
        return this.owner.performReport();
    }

    @Override
    public final p a() {
        return p.IMMEDIATE;
    }
}
