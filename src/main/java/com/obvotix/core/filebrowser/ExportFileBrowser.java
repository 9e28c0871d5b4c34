/*
 * Browses a remote folder tree through a CloudStorage object, shows its entries in a grid adapter,
 * and downloads or uploads files according to the ProjectMode given at construction. Cell events
 * arrive through onViewBound. A folder extends currentPath, saves it as the last visited path and
 * relists it. A file is downloaded into local storage with a per-cell progress bar, and listener
 * objects report the result back through onFileReceived or onDownloadFailed. The busy and
 * cancelled flags are shared with those listeners and the worker thread: busy blocks new cell
 * actions while a transfer runs, and cancelled suppresses the failure message after a user cancel.
 * setDialogHost must be called before cells are bound or listings arrive, since most paths use
 * dialogHost without a null check.
 */
package com.obvotix.core.filebrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ResourceAvailabilityPolicy;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.remotefiles.GDriveAdapter;
import com.obvotix.core.remotefiles.ItemViewCallback;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.gui.executors.ExecutorUiCallbacks;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the grid adapter's item listener and the path bar's listener. Remote work goes
 * through transfer, and view changes are posted through dialogHost.runOnUi or the owner activity.
 */
public final class ExportFileBrowser implements ItemViewCallback, StringChangeListener {
    /**
     * Handles listing, download and upload. isReady and isStorageAvailable report false when it is
     * null.
     */
    CloudStorage transfer = null;
    /**
     * Held weakly so the browser does not keep the activity alive. The constructor sets at most
     * one of the two references, depending on the activity's class.
     */
    WeakReference<MainActivity> mainActivityRef = null;
    WeakReference<HomeProjectContainerActivity> homeActivityRef = null;
    /**
     * Key passed to dialogHost getPath, setPath and setLoading, so the host can tell this
     * browser's path and loading state apart.
     */
    final String rootPath;
    /**
     * Current listing: folders first, then files, each group sorted by name. It is null after
     * resetListing until the next non-empty listing arrives.
     */
    List<FileItem> items = null;
    GDriveAdapter gridAdapter = null;
    ExecutorUiCallbacks dialogHost = null;
    Context context = null;
    /**
     * Path relative to the browse root, with "/" meaning the root. transfer.getRemotePath turns it
     * into the server path.
     */
    String currentPath = null;
    /**
     * Used only as the loop counter for the icon pass in showListing.
     */
    int currentIndex = 0;
    ProgressDialog progressDialog = null;
    ProgressBar progressBar = null;
    /**
     * Set while a download or upload runs. onViewBound ignores every cell while it is set, and
     * completion, failure or cancel clear it.
     */
    AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Set by cancel and reset so that onDownloadFailed stays silent. Each new download, export or
     * selection batch clears it first.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Collects file type and local path pairs of downloaded or checked resources, which are handed
     * to the home activity for import.
     */
    ResourceGroups progressTracker = new ResourceGroups();
    final ProjectMode mode;
    /**
     * Local file path of the running export paired with its delete-after-upload flag. It is stored
     * only when that flag is true, and cleanupTransfer deletes the file and clears the pair.
     */
    private Pair<String, Boolean> pendingExport;

    /**
     * An owner of neither activity class leaves both references null. postOnUiThread then posts
     * nothing.
     */
    public ExportFileBrowser(Activity ownerActivity, String rootPathKey, ProjectMode operationMode) {
        context = ownerActivity;
        if (ownerActivity instanceof MainActivity) {
            this.mainActivityRef = new WeakReference<>((MainActivity) ownerActivity);
        } else if (ownerActivity instanceof HomeProjectContainerActivity) {
            this.homeActivityRef = new WeakReference<>((HomeProjectContainerActivity) ownerActivity);
        }
        // The FtpManager is created with the activity as its context, so the browser always talks
        // to that transfer implementation.
        this.transfer = new FtpManager(this.context);
        this.gridAdapter = new GDriveAdapter(this.context);
        // Registers this object so the adapter calls onViewBound.
        this.gridAdapter.setItemListener(this);
        this.rootPath = rootPathKey;
        // Browsing starts at the root until onFirstChanged or a folder cell moves elsewhere.
        this.currentPath = new String("/");
        this.mode = operationMode;
    }

