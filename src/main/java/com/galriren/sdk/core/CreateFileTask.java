/*
 * Callable that creates the manager's file and then calls g.d(). An IOException from createNewFile
 * propagates to the caller and skips g.d().
 */
package com.galriren.sdk.core;

import a.a.a.a.g;

import java.io.IOException;
import java.util.concurrent.Callable;

final class CreateFileTask implements Callable<Void> {
    final ConsentManager owner;

    CreateFileTask(ConsentManager owner) {
        this.owner = owner;
    }

    @Override
    public final Void call() throws IOException {
        this.owner.file.createNewFile();
        g.d();
        return null;
    }
}
