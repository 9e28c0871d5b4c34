/*
 * Callable that deletes the manager's file and returns whether the delete succeeded. Any exception
 * yields false, and g.d() runs on both paths.
 */
package com.galriren.sdk.core;

import a.a.a.a.g;

import java.util.concurrent.Callable;

final class DeleteFileTask implements Callable<Boolean> {
    final ConsentManager owner;

    DeleteFileTask(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Boolean call() {
        try {
            Boolean res = this.owner.file.delete();
            g.d();
            return res;
        } catch (Exception e) {
            g.d();
            return false;
        }
    }
}