    /**
     * Builds a new handler from the factory on every call and casts it to the policy interface.
     * Callers ask it which resource types are usable and which icons to mark.
     */
    static ResourceAvailabilityPolicy createAvailabilityPolicy() {
        return (ResourceAvailabilityPolicy) HandlerFactory.createHandler(HandlerType.FutureClassroomFTPClient);
    }

    @Override
    public final void onViewBound(int position, View convertView) {
        FileItem item = this.gridAdapter.getItem(position);
        if (!this.busy.get()) {
            // Entering a folder cancels every pending transfer first, so late results for the old
            // folder are dropped.
            if (item.type.equals(ResourceType.eResourceType_Folder)) {
                this.transfer.cancelAll();
                String path = this.dialogHost.getPath(this.rootPath);
                // Avoids a doubled slash at the root. For example, "/" plus "docs" gives "/docs",
                // and "/docs" plus "img" gives "/docs/img".
                if (path.equals("/")) {
                    path = path + item.name;
                } else {
                    path = path + "/" + item.name;
                }
                this.currentPath = path;
                // Saved so that loadLastFolder can reopen this folder later.
                setStorageFolder(this.currentPath);
                this.dialogHost.setPath(this.rootPath, this.currentPath);
                // Old entries and their bitmaps are dropped before the new listing is requested.
                // RefreshListCallback receives the result.
                resetListing();
                loadCurrentFolder();
            } else if (convertView != null && this.dialogHost != null) {
                // Insert mode downloads a single file right away when the policy accepts its type.
                // The second argument is false here, because mode is insert in this branch.
                if (ProjectMode.MCModeInsertObject == this.mode && createAvailabilityPolicy().isResourceAvailable(item.type, this.mode == ProjectMode.MCModeCreateProject)) {
                    // Clears a cancel left over from earlier, so that a failure of this download
                    // shows its message.
                    this.cancelled.compareAndSet(true, false);
                    this.busy.set(true);
                    showProgress(position, convertView);
                    // The local name is the remote entry name inside the storage folder.
                    // toItemList has already rejected names containing separators.
                    File localFile = ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP, File.separator + item.name);
                    String remotePath = this.transfer.getRemotePath(this.currentPath) + File.separator + item.name;
                    // The size is narrowed to int for the transfer call.
                    this.transfer.downloadFile(localFile.getAbsolutePath(), remotePath, (int) item.fileSize, new FileDownloadListener(this, item, localFile));
                } else if (ProjectMode.MCModeCreateProject != this.mode) {
                } else {
                    // Create-project mode: project files and archives become a new local project,
                    // images only toggle their check mark, and PDFs download at once. Modes other
                    // than insert and create-project do nothing with file cells.
                    if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Zip) || item.type.equals(ResourceType.eResourceType_Explain)) {
                        this.progressTracker.clear();
                        downloadItem(item, position, convertView);
                    } else if (ResourceHelper.isImage(item.type)) {
                        // Images are not downloaded here. The flag marks them for a later
                        // exportSelected batch, and the task redraws the cell.
                        item.isEnabled = item.isEnabled ? false : true;
                        this.dialogHost.runOnUi(new UpdateGridItemTask(this, item, convertView));
                    } else if (item.type.equals(ResourceType.eResourceType_PDF)) {
                        // The tracker is emptied so that only this PDF is handed over when the
                        // download completes.
                        this.progressTracker.clear();
                        this.cancelled.compareAndSet(true, false);
                        this.busy.set(true);
                        showProgress(position, convertView);
                        File localFile = ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP, File.separator + item.name);
                        String remotePath = this.transfer.getRemotePath(this.currentPath) + File.separator + item.name;
                        this.transfer.downloadFile(localFile.getAbsolutePath(), remotePath, (int) item.fileSize, new DownloadListenerAdapter(this, item, localFile));
                    }
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. showListing treats null and
     * empty the same way.
     */
    static ArrayList<FileItem> toItemList(FTPFile[] files) {
        int i = 0;
        if (files == null || files.length == 0) {
            return null;
        }
        ArrayList<FileItem> items = new ArrayList<>();
        while (i < files.length) {
            FTPFile file = files[i];
            // Entries whose names could escape the target folder, and "." or "..", are skipped
            // without replacement.
            if (!isPlainEntryName(file.getName(), file.isDirectory())) {
                i++;
                continue;
            }
            FileItem entry = new FileItem();
            entry.name = file.getName();
            entry.fileSize = file.getSize();
            // Folders are typed by the directory flag alone. Other entries are typed from their
            // name, so "lesson.pdf" would take whatever type resourceTypeOf gives for that name.
            entry.type = file.isDirectory() ? ResourceType.eResourceType_Folder : ResourceHelper.resourceTypeOf(file.getName());
            items.add(entry);
            i++;
        }
        return items;
    }

