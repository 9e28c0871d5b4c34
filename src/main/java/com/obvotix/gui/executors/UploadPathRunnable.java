/*
 * When run, starts a Dropbox loader transfer of a local file. The target is the file's name
 * appended to the first entry of the given array.
 */
package com.obvotix.gui.executors;

final class UploadPathRunnable implements Runnable {

    final ExportProjectPopup exportProjectPopup;
    final String mpath;
    final String[] mfiles;

    UploadPathRunnable(ExportProjectPopup epp, String path,
            String[] files) {
        this.exportProjectPopup = epp;
        this.mpath = path;
        this.mfiles = files;
    }

    @Override
    public final void run() {
        String fileName = ExportProjectPopup.getFileName(this.mpath);
        // Only mfiles[0] is used, and it is joined to the name with no separator added, so
        // "/Share/" gives "/Share/name".
        exportProjectPopup.dropboxManager.getLoader().download(
                mpath, this.mfiles[0] + fileName);
    }
}
