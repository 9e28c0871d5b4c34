/*
 * Drives a grid browser over a remote drive: it lists folders, keeps a breadcrumb stack of folder
 * ids, and downloads or uploads files according to the ProjectMode passed in. A tap enters through
 * onViewBound and either descends into a folder or starts a download through the activity's
 * DriveController. Results come back through the callback overrides: onItemsLoaded fills the grid
 * and queues thumbnail loaders, onSuccess routes each finished file to an editor, a project opener
 * or a batch import, and the error and cancel callbacks reset state. The busy flag gates new taps
 * while a transfer runs, and cancelled silences failure popups after a user cancel. setUiExecutor
 * must be called before restoreState or any callback, because uiExecutor is used without a null
 * check.
 */
package com.obvotix.core.drive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ResourceTypeIconSetter;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.remotefiles.DriveItemAdapter;
import com.obvotix.core.remotefiles.ItemViewCallback;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.gui.executors.ExecutorUiCallbacks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the adapter's item listener, the controller's media callback and the breadcrumb's change
 * listener, so one instance holds all browsing and transfer state for a single panel.
 */
public final class DriveBrowserPresenter implements ItemViewCallback, MediaCallback,
        StringChangeListener {

    /**
     * Joins folder ids in the saved id chain; restoreState splits on the escaped form "\\%", so
     * both must change together.
     */
    private static final String ENTRY_SEPARATOR = "%";
    /**
     * Passed with every uiExecutor call that sets a path or loading state, so the executor updates
     * the right panel.
     */
    private final String ownerKey;
    /**
     * Fixed per instance; it decides what a tap does, which files a listing keeps, whether
     * startExport uploads, and what cancelCurrentTask stops.
     */
    private final ProjectMode mode;
    /**
     * Taken from whichever activity type is passed in; the activity must be one of the two,
     * because setCallback is called on it right away.
     */
    private DriveController controller = null;
    private WeakReference<MainActivity> mainActivityRef = null;
    /**
     * Non-null only when the owner is the home container; several flows (open document, mixed
     * import) run only in that case.
     */
    WeakReference<HomeProjectContainerActivity> containerActivityRef = null;
    /**
     * Current listing, with folders first and then files, each group sorted by name; null before
     * the first non-empty load and after clearItems.
     */
    List<DriveResource> items = null;
    DriveItemAdapter adapter = null;
    ExecutorUiCallbacks uiExecutor = null;
    private Context context = null;
    /**
     * Id of the folder shown, used by onStart to list it again; stays null if restoreState finds
     * no usable saved entry.
     */
    private String currentFolderId = null;
    private String currentPath = null;
    /**
     * Loop cursor for onItemsLoaded; onBitmapLoaded sets it to -1.
     */
    private int currentIndex = 0;
    private boolean stopped = false;
    /**
     * True after restoreState requests sign-in and false again once onStart runs.
     */
    private boolean loaded = false;
    /**
     * Supplied by startExport or syncDownloads; cleanupPending and cancelCurrentTask null it only
     * if it was showing when they ran.
     */
    ProgressDialog progressDialog = null;
    ProgressBar currentProgressBar = null;
    /**
     * One entry per folder level below root, holding the display name and the folder id as its
     * mimeType; the top entry is the current folder and the upload target.
     */
    private ArrayList<PendingFile> folderStack = new ArrayList<PendingFile>();
    /**
     * Set when a download or upload starts; while it is set onViewBound ignores taps. onSuccess,
     * onDownloadComplete, onCancel, cleanupPending and the Create branch of cancelCurrentTask
     * clear it.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Set by any cancel and reset when an export, a sync or a single download starts. While it is set,
     * onDownloadComplete shows no failure message.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Collects local paths grouped by file type for the container's import; cleared on each new
     * listing and before a project or PDF download.
     */
    ResourceGroups transferTracker = new ResourceGroups();
    /**
     * Export path and its delete flag; startExport stores it only when delete is true, and
     * cleanupPending deletes that file after the upload ends.
     */
    private Pair<String, Boolean> pendingExport;

    /**
     * Creates a new instance of the presenter.
     *
     * @param activity the owning activity.
     */
    public DriveBrowserPresenter(Activity activity, String ownerKey, ProjectMode mode) {
        // Settings and string resources go through the context from CoreServices; the activity
        // itself is held only weakly.
        context = CoreServices.getInstance().getContext();
        if (activity instanceof MainActivity) {
            mainActivityRef = new WeakReference<MainActivity>((MainActivity) activity);
            controller = mainActivityRef.get().getDriveController();
        } else if (activity instanceof HomeProjectContainerActivity) {
            containerActivityRef = new WeakReference<HomeProjectContainerActivity>(
                    (HomeProjectContainerActivity) activity);
            controller = containerActivityRef.get().getDriveController();
        }
        // From here on, listing, download and upload results arrive in this object's overrides.
        controller.setCallback(this);
        // Create and bind the adapter.
        adapter = new DriveItemAdapter(context);
        adapter.setItemListener(this);
        this.ownerKey = ownerKey;
        // The display path stays empty until restoreState or a folder tap sets it.
        currentPath = new String("");
        this.mode = mode;
    }

    /**
     * Rebuilds the breadcrumb from two saved settings. Example: path "/A/B" and ids "%id1%id2"
     * split into ["", "A", "B"] and ["", "id1", "id2"]; index 0 is skipped because it is empty,
     * the stack gains (A, id1) and (B, id2), and currentFolderId becomes id2. The two strings must
     * split into matching parts, since element i of one is paired with element i of the other.
     */
    public final void restoreState() {
        String path = AppSettings.getInstance(context).getGDriveLastVisPath();
        String pathIds = AppSettings.getInstance(context).getGDriveLastVisPathId();
        // Clears the grid and stops loaders before the path is rebuilt; it also sets cancelled.
        cancelOperations();
        // If either setting is missing or empty, the browser starts at root and the saved id chain
        // is reset to "", matching what saveFolderState stores for root.
        if (path == null || pathIds == null || pathIds.length() <= 0 || path.length() <= 0) {
            currentPath = "/";
            currentFolderId = "root";
            AppSettings.getInstance(context).setGDriveLastVisPathId("");
        } else {
            currentPath = path;
            String[] gdriveFolders = pathIds.split("\\%");
            String[] foldersPath = path.split("\\/");
            for (int i = 0; i < gdriveFolders.length; i++) {
                String mimeType = gdriveFolders[i];
                String folderPath = foldersPath[i];
                // Empty parts, such as the one before the leading separator, are skipped.
                if (mimeType.length() > 0 && folderPath.length() > 0) {
                    PendingFile pendingFile = new PendingFile(this, folderPath, mimeType);
                    folderStack.add(pendingFile);
                }
            }
            // If no part qualified, currentFolderId keeps its previous value.
            if (folderStack.size() > 0) {
                currentFolderId = folderStack.get(folderStack.size() - 1).mimeType;
            }
        }
        uiExecutor.setPath(this.ownerKey, currentPath);
        controller.signIn(4098);
        loaded = true;
    }

    @Override
    public final void onViewBound(int position, View view) {
        // Taps are ignored entirely while a transfer is running, so a second download can't start
        // before the first reports back.
        DriveResource r = adapter.getItem(position);
        if (!busy.get()) {
            // Entering a folder: stop the current listing and thumbnail loaders, push the folder,
            // extend the path, empty the grid, persist, then list the new folder.
            if (r.type.equals(ResourceType.eResourceType_Folder)) {
                uiExecutor.setLoading(this.ownerKey, true);
                controller.refresh();
                TaskExecutor.getInstance().cancelAll();
                folderStack.add(new PendingFile(this, r.name, r.thumbnail));
                String fileName = uiExecutor.getPath(this.ownerKey);
                // Avoids a double slash at root. Example: "/" plus "Docs" gives "/Docs", and
                // "/Docs" plus "Sub" gives "/Docs/Sub".
                if (fileName.equals("/")) {
                    // The name lookup has to run before clearItems below, because findItemById
                    // returns null once items is null.
                    fileName += findItemById(r.thumbnail).name;
                } else {
                    fileName += "/" + findItemById(r.thumbnail).name;
                }
                uiExecutor.setPath(this.ownerKey, fileName);
                clearItems();
                // The folder's r.thumbnail value is the id saved in the chain and passed to
                // listFolder.
                saveFolderState(fileName, r.thumbnail);
                controller.listFolder(r.thumbnail);
            } else if (view != null && uiExecutor != null) {
                ResourceTypeIconSetter driveClient = getDriveClient();
                // Insert mode downloads any type the drive client can show; the second argument is
                // always false here, because mode is MCModeInsertObject in this branch. onSuccess
                // then opens the editor, video or document.
                if (ProjectMode.MCModeInsertObject == mode
                        && driveClient.canShowResource(r.type, ProjectMode.MCModeCreateProject == mode)) {
                    busy.set(true);
                    cancelled.set(false);
                    showItemProgress(position, view);
                    File outFile = ProjectStorage.getLocalStorageFile(
                            LocalStorageDir.eEELocalStorageDir_GoogleDrive, File.separator + toLocalFileName(r.name));
                    controller.downloadFile(r.thumbnail, r.iconLink, r.size, outFile.getAbsolutePath());
                } else if (ProjectMode.MCModeCreateProject == mode) {
                    if (r.type.equals(ResourceType.eResourceType_Xplx) ||
                            r.type.equals(ResourceType.eResourceType_Explain) || r.type.equals(ResourceType.eResourceType_Zip)) {
                        transferTracker.clear();
                        downloadItem(r, position, view);
                    } else if (ResourceHelper.isImage(r.type)) {
                        // Only the selection flag changes here; GridItemUpdater redraws the cell
                        // on the UI thread and nothing is downloaded.
                        r.isEnabled = !r.isEnabled;
                        uiExecutor.runOnUi(new GridItemUpdater(this, r, view));
                    } else if (r.type.equals(ResourceType.eResourceType_PDF)) {
                        transferTracker.clear();
                        busy.set(true);
                        cancelled.set(false);
                        showItemProgress(position, view);
                        File outFile = ProjectStorage.getLocalStorageFile(
                                LocalStorageDir.eEELocalStorageDir_GoogleDrive, File.separator + toLocalFileName(r.name));
                        controller.downloadFile(r.thumbnail, r.iconLink, r.size, outFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Shows the accept icon when r.isEnabled. On phones the label background also switches,
     * transparent when selected and white when not. A layout without the icon is left unchanged.
     */
    private static void applySelection(DriveResource r, View v) {
        View acceptIcon = v.findViewById(R.id.grid_item_accept_icon);
        if (acceptIcon != null) {
            if (DeviceUtils.isTablet()) {
                acceptIcon.setVisibility(r.isEnabled ? View.VISIBLE : View.INVISIBLE);
            } else {
                View label = v.findViewById(R.id.grid_item_text);
                if (r.isEnabled) {
                    acceptIcon.setVisibility(View.VISIBLE);
                    label.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    acceptIcon.setVisibility(View.INVISIBLE);
                    label.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Has the same effect on the view as applySelection.
     */
    private static void refreshSelection(DriveResource r, View v) {
        View acceptIcon = v.findViewById(R.id.grid_item_accept_icon);
        if (acceptIcon != null) {
            if (DeviceUtils.isTablet()) {
                acceptIcon.setVisibility(r.isEnabled ? View.VISIBLE : View.INVISIBLE);
            } else {
                View label = v.findViewById(R.id.grid_item_text);
                if (r.isEnabled) {
                    acceptIcon.setVisibility(View.VISIBLE);
                    label.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    acceptIcon.setVisibility(View.INVISIBLE);
                    label.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Picks a free name in the app directory. Example: "Talk.zip" becomes "Talk.xplx"; if that
     * exists, "Talk1.xplx", then "Talk2.xplx" and so on. A non-explain name must contain ".xplx"
     * after this step, because the base name is cut at its last occurrence.
     */
    private void downloadItem(DriveResource item, int position, View view) {
        String outputName = toLocalFileName(item.name);
        if (outputName.endsWith(".zip")) {
            // A downloaded .zip is saved with the .xplx extension; replace affects every ".zip" in
            // the name, not just the suffix.
            outputName = outputName.replace(".zip", ".xplx");
        }
        File f = new File(ProjectStorage.getAppDir(), File.separator + outputName);
        String correctedName;
        if (ExplainFiles.isExplainName(outputName)) {
            correctedName = outputName.substring(0, outputName.lastIndexOf(".explain"));
        } else {
            correctedName = outputName.substring(0, outputName.lastIndexOf(".xplx"));
        }
        // The counter goes between the base name and the extension and keeps rising until no file
        // with that name exists.
        int counter = 1;
        while (f.exists()) {
            if (ExplainFiles.isExplainName(outputName)) {
                outputName = correctedName + String.valueOf(counter) + ".explain";
            } else {
                outputName = correctedName + String.valueOf(counter) + ".xplx";
            }
            f = new File(ProjectStorage.getAppDir(), File.separator + outputName);
            counter++;
        }
        // busy and cancelled are set only after the name is chosen, just before the download
        // starts.
        busy.set(true);
        cancelled.set(false);
        showItemProgress(position, view);
        controller.downloadFile(item.thumbnail, item.iconLink, item.size, f.getAbsolutePath());
    }

    /**
     * Stores the display path and updates the id chain. "root" resets the chain to "". A known id
     * truncates the chain after its last occurrence: "%a%b%c" with b gives lastIndexOf 3 and
     * substring(0, 4), "%a%b". An unknown id is appended: "%a%b" with d gives "%a%b%d". A null
     * chain is stored back as null.
     */
    private void saveFolderState(String path, String mimeType) {
        AppSettings.getInstance(context).setGDriveLastVisPath(path);
        String pathIds = AppSettings.getInstance(context).getGDriveLastVisPathId();
        if (pathIds != null) {
            if (mimeType.equals("root")) {
                pathIds = "";
            } else {
                int i = pathIds.lastIndexOf(mimeType);
                if (-1 == i) {
                    pathIds += ENTRY_SEPARATOR + mimeType;
                } else {
                    pathIds = pathIds.substring(0, i + mimeType.length());
                }
            }
        }
        AppSettings.getInstance(context).setGDriveLastVisPathId(pathIds);
    }

    /**
     * Computes the same chain as saveFolderState but returns it instead of saving it; a null chain
     * gives null.
     */
    private static String buildFolderPath(String pathIds, String mimeType) {
        if (pathIds != null) {
            if (mimeType.equals("root")) {
                pathIds = "";
            } else {
                int i = pathIds.lastIndexOf(mimeType);
                if (-1 == i) {
                    pathIds += ENTRY_SEPARATOR + mimeType;
                } else {
                    pathIds = pathIds.substring(0, i + mimeType.length());
                }
            }
        }
        return pathIds;
    }

    @Override
    public final void onItemsLoaded(ArrayList<DriveResource> files) {
        // Positions of items whose thumbnails are fetched after the grid is bound.
        ArrayList<Integer> supportedIndexes = new ArrayList<Integer>();
        // A null or empty result only switches loading off; the old grid and items are left as
        // they were.
        if (files != null && files.size() > 0) {
            items = new ArrayList<DriveResource>();
            transferTracker.clear();
            ResourceTypeIconSetter driveClient = getDriveClient();
            // Create mode keeps previewable files, projects and folders and drops everything else;
            // other modes keep all entries. Each kept entry is a copy made with the DriveResource
            // copy constructor.
            if (ProjectMode.MCModeCreateProject == mode) {
                for (final DriveResource file : files) {
                    if (ResourceHelper.isPreviewable(file.type)
                            || file.type.equals(ResourceType.eResourceType_Xplx) ||
                            file.type.equals(ResourceType.eResourceType_Explain)) {
                        items.add(new DriveResource(file));
                    } else if (file.type.equals(ResourceType.eResourceType_Folder)) {
                        items.add(0, new DriveResource(file));
                    }
                }
            } else {
                for (final DriveResource file : files) {
                    if (file.type.equals(ResourceType.eResourceType_Folder)) {
                        items.add(0, new DriveResource(file));
                    } else {
                        items.add(new DriveResource(file));
                    }
                }
            }

            // The front insertion above is superseded here: folders and files are sorted by name
            // separately, and then folders are placed first.
            ArrayList<DriveResource> folders = new ArrayList<DriveResource>();
            ArrayList<DriveResource> xplxItems = new ArrayList<DriveResource>();
            for (DriveResource item : items) {
                if (item.type == ResourceType.eResourceType_Folder) {
                    folders.add(item);
                } else {
                    xplxItems.add(item);
                }
            }
            ResourceHelper.sortByName(folders);
            ResourceHelper.sortByName(xplxItems);
            items.clear();
            items.addAll(folders);
            items.addAll(xplxItems);
            currentIndex = 0;
            // Load an icon for every item and collect the items whose thumbnails can be shown.
            while (currentIndex < items.size()) {
                DriveResource r = items.get(currentIndex);
                if (DeviceUtils.isTablet()) {
                    ResourceHelper.loadIcon(r, mode);
                    driveClient.setWrongModeImage(context, r);
                } else {
                    ResourceHelper.loadIconWithColor(r, mode);
                    driveClient.setWrongModeIcon(context, r);
                }
                // Only types the drive client accepts for this mode get a remote thumbnail; the
                // rest keep the icon set above.
                if (driveClient.canShowThumbnail(r.type, ProjectMode.MCModeCreateProject == mode)) {
                    supportedIndexes.add(currentIndex);
                }
                currentIndex++;
            }
            // Set the adapter for the main browser view and display the content.
            uiExecutor.runOnUi(new SetAdapterRunnable(this));
            uiExecutor.setLoading(this.ownerKey, false);
            // Create and execute an async loader task for each supported thumbnail.
            for (final int index : supportedIndexes) {
                DriveResource item = items.get(index);
                // Each loader reports back through onBitmapLoaded with the item id;
                // TaskExecutor.cancelAll, called on folder taps and in cancelOperations, stops
                // pending ones.
                TaskExecutor.getInstance().execute(
                        controller.createLoader(item.thumbnail, item.downloadUrl)
                );
            }
        } else {
            uiExecutor.setLoading(this.ownerKey, false);
        }
    }

    /**
     * Called by the async item loader when a bitmap thumbnail was loaded.
     *
     * @param thumbnail the loaded thumbnail.
     */
    @Override
    public final void onBitmapLoaded(Bitmap thumbnail, String mimeType) {
        currentIndex = -1;
        if (thumbnail != null && mimeType != null) {
            // If the grid was cleared in the meantime, no item matches and the bitmap is dropped,
            // but a redraw is still posted.
            DriveResource item = findItemById(mimeType);
            if (item != null && thumbnail != null) {
                item.bitmap = thumbnail; // store the incomming bitmap
                if (DeviceUtils.isTablet())
                    item.color = Color.TRANSPARENT; // make background transparent for the resource
                else
                    item.color = Color.WHITE; // make background white for the resource
            }
            uiExecutor.runOnUi(new NotifyDataSetChangedRunnable(this));
        }
    }

    /**
     * Linear search that returns the first item whose thumbnail equals the given id, or null if
     * items is null or nothing matches.
     */
    private DriveResource findItemById(String mimeType) {
        DriveResource item = null;
        if (items != null && mimeType != null) {
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (item.thumbnail.equals(mimeType)) {
                    break;
                } else {
                    item = null;
                }
            }
        }
        return item;
    }

    /**
     * Returns the first item with an exactly equal name, or null; items must not be null here.
     */
    private DriveResource findItemByName(String fileName) {
        DriveResource item = null;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.name.equals(fileName)) {
                break;
            } else {
                item = null;
            }
        }
        return item;
    }

    /**
     * Copies the buffered bytes to the file and closes both streams. I/O exceptions are caught and
     * destinationFile is returned anyway, so callers can't take the return value as proof of a
     * write.
     */
    private static File writeStreamToFile(ByteArrayOutputStream source, File destinationFile) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(destinationFile);
            source.writeTo(os);
            source.flush();
            os.flush();
            source.close();
            os.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return destinationFile;
    }

    @Override
    public final void onStart() {
        // Marks the panel as stopped and not loaded, then relists the current folder if one is
        // known; with a null currentFolderId only the loading state changes.
        stopped = true;
        loaded = false;
        uiExecutor.setLoading(this.ownerKey, true);
        if (currentFolderId != null)
            controller.listFolder(currentFolderId);
    }

    @Override
    public final void onComplete() {
        // Removes a temporary export, dismisses the dialog and clears busy before the success
        // popup appears; the grid is cleared on the UI thread.
        cleanupPending();
        uiExecutor.runOnUi(new CancelOperationsRunnable(this));
        uiExecutor.showMessage(
                context.getResources().getString(R.string.popup_exportproject_upload_successfull_message),
                new CancelClickListener(this)
        );
    }

    @Override
    public final void onUploadProgress(int percent) {
        // Progress is posted to whichever owner activity is still alive; if the activity was
        // collected, the update is dropped.
        Activity ownerActivity = null;
        if (mainActivityRef != null) {
            ownerActivity = mainActivityRef.get();
        } else if (containerActivityRef != null) {
            ownerActivity = containerActivityRef.get();
        }
        if (ownerActivity != null) {
            ownerActivity.runOnUiThread(new SetProgressValueRunnable(this, percent));
        }
    }

    /**
     * Called when a file has been downloaded.
     */
    @Override
    public final synchronized void onSuccess(String name, String detail) {
        // Runs under the object's lock. name is the item id and detail is the local path; busy is
        // cleared at the end even when no item matches.
        boolean refresh = false;
        if (currentProgressBar != null && uiExecutor != null) {
            hideItemProgress();
        }
        DriveResource item = findItemById(name);
        if (item != null) {
            // Only the last path segment is kept for project opening; detail must be non-null,
            // because it is read here before the later null check.
            String fileName = detail.substring(detail.lastIndexOf(File.separator) + 1);
            if (ProjectMode.MCModeCreateProject == mode) {
                // Projects open by file name alone, since downloadItem saved them in the app
                // directory.
                if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain)) {
                    uiExecutor.runOnUi(new OpenProjectRunnable(this, fileName));
                } else if (item.type.equals(ResourceType.eResourceType_PDF)) {
                    item.isSelected = true;
                    File f = ProjectStorage.getLocalStorageFile(
                            LocalStorageDir.eEELocalStorageDir_GoogleDrive, File.separator + toLocalFileName(item.name));
                    // The PDF path is rebuilt the same way onViewBound built it, so the tracker
                    // entry matches the downloaded file.
                    transferTracker.addItem(ResourceGroups.toFileType(item.type), f.getAbsolutePath());
                    if (containerActivityRef != null) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        uiExecutor.runOnUi(new OpenHomeDocumentRunnable(this));
                    }
                } else if (ResourceHelper.isImage(item.type)) {
                    // Each finished image moves the batch dialog forward by one.
                    if (progressDialog != null) {
                        uiExecutor.runOnUi(new ProgressIncrementRunnable(this));
                    }
                    if (uiExecutor != null) {
                        int position = adapter.getPosition(item);
                        AbsListView browserView = (AbsListView) adapter.getContainer();
                        if (browserView != null) {
                            int first = browserView.getFirstVisiblePosition();
                            int last = browserView.getLastVisiblePosition();
                            // Only visible rows have a child view, and getChildAt takes the offset
                            // from the first visible one: first 10 and position 12 give child 2.
                            if (position >= first && position <= last) {
                                View holder = browserView.getChildAt(position - first);
                                View label = holder.findViewById(R.id.grid_item_loaded_label);
                                if (label != null) {
                                    uiExecutor.runOnUi(new ShowViewRunnable(this, label));
                                }
                            }
                        }
                    }
                    // isSelected marks an enabled image as already downloaded; syncDownloads
                    // counts such items and skips them.
                    item.isSelected = true;
                    boolean remaining = false;
                    for (DriveResource dr : items) {
                        if (dr.isEnabled && !dr.isSelected) {
                            remaining = true;
                            break;
                        }
                    }
                    // When no enabled image is still waiting, the batch started by syncDownloads
                    // is finished, and the container imports everything in transferTracker.
                    if (!remaining) {
                        if (containerActivityRef != null) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            uiExecutor.runOnUi(new OpenMixedRunnable(this));
                        }
                    }
                }
            } else if (ProjectMode.MCModeInsertObject == mode) {
                // Insert mode hands the full local path to the matching opener and requests a
                // refresh; other types are ignored.
                switch (item.type) {
                    case eResourceType_Image:
                    case eResourceType_BmpImage:
                    case eResourceType_GifImage:
                    case eResourceType_JpgImage:
                    case eResourceType_PngImage:
                        if (detail != null) {
                            uiExecutor.runOnUi(new OpenImageEditorRunnable(this, detail));
                            refresh = true;
                        }
                        break;
                    case eResourceType_MP4:
                    case eResourceType_M4V:
                        uiExecutor.runOnUi(new OpenVideoRunnable(this, detail));
                        refresh = true;
                        break;
                    case eResourceType_PDF:
                        uiExecutor.runOnUi(new OpenDriveDocumentRunnable(this, detail));
                        refresh = true;
                        break;
                    default:
                        break;
                }
            }
        }
        busy.set(false);
        if (refresh && uiExecutor != null) {
            uiExecutor.refresh();
        }
    }

    /**
     * Applies the Create-mode handling from onSuccess to one finished item, without hiding
     * progress or clearing busy; it always returns false.
     */
    private boolean startDownload(DriveResource item, String fileName) {
        if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain)) {
            uiExecutor.runOnUi(new OpenProjectRunnable(this, fileName));
        } else if (item.type.equals(ResourceType.eResourceType_PDF)) {
            item.isSelected = true;
            File f = ProjectStorage.getLocalStorageFile(
                    LocalStorageDir.eEELocalStorageDir_GoogleDrive, File.separator + toLocalFileName(item.name));
            transferTracker.addItem(ResourceGroups.toFileType(item.type), f.getAbsolutePath());
            if (containerActivityRef != null) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                uiExecutor.runOnUi(new OpenHomeDocumentRunnable(this));
            }
        } else if (ResourceHelper.isImage(item.type)) {
            if (progressDialog != null) {
                uiExecutor.runOnUi(new ProgressIncrementRunnable(this));
            }
            if (uiExecutor != null) {
                int position = adapter.getPosition(item);
                AbsListView browserView = (AbsListView) adapter.getContainer();
                if (browserView != null) {
                    int first = browserView.getFirstVisiblePosition();
                    int last = browserView.getLastVisiblePosition();
                    if (position >= first && position <= last) {
                        View holder = browserView.getChildAt(position - first);
                        View label = holder.findViewById(R.id.grid_item_loaded_label);
                        if (label != null) {
                            uiExecutor.runOnUi(new ShowViewRunnable(this, label));
                        }
                    }
                }
            }
            item.isSelected = true;
            boolean remaining = false;
            for (DriveResource dr : items) {
                if (dr.isEnabled && !dr.isSelected) {
                    remaining = true;
                    break;
                }
            }
            if (!remaining) {
                if (containerActivityRef != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    uiExecutor.runOnUi(new OpenMixedRunnable(this));
                }
            }
        }
        return false;
    }

    @Override
    public final void onDownloadProgress(int value) {
        // The adapter's container must be a GridView for this cast. The value is also passed to
        // adapter.setMode, and only a visible row's bar is updated.
        GridView gv = (GridView) adapter.getContainer();
        if (gv != null) {
            int first = gv.getFirstVisiblePosition();
            int last = gv.getLastVisiblePosition();
            int idx = adapter.getSelectedIndex();
            adapter.setMode(value);
            if (idx >= first && idx <= last) {
                View itemLayout = gv.getChildAt(idx - first);
                final ProgressBar progressBar = (ProgressBar) itemLayout.findViewById(R.id.grid_item_progress);
                if (progressBar != null) {
                    uiExecutor.runOnUi(new SetProgressRunnable(this, progressBar, value));
                }
            }
        }
    }

    /**
     * Treated as a failed download: progress is hidden, the dialog closed, and a failure popup
     * shown unless cancelled is set. The partial local file named by name is deleted, and busy is
     * cleared.
     */
    @Override
    public final void onDownloadComplete(String name) {
        if (uiExecutor != null) {
            hideItemProgress();
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (!cancelled.get()) {
                uiExecutor.showMessage(
                        context.getResources().getString(R.string.popup_exportproject_download_failed_message),
                        (DialogInterface.OnClickListener) null
                );
            }
        }
        File fToDelete = new File(name);
        if (fToDelete.exists()) {
            fToDelete.delete();
        }
        busy.set(false);
    }

    @Override
    public final void onError(String message) {
        // Upload failure: cleanup runs first, then the message is the fixed text plus a space and
        // the detail when one is given.
        cleanupPending();
        String errorMessage =
                context.getResources().getString(R.string.popup_exportproject_upload_failed_message);
        if (message != null && message.length() > 0) {
            errorMessage += " " + message;
        }
        uiExecutor.showMessage(errorMessage, (DialogInterface.OnClickListener) null);
    }

    @Override
    public final void onCancel() {
        // A listing that ended early clears busy and loading and shows the listing failure text.
        busy.set(false);
        uiExecutor.setLoading(this.ownerKey, false);
        uiExecutor.showMessage(
                context.getResources().getString(R.string.popup_exportproject_listing_failed_message),
                (DialogInterface.OnClickListener) null
        );
    }

    @Override
    public final void onRetry() {
        uiExecutor.refresh();
    }

    /**
     * Deletes the exported file only when its delete flag was stored, then dismisses a showing
     * dialog and clears busy. A dialog that was not showing stays referenced.
     */
    private void cleanupPending() {
        if (pendingExport != null) {
            if (pendingExport.second) {
                File f = new File(pendingExport.first);
                if (f.exists())
                    f.delete();
                pendingExport = null;
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        busy.set(false);
    }

    /**
     * Stops listing and loaders and empties the grid. Also sets cancelled, which silences
     * download-failure messages until the next export, sync or download.
     */
    public final void cancelOperations() {
        cancelled.set(true);
        controller.refresh();
        TaskExecutor.getInstance().cancelAll();
        // items becomes null, so bitmaps or download results arriving later find no item.
        clearItems();
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Drops each bitmap reference before emptying the list, then empties the adapter.
     */
    private void clearItems() {
        if (items != null) {
            for (DriveResource item : items) {
                item.bitmap = null;
            }
            items.clear();
            items = null;
        }
        adapter.replaceItems((List<DriveResource>) null);
    }

    /**
     * Lazily recreates the adapter; the new one gets no item listener.
     */
    public final ArrayAdapter<DriveResource> getAdapter() {
        if (adapter == null) {
            adapter = new DriveItemAdapter(context);
        }
        return adapter;
    }

    /**
     * Must be called before restoreState, taps or callbacks, because those use uiExecutor without
     * checking for null.
     */
    public final void setUiExecutor(ExecutorUiCallbacks presenterUi) {
        uiExecutor = presenterUi;
    }

    /**
     * Breadcrumb selection. The folder is found by name, searching outwards from the selected
     * path's depth. A name not in the stack changes only the path and the loading state.
     */
    @Override
    public final void onFirstChanged(String name) {
        uiExecutor.setLoading(this.ownerKey, true);
        currentPath = name;
        if (!currentPath.equals("/")) {
            String folderName = currentPath.substring(currentPath.lastIndexOf('/') + 1);
            String folderMimeType = null;
            int i = 0;
            // Depth is the number of folder levels in the path: "/A/B" splits into ["", "A", "B"],
            // giving depth 2, so the search starts at min(2, stack size) - 1 and moves toward
            // root.
            int depth = currentPath.split("/").length - 1;
            for (i = Math.min(depth, folderStack.size()) - 1; i >= 0; i--) {
                PendingFile item = folderStack.get(i);
                if (item.fileName.equals(folderName)) {
                    folderMimeType = item.mimeType;
                    break;
                }
            }
            if (folderMimeType != null) {
                // Drop every folder below the selected one.
                folderStack.subList(i + 1, folderStack.size()).clear();
            }
            if (folderMimeType != null) {
                cancelOperations();
                saveFolderState(name, folderMimeType);
                controller.listFolder(folderMimeType);
            }
        } else {
            // Root clears the whole stack and resets the saved id chain to "".
            cancelOperations();
            folderStack.clear();
            saveFolderState("/", "root");
            controller.listFolder("root");
        }
    }

    @Override
    public final void onSecondChanged(String name) {
    }

    /**
     * Uploads only in export mode, into the current folder's id or "root" when the stack is empty.
     * busy stays set until onComplete or onError runs cleanupPending. A null progress keeps any
     * earlier dialog.
     */
    public final void startExport(String outputName, ProgressDialog progress, boolean delete) {
        cancelled.compareAndSet(true, false);
        if (outputName != null) {
            if (progress != null)
                progressDialog = progress;
            if (mode == ProjectMode.MCModeExportProject) {
                busy.set(true);
                if (folderStack.isEmpty()) {
                    controller.uploadFile(outputName, "root");
                } else {
                    controller.uploadFile(outputName, folderStack.get(folderStack.size() - 1).mimeType);
                }
                if (delete) {
                    pendingExport = Pair.create(outputName, delete);
                }
            }
        }
    }

    /**
     * Create mode stops the transfer and clears busy directly; export mode ends the controller
     * session and deletes any pending export. Other modes only set cancelled.
     */
    public final void cancelCurrentTask() {
        cancelled.set(true);
        switch (mode) {
            case MCModeCreateProject:
                controller.refresh();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                busy.set(false);
                break;
            case MCModeExportProject:
                controller.finish();
                cleanupPending();
                break;
            default:
                break;
        }
    }

    /**
     * Finds the outermost folder with this name and trims like onFirstChanged, without saving
     * state or reloading.
     */
    private String popToFolder(String folderName) {
        String folderMimeType = null;
        int i = 0;
        for (i = 0; i < folderStack.size(); i++) {
            PendingFile item = folderStack.get(i);
            if (item.fileName.equals(folderName)) {
                folderMimeType = item.mimeType;
                break;
            }
        }
        if (folderMimeType != null) {
            // Drop every folder below the selected one.
            folderStack.subList(i + 1, folderStack.size()).clear();
        }
        return folderMimeType;
    }

    /**
     * Starts the image batch. Every enabled item is registered in transferTracker, and only those
     * not yet marked isSelected are downloaded. Example: three enabled, one already done, gives
     * dialog max 3, progress 1 and two downloads; onSuccess finishes the count.
     */
    public final void syncDownloads(ProgressDialog dialog) {
        transferTracker.clear();
        cancelled.compareAndSet(true, false);
        if (dialog != null)
            progressDialog = dialog;
        // With no listing, or nothing enabled, the dialog is only dismissed.
        if (items != null) {
            boolean selectionExists = false;
            boolean remaining = false;
            int selectedCount = 0;
            for (DriveResource dr : items) {
                if (dr.isEnabled) {
                    File f = ProjectStorage.getLocalStorageFile(
                            LocalStorageDir.eEELocalStorageDir_GoogleDrive, File.separator + toLocalFileName(dr.name));
                    transferTracker.addItem(ResourceGroups.toFileType(dr.type), f.getAbsolutePath());
                    selectionExists = true;
                    if (!dr.isSelected) {
                        controller.downloadFile(dr.thumbnail, dr.iconLink, dr.size, f.getAbsolutePath());
                        remaining = true;
                    } else {
                        selectedCount += 1;
                    }
                }
            }
            if (selectionExists) {
                // Everything was already downloaded, so the import runs now instead of waiting for
                // onSuccess.
                if (!remaining) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (containerActivityRef != null && containerActivityRef.get() != null) {
                        containerActivityRef.get().importResources(transferTracker);
                    }
                } else {
                    if (dialog != null) {
                        // progressDialog equals dialog here, since a non-null dialog was assigned
                        // above.
                        progressDialog.setMax(transferTracker.count());
                        progressDialog.setProgress(selectedCount);
                    }
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Obtained from HandlerFactory on each call and cast, so the Google Drive handler must
     * implement ResourceTypeIconSetter.
     */
    private static ResourceTypeIconSetter getDriveClient() {
        return (ResourceTypeIconSetter) HandlerFactory.createHandler(HandlerType.GoogleDriveClient);
    }

    /**
     * Replaces both slash kinds and the platform separator with '_', and turns "." or ".." into
     * "_" or "__". Example: "a/b.png" becomes "a_b.png".
     */
    private static String toLocalFileName(String name) {
        String fileName = name.replace(File.separatorChar, '_').replace('/', '_').replace('\\', '_');
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    /**
     * Records the row and its bar for later progress and hide calls; if the row has no bar,
     * nothing is recorded and no bar is shown.
     */
    private void showItemProgress(int position, View view) {
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.grid_item_progress);
        if (progressBar != null) {
            currentProgressBar = progressBar;
            adapter.setSelectedIndex(position);
            adapter.setMode(0);
            uiExecutor.runOnUi(new ShowProgressRunnable(this, progressBar));
        }
    }

    /**
     * Resets the selected row to -1 and the mode to 0. A visible row's bar is hidden directly; if
     * it has scrolled away and a bar was remembered, HideViewRunnable is posted instead.
     */
    private void hideItemProgress() {
        int idx = adapter.getSelectedIndex();
        adapter.setSelectedIndex(-1);
        adapter.setMode(0);
        GridView gv = (GridView) adapter.getContainer();
        if (gv != null) {
            int first = gv.getFirstVisiblePosition();
            int last = gv.getLastVisiblePosition();
            if (idx >= first && idx <= last) {
                View itemLayout = gv.getChildAt(idx - first);
                final ProgressBar progressBar = (ProgressBar) itemLayout.findViewById(R.id.grid_item_progress);
                if (progressBar != null) {
                    uiExecutor.runOnUi(new HideProgressRunnable(this, progressBar));
                }
            } else {
                if (currentProgressBar != null) {
                    uiExecutor.runOnUi(new HideViewRunnable(this));
                }
            }
        }
    }

    /**
     * Does the same as onDownloadProgress: records the value in the adapter and updates the bar
     * only if the selected row is visible.
     */
    private void updateItemProgress(int value) {
        GridView gv = (GridView) adapter.getContainer();
        if (gv != null) {
            int first = gv.getFirstVisiblePosition();
            int last = gv.getLastVisiblePosition();
            int idx = adapter.getSelectedIndex();
            adapter.setMode(value);
            if (idx >= first && idx <= last) {
                View itemLayout = gv.getChildAt(idx - first);
                final ProgressBar progressBar = (ProgressBar) itemLayout.findViewById(R.id.grid_item_progress);
                if (progressBar != null) {
                    uiExecutor.runOnUi(new SetProgressRunnable(this, progressBar, value));
                }
            }
        }
    }

    /**
     * Shows the loaded label of a visible row, using the same visible-window offset as onSuccess.
     */
    private void markItemLoaded(int position) {
        AbsListView browserView = (AbsListView) adapter.getContainer();
        if (browserView != null) {
            int first = browserView.getFirstVisiblePosition();
            int last = browserView.getLastVisiblePosition();
            if (position >= first && position <= last) {
                View holder = browserView.getChildAt(position - first);
                View label = holder.findViewById(R.id.grid_item_loaded_label);
                if (label != null) {
                    uiExecutor.runOnUi(new ShowViewRunnable(this, label));
                }
            }
        }
    }
}
