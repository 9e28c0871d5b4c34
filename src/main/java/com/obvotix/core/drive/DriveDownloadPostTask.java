/*
 * Runs on owner.handler after DriveDownloadTask posts it, sharing that task's one-slot array. A
 * filled slot is flushed, closed and cleared without calling the listener. An empty slot is
 * reported as onDownloadComplete(null).
 */
package com.obvotix.core.drive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class DriveDownloadPostTask implements Runnable {

    final ByteArrayOutputStream baos[];
    final DriveDownloadTask task;

    DriveDownloadPostTask(DriveDownloadTask task, ByteArrayOutputStream baos[]) {
        this.task = task;
        this.baos = baos;
    }

    @Override
    public void run() {
        if(baos[0] != null) {
            try {
                baos[0].flush();
                baos[0].close();
            }
            catch (IOException ex) {
                // There is nothing we can really do now
            }

            baos[0] = null;
            return;
        }

        task.owner.listener.onDownloadComplete(null);
    }
}