    /**
     * Names holding '/', '\\' or the platform separator are rejected, because the name is later
     * appended after File.separator to form local and remote paths. "." and ".." are rejected as
     * well.
     */
    private static boolean isPlainEntryName(String name, boolean isFolder) {
        // A null name is rejected along with names holding any path separator.
        if (name == null || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf(File.separatorChar) >= 0) {
            return false;
        }
        return !(name.equals(".") || name.equals(".."));
    }

    /**
     * An empty or null listing leaves items and the adapter untouched, but the loading indicator
     * is still cleared at the end.
     */
    void showListing(ArrayList<FileItem> listing) {
        if (listing != null && listing.size() > 0) {
            this.items = new ArrayList<>();
            this.progressTracker.clear();
            // Create-project mode keeps only types the policy accepts, project files, and folders.
            // Every other entry is left out of the grid.
            if (ProjectMode.MCModeCreateProject == this.mode) {
                Iterator<FileItem> iterator = listing.iterator();
                while (iterator.hasNext()) {
                    FileItem item = iterator.next();
                    if (createAvailabilityPolicy().isResourceAvailable(item.type, ProjectMode.MCModeCreateProject == this.mode) || item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain)) {
                        // Each entry is copied, so flags set later on grid items do not change the
                        // listing that was passed in.
                        this.items.add(new FileItem(item));
                    } else if (item.type.equals(ResourceType.eResourceType_Folder)) {
                        this.items.add(0, new FileItem(item));
                    }
                }
            } else {
                Iterator<FileItem> iterator = listing.iterator();
                while (iterator.hasNext()) {
                    FileItem item = iterator.next();
                    if (item.type.equals(ResourceType.eResourceType_Folder)) {
                        this.items.add(0, new FileItem(item));
                    } else {
                        this.items.add(new FileItem(item));
                    }
                }
            }
            // Folders first, then files, each sorted by name
            List<FileItem> folders = new ArrayList<>();
            List<FileItem> files = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++) {
                // Enum values are compared by identity, which matches equals for enums.
                if (this.items.get(i).type == ResourceType.eResourceType_Folder) {
                    folders.add(this.items.get(i));
                } else {
                    files.add(this.items.get(i));
                }
            }
            // Each group is sorted separately, so folders always come before files whatever their
            // names.
            ResourceHelper.sortByName(folders);
            ResourceHelper.sortByName(files);
            this.items.clear();
            this.items.addAll(folders);
            this.items.addAll(files);
            this.currentIndex = 0;
            while (this.currentIndex < this.items.size()) {
                FileItem item = this.items.get(this.currentIndex);
                // Tablets and phones use different icon loaders and different policy calls for
                // marking entries the current mode cannot use.
                if (DeviceUtils.isTablet()) {
                    ResourceHelper.loadIcon(item, this.mode);
                    createAvailabilityPolicy().setWrongModeIcon(item, this.context);
                } else {
                    ResourceHelper.loadIconWithColor(item, this.mode);
                    createAvailabilityPolicy().setWrongIcon(this.context, item);
                }
                this.currentIndex++;
            }
            if (ProjectMode.MCModeCreateProject != this.mode) {
                ProjectMode insertMode = ProjectMode.MCModeInsertObject;
            }
            // Posted through dialogHost so the grid is updated on the UI thread and not on the
            // listing callback's thread.
            this.dialogHost.runOnUi(new SetAdapterTask(this));
        }
        // Runs for empty listings as well, so the spinner never stays up after a listing arrives.
        this.dialogHost.setLoading(this.rootPath, false);
    }

    public final boolean isReady() {
        // Ready only when a transfer exists and is neither listing nor connecting.
        return (this.transfer == null || this.transfer.isListing() || this.transfer.isConnecting()) ? false : true;
    }

    void onListingFailed() {
        // Clearing busy lets cells respond again after a failed listing.
        this.busy.set(false);
        this.dialogHost.setLoading(this.rootPath, false);
        this.dialogHost.showMessage(this.context.getResources().getString(R.string.popup_exportproject_listing_failed_message), null);
    }

    /**
     * Synchronized, so completions arriving from listener or worker threads are handled one at a
     * time. fileName is the full local path of the downloaded file.
     */
    synchronized void onFileReceived(FileItem item, String fileName) {
        boolean refresh = true;
        if (this.progressBar != null && this.dialogHost != null) {
            clearProgress();
        }
        // Keeps only the last path segment. For example, "/a/b/Lesson.xplx" gives "Lesson.xplx",
        // and a name without a separator stays whole because lastIndexOf returns -1.
        String fname = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        if (ProjectMode.MCModeCreateProject == this.mode) {
            if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain)) {
                this.dialogHost.runOnUi(new OpenProjectTask(this, fname));
            } else if (item.type.equals(ResourceType.eResourceType_PDF)) {
                item.isSelected = true;
                // The PDF's local path is queued for import under its file type.
                this.progressTracker.addItem(ResourceGroups.toFileType(item.type), ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP, File.separator + item.name).getAbsolutePath());
                // The document is opened only when the owner is the home activity.
                if (this.homeActivityRef != null) {
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                    }
                    this.dialogHost.runOnUi(new OpenHomeDocumentTask(this));
                }
            } else if (ResourceHelper.isImage(item.type)) {
                if (this.progressDialog != null) {
                    // Advances the batch progress dialog by one image.
                    this.dialogHost.runOnUi(new IncrementProgressTask(this));
                }
                if (this.dialogHost != null) {
                    // Cell views exist only for visible rows, so the child index is the position
                    // minus the first visible one. For example, index 12 with first 10 gives child
                    // 2.
                    int index = this.gridAdapter.getPosition(item);
                    AbsListView gridView = (AbsListView) this.gridAdapter.getContainer();
                    if (gridView != null) {
                        int first = gridView.getFirstVisiblePosition();
                        int last = gridView.getLastVisiblePosition();
                        if (index >= first && index <= last) {
                            View view = gridView.getChildAt(index - first).findViewById(R.id.grid_item_loaded_label);
                            if (view != null) {
                                this.dialogHost.runOnUi(new SetVisibilityTask(this, view));
                            }
                        }
                    }
                }
                // Marks this image as loaded, so the scan below no longer counts it as pending.
                item.isSelected = true;
                // Finish only when no checked item is still waiting to be loaded
                Iterator<FileItem> iterator = this.items.iterator();
                // refresh doubles as a pending flag here. It stays true if the scan stops on a
                // checked, unloaded item, and becomes false only after every item has been seen.
                while (true) {
                    if (!iterator.hasNext()) {
                        refresh = false;
                        break;
                    }
                    FileItem other = iterator.next();
                    if (other.isEnabled && !other.isSelected) {
                        break;
                    }
                }
                // The import runs once, when the last checked image arrives, and only for the home
                // activity.
                if (!refresh && this.homeActivityRef != null) {
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                    }
                    this.dialogHost.runOnUi(new CancelPopupTask(this));
                    HomeProjectContainerActivity homeActivity = this.homeActivityRef.get();
                    if (homeActivity != null) {
                        // The activity may already be collected, in which case the import is
                        // skipped.
                        homeActivity.importResources(this.progressTracker);
                    }
                    new WebPageLoader().openImport("Futureclassroom", "Mixed");
                }
            }
            // Create-project mode never asks the host to refresh.
            refresh = false;
        } else if (ProjectMode.MCModeInsertObject == this.mode) {
            // Insert mode opens the file with a type-specific task. Image, video and PDF types
            // leave refresh true, so the host refreshes afterwards.
            switch (item.type) {
                case eResourceType_Image:
                case eResourceType_BmpImage:
                case eResourceType_GifImage:
                case eResourceType_JpgImage:
                case eResourceType_PngImage:
                    if (fileName != null) {
                        this.dialogHost.runOnUi(new OpenImageTask(this, fileName));
                        break;
                    }
                    refresh = false;
                    break;
                case eResourceType_MP4:
                case eResourceType_M4V:
                    this.dialogHost.runOnUi(new OpenVideoTask(this, fileName));
                    break;
                case eResourceType_PDF:
                    this.dialogHost.runOnUi(new OpenDocumentTask(this, fileName));
                    break;
                // Types with no opener neither open anything nor refresh.
                default:
                    refresh = false;
                    break;
            }
        } else {
            refresh = false;
        }
        // busy is cleared in every mode, so cells accept actions again.
        this.busy.set(false);
        if (refresh && this.dialogHost != null) {
            this.dialogHost.refresh();
        }
    }

    private void showProgress(int position, View convertView) {
        // Without a progress view in the cell, no selection index is recorded and nothing is
        // shown.
        ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.grid_item_progress);
        if (pb != null) {
            this.progressBar = pb;
            // The selected index is how clearProgress and updateProgress find this cell again
            // after scrolling.
            this.gridAdapter.setSelectedIndex(position);
            this.gridAdapter.setMode(0);
            this.dialogHost.runOnUi(new ShowProgressTask(this, pb));
        }
    }

    final void clearProgress() {
        // An index of -1 afterwards means no cell is in progress.
        int targetPosition = this.gridAdapter.getSelectedIndex();
        this.gridAdapter.setSelectedIndex(-1);
        this.gridAdapter.setMode(0);
        GridView gridView = (GridView) this.gridAdapter.getContainer();
        if (gridView != null) {
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();
            // If the cell has scrolled out of view, the stored progressBar is hidden through
            // HideViewTask instead of the cell's bar.
            if (targetPosition >= first && targetPosition <= last) {
                ProgressBar pb = (ProgressBar) gridView.getChildAt(targetPosition - first).findViewById(R.id.grid_item_progress);
                if (pb != null) {
                    this.dialogHost.runOnUi(new HideProgressTask(this, pb));
                }
            } else if (this.progressBar != null) {
                this.dialogHost.runOnUi(new HideViewTask(this));
            }
        }
    }

    void updateProgress(int value) {
        GridView gridView = (GridView) this.gridAdapter.getContainer();
        if (gridView != null) {
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();
            int targetPosition = this.gridAdapter.getSelectedIndex();
            // The value is stored in the adapter through setMode even when the cell is off screen.
            // Only a visible cell's bar is updated directly.
            this.gridAdapter.setMode(value);
            if (targetPosition >= first && targetPosition <= last) {
                ProgressBar progress = (ProgressBar) gridView.getChildAt(targetPosition - first).findViewById(R.id.grid_item_progress);
                if (progress != null) {
                    this.dialogHost.runOnUi(new SetProgressTask(this, progress, value));
                }
            }
        }
    }

    private void refreshItemProgress(int value) {
        // Repeats the steps of updateProgress: it stores the value in the adapter and updates the
        // bar only when the selected cell is visible.
        GridView gridView = (GridView) this.gridAdapter.getContainer();
        if (gridView != null) {
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();
            int targetPosition = this.gridAdapter.getSelectedIndex();
            this.gridAdapter.setMode(value);
            if (targetPosition >= first && targetPosition <= last) {
                ProgressBar progress = (ProgressBar) gridView.getChildAt(targetPosition - first).findViewById(R.id.grid_item_progress);
                if (progress != null) {
                    this.dialogHost.runOnUi(new SetProgressTask(this, progress, value));
                }
            }
        }
    }

    void onDownloadFailed(String fileName) {
        // Progress UI is cleared only when a host exists. The message is skipped when the failure
        // follows a cancel.
        if (this.dialogHost != null) {
            clearProgress();
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (!this.cancelled.get()) {
                this.dialogHost.showMessage(this.context.getResources().getString(R.string.popup_exportproject_download_failed_message), null);
            }
        }
        // The partial local file is removed so a later download does not find a broken file in its
        // place.
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        // busy is cleared even when there is no host.
        this.busy.set(false);
    }

    /**
     * INVISIBLE keeps the icon's layout space. On phones the label background switches between
     * transparent and opaque white.
     */
    private static void updateAcceptIcon(FileItem item, View row) {
        // Rows without an accept icon are left as they are.
        View icon = row.findViewById(R.id.grid_item_accept_icon);
        if (icon != null) {
            if (DeviceUtils.isTablet()) {
                icon.setVisibility(item.isEnabled ? View.VISIBLE : View.INVISIBLE);
            } else {
                View label = row.findViewById(R.id.grid_item_text);
                if (item.isEnabled) {
                    icon.setVisibility(View.VISIBLE);
                    label.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                    label.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    private void loadCurrentFolder() {
        // Lists the current folder. RefreshListCallback handles the result.
        this.transfer.listFolder(this.transfer.getRemotePath(this.currentPath), new RefreshListCallback(this));
    }

    private void loadRootFolder() {
        // A null path asks the transfer for its root. FolderListCallback handles the result.
        this.transfer.listFolder(this.transfer.getRemotePath(null), new FolderListCallback(this));
    }

    private void startWorkerThread() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();
        Executors.defaultThreadFactory().newThread(new DownloadSelectedFilesTask(this, handler)).start();
    }

    public final void loadLastFolder() {
        AppSettings.getInstance(this.context);
        String lastPath = AppSettings.getFutureClassroomLastVisitedPath();
        // With no saved path, the transfer is asked to list with a null path. FileListListener
        // also receives the relative path for later use.
        String remotePath = lastPath != null ? this.transfer.getRemotePath(lastPath) : null;
        resetListing();
        this.transfer.listFolder(remotePath, new FileListListener(this, lastPath));
    }

    /**
     * Downloads a project or archive into the app folder under a name that does not clash with an
     * existing project.
     */
    private void downloadItem(FileItem item, int position, View convertView) {
        int trial;
        String baseName;
        String itemName = item.name;
        if (itemName.endsWith(".zip")) {
            // An archive is stored as a project. For example, "Lesson.zip" becomes "Lesson.xplx",
            // and String.replace changes every ".zip" in the name.
            itemName = itemName.replace(".zip", ".xplx");
        }
        File file = new File(ProjectStorage.getAppDir(), File.separator + itemName);
        if (ExplainFiles.isExplainName(itemName)) {
            baseName = itemName.substring(0, itemName.lastIndexOf(".explain"));
        } else {
            // Non-explain names must contain ".xplx" at this point, otherwise lastIndexOf returns
            // -1 and substring throws.
            baseName = itemName.substring(0, itemName.lastIndexOf(".xplx"));
        }
        trial = 1;
        // Pick a local name that does not collide with an existing project
        while (file.exists()) {
            if (ExplainFiles.isExplainName(itemName)) {
                itemName = baseName + String.valueOf(trial) + ".explain";
            } else {
                itemName = baseName + String.valueOf(trial) + ".xplx";
            }
            file = new File(ProjectStorage.getAppDir(), File.separator + itemName);
            trial++;
        }
        this.cancelled.compareAndSet(true, false);
        this.busy.set(true);
        showProgress(position, convertView);
        // The remote path uses the original entry name, while the local file may carry the renamed
        // one.
        String remotePath = this.transfer.getRemotePath(this.currentPath) + File.separator + item.name;
        this.transfer.downloadFile(file.getAbsolutePath(), remotePath, (int) item.fileSize, new ArchiveDownloadListener(this, item, file));
    }

    private void setStorageFolder(String folderpath) {
        // Persists the relative path that loadLastFolder reads.
        AppSettings.getInstance(this.context);
        AppSettings.setFutureClassroomLastVisitedPath(folderpath);
    }

    /**
     * Repeats the create-project handling from onFileReceived for one loaded file. Every branch
     * returns false, so a caller never gets a refresh request from it.
     */
    private boolean processLoadedFile(FileItem item, String fileName) {
        boolean refresh = true;
        if (item.type.equals(ResourceType.eResourceType_Xplx) || item.type.equals(ResourceType.eResourceType_Explain)) {
            this.dialogHost.runOnUi(new OpenProjectTask(this, fileName));
        } else if (item.type.equals(ResourceType.eResourceType_PDF)) {
            item.isSelected = true;
            this.progressTracker.addItem(ResourceGroups.toFileType(item.type), ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP, File.separator + item.name).getAbsolutePath());
            if (this.homeActivityRef != null) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                this.dialogHost.runOnUi(new OpenHomeDocumentTask(this));
            }
            return false;
        } else if (ResourceHelper.isImage(item.type)) {
            if (this.progressDialog != null) {
                this.dialogHost.runOnUi(new IncrementProgressTask(this));
            }
            if (this.dialogHost != null) {
                int index = this.gridAdapter.getPosition(item);
                AbsListView gridView = (AbsListView) this.gridAdapter.getContainer();
                if (gridView != null) {
                    int first = gridView.getFirstVisiblePosition();
                    int last = gridView.getLastVisiblePosition();
                    if (index >= first && index <= last) {
                        View view = gridView.getChildAt(index - first).findViewById(R.id.grid_item_loaded_label);
                        if (view != null) {
                            this.dialogHost.runOnUi(new SetVisibilityTask(this, view));
                        }
                    }
                }
            }
            item.isSelected = true;
            // Finish only when no checked item is still waiting to be loaded
            Iterator<FileItem> iterator = this.items.iterator();
            // As in onFileReceived, refresh becomes false only when no checked item is still
            // waiting.
            while (true) {
                if (!iterator.hasNext()) {
                    refresh = false;
                    break;
                }
                FileItem file = iterator.next();
                if (file.isEnabled && !file.isSelected) {
                    break;
                }
            }
            if (!refresh && this.homeActivityRef != null) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                this.dialogHost.runOnUi(new CancelPopupTask(this));
                this.homeActivityRef.get().importResources(this.progressTracker);
                new WebPageLoader().openImport("Futureclassroom", "Mixed");
            }
            return false;
        }
        return false;
    }

    void onUploadFailed(String detailMsg) {
        // Cleanup runs first, so a flagged export file is removed and busy cleared before the
        // message appears.
        cleanupTransfer();
        String msg = this.context.getResources().getString(R.string.popup_exportproject_upload_failed_message);
        if (detailMsg != null && detailMsg.length() > 0) {
            // The detail follows after one space. For example, message "M" with detail "D" gives
            // "M D", and a null or empty detail leaves the message unchanged.
            msg = msg + " " + detailMsg;
        }
        this.dialogHost.showMessage(msg, null);
    }

    void onUploadSuccess() {
        // The completion task and the success message come after cleanup. The message gets a click
        // listener that acts on this browser.
        cleanupTransfer();
        this.dialogHost.runOnUi(new FinishImportTask(this));
        this.dialogHost.showMessage(this.context.getResources().getString(R.string.popup_exportproject_upload_successfull_message), new CancelClickListener(this));
    }

    final void cleanupTransfer() {
        // The local file is deleted only when the export asked for it. pendingExport is null
        // otherwise.
        if (this.pendingExport != null && this.pendingExport.second.booleanValue()) {
            File file = new File(this.pendingExport.first);
            if (file.exists()) {
                file.delete();
            }
            this.pendingExport = null;
        }
        // The dialog is dropped as well, so a later export needs a new dialog.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.busy.set(false);
    }

    public final boolean isStorageAvailable() {
        // Reports the transfer's own configuration state, or false when there is no transfer.
        return this.transfer != null ? this.transfer.isConfigured() : false;
    }

    public final ArrayAdapter<FileItem> getAdapter() {
        // Recreates the adapter lazily if it is null.
        if (this.gridAdapter == null) {
            this.gridAdapter = new GDriveAdapter(this.context);
        }
        return this.gridAdapter;
    }

    public final void setDialogHost(ExecutorUiCallbacks dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onFirstChanged(String newPath) {
        if (this.transfer.isListing()) {
            this.dialogHost.setPath(this.rootPath, this.currentPath);
        } else {
            this.currentPath = newPath;
            // The root is listed through loadRootFolder. Other paths go through loadCurrentFolder.
            // In both cases the path is saved first.
            if (this.currentPath.equals("/")) {
                resetListing();
                setStorageFolder("/");
                loadRootFolder();
            } else {
                resetListing();
                setStorageFolder(newPath);
                loadCurrentFolder();
            }
        }
    }

    public final void exportFile(String filePath, ProgressDialog dialog, boolean deleteAfterUpload) {
        // While listing, the export is refused and the given dialog is closed.
        if (this.transfer.isListing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
            }
        } else {
            this.cancelled.compareAndSet(true, false);
            if (filePath != null) {
                if (dialog != null) {
                    this.progressDialog = dialog;
                }
                // Only export mode uploads. In other modes the call only clears cancelled and
                // keeps the dialog.
                if (this.mode == ProjectMode.MCModeExportProject) {
                    this.busy.set(true);
                    File file = new File(filePath);
                    // The file keeps its local name inside the current remote folder.
                    String remotePath = this.transfer.getRemotePath(this.currentPath) + File.separator + file.getName();
                    this.transfer.uploadFile(filePath, remotePath, new ImportTaskListener(this));
                    if (deleteAfterUpload) {
                        // Recorded after the upload starts, and only when deletion was requested.
                        this.pendingExport = Pair.create(filePath, deleteAfterUpload);
                    }
                }
            }
        }
    }

    public final void cancelTransfer() {
        // cancelled is set before cancelling, so failure callbacks that follow stay silent.
        this.cancelled.set(true);
        switch (this.mode) {
            case MCModeExportProject:
                this.transfer.cancelUpload();
                cleanupTransfer();
                return;
            case MCModeCreateProject:
                // Create-project mode cancels every transfer and closes the batch dialog. Other
                // modes only set the flag.
                this.transfer.cancelAll();
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
                this.busy.set(false);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSecondChanged(String pathKey) {
    }

    private void showLoadedLabel(int idx) {
        // Shows the loaded label on the cell at idx, but only while that cell is visible.
        AbsListView gridView = (AbsListView) this.gridAdapter.getContainer();
        if (gridView != null) {
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();
            if (idx >= first && idx <= last) {
                View view = gridView.getChildAt(idx - first).findViewById(R.id.grid_item_loaded_label);
                if (view != null) {
                    this.dialogHost.runOnUi(new SetVisibilityTask(this, view));
                }
            }
        }
    }

    /**
     * Bitmaps are dropped before the list is cleared, to release image memory. cancelled stays set
     * until an export or a new download resets it.
     */
    private void clearListing() {
        // Setting cancelled first keeps failures from the cancelled transfers from showing
        // messages.
        this.cancelled.set(true);
        if (this.transfer != null) {
            this.transfer.cancelAll();
        }
        if (this.items != null) {
            Iterator<FileItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                iterator.next().bitmap = null;
            }
            this.items.clear();
            this.items = null;
        }
        // The adapter is emptied with null rather than with an empty list.
        this.gridAdapter.replaceItems(null);
    }

    public final void resetListing() {
        // Runs before every new listing. It has the same steps as clearListing, cancelling
        // transfers and dropping the old items with their bitmaps.
        this.cancelled.set(true);
        if (this.transfer != null) {
            this.transfer.cancelAll();
        }
        if (this.items != null) {
            Iterator<FileItem> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                iterator.next().bitmap = null;
            }
            this.items.clear();
            this.items = null;
        }
        this.gridAdapter.replaceItems(null);
    }

    /**
     * Queues the checked items for download and starts the worker thread.
     * Returns true when nothing was checked.
     */
    public final boolean exportSelected(ProgressDialog dialog) {
        boolean noneSelected;
        // With no listing, the method reports nothing checked and starts no thread.
        if (this.progressTracker == null || this.items == null) {
            noneSelected = true;
        } else {
            this.progressTracker.clear();
            this.cancelled.compareAndSet(true, false);
            noneSelected = true;
            for (FileItem item : this.items) {
                if (item.isEnabled) {
                    // Every checked item is queued under its file type and future local path,
                    // whatever its type.
                    this.progressTracker.addItem(ResourceGroups.toFileType(item.type), ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_FutureClassroomFTP, File.separator + item.name).getAbsolutePath());
                    noneSelected = false;
                }
            }
            if (dialog != null) {
                this.progressDialog = dialog;
                // The dialog's maximum is the number of queued items, so each completed image can
                // advance it by one.
                this.progressDialog.setMax(this.progressTracker.count());
            }
            if (this.items != null) {
                // The Handler binds to the calling thread's Looper, giving the worker thread a way
                // back to this thread.
                Handler handler = new Handler();
                Executors.defaultThreadFactory().newThread(new DownloadSelectedFilesTask(this, handler)).start();
            }
        }
        return noneSelected;
    }

    void postOnUiThread(int progress) {
        // Prefers the main activity when it is set. If the activity has been collected, the
        // progress update is dropped.
        Activity activity = null;
        if (this.mainActivityRef != null) {
            activity = this.mainActivityRef.get();
        } else if (this.homeActivityRef != null) {
            activity = this.homeActivityRef.get();
        }
        if (activity != null) {
            activity.runOnUiThread(new SetDialogProgressTask(this, progress));
        }
    }
}
