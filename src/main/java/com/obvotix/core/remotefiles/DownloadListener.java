/*
 * Handles transfer events for a RemoteFilesAdapter. It is passed to the adapter's DropboxBrowser
 * as its TransferListener. It refills the grid when a listing arrives and routes each downloaded
 * file by the adapter's adapterMode. In stInit mode a single image, video or PDF is used at once:
 * images go to the editor, videos to the puppet manager, PDFs to the import service. In stImport
 * mode projects open in MainActivity and PDFs are imported alone; other files are marked as
 * downloaded until the whole selected batch can go to HomeProjectContainerActivity. It reads and
 * writes the adapter's package-private fields, such as itemProgressBar, importBatch,
 * progressDialog and callbacks, directly.
 */
package com.obvotix.core.remotefiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.EditorActivity;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.dropbox.DropboxItem;
import com.obvotix.core.dropbox.TransferListener;
import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileType;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DownloadListener implements TransferListener {
    /**
     * Adapter whose fields and views this listener updates; the Runnable tasks it creates reach
     * the adapter through this field.
     */
    final RemoteFilesAdapter owner;

    DownloadListener(RemoteFilesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onListed(List<DropboxItem> list) {
        // Clearing first means a new listing never appends to the items of the previously shown
        // folder.
        owner.clear();
        List<DropboxItem> dirs = new ArrayList<DropboxItem>();
        List<DropboxItem> files = new ArrayList<DropboxItem>();
        for (DropboxItem entry : list) {
            if (entry.type.equals(ResourceType.eResourceType_Folder)) {
                dirs.add(entry);
            } else {
                files.add(entry);
            }
        }
        ResourceHelper.sortByName(dirs);
        ResourceHelper.sortByName(files);
        owner.addItems(dirs);
        owner.addItems(files);
        owner.hideProgressBar();
    }

    @Override
    public final void onUploaded(String path) {
        owner.hideProgressBar();
    }

    @Override
    public final void onDownloaded(File file, DropboxItem item) {
        if (file != null) {
            owner.hideProgressBar();
            // adapterMode decides whether the file is used straight away (stInit) or counted
            // toward a batch import (stImport).
            switch (owner.adapterMode) {
                case stInit:
                    ProjectService projectService = CoreServices.getInstance().getProjectService();

                    // In stInit mode only image, video and PDF types lead to an action; any other
                    // type goes straight to the toolbar reset.
                    switch (item.type) {
                        case eResourceType_BmpImage:
                        case eResourceType_GifImage:
                        case eResourceType_JpgImage:
                        case eResourceType_PngImage:

                            String relPath = null;

                            if (null != file)
                                relPath = file.getAbsolutePath();

                            if (null != relPath) {
                                Activity activity = CoreServices.getInstance().getActivity();
                                Uri uri = Uri.parse(relPath);
                                // The absolute path is wrapped as a Uri and handed to
                                // EditorActivity, which is started for a result with request code
                                // 4102.
                                activity.startActivityForResult(EditorActivity.createIntent(activity, uri), 4102);
                                // Reports the import through WebPageLoader with the source Dropbox
                                // and the kind Image; the other branches report their own kind.
                                new WebPageLoader().openImport("Dropbox", "Image");
                            }
                            break;
                        case eResourceType_M4V:
                        case eResourceType_MP4:
                            projectService.getPuppetManager().addVideoPuppet(file.getAbsolutePath());
                            new WebPageLoader().openImport("Dropbox", "Video");
                            break;
                        case eResourceType_PDF:
                            CoreServices.getInstance().getActivityService().onImportStarted(file.getAbsolutePath());
                            new WebPageLoader().openImport("Dropbox", "Document");

                            break;

                        default:
                            break;
                    }
                    // Runs after every stInit download, whatever its type. Clearing
                    // itemProgressBar afterwards lets ItemClickListener accept taps again.
                    resetToolbar();
                    owner.itemProgressBar = null;
                    break;

                case stImport:
                    // Becomes true when some enabled item has not finished downloading, which
                    // holds back the batch import.
                    boolean importing = false;

                    Activity activity = CoreServices.getInstance().getActivity();

                    if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain)) {
                        // Project files are copied into the app directory under the last segment
                        // of the remote path, and MainActivity is then opened by that file name.
                        File copy = RemoteFilesAdapter.copyToLocal(file, item.path);
                        Context ctx = owner.contextRef.get();
                        String fileName = copy.getName();
                        Intent newIntent = new Intent(ctx, MainActivity.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extras open the named project in persistent mode and outside
                        // recovery mode; FLAG_ACTIVITY_NEW_TASK is set on the intent.
                        newIntent.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
                        newIntent.putExtra("ProjectName", fileName);
                        newIntent.putExtra("RecoveryMode", false);
                        ctx.startActivity(newIntent);

                        new WebPageLoader().openImport("Dropbox", "Project");
                        resetToolbar();
                    } else if (item.type.equals(ResourceType.eResourceType_PDF)) {
                        // A PDF replaces any batch being collected and is imported on its own.
                        owner.importBatch.clear();
                        owner.importBatch.addItem(FileType.eFileType_Pdf, file.getAbsolutePath());
                        if (owner.callbacks != null) {
                            owner.callbacks.refresh();
                        }
                        // The PDF is only imported when the current activity is a
                        // HomeProjectContainerActivity; otherwise the batch stays filled with just
                        // this PDF.
                        if (activity != null && activity instanceof HomeProjectContainerActivity) {
                            HomeProjectContainerActivity mrContainer = (HomeProjectContainerActivity) activity;
                            mrContainer.importResources(owner.importBatch);
                            new WebPageLoader().openImport("Dropbox", "Document");
                        }
                    } else {
                        // Other types only count toward the batch if the Dropbox handler can show
                        // a thumbnail for them in the current project mode.
                        if (RemoteFilesAdapter.getDropboxAdapter().canShowThumbnail(item.type, ProjectMode.MCModeCreateProject == owner.projectMode)) {

                            "File downloaded: ".concat(String.valueOf(file.getAbsolutePath()));
                            // Each finished file advances the dialog by one step on the UI thread;
                            // importSelected set the dialog's maximum to the batch size.
                            if (owner.progressDialog != null && owner.callbacks != null) {
                                owner.callbacks.runOnUi(new IncrementProgressTask(this));
                            }

                            if (owner.callbacks != null) {
                                // Shows the loaded label on this item's grid cell, but only while
                                // that cell is on screen.
                                int pos = owner.getPosition(item);
                                owner.updateLoadedLabel(View.VISIBLE, pos);
                            }

                            // isSelected marks the item as downloaded. importSelected fetches only
                            // the enabled items whose isSelected is still false.
                            item.isSelected = true;
                            // the batch is imported once no selected item is still downloading
                            for (int j = 0; j < owner.getCount(); j++) {
                                DropboxItem other = owner.getItem(j);
                                // Example: with three enabled items of which two are downloaded,
                                // this finds the third one, and the import waits for that item's
                                // own onDownloaded call.
                                if (other.isEnabled && !other.isSelected) {
                                    importing = true;
                                    break;
                                }
                            }

                            // Reached by the last download of the batch. The dialog closes,
                            // callbacks refresh on the UI thread, and the collected importBatch
                            // goes to the container activity.
                            if (!importing) {
                                if (activity != null && activity instanceof HomeProjectContainerActivity) {
                                    if (owner.progressDialog != null) {
                                        owner.progressDialog.dismiss();
                                    }

                                    if (owner.callbacks != null) {
                                        owner.callbacks.runOnUi(new NotifyReadyTask(this));
                                    }

                                    HomeProjectContainerActivity mrContainer = (HomeProjectContainerActivity) activity;
                                    mrContainer.importResources(owner.importBatch);
                                    new WebPageLoader().openImport("Dropbox", "Mixed");
                                }
                            }
                        } else {
                            break;
                        }
                    }

                    break;
            }

        }

    }

    /**
     * Refreshes the screen: phones call callbacks.refreshView, tablets call the adapter's
     * callbacks.refresh. It then clicks the hand tool button if CoreServices finds that view.
     */
    private void resetToolbar() {
        if (!DeviceUtils.isTablet()) {
            if (owner.callbacks != null) {
                owner.callbacks.refreshView();
            }
        } else {
            owner.notifyCallbacksReady();
        }

        View handTool = CoreServices.getInstance().findView(R.id.hand_tool_button);
        if (handTool != null) {
            handTool.performClick();
        }
    }

    @Override
    public final void onError() {
        Thread t = owner.loader.cancelAsync();
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException ie) {

            }
        }
        owner.hideProgressBar();
    }

    @Override
    public final void onUploadProgress(int percent) {
        owner.notifyTabChanged(percent);
    }

    @Override
    public final void onDownloadProgress(int percent) {
        if (owner.itemProgressBar != null) {
            owner.handler.postAtFrontOfQueue(new SetProgressTask(this, percent));
        }
    }

    @Override
    public final void onDownloadFailed(DropboxItem entry) {
        if (entry != null) {
            File file = ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_Dropbox, entry.path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
