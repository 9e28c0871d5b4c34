/*
 * Imports media files named in a Bundle on a background thread, one at a time. The constructor
 * sorts the image, video and document path lists into ResourceGroups. run then walks each type's
 * paths, posts an import task to the main looper for each file that exists, and blocks on the gate
 * until it is opened again, so files are handed over one after another. Cancelling, an interrupt
 * or an OutOfMemoryError clears running, which stops the walk before the next file; a file already
 * posted still finishes.
 */
package com.obvotix.core;

import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileType;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.gui.dialogs.LoadingCancelListener;
import com.obvotix.gui.dialogs.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProjectFileLoader extends Thread implements LoadingCancelListener {
    public static final String IMAGES_KEY = "ProjectFilesImages";
    public static final String VIDEO_KEY = "ProjectFilesVideo";
    public static final String DOCS_KEY = "ProjectFilesDocs";

    private ResourceGroups fileGroups = null;
    /**
     * Package-visible; it is closed before each file and opened again to release run.
     */
    ConditionVariable gate = null;
    /**
     * Set true when run starts and cleared by cancel, interrupt or an OutOfMemoryError. It is
     * checked before each file and after each type.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private LoadingDialog progressDialog = null;
    private Handler mainHandler = null;

    /**
     * Only phones get their requested orientation changed; tablets are left as they are.
     */
    private static void restoreOrientation() {
        if (!DeviceUtils.isTablet()) {
            CoreServices.getInstance().getActivity().setRequestedOrientation(4);
        }
    }

    public ProjectFileLoader(Bundle args, LoadingDialog progressDialog) {
        // A null Bundle leaves fileGroups null, so run returns at once without dismissing the
        // dialog or touching orientation.
        if (args != null) {
            this.gate = new ConditionVariable();
            this.fileGroups = new ResourceGroups();
            this.mainHandler = new Handler(CoreServices.getInstance().getContext().getMainLooper());
            ArrayList<String> bundleImages = args.getStringArrayList(IMAGES_KEY);
            // The dialog is stored and shown only when there is at least one image path; with only
            // videos or documents it is neither shown nor kept.
            if (!(bundleImages == null || bundleImages.isEmpty())) {
                this.progressDialog = progressDialog;
                if (progressDialog != null) {
                    this.progressDialog.setCancelListener(this);
                    this.progressDialog.show();
                }
                this.fileGroups.addItems(FileType.eFileType_Image, bundleImages);
            }
            ArrayList<String> bundleVideo = args.getStringArrayList(VIDEO_KEY);
            if (!(bundleVideo == null || bundleVideo.isEmpty())) {
                this.fileGroups.addItems(FileType.eFileType_Video, bundleVideo);
            }
            ArrayList<String> bundleDocs = args.getStringArrayList(DOCS_KEY);
            if (!(bundleDocs == null || bundleDocs.isEmpty())) {
                this.fileGroups.addItems(FileType.eFileType_Pdf, bundleDocs);
            }
        }
    }

    public final void run() {
        this.running.set(true);
        ArrayList<FileType> types = this.fileGroups == null ? null : this.fileGroups.getTypes();
        if (types != null) {
            for (FileType type : types) {
                ArrayList<String> container = this.fileGroups.getItems(type);
                // running is read before each file, so a cancel between files stops the loop
                // without posting more.
                for (int i = 0; i < container.size() && this.running.get(); i++) {
                    // Closed before posting so that the block below waits for this file's own work
                    // and cannot pass on an earlier open.
                    this.gate.close();
                    String urlPath = container.get(i);
                    // Paths that do not exist are skipped without posting or blocking.
                    if (new File(urlPath).exists()) {
                        switch (type) {
                            case eFileType_Image:
                                try {
                                    this.mainHandler.post(new ImportImageTask(this, urlPath));
                                    break;
                                } catch (OutOfMemoryError e) {
                                    this.running.set(false);
                                    this.gate.open();
                                    break;
                                }
                            case eFileType_Video:
                                try {
                                    this.mainHandler.post(new ImportVideoTask(this, urlPath));
                                    break;
                                } catch (OutOfMemoryError e2) {
                                    this.running.set(false);
                                    this.gate.open();
                                    break;
                                }
                            case eFileType_Pdf:
                                {
                                    this.mainHandler.post(new ProjectActionTask(this, urlPath));
                                }
                                break;
                        }
                        // wait until the posted import task opens the gate again
                        this.gate.block();
                        // Thread.interrupted also clears the interrupt flag; an interrupt ends the
                        // walk after the current file.
                        if (interrupted()) {
                            this.running.set(false);
                        }
                    }
                }
                // Stops visiting the remaining types once running is false.
                if (!this.running.get()) {
                    break;
                }
            }
            // Dismissal and the orientation restore run whether the walk completed or was
            // cancelled.
            if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null)) {
                this.progressDialog.dismiss();
            }
            restoreOrientation();
        }
    }

    private void stopProcessing() {
        this.running.set(false);
    }

    private void dismissProgressDialog() {
        if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null)) {
            this.progressDialog.dismiss();
        }
    }

    private void queueImage(String urlPath) {
        try {
            this.mainHandler.post(new ImportImageTask(this, urlPath));
        } catch (OutOfMemoryError e) {
            this.running.set(false);
        }
    }

    private void queueVideo(String urlPath) {
        try {
            this.mainHandler.post(new ImportVideoTask(this, urlPath));
        } catch (OutOfMemoryError e) {
            this.running.set(false);
        }
    }

    private void queueDocument(String urlPath) {
        this.mainHandler.post(new ProjectActionTask(this, urlPath));
    }

    private static FileType detectFileType(String urlPath) {
        if (urlPath != null) {
            String name = new File(urlPath).getName();
            if (name != null) {
                if (FileUtils.getExtension(name).toLowerCase(Locale.ENGLISH).equals("pdf")) {
                    return FileType.eFileType_Pdf;
                }
                return FileType.eFileType_Image;
            }
        }
        return null;
    }

    /**
     * Registered on the loading dialog in the constructor. It stops the walk before the next file
     * but does not abort the file in progress.
     */
    @Override
    public final void onCancel() {
        this.running.set(false);
    }
}
