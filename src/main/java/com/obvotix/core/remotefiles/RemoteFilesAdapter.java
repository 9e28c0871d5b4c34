/*
 * Grid adapter that lists a Dropbox folder's files and folders and coordinates their download and
 * import. The constructor binds the shared DropboxSession to the current activity and creates a
 * DropboxBrowser that reports to a DownloadListener. That listener, ItemClickListener and the
 * small Runnable tasks in this package read and write the package-private fields here directly.
 * Cells are drawn by getView; an item is chosen for import by toggling isEnabled, and
 * importSelected imports all chosen items as one ResourceGroups batch, fetching any that are not
 * yet local. The last visited folder is kept in AppSettings.
 */
package com.obvotix.core.remotefiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ResourceTypeImageHelper;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.dropbox.DropboxBrowser;
import com.obvotix.core.dropbox.DropboxItem;
import com.obvotix.core.dropbox.DropboxSession;
import com.obvotix.core.dropbox.SourcePathController;
import com.obvotix.core.dropbox.TransferListener;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.ExecutorUiCallbacks;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class RemoteFilesAdapter extends ArrayAdapter<DropboxItem> {
    /**
     * Grid being filled; ItemClickListener also sets it from the tapped cell's parent. While it is
     * null, spinner and label updates are skipped.
     */
    GridView gridView = null;
    /**
     * Path controller, created lazily by getItemAdapter.
     */
    SourcePathController itemAdapter;
    ProjectMode projectMode = null;
    /**
     * Progress bar of the cell whose download is running; while it is non-null, ItemClickListener
     * ignores taps.
     */
    ProgressBar itemProgressBar;
    /**
     * Dialog supplied to importSelected; DownloadListener advances it by one for each finished
     * batch file.
     */
    ProgressDialog progressDialog;
    /**
     * Files to import as one batch. It is cleared by importSelected, by stopLoading and when a PDF
     * is imported alone.
     */
    ResourceGroups importBatch;
    String currentPath;
    private PathListener pathListener;
    WeakReference<Context> contextRef;
    DropboxBrowser loader;
    /**
     * stNoFilesDownloadWorking makes taps on files do nothing; the constructor sets
     * stNormalWorking.
     */
    WorkingState loadState;
    private DropboxSession session;
    /**
     * The DownloadListener created in the constructor, kept so that restoreDefaultListener can put
     * it back after setListener.
     */
    private TransferListener defaultListener;
    private TransferListener listener;
    private LayoutInflater inflater;
    /**
     * Starts as stImport and decides how taps and finished downloads are handled.
     */
    ImportState adapterMode;
    ExecutorUiCallbacks callbacks;

    /**
     * Created on the constructing thread, so SetProgressTask runs on that thread's looper.
     */
    Handler handler;

    /**
     * Reads the path from AppSettings rather than from the field. A missing or empty value becomes
     * "/" and is saved, so the root is returned when nothing was stored.
     */
    public final String getCurrentPath() {
        AppSettings.getInstance(contextRef.get());
        String path = AppSettings.getDropboxLastVisPath();
        if (path != null && !path.isEmpty()) {
            currentPath = path;
        } else {
            currentPath = "/";
            AppSettings.getInstance(contextRef.get());
            AppSettings.setDropboxLastVisPath(currentPath);
        }
        return currentPath;
    }

    private void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public final void setAdapterMode(ImportState mode) {
        this.adapterMode = mode;
    }

    public final void setGridView(GridView gv) {
        this.gridView = gv;
    }

    public final void setLoadState(WorkingState loadState) {
        this.loadState = loadState;
    }

    /**
     * The listener is created before DropboxBrowser is built with it, and the session is bound to
     * the current activity first. adapterMode defaults to stImport.
     */
    private RemoteFilesAdapter(Context context, ProjectMode mode) {
        super(context, 0);

        handler = new Handler();
        pathListener = new PathChangeListener(this);
        itemAdapter = null;
        gridView = null;
        projectMode = null;
        itemProgressBar = null;
        progressDialog = null;
        importBatch = new ResourceGroups();
        currentPath = null;
        loadState = WorkingState.stNormalWorking;

        defaultListener = null;
        listener = new DownloadListener(this);

        this.projectMode = mode;

        contextRef = new WeakReference<Context>(context);

        Activity activity = getCurrentActivity();
        session = DropboxSession.getInstance(activity);
        session.setActivity(activity);
        defaultListener = listener;
        loader = new DropboxBrowser(session, listener, contextRef, mode);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapterMode = ImportState.stImport;

    }

    /**
     * callbacks is assigned only after the private constructor returns, so it is still null during
     * construction.
     */
    public RemoteFilesAdapter(Context context, ExecutorUiCallbacks callbacks, ProjectMode mode) {
        this(context, mode);
        this.callbacks = callbacks;
        this.projectMode = mode;
    }

    /**
     * The controller is built only on the first call, using that call's parent; later calls ignore
     * their parent argument.
     */
    public final SourcePathController getItemAdapter(ViewGroup parent) {
        if (itemAdapter == null) {
            itemAdapter = new SourcePathController(parent);
            itemAdapter.setListener(pathListener);
        }
        return itemAdapter;
    }

    public final DropboxBrowser getLoader() {
        return loader;
    }

    public final DropboxSession getSession() {
        return session;
    }

    private TransferListener getListener() {
        return listener;
    }

    /**
     * Updates both the field and the loader so they always report to the same listener.
     */
    public final void setListener(TransferListener listener) {
        this.listener = listener;
        loader.setListener(listener);
    }

    private void restoreDefaultListener() {
        this.listener = defaultListener;
        loader.setListener(defaultListener);
    }

    private static Activity getCurrentActivity() {
        return CoreServices.getInstance().getActivity();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ResourceTypeImageHelper actions = getDropboxAdapter();

        DropboxItem item = getItem(position);

        if (view == null) {
            view = inflater.inflate(R.layout.tab_content_remote_files_layout, parent, false);
            view.setTag(item);
            view.setOnClickListener(new ItemClickListener(this, parent, actions));
        }

        if (view != null) {
            item.position = position;
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);

            ImageView squareImage = (ImageView) view.findViewById(R.id.imgvSquare);

            // On phones the square cell is a third of the screen breadth; for example, a breadth
            // of 360 gives 120 for both width and height.
            if (!DeviceUtils.isTablet()) {
                squareImage.getLayoutParams().width = ScreenLayout.screenBreadth / 3;
                squareImage.getLayoutParams().height = ScreenLayout.screenBreadth / 3;
            }

            if (imageView != null) {
                // Without thumbnail bytes, the item's bitmap is shown and the Dropbox handler
                // fills the preview; otherwise the bytes are decoded again on every bind.
                if (item.thumbnail == null) {
                    imageView.setImageBitmap(item.bitmap);
                    imageView.setBackgroundColor(item.color);
                    actions.showResourcePreview(item, imageView, squareImage, gridView, ProjectMode.MCModeCreateProject == projectMode);

                } else {
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(item.thumbnail, 0, item.thumbnail.length));
                    imageView.setBackgroundColor(item.color);
                }

                if (!DeviceUtils.isTablet()) {
                    if (squareImage != null) {
                        squareImage.setBackgroundColor(item.color);
                    }
                }
            }

            TextView textView = (TextView) view.findViewById(R.id.grid_item_text);
            if (textView != null) {
                textView.setText(item.name);
            }

            applyAcceptState(item, view);

        }
        return view;
    }

    /**
     * Tablets only show or hide the accept icon. Phones also switch the name label background:
     * transparent when enabled, white when not. Cells without an accept icon are left unchanged.
     */
    static void applyAcceptState(DropboxItem item, View view) {
        View acceptImageView = (View) view.findViewById(R.id.grid_item_accept_icon);

        if (acceptImageView != null) {
            if (DeviceUtils.isTablet()) {
                acceptImageView.setVisibility(item.isEnabled ? View.VISIBLE : View.INVISIBLE);
            } else {
                View mLabel = (View) view.findViewById(R.id.grid_item_text);
                if (item.isEnabled) {
                    acceptImageView.setVisibility(View.VISIBLE);
                    mLabel.setBackgroundColor(Color.alpha(0));
                } else {
                    acceptImageView.setVisibility(View.INVISIBLE);
                    mLabel.setBackgroundColor(Color.WHITE);
                }
            }
        }

    }

    private void attachListener() {
        itemAdapter.setListener(pathListener);
    }

    /**
     * In stImport mode the items are first copied into a new list. Both branches append to the
     * current contents.
     */
    void addItems(List<DropboxItem> list) {
        if (adapterMode == ImportState.stImport) {
            List<DropboxItem> newLst = new ArrayList<DropboxItem>();
            for (DropboxItem item : list) {
                newLst.add(item);
            }
            addAll(newLst);
        } else {
            addAll(list);
        }
    }

    /**
     * Empties the grid as well as showing the progress_bar found in the grid's parent; it does
     * nothing before a grid is set.
     */
    public final void showLoading() {
        if (gridView != null) {
            clear();
            ViewGroup parentView = (ViewGroup) gridView.getParent();
            if (parentView != null) {
                View progressBar = parentView.findViewById(R.id.progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same as showLoading, but it keeps the current items.
     */
    public final void showProgressBar() {
        if (gridView != null) {
            ViewGroup parentView = (ViewGroup) gridView.getParent();
            if (parentView != null) {
                View progressBar = parentView.findViewById(R.id.progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    void hideProgressBar() {
        if (gridView != null) {
            ViewGroup parentView = (ViewGroup) gridView.getParent();
            if (parentView != null) {
                View progressBar = parentView.findViewById(R.id.progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Copies f into the app directory under the last segment of path and returns the new file. For
     * example, /Work/demo.xplx yields demo.xplx in that directory.
     */
    static File copyToLocal(File f, String path) {
        String name = lastPathSegment(path);
        File baseDir = ProjectStorage.getAppDir();
        String pathFile = baseDir.getAbsoluteFile() + File.separator + name;
        File out = new File(pathFile);
        FileUtils.copyFile(f, out);
        return out;
    }

    /**
     * Splits the path on the platform separator and keeps the last piece. Trailing empty pieces
     * are dropped by split, so /a/b/ gives b.
     */
    private static String lastPathSegment(String path) {
        String result = null;
        String[] segments = path.split(File.separator);
        if (segments != null) {
            result = segments[segments.length - 1];
        }
        return result;
    }

    void notifyCallbacksReady() {

        if (callbacks != null) {
            callbacks.refresh();
        }
    }

    /**
     * Reports the percentage for the tab named DropboxTab, and only when callbacks are set.
     */
    void notifyTabChanged(int percentage) {
        if (callbacks != null) {
            callbacks.updateTabProgress("DropboxTab", percentage);
        }
    }

    /**
     * Rebuilds importBatch from every enabled item, using each item's path in the local Dropbox
     * storage directory. Items already downloaded (isSelected) are counted in n; the rest are
     * fetched and the import is left to DownloadListener. Example: three enabled items with one
     * downloaded gives max 3, progress 1 and two fetches. With no enabled items the dialog is
     * dismissed, while an empty adapter leaves the dialog untouched.
     */
    public final void importSelected(ProgressDialog dialog) {
        importBatch.clear();
        this.progressDialog = dialog;
        if (!isEmpty()) {
            boolean result = false;
            boolean urlSelected = false;
            int n = 0;
            for (int i = 0; i < getCount(); i++) {
                DropboxItem item = getItem(i);
                if (item.isEnabled) {
                    File localStorageFile = ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_Dropbox, item.path);
                    importBatch.addItem(ResourceGroups.toDocumentFileType(item.type), localStorageFile.getAbsolutePath());
                    // items not yet on the device are fetched first
                    if (!item.isSelected) {
                        loader.fetchItem(item);
                        result = true;
                        urlSelected = true;
                        continue;
                    }
                    n++;
                    result = true;
                }
            }

            if (result) {
                // When every enabled item is already local, the batch is imported at once and the
                // dialog is closed.
                if (!urlSelected) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Activity activity = getCurrentActivity();

                    if (activity != null && activity instanceof HomeProjectContainerActivity) {
                        HomeProjectContainerActivity mrContainer = (HomeProjectContainerActivity) activity;
                        mrContainer.importResources(importBatch);
                        new WebPageLoader().openImport("Dropbox", "Document");
                    }
                } else {
                    if (this.progressDialog != null) {
                        progressDialog.setMax(importBatch.count());
                        progressDialog.setProgress(n);
                    }
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }
    }

    /**
     * Cancellation runs on a new thread so the caller does not wait; the batch is cleared right
     * away.
     */
    public final void stopLoading() {
        if (loader != null) {
            ThreadFactory f = Executors.defaultThreadFactory();
            Thread thread = f.newThread(new LoaderStopTask(this));
            thread.start();
        }
        if (importBatch != null) {
            importBatch.clear();
        }
    }

    void updateLoadedLabel(int visibility, int position) {
        if (gridView != null) {
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();

            // only rows currently on screen have a view to update
            if (position >= first && position <= last) {
                // The child index is the position minus the first visible position; for example,
                // position 12 with 9 first visible uses child 3.
                View label = gridView.getChildAt(position - first).findViewById(R.id.grid_item_loaded_label);

                if (label != null && callbacks != null) {
                    // The visibility change is posted to the UI thread through callbacks.
                    callbacks.runOnUi(new SetVisibilityTask(this, label, visibility));
                }
            }
        }
    }

    public final void stopDownload() {
        if (loader != null) {
            ThreadFactory f = Executors.defaultThreadFactory();
            Thread thread = f.newThread(new DownloadStopTask(this));
            thread.start();
        }
    }

    /**
     * Blocks the caller until the loader's cancellation thread finishes; it returns at once if
     * cancelAsync gives no thread.
     */
    public final void waitForLoader() {
        if (loader != null) {
            Thread t = loader.cancelAsync();
            if (t != null) {
                try {
                    t.join();
                } catch (InterruptedException ie) {

                }
            }
        }
    }

    /**
     * Asks HandlerFactory for the DropboxAdapter handler on each call and casts the result to
     * ResourceTypeImageHelper.
     */
    static ResourceTypeImageHelper getDropboxAdapter() {
        ResourceTypeImageHelper actions;
        actions = (ResourceTypeImageHelper) HandlerFactory.createHandler(HandlerType.DropboxAdapter);
        return actions;
    }

}
