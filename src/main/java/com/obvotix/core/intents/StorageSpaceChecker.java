package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

import java.io.File;

/**
 * Class is responsible for checking space of the device.
 */
public final class StorageSpaceChecker implements StorageListener {

    /**
     * Checks the space of the device in the background.
     *
     * @param file The file to check.
     */
    @Override
    public void checkSpaceInBackground( File file ) {
        /*
            * Check arguments.
            */
        if ( file == null ) {
            // A null file starts no check and shows no message.
            return;
        }

        /*
            * Run checking in background.
            */
        new Thread(new LowSpaceCheckTask(this, file)).start();
    }

    /**
     * Showing toast message that there is not enough space.
     */
    @Override
    public void showNotEnoughSpace() {
        final String msg= CoreServices.getInstance().getActivity().getResources().getString(R.string.there_is_not_enough_space);
        // The toast is shown twice in a row.
        for (int i=0; i<2; i++) {
            DialogUtils.showToast(msg);
        }
    }

    /**
     * Checks the space of the device.
     *
     * @param file The file to check.
     * @return TRUE if device has enough space, other way FALSE.
     */
    @Override
    public boolean hasEnoughSpace( File file ) {
        // Bytes are divided by 1024*1024 to compare in MB, so 52428800 bytes is 50 MB.
        boolean retVal = true;

        /*
            * Check arguments.
            */
        if ( file == null ) {
            // A null file counts as having enough space.
            return retVal;
        }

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
        if ( devFreeStorage < fileNeededSpace ) {
            final String msg= CoreServices.getInstance().getActivity().getResources().getString(R.string.there_is_not_enough_space);
            // The toast is posted, and false is returned without waiting for it.
            CoreServices.getInstance().post(new NotEnoughSpaceToastTask(this, msg));

            retVal = false;
        } else {
            /*
                    * Do nothing.
                    */
        }

        /*
            * Return final result.
            */
        return retVal;
    }
}
