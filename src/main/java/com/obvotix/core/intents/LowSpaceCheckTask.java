/*
 * A Runnable that StorageSpaceChecker.checkSpaceInBackground starts on a new thread. It converts
 * the file's total size to megabytes and warns when free storage is below three times that size.
 * For example, a 200 MB file needs 600 MB free, so 500 MB free triggers the warning. The warning
 * is built here and shown by posting a LowSpaceToastTask through CoreServices.
 */
package com.obvotix.core.intents;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;

import java.io.File;

class LowSpaceCheckTask implements Runnable {
    final StorageSpaceChecker checker;
    final File file;

    LowSpaceCheckTask(StorageSpaceChecker storageSpaceChecker, File file) {
        checker = storageSpaceChecker;
        this.file = file;
    }

    @Override
    public void run() {
        /*
         * Get file needed space.
         */
        float fileNeededSpace = (float) FileUtils.getTotalSize( file ) / (1024.0f * 1024.0f);

        /*
         * Get available free space.
         */
        float devFreeStorage = DeviceUtils.getAvailableStorageMb();

        /*
         * Get result.
         */
        if ( devFreeStorage < fileNeededSpace * 3 ) {
            /*
             * Show warning.
             */

            Resources res = CoreServices.getInstance().getActivity().getResources();
            String msg = res.getString(R.string.low_space_warning_part1);
            // Free space is truncated to whole megabytes for the message, so 499.8 shows as 499
            // MB.
            msg += " (" + (int) devFreeStorage + " MB). ";
            msg += res.getString(R.string.low_space_warning_part2);

            CoreServices.getInstance().post(new LowSpaceToastTask(this, msg));
        } else {
            /*
             * Do nothing.
             */
        }
    }
}
