/*
 * Callable that reports whether the manager's file exists.
 */
package com.galriren.sdk.core;

import java.util.concurrent.Callable;

final class FileExistsTask implements Callable<Boolean> {
    final ConsentManager owner;

    FileExistsTask(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Boolean call() {
        return this.owner.file.exists();
    }
}
