/*
 * Lets the user pick what to export (video, an image of the project view, the project file or a
 * PDF, for all or chosen slides) and where it goes (the photo gallery, Google Drive, Dropbox, the
 * FCFTP tab or a share target). onBeforeShow builds the tab host and wires the buttons. On phones,
 * AnimationQueue sequences step from the type rows to a destination list and then to a tab, and
 * navigateBack walks back the same way. The export click asks for a name or saves the project, and
 * the finished file returns through onTitleChanged or onNameChanged, which upload or share it.
 * onDismiss undoes the registrations made at construction and show.
 */
package com.obvotix.gui.executors;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ProjectListener;
import com.obvotix.core.activities.CompletionCallback;
import com.obvotix.core.gallery.AppShareAdapter;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.export.BitmapCapturer;
import com.obvotix.core.export.CaptureMode;
import com.obvotix.core.mcie2.actions.ExplainFilePolicy;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.remotefiles.ImportState;
import com.obvotix.core.remotefiles.RemoteFilesAdapter;
import com.obvotix.core.remotefiles.WorkingState;
import com.obvotix.core.filebrowser.ExportFileBrowser;
import com.obvotix.core.drive.DriveBrowserPresenter;
import com.obvotix.core.dropbox.TransferListener;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.NetworkStateListener;
import com.obvotix.core.utility.NetworkStateReceiver;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.gui.executors.mediapicker.Refreshable;
import com.obvotix.gui.executors.mediapicker.SlideLoaderCallbacks;
import com.obvotix.smartphones.adapters.SourceArrayAdapter;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.MarginAnimation;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.CloudTargetNames;
import com.obvotix.smartphones.sharing.ExportDestination;
import com.obvotix.smartphones.sharing.ExportTargetNames;
import com.obvotix.smartphones.sharing.ImportSource;
import com.obvotix.smartphones.sharing.ShareDestination;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class ExportProjectPopup
        extends ArrowPopupWindow
        implements View.OnClickListener,
        NetworkStateListener,
        ProjectListener,
        Refreshable,
        ExecutorUiCallbacks {

    /**
     * MIME types for the share intent and the share-target query; getShareMimeType picks one from
     * whichever type button is checked.
     */
    private static final String VIDEO_MIME_TYPE = "video/*";

    private static final String IMAGE_MIME_TYPE = "image/*";

    private static final String PDF_MIME_TYPE = "application/pdf";

    /**
     * This constant and ANY_APPLICATION_MIME_TYPE are passed together to selectFileName when no
     * image, video or PDF button is checked, so a project export gets its MIME type from the
     * export handler.
     */
    private static final String APPLICATION_MIME_TYPE = "application/*";

    private static final String ANY_APPLICATION_MIME_TYPE = "application/*";

    /**
     * Tab tags. Each tab added in onBeforeShow uses one, and getSourceTabType, getTabContainer,
     * onClick and onTitleChanged compare the current tab tag against them, so renaming a tag means
     * changing every comparison.
     */
    private static final String PHOTO_TAB_TAG = "PhotoTab";

    /**
     * Only addFilesTab adds a tab with this tag. Tablets select it when the popup was opened from
     * R.id.btn_existFile, onTitleChanged and onNameChanged treat it like the photo tab, and
     * getSourceTabType maps it to SourceTabTypeInvalid.
     */
    private static final String FILES_TAB_TAG = "DFileTab";

    private static final String GDRIVE_TAB_TAG = "GGdriveTab";

    private static final String FCFTP_TAB_TAG = "FCFTPTab";

    private static final String SHARE_TAB_TAG = "SHARETab";

    public static final String DROPBOX_TAB_TAG = "DropboxTab";

    /**
     * Static, so it is shared by all instances. On tablets, when it is non-null, onBeforeShow
     * selects this tab after the initialTab choice, so it wins over initialTab.
     */
    static String pendingTabTag = null;

    final float popupWidthPx = 150.0F;

    final float popupHeightPx = 80.0F;

    /**
     * Fraction of the base width given to the content view. The constructor sets the width to
     * (int)(baseWidth * 0.97), so a base of 1000 px gives 970 px and 333 px gives 323 px (323.01
     * truncated).
     */
    public static final float SCALE_FACTOR = .97f;

    /**
     * The share tab's grid on tablets, set by loadShareGrid; onDismiss detaches its adapter and
     * drops the reference.
     */
    GridView slideGridView = null;

    /**
     * The activity's loader manager. onClick starts loader 3 with slideChooserAdapter for the
     * slide chooser, and onDismiss destroys loaders 1, 2 and 3 if they exist.
     */
    LoaderManager loaderManager = null;

    /**
     * Project service read in the constructor. onBeforeShow registers this popup as its project
     * callback and onDismiss clears it with null, so the service stops calling into a closed
     * popup.
     */
    ProjectService project = null;

    /**
     * Null until onBeforeShow runs. refreshDropboxGrid, onConnected and onDisconnected test for
     * null, while most other readers assume the popup is already shown.
     */
    TabHost tabHost = null;

    /**
     * Content roots of the remote tabs. getTabContainer returns them by tag, and the
     * ExecutorUiCallbacks methods skip their work while the matching container is null.
     */
    ViewGroup dropboxContainer = null;

    ViewGroup gdriveContainer = null;

    ViewGroup futureClassroomContainer = null;

    /**
     * Share tab content. loadShareGrid looks up the grid (tablet) or list (phone) inside it, so it
     * must be set before that call.
     */
    ViewGroup shareContainer = null;

    /**
     * Always this popup, set in both constructors. onTitleChanged calls dismissAnimated through it
     * on phones before a Dropbox upload.
     */
    ExportProjectPopup popupSelf = null;

    /**
     * Loader callbacks for loader 3. They also supply the slide grid adapter, the selected and
     * total counts for onSlideSelectionChanged and the ids returned by getChosenSlides, and they
     * receive this popup as their Refreshable.
     */
    private SlideLoaderCallbacks slideChooserAdapter = null;

    /**
     * onDismiss null-checks both managers before cleanup. navigateBack, uploadFile, cancelUpload,
     * resumeUpload and onTitleChanged call them without a check, so those paths need the managers
     * set.
     */
    DriveBrowserPresenter gdriveManager = null;

    ExportFileBrowser futureClassroomManager = null;

    /**
     * Dropbox adapter, created by initDropboxManager in the constructor, so it exists before any
     * tab is shown; navigateBack, refreshDropboxGrid and the upload paths use it.
     */
    RemoteFilesAdapter dropboxManager = null;

    /**
     * Base width from the caller; only the constructor reads it, to size the content view with
     * SCALE_FACTOR.
     */
    private int popupBaseWidth = 0;

    /**
     * True until onBeforeShow (or setupTabs) has added the tabs and picked the first one; both
     * clear it at their end.
     */
    boolean tabsInitializing = true;

    /**
     * Fetches the export-project handler from HandlerFactory on each call and casts it to
     * ExplainFilePolicy. The cast throws ClassCastException if the factory returns another type.
     */
    private static ExplainFilePolicy getExportProjectCommand() {
        return (ExplainFilePolicy) HandlerFactory
                .createHandler(HandlerType.ExportProjectPopUpCommand);
    }

    /**
     * Bitmap cache built in the constructor with BitmapUtils.createBitmapCache(512); onDismiss
     * evicts it and sets it to null.
     */
    LruCache<String, Bitmap> thumbnailCache = null;

    /**
     * Tablet tab backgrounds loaded in onBeforeShow. styleTabs puts the left pair on the first tab
     * and the right pair on the last, so they must be loaded before styleTabs runs.
     */
    private Drawable unactiveLeftDrawable = null;

    private Drawable activeLeftDrawable = null;

    private Drawable unactiveRightDrawable = null;

    private Drawable activeRightDrawable = null;

    /**
     * Share target picked by the user. When it is set, shareFile addresses that activity by
     * package and class name; when it is null, the send intent stays implicit and the system
     * resolves it.
     */
    ResolveInfo selectedShareTarget = null;

    /**
     * Gate for dismissAnimated on tablets: while it is false the popup refuses to close. The
     * project-save path sets it false, and cancel, onShowStarted and the export click set it back
     * to true.
     */
    boolean readyToRun = true;

    /**
     * True once a handset's popup has closed for its movie (ExportResultCallback); its onDismiss
     * then waits for endExport.
     */
    boolean closedForMovie = false;

    /**
     * Registered in the constructor as the activity service's completion callback.
     */
    private CompletionCallback networkListener = new ExportHostCallback(this);

    /**
     * The constructor creates this listener, and onBeforeShow hands it the tab host before any tab
     * is added. onConnected and onDisconnected call its onTabChanged with the current tag to
     * reload that tab.
     */
    private SourceTabChangeListener tabChangeListener = new ExportTabChangeListener(this);

    /**
     * Upload progress dialog, kept for the cancel and resume paths; uploadFile and the Dropbox
     * branch of onTitleChanged replace it.
     */
    ProgressDialog progressDialog = null;

    /**
     * Set to true just before uploadFile or resumeUpload starts a Dropbox transfer. In
     * onTitleChanged it becomes true only for an .mp4 title while gallery saving is off.
     */
    boolean uploadPending = false;

    /**
     * Attached to dropboxManager before each Dropbox transfer, so transfer events reach this
     * popup.
     */
    TransferListener transferListener = new ExportUploadCallback(this);

    /**
     * No-argument Handler, bound to the Looper of the thread that builds the popup.
     */
    Handler handler = new Handler();

    /**
     * Bare constructor. It passes only a context to the superclass and sets popupSelf; none of the
     * setup of the public constructor runs (services, loaders, receiver, Dropbox adapter).
     */
    private ExportProjectPopup(final Context context) {
        super(context);
        ExportProjectPopup.this.popupSelf = this;
    }

    /**
     * Builds the popup from R.layout.popup_export_project. initialTab is the view id of the
     * control that opened it, and baseWidth sets the content width. Views used only on phones are
     * bound here, while the tabs are built later in onBeforeShow.
     */
    public ExportProjectPopup(final Context context, final int initialTab,
            final int baseWidth) {
        super(R.layout.popup_export_project, context);
        // On API level 19 and above, the window keeps its size when the soft keyboard appears.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        ExportProjectPopup.this.popupSelf = this;
        // Each closing of the window, a tap outside or a dismissal, runs onDismiss.
        setOnDismissListener(this);
        project = CoreServices.getInstance().getProjectService();
        // From construction on, the activity service's completion callback points at this popup's
        // networkListener.
        CoreServices.getInstance().getActivityService().setCompletionCallback(networkListener);

        ExportProjectPopup.this.loaderManager = CoreServices
                .getInstance().getActivity().getLoaderManager();
        // The slide chooser's callbacks get this popup as their Refreshable, and refresh on this
        // class closes the popup.
        ExportProjectPopup.this.slideChooserAdapter = new SlideLoaderCallbacks(
                this.contextRef.get(), ExportProjectPopup.this);
        ExportProjectPopup.this.initialTab = initialTab;
        ExportProjectPopup.this.popupBaseWidth = baseWidth;
        // The content width becomes baseWidth * SCALE_FACTOR, truncated to an int. The inflated
        // root must already carry layout params for this to work.
        final View view = ExportProjectPopup.this.getContentView();
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (ExportProjectPopup.this.popupBaseWidth * SCALE_FACTOR);
        view.setLayoutParams(layoutParams);

        // The Dropbox adapter is created before any tab exists, so navigateBack,
        // refreshDropboxGrid and the uploads can rely on it.
        ExportProjectPopup.this.initDropboxManager();
        ExportProjectPopup.this.thumbnailCache = BitmapUtils
                .createBitmapCache(512);

        // Connectivity broadcasts reach onConnected and onDisconnected through this receiver.
        // onDismiss removes the listener and unregisters the receiver inside its check that the
        // activity service exists.
        ExportProjectPopup.this.networkReceiver = new NetworkStateReceiver();
        ExportProjectPopup.this.networkReceiver.addListener(this);
        this.contextRef.get().registerReceiver(
                ExportProjectPopup.this.networkReceiver,
                new IntentFilter(
                        android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // Phones only: bind the navigation views and call setupListeners. On tablets these fields
        // stay null, so phone-only methods such as navigateBack, showSourceList and setupListeners
        // must not run there.
        if (!DeviceUtils.isTablet()) {
            sourceNavigationLayout = (RelativeLayout) contentView
                    .findViewById(R.id.rlSourceNavigation);

            titleContainer = (RelativeLayout) contentView
                    .findViewById(R.id.rlTitleContainer);
            videoContainer = (RelativeLayout) contentView
                    .findViewById(R.id.rlVideoContainer);
            pdfContainer = (RelativeLayout) contentView
                    .findViewById(R.id.rlPDFContainer);
            projectContainer = (RelativeLayout) contentView
                    .findViewById(R.id.rlProjectContainer);
            imageContainer = (RelativeLayout) contentView
                    .findViewById(R.id.rlImageContainer);
            imageLayout = (RelativeLayout) contentView.findViewById(R.id.rlImage);
            projectLayout = (RelativeLayout) contentView
                    .findViewById(R.id.rlProject);
            videoLayout = (RelativeLayout) contentView.findViewById(R.id.rlVideo);
            pdfLayout = (RelativeLayout) contentView.findViewById(R.id.rlPDF);
            typeLayout = (RelativeLayout) contentView
                    .findViewById(R.id.popup_export_type_layout);

            sourceNameView = (TextView) contentView
                    .findViewById(R.id.txtvSourceName);

            sourceList = (ListView) contentView.findViewById(R.id.lvSources);

            backLayout = (RelativeLayout) contentView.findViewById(R.id.rlBack);

            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

            exportButton = (Button) contentView
                    .findViewById(R.id.export_export_btn);

            setupListeners();
        }
    }

    /**
     * On phones, onDismiss reads portraitOnly to choose portrait or sensor orientation when the
     * popup closes.
     */
    private void setPortraitOnly(final boolean portraitOnly) {
        ExportProjectPopup.this.portraitOnly = portraitOnly;
    }

    /**
     * Repeats the view lookups of the constructor's phone branch without attaching listeners.
     */
    private void bindViews() {
        ExportProjectPopup.this.sourceNavigationLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlSourceNavigation);

        ExportProjectPopup.this.titleContainer = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlTitleContainer);
        ExportProjectPopup.this.videoContainer = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlVideoContainer);
        ExportProjectPopup.this.pdfContainer = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlPDFContainer);
        ExportProjectPopup.this.projectContainer = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlProjectContainer);
        ExportProjectPopup.this.imageContainer = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlImageContainer);
        ExportProjectPopup.this.imageLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlImage);
        ExportProjectPopup.this.projectLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlProject);
        ExportProjectPopup.this.videoLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlVideo);
        ExportProjectPopup.this.pdfLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlPDF);
        ExportProjectPopup.this.typeLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.popup_export_type_layout);

        ExportProjectPopup.this.sourceNameView = (TextView) ExportProjectPopup.this.contentView
                .findViewById(R.id.txtvSourceName);

        ExportProjectPopup.this.sourceList = (ListView) ExportProjectPopup.this.contentView
                .findViewById(R.id.lvSources);

        ExportProjectPopup.this.backLayout = (RelativeLayout) ExportProjectPopup.this.contentView
                .findViewById(R.id.rlBack);

        ExportProjectPopup.this.cancelButton = (Button) ExportProjectPopup.this.contentView
                .findViewById(R.id.btn_cancel);

        ExportProjectPopup.this.exportButton = (Button) ExportProjectPopup.this.contentView
                .findViewById(R.id.export_export_btn);
    }

    /**
     * Phone navigation views, bound in the constructor's phone branch and null on tablets.
     */
    RelativeLayout sourceNavigationLayout;

    RelativeLayout titleContainer;

    RelativeLayout videoContainer;

    RelativeLayout pdfContainer;

    RelativeLayout projectContainer;

    RelativeLayout imageContainer;

    RelativeLayout imageLayout;

    RelativeLayout projectLayout;

    RelativeLayout videoLayout;

    RelativeLayout pdfLayout;

    /**
     * Holds the type rows. setupListeners adds a layout listener to it, and showTypeSelectors
     * places the image and PDF rows at fractions of its height.
     */
    RelativeLayout typeLayout = null;

    TextView sourceNameView;

    ListView sourceList;

    private RelativeLayout backLayout;

    private Button cancelButton;

    Button exportButton;

    boolean portraitOnly;

    /**
     * View id of the control that opened the popup; onBeforeShow compares it with
     * R.id.btn_existFile on tablets.
     */
    private int initialTab;

    private NetworkStateReceiver networkReceiver;

    /**
     * Phone-only wiring of the cancel button, navigation bar and back row. The type rows,
     * containers and layouts alike, start GONE, so showTypeSelectors reveals them from a known
     * state.
     */
    private void setupListeners() {
        ExportProjectPopup.this.cancelButton
                .setOnClickListener(new PopupDismissClickListener(this));

        ExportProjectPopup.this.sourceNavigationLayout
                .setOnClickListener(new ToggleSharePanelClickListener(this));

        ExportProjectPopup.this.backLayout.setOnClickListener(new RefreshClickListener(this));

        ExportProjectPopup.this.projectContainer.setVisibility(View.GONE);
        ExportProjectPopup.this.projectLayout.setVisibility(View.GONE);
        ExportProjectPopup.this.videoContainer.setVisibility(View.GONE);
        ExportProjectPopup.this.videoLayout.setVisibility(View.GONE);
        ExportProjectPopup.this.pdfContainer.setVisibility(View.GONE);
        ExportProjectPopup.this.pdfLayout.setVisibility(View.GONE);
        ExportProjectPopup.this.imageContainer.setVisibility(View.GONE);
        ExportProjectPopup.this.imageLayout.setVisibility(View.GONE);
        // Export shows once a destination is open (showSourceTab), as navigateBack reads it.
        ExportProjectPopup.this.exportButton.setVisibility(View.INVISIBLE);

        ExportProjectPopup.this.portraitOnly = false;

        // An empty tag means no destination is open, which navigateBack and showSourceList rely
        // on.
        ExportProjectPopup.this.sourceNameView.setTag("");

        // LayoutResizeListener runs on each layout pass of the type rows; the row positions in
        // showTypeSelectors depend on typeLayout's measured height.
        ExportProjectPopup.this.typeLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new LayoutResizeListener(this));
    }

    /**
     * Phone back navigation. Inside a remote destination it moves up one folder and stores the new
     * level, falling back to the destination list when offline, not ready or at the root. On the
     * photo or share destination it returns to the list, and from the list it returns to the type
     * rows.
     */
    final void navigateBack() {
        // A destination counts as open when the export button is visible, or when the share
        // destination is open, because that destination hides the button.
        if (ExportProjectPopup.this.exportButton.getVisibility() == View.VISIBLE
                || ExportProjectPopup.this.sourceNameView.getTag().toString()
                        .equals(ExportDestination.SHARE.getTag())) {
            if (ExportProjectPopup.this.sourceNameView.getTag().toString()
                    .equals(ImportSource.FUTURE_CLASS_ROOM.getTag())) {
                // Offline, or the FCFTP storage is unavailable: skip folder navigation and return
                // to the destination list.
                if (!DeviceUtils
                        .isNetworkConnected(this.contextRef.get())
                        || !futureClassroomManager.isStorageAvailable()) {
                    showSourceList();
                } else {

                    // One level up: cut the path at its last separator. "/a/b" gives "/a", and
                    // "/a" gives "", which then becomes "/".
                    final String tmpSourcePath = getPath(FCFTP_TAB_TAG);
                    final int lastPartOfPath = tmpSourcePath
                            .lastIndexOf(java.io.File.separator);
                    String currentpath = getPath(FCFTP_TAB_TAG)
                            .substring(0, lastPartOfPath);
                    currentpath = currentpath
                            .isEmpty() ? java.io.File.separator : currentpath;
                    // Only the root itself ("/" leading to "/") leaves the folder view for the
                    // list.
                    if (currentpath.equals(java.io.File.separator)
                            && tmpSourcePath.equals(java.io.File.separator)) {
                        showSourceList();
                    } else {
                        // The label is the last segment of the path before the step, so "/a/b"
                        // shows "b". An empty segment, as for a path ending in a separator, shows
                        // the source name instead.
                        String currentCategory = tmpSourcePath.substring(
                                tmpSourcePath
                                        .lastIndexOf(java.io.File.separator) + 1,
                                tmpSourcePath.length());

                        if (!currentCategory.isEmpty()) {
                            setSourcePathLabel(currentCategory);
                        } else {
                            ExportProjectPopup.this.sourceNameView
                                    .setText(ImportSource.FUTURE_CLASS_ROOM
                                            .toString());
                        }

                        // getInstance runs before the static setter, as before every AppSettings
                        // call here. The stored path is what updateSourceLabel reads the next time
                        // this destination opens.
                        AppSettings.getInstance(this.contextRef.get());
                        AppSettings.setFutureClassroomLastVisitedPath(
                                currentpath);

                        // The path view is updated before the manager reloads, so getPath
                        // already returns the new level on the next back press.
                        this.setPath(FCFTP_TAB_TAG, currentpath);
                        futureClassroomManager.onFirstChanged(currentpath);
                    }
                }
            } else if (ExportProjectPopup.this.sourceNameView.getTag()
                    .toString().equals(ImportSource.GOOGLE_DRIVE.getTag())) {
                // Offline, or the Drive manager does not report stopped: go back to the
                // destination list instead of up a folder.
                if (!DeviceUtils
                        .isNetworkConnected(this.contextRef.get())
                        || !gdriveManager.isStopped()) {
                    showSourceList();
                } else {
                    // Same one-level step as the FCFTP branch: "/a/b" gives the parent "/a" with
                    // the label "b", and "/" returns to the list.
                    final String tmpSourcePath = getPath(GDRIVE_TAB_TAG);
                    final int lastPartOfPath = tmpSourcePath
                            .lastIndexOf(java.io.File.separator);
                    String currentpath = getPath(GDRIVE_TAB_TAG)
                            .substring(0, lastPartOfPath);
                    currentpath = currentpath
                            .isEmpty() ? java.io.File.separator : currentpath;
                    if (currentpath.equals(java.io.File.separator)
                            && tmpSourcePath.equals(java.io.File.separator)) {
                        showSourceList();
                    } else {
                        String currentCategory = tmpSourcePath.substring(
                                tmpSourcePath
                                        .lastIndexOf(java.io.File.separator) + 1,
                                tmpSourcePath.length());

                        if (!currentCategory.isEmpty()) {
                            setSourcePathLabel(currentCategory);
                        } else {
                            ExportProjectPopup.this.sourceNameView
                                    .setText(ImportSource.GOOGLE_DRIVE
                                            .toString());
                        }

                        AppSettings.getInstance(this.contextRef.get());
                        AppSettings.setGDriveLastVisPath(
                                currentpath);

                        this.setPath(GDRIVE_TAB_TAG, currentpath);
                        gdriveManager.onFirstChanged(currentpath);
                    }
                }
            } else if (ExportProjectPopup.this.sourceNameView.getTag()
                    .toString().equals(ImportSource.DROPBOX.getTag())) {
                // Offline, or the Dropbox session is not linked: back to the destination list.
                if (!DeviceUtils
                        .isNetworkConnected(this.contextRef.get())
                        || !dropboxManager.getSession().syncLinkState()) {
                    showSourceList();
                } else {
                    final String tmpSourcePath = getPath(DROPBOX_TAB_TAG);
                    // This value from the manager is replaced below; the parent is taken from the
                    // path view.
                    String currentpath = ExportProjectPopup.this.dropboxManager
                            .getCurrentPath();

                    final int lastPartOfPath = tmpSourcePath
                            .lastIndexOf(java.io.File.separator);

                    // Parent of the shown path: "/a/b" gives "/a", while "/a" (separator at index
                    // 0) gives "".
                    currentpath = lastPartOfPath > 0
                            ? getPath(DROPBOX_TAB_TAG)
                                    .substring(0, lastPartOfPath)
                            : "";

                    // The root test uses the shown path alone, so one level below the root goes to
                    // the else branch with an empty parent.
                    if (getPath(DROPBOX_TAB_TAG)
                            .equals(java.io.File.separator)) {
                        showSourceList();
                    } else {
                        // Here the label comes from the new parent: "/a/b" shows "a", and an empty
                        // parent shows the Dropbox name.
                        final String currentCategory = currentpath.substring(
                                currentpath
                                        .lastIndexOf(java.io.File.separator) + 1,
                                currentpath.length());

                        if (currentCategory.length() > 0) {
                            setSourcePathLabel(currentCategory);
                        } else {
                            ExportProjectPopup.this.sourceNameView
                                    .setText(ImportSource.DROPBOX.toString());
                        }

                        AppSettings.getInstance(this.contextRef.get());
                        AppSettings.setDropboxLastVisPath(
                                currentpath);

                        this.setPath(DROPBOX_TAB_TAG, currentpath);
                        // refreshDropboxGrid reloads from the manager's current path and returns
                        // early unless the Dropbox tab is current.
                        refreshDropboxGrid();
                    }
                }
            } else if (ExportProjectPopup.this.sourceNameView.getTag()
                    .toString().equals(ImportSource.PHOTO_LIBRARY.getTag())
                    || ExportProjectPopup.this.sourceNameView.getTag()
                            .toString().equals(ExportDestination.SHARE.getTag())) {
                // Photo and share destinations have no folders, so back goes straight to the list.
                showSourceList();
            }
        } else if (ExportProjectPopup.this.sourceList.getVisibility() == View.VISIBLE) {
            // With no destination open but the list showing, back returns to the type rows.
            showSourceDetails();
        }
    }

    /**
     * Shows a folder name capped at the integer in R.dimen.wi_export_path_max_size, read with
     * getInteger. With a limit of 10, "Presentations" (13 chars) becomes "Presentati..."; text at
     * or under the limit is shown unchanged.
     */
    final void setSourcePathLabel(final String text) {
        final int charLimit = contextRef.get().getResources()
                .getInteger(R.dimen.wi_export_path_max_size);
        final String txt = text.length() > charLimit
                ? text.substring(0, charLimit) + "..." : text;
        ExportProjectPopup.this.sourceNameView.setText(txt);

    }

    /**
     * Returns from a destination tab to the destination list. The tag is cleared first, so
     * navigateBack then treats the list as showing.
     */
    final void showSourceList() {
        ExportProjectPopup.this.sourceNameView.setTag("");

        ExportProjectPopup.this.titleContainer.setVisibility(View.GONE);
        ExportProjectPopup.this.sourceNavigationLayout
                .setVisibility(View.VISIBLE);

        // The list starts one short screen side below and rises to 0, while the tab host drops
        // from 0 by that distance; the tab host's step is queued first.
        final ObjectAnimator slideSorceListAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.sourceList,
                        View.TRANSLATION_Y, new float[] {
                                ScreenLayout.getShortSide(), 0f
                        });
        slideSorceListAnim.setDuration(200L);

        final ObjectAnimator slideHostAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.tabHost,
                        View.TRANSLATION_Y, new float[] {
                                0f, ScreenLayout.getShortSide()
                        });
        slideHostAnim.setDuration(200L);

        final AnimationQueue animQueue = new AnimationQueue();

        animQueue.enqueue(slideHostAnim, new ShowSpinnerRunnable(this));
        animQueue.enqueue(slideSorceListAnim, new EmptyExportRunnable(this));

        animQueue.runNext();
        // Called right after the queue starts, not from a queue step. It rebuilds the destination
        // list for the checked type and resets the colours and label without waiting for the
        // slides.
        updateDestinationLabel();
    }

    /**
     * Leaves the destination list for the type rows. The list and navigation bar slide out
     * together, the title margin resets, and then the type rows slide back one queue step after
     * another.
     */
    final void showSourceDetails() {
        ExportProjectPopup.this.titleContainer.setVisibility(View.VISIBLE);

        final ObjectAnimator slideImageLayoutAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.videoContainer,
                        View.TRANSLATION_Y, new float[] {
                                ScreenLayout.getShortSide(), 0f
                        });
        slideImageLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slideImageLayoutAnim.setDuration(200L);

        // The image row lands at the video container's bottom edge, and the PDF row at the sum of
        // the image and video containers' bottoms. These read current layout positions, so the
        // views must already be laid out.
        final ObjectAnimator slideVideoLayoutAnim = ObjectAnimator.ofFloat(
                ExportProjectPopup.this.imageLayout, View.TRANSLATION_Y,
                new float[] {
                        (float) ScreenLayout.getShortSide(), (float) videoContainer.getBottom()
                });
        slideVideoLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slideVideoLayoutAnim.setDuration(200L);

        final ObjectAnimator slidePdfLayoutAnim = ObjectAnimator.ofFloat(
                ExportProjectPopup.this.pdfLayout, View.TRANSLATION_Y,
                new float[] {
                        ScreenLayout.getShortSide(), (float) (imageContainer.getBottom() + videoContainer.getBottom())
                });
        slidePdfLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slidePdfLayoutAnim.setDuration(200L);

        final ObjectAnimator slideProjectLayoutAnim = ObjectAnimator.ofFloat(
                ExportProjectPopup.this.projectLayout, View.TRANSLATION_Y,
                new float[] {
                        ScreenLayout.getShortSide(), 0f
                });
        slideProjectLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slideProjectLayoutAnim.setDuration(200L);

        final ObjectAnimator slideOutSourceNavAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.sourceList,
                        View.TRANSLATION_Y, new float[] {
                                0f, ScreenLayout.getShortSide()
                        });
        slideOutSourceNavAnim.setDuration(200L);

        // Moves the navigation bar up by its own height; slideOutNavAnim plays it together with
        // the list slide.
        final ObjectAnimator slideInTitleContainerAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.sourceNavigationLayout,
                        View.TRANSLATION_Y, new float[] {
                                0f, -ExportProjectPopup.this.sourceNavigationLayout.getHeight()
                        });

        // MarginAnimation on the title container with 0, 0, 0. hideTypeSelectors runs the same
        // animation with -height as the last argument.
        final MarginAnimation alignTitleAnim = new MarginAnimation(
                ExportProjectPopup.this.titleContainer, 0, 0, 0);
        alignTitleAnim.setDuration(200L);

        final AnimatorSet slideOutNavAnim = new AnimatorSet();
        slideOutNavAnim.play(slideOutSourceNavAnim)
                .with(slideInTitleContainerAnim);
        slideOutNavAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Six queued steps, each paired with its own runnable; their order decides which row
        // appears first.
        final AnimationQueue animQueue = new AnimationQueue();
        animQueue.enqueue(slideOutNavAnim, new HideTabRunnable(this));
        animQueue.enqueue(alignTitleAnim, new NoOpRunnable(this));
        animQueue.enqueue(slideImageLayoutAnim, new FadeInExportVideoRunnable(this));
        animQueue.enqueue(slideVideoLayoutAnim, new FadeInThumbnailsRunnable(this));
        animQueue.enqueue(slidePdfLayoutAnim, new RestorePdfPanelsRunnable(this));
        animQueue.enqueue(slideProjectLayoutAnim, new RestoreProjectPanelsRunnable(this));

        animQueue.runNext();
    }

    /**
     * Slides the four type rows in from one short screen side below. Video and project end at 0,
     * image at a quarter of typeLayout's height and PDF at half: with a 400 px typeLayout, image
     * ends at 100 and PDF at 200 (integer division).
     */
    private void showTypeSelectors() {
        final ObjectAnimator showVideoLayoutAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.videoLayout,
                        View.TRANSLATION_Y, new float[] {
                                ScreenLayout.getShortSide(), 0f
                        });
        showVideoLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showVideoLayoutAnim.setDuration(200L);

        final ObjectAnimator showImageLayoutAnim = ObjectAnimator.ofFloat(
                ExportProjectPopup.this.imageLayout, View.TRANSLATION_Y,
                new float[] {
                        (float) ScreenLayout.getShortSide(),
                        (float) (ExportProjectPopup.this.typeLayout.getHeight() / 4)
                });
        showImageLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showImageLayoutAnim.setDuration(200L);

        final ObjectAnimator showPdfLayoutAnim = ObjectAnimator.ofFloat(
                ExportProjectPopup.this.pdfLayout, View.TRANSLATION_Y,
                new float[] {
                        (float) ScreenLayout.getShortSide(),
                        (float) (ExportProjectPopup.this.typeLayout.getHeight() * 2 / 4)
                });
        showPdfLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showPdfLayoutAnim.setDuration(200L);

        final ObjectAnimator showProjectLayoutAnim = ObjectAnimator.ofFloat(
                ExportProjectPopup.this.projectLayout, View.TRANSLATION_Y,
                new float[] {
                        (float) ScreenLayout.getShortSide(), 0f
                });
        showProjectLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showProjectLayoutAnim.setDuration(200L);

        final AnimationQueue animQueue = new AnimationQueue();
        animQueue.enqueue(showVideoLayoutAnim, new VideoLayoutShownRunnable(this));
        animQueue.enqueue(showImageLayoutAnim, new ShowImagePanelsRunnable(this));
        animQueue.enqueue(showPdfLayoutAnim, new ShowPdfPanelsRunnable(this));
        animQueue.enqueue(showProjectLayoutAnim, new ShowProjectPanelsRunnable(this));

        animQueue.runNext();

        // The video row becomes visible right after the queue starts; setupListeners left it GONE.
        ExportProjectPopup.this.videoContainer.setVisibility(View.VISIBLE);
        ExportProjectPopup.this.videoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the destination list. ExportTabClickListener gets the same items array, so a clicked
     * position maps to the right destination tag.
     */
    private void setSourceItems(final String[] items) {

        final SourceArrayAdapter adapter = new SourceArrayAdapter(
                this.contextRef.get(), items);

        adapter.setListener(new ExportTabClickListener(this, items));
        ExportProjectPopup.this.sourceList.setAdapter(adapter);
    }

    /**
     * Swaps this popup for the share menu. A menu window is built with its executor and shown with
     * an animator, and this popup's content slides left by one screen width before
     * ShowExportPopupRunnable runs with the activity, the menu and the more_options_button view.
     */
    final void showShareMenu() {
        final Activity activity = CoreServices.getInstance().getActivity();
        final View view = activity
                .findViewById(R.id.more_options_button);
        // Two classes share the name YouTubeExportPopup: the fully qualified com.obvotix.gui one
        // is the window, and the one in this package drives it.
        final com.obvotix.gui.YouTubeExportPopup shareMenu = new com.obvotix.gui.YouTubeExportPopup(activity);
        final YouTubeExportPopup menuExecutor = new YouTubeExportPopup(
                shareMenu.getContentView(),
                PopupEventDispatcher.getInstance(),
                activity, shareMenu);
        final ObjectAnimator slideInMainMenuAnim = ObjectAnimator
                .ofFloat(shareMenu.getContentView(), View.TRANSLATION_X,
                        new float[] {
                                0f, ScreenLayout.screenWidth
                        });
        slideInMainMenuAnim.setDuration(200L);

        shareMenu.showWithAnimator(false, slideInMainMenuAnim);

        // When the menu is dismissed, ExportOrientationCallback gets this popup, the executor and
        // the activity.
        shareMenu.setDismissListener(new ExportOrientationCallback(this, menuExecutor, activity));

        final AnimationQueue animQueue = new AnimationQueue();

        final ObjectAnimator slideOutMainMenuAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.contentView,
                        View.TRANSLATION_X, new float[] {
                                0f, -ScreenLayout.screenWidth
                        });
        slideOutMainMenuAnim.setDuration(200L);

        animQueue.enqueue(slideOutMainMenuAnim, new ShowExportPopupRunnable(this, activity, shareMenu,
                view));

        animQueue.runNext();
    }

    /**
     * Reads the four type buttons in the order video, image, project, PDF; the first checked one
     * wins, and none checked gives MediaFileTypeInvalid.
     */
    private MediaFileType getMediaFileType() {
        return ((CustomRadioButton) getContentView().findViewById(
                R.id.export_video_file_btn))
                        .isChecked() ? MediaFileType.MediaFileTypeVideo
                                : ((CustomRadioButton) getContentView()
                                        .findViewById(
                                                R.id.export_image_file_btn))
                                                        .isChecked()
                                                                ? MediaFileType.MediaFileTypeImage
                                                                : ((CustomRadioButton) getContentView()
                                                                        .findViewById(
                                                                                R.id.export_project_file_btn))
                                                                                        .isChecked()
                                                                                                ? MediaFileType.MediaFileTypeProject
                                                                                                : ((CustomRadioButton) getContentView()
                                                                                                        .findViewById(
                                                                                                                R.id.export_pdf_file_btn))
                                                                                                                        .isChecked()
                                                                                                                                ? MediaFileType.MediaFileTypePDF
                                                                                                                                : MediaFileType.MediaFileTypeInvalid;
    }

    /**
     * Maps the current tab tag to its SourceTabType. FILES_TAB_TAG and any unknown tag give
     * SourceTabTypeInvalid. The tab host must exist, so this works only after onBeforeShow.
     */
    final SourceTabType getSourceTabType() {
        return ExportProjectPopup.this.tabHost.getCurrentTabTag()
                .equals(PHOTO_TAB_TAG) ? SourceTabType.SourceTabTypeLocalGallery
                        : ExportProjectPopup.this.tabHost.getCurrentTabTag()
                                .equals(GDRIVE_TAB_TAG)
                                        ? SourceTabType.SourceTabTypeGoogleDrive
                                        : ExportProjectPopup.this.tabHost
                                                .getCurrentTabTag().equals(
                                                        DROPBOX_TAB_TAG)
                                                                ? SourceTabType.SourceTabTypeDropbox
                                                                : ExportProjectPopup.this.tabHost
                                                                        .getCurrentTabTag()
                                                                        .equals(
                                                                                FCFTP_TAB_TAG)
                                                                                        ? SourceTabType.SourceTabTypeFutureClassroom
                                                                                        : ExportProjectPopup.this.tabHost
                                                                                                .getCurrentTabTag()
                                                                                                .equals(
                                                                                                        SHARE_TAB_TAG)
                                                                                                                ? SourceTabType.SourceTabTypeSharing
                                                                                                                : SourceTabType.SourceTabTypeInvalid;
    }

    /**
     * For the checked type, sets mediaFileType, fills the destination list with
     * ShareDestination.getTagsForMediaType, and sets matching colours on the type rows and
     * navigation bar plus a matching title. With no type checked nothing changes, and
     * mediaFileType keeps its last value.
     */
    private void updateDestinationLabel() {
        if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_video_file_btn))
                        .isChecked()) {
            mediaFileType = MediaFileType.MediaFileTypeVideo;

            setSourceItems(ShareDestination.getTagsForMediaType(mediaFileType));
            ExportProjectPopup.this.typeLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_video_bg));
            ExportProjectPopup.this.sourceNavigationLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_video_bg));

            ExportProjectPopup.this.sourceNameView
                    .setText(contextRef.get().getString(
                            R.string.wi_export_video_destination));
        } else if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_image_file_btn))
                        .isChecked()) {
            // image

            mediaFileType = MediaFileType.MediaFileTypeImage;

            setSourceItems(ShareDestination.getTagsForMediaType(mediaFileType));
            ExportProjectPopup.this.typeLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_image_bg));
            ExportProjectPopup.this.sourceNavigationLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_image_bg));

            ExportProjectPopup.this.sourceNameView
                    .setText(contextRef.get().getString(
                            R.string.wi_export_image_destination));

        } else if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_project_file_btn))
                        .isChecked()) {
            // project

            mediaFileType = MediaFileType.MediaFileTypeProject;

            setSourceItems(ShareDestination.getTagsForMediaType(mediaFileType));
            ExportProjectPopup.this.typeLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_project_bg));
            ExportProjectPopup.this.sourceNavigationLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_project_bg));

            ExportProjectPopup.this.sourceNameView
                    .setText(contextRef.get().getString(
                            R.string.wi_export_project_destination));

        } else if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_pdf_file_btn))
                        .isChecked()) {
            // pdf

            mediaFileType = MediaFileType.MediaFileTypePDF;

            setSourceItems(ShareDestination.getTagsForMediaType(mediaFileType));
            ExportProjectPopup.this.typeLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_pdf_bg));
            ExportProjectPopup.this.sourceNavigationLayout
                    .setBackgroundColor(contextRef.get().getResources()
                            .getColor(R.color.wi_export_pdf_bg));
            ExportProjectPopup.this.sourceNameView
                    .setText(contextRef.get().getString(
                            R.string.wi_export_pdf_destination));
        }
    }

    /**
     * Type chosen on phones. Only updateDestinationLabel writes it and hideTypeSelectors reads it;
     * the export click works the type out again from the buttons instead of reading this field.
     */
    private MediaFileType mediaFileType;

    /**
     * Fades out the rows of the types not chosen, then runs HidePanelsRunnable, moves the title up
     * by its height and runs SlideInPanelsRunnable. It reads mediaFileType, so onClick calls
     * updateDestinationLabel before it.
     */
    private void hideTypeSelectors() {
        ObjectAnimator secondHideAnim = null;
        ObjectAnimator firstHideAnim;

        // Video chosen: the image and project rows are the pair faded; a PDF-row fade is built and
        // configured here as well.
        if (this.mediaFileType == MediaFileType.MediaFileTypeVideo) {
            firstHideAnim = ObjectAnimator.ofFloat(
                    ExportProjectPopup.this.imageLayout,
                    View.ALPHA, new float[] {
                            1f, 0f
                    });
            secondHideAnim = ObjectAnimator.ofFloat(
                    ExportProjectPopup.this.projectLayout,
                    View.ALPHA, new float[] {
                            1f, 0f
                    });
            final ObjectAnimator hidePdfLayoutAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.pdfLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });

            firstHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            secondHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            hidePdfLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            firstHideAnim.setDuration(200L);
            secondHideAnim.setDuration(200L);
            hidePdfLayoutAnim.setDuration(200L);
        } else if (this.mediaFileType == MediaFileType.MediaFileTypeImage) {
            // Image chosen: the video container and the project row fade.
            firstHideAnim = ObjectAnimator.ofFloat(
                    ExportProjectPopup.this.videoContainer,
                    View.ALPHA, new float[] {
                            1f, 0f
                    });
            secondHideAnim = ObjectAnimator.ofFloat(
                    ExportProjectPopup.this.projectLayout,
                    View.ALPHA, new float[] {
                            1f, 0f
                    });
            ObjectAnimator.ofFloat(
                    ExportProjectPopup.this.pdfLayout,
                    View.ALPHA, new float[] {
                            1f, 0f
                    });
            firstHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            secondHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            firstHideAnim.setDuration(200L);
            secondHideAnim.setDuration(200L);
        } else if (this.mediaFileType == MediaFileType.MediaFileTypeProject) {
            // Project chosen: the video and image rows fade, and a PDF-row fade is also built.
            firstHideAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.videoLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });
            secondHideAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.imageLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });
            final ObjectAnimator hidePdfLayoutAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.pdfLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });
            firstHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            secondHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            hidePdfLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            firstHideAnim.setDuration(200L);
            secondHideAnim.setDuration(200L);
            hidePdfLayoutAnim.setDuration(200L);
        } else if (this.mediaFileType == MediaFileType.MediaFileTypePDF) {
            // PDF chosen: the video and image rows fade, and a project-row fade is also built.
            firstHideAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.videoLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });
            secondHideAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.imageLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });
            final ObjectAnimator hideProjectLayoutAnim = ObjectAnimator
                    .ofFloat(ExportProjectPopup.this.projectLayout,
                            View.ALPHA, new float[] {
                                    1f, 0f
                            });
            firstHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            secondHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            hideProjectLayoutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            firstHideAnim.setDuration(200L);
            secondHideAnim.setDuration(200L);
            hideProjectLayoutAnim.setDuration(200L);
        } else {
            firstHideAnim = null;
        }

        // Both fades are started directly and also placed together in hideTypesAnim, which the
        // queue below plays before HidePanelsRunnable.
        final AnimatorSet hideTypesAnim = new AnimatorSet();

        hideTypesAnim.play(firstHideAnim).with(secondHideAnim);
        firstHideAnim.start();
        secondHideAnim.start();

        final AnimationQueue animQueue = new AnimationQueue();

        // Title margin animation with -titleContainer.getHeight() as its last argument, the
        // counterpart of the 0 in showSourceDetails; a 48 px title gives -48.
        final MarginAnimation alignTitleAnim = new MarginAnimation(
                ExportProjectPopup.this.titleContainer, 0, 0,
                -titleContainer.getHeight());
        alignTitleAnim.setDuration(200L);

        animQueue.enqueue(hideTypesAnim, new HidePanelsRunnable(this));
        animQueue.enqueue(alignTitleAnim, new SlideInPanelsRunnable(this));
        animQueue.runNext();

    }

    /**
     * Fades a view from opaque to transparent in 150 ms, then HideViewRunnable gets the same view.
     */
    private void fadeOutView(View view) {
        final ObjectAnimator fadeOutViewAnim = ObjectAnimator
                .ofFloat(view, View.ALPHA,
                        new float[] {
                                1f, 0f
                        });
        fadeOutViewAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutViewAnim.setDuration(150L);

        final AnimationQueue animQueue = new AnimationQueue();
        animQueue.enqueue(fadeOutViewAnim, new HideViewRunnable(this, view));
        animQueue.runNext();
    }

    /**
     * Labels a remote destination with the last folder of its stored path: "/Docs/Exports" shows
     * "Exports", while "/" leaves an empty segment and shows the default label. A null stored path
     * leaves the label that showSourceTab already set.
     */
    private void updateSourceLabel(final ImportSource origin) {
        String lastVisitedPath = "";
        String defaultLabel = "";

        switch (origin) {
            case GOOGLE_DRIVE:
                AppSettings.getInstance(this.contextRef.get());
                lastVisitedPath = AppSettings.getGDriveLastVisPath();
                defaultLabel = ImportSource.GOOGLE_DRIVE.toString();
                break;
            case DROPBOX:
                AppSettings.getInstance(this.contextRef.get());
                lastVisitedPath = AppSettings.getDropboxLastVisPath();
                defaultLabel = ImportSource.DROPBOX.toString();
                break;
            case FUTURE_CLASS_ROOM:
                AppSettings.getInstance(this.contextRef.get());
                lastVisitedPath = AppSettings.getFutureClassroomLastVisitedPath();
                // The FCFTP default label is the enum's tag, while Drive and Dropbox use toString.
                defaultLabel = ImportSource.FUTURE_CLASS_ROOM.getTag();
                break;

            // Any other origin keeps both strings empty, so the label is set to an empty string.
            default:
                break;
        }

        if (lastVisitedPath != null) {
            final String currentCategory = lastVisitedPath.substring(
                    lastVisitedPath.lastIndexOf(java.io.File.separator) + 1, lastVisitedPath.length());
            if (!currentCategory.isEmpty()) {

                setSourcePathLabel(currentCategory);

            } else {
                ExportProjectPopup.this.sourceNameView.setText(defaultLabel);
            }
        }
    }

    /**
     * Sets the tab host's colour from the checked type; with none checked, the colour stays as it
     * is.
     */
    private void updateTabBackground() {
        if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_video_file_btn))
                        .isChecked()) {

            this.tabHost.setBackgroundColor(contextRef.get().getResources()
                    .getColor(R.color.wi_export_video_bg));

        } else if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_image_file_btn))
                        .isChecked()) {
            // image

            this.tabHost.setBackgroundColor(contextRef.get().getResources()
                    .getColor(R.color.wi_export_image_bg));

        } else if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_project_file_btn))
                        .isChecked()) {
            // project

            this.tabHost.setBackgroundColor(contextRef.get().getResources()
                    .getColor(R.color.wi_export_project_bg));

        } else if (((CustomRadioButton) getContentView().findViewById(
                R.id.export_pdf_file_btn))
                        .isChecked()) {
            // pdf
            this.tabHost.setBackgroundColor(contextRef.get().getResources()
                    .getColor(R.color.wi_export_pdf_bg));
        }
    }

    /**
     * Opens the destination with the given tag. It shows the export button, records the tag, and
     * sets the label and a neutral background, then slides the list down and the tab host up.
     */
    final void showSourceTab(String sourceTabTag) {
        ExportProjectPopup.this.exportButton.setVisibility(View.VISIBLE);
        // The tag records which destination is open. navigateBack and getPath branch on it.
        ExportProjectPopup.this.sourceNameView.setTag(sourceTabTag);
        ExportProjectPopup.this.sourceNameView.setText(ExportDestination.getLocalizedLabel(sourceTabTag));
        this.tabHost.setBackgroundColor(contextRef.get().getResources()
                .getColor(R.color.wi_export_source_bg));

        // Remote destinations replace the plain label with the last folder they visited.
        if (sourceTabTag.equals(ImportSource.GOOGLE_DRIVE.getTag())) {
            updateSourceLabel(ImportSource.GOOGLE_DRIVE);
        } else if (sourceTabTag.equals(ImportSource.DROPBOX.getTag())) {
            updateSourceLabel(ImportSource.DROPBOX);
        } else if (sourceTabTag.equals(ImportSource.FUTURE_CLASS_ROOM.getTag())) {
            updateSourceLabel(ImportSource.FUTURE_CLASS_ROOM);
        } else if (sourceTabTag.equals(ExportDestination.SHARE.getTag())) {
            // Sharing starts from the share grid, not the export button, so the button is hidden.
            // The tab host takes the type's colour, overriding the source background set above.
            ExportProjectPopup.this.exportButton.setVisibility(View.INVISIBLE);

            if (((CustomRadioButton) getContentView().findViewById(
                    R.id.export_video_file_btn))
                            .isChecked()) {
                this.tabHost.setBackgroundColor(contextRef.get().getResources()
                        .getColor(R.color.wi_export_video_bg));
            } else if (((CustomRadioButton) getContentView().findViewById(
                    R.id.export_image_file_btn))
                            .isChecked()) {
                this.tabHost.setBackgroundColor(contextRef.get().getResources()
                        .getColor(R.color.wi_export_image_bg));
            } else if (((CustomRadioButton) getContentView().findViewById(
                    R.id.export_project_file_btn))
                            .isChecked()) {
                this.tabHost.setBackgroundColor(contextRef.get().getResources()
                        .getColor(R.color.wi_export_project_bg));
            } else if (((CustomRadioButton) getContentView().findViewById(
                    R.id.export_pdf_file_btn))
                            .isChecked()) {
                this.tabHost.setBackgroundColor(contextRef.get().getResources()
                        .getColor(R.color.wi_export_pdf_bg));
            }
        }

        // The list leaves downwards by one short screen side while the tab host rises from there
        // to 0, queued in that order.
        final ObjectAnimator slideOutSourceListAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.sourceList,
                        View.TRANSLATION_Y, new float[] {
                                0f, ScreenLayout.getShortSide()
                        });
        slideOutSourceListAnim.setDuration(200L);

        final ObjectAnimator slideInTabHostAnim = ObjectAnimator
                .ofFloat(ExportProjectPopup.this.tabHost,
                        View.TRANSLATION_Y, new float[] {
                                ScreenLayout.getShortSide(), 0f
                        });
        slideInTabHostAnim.setDuration(200L);

        final AnimationQueue animQueue = new AnimationQueue();
        animQueue.enqueue(slideOutSourceListAnim, new ShowTabBarRunnable(this));
        animQueue.enqueue(slideInTabHostAnim, new TabHostShownRunnable(this));

        animQueue.runNext();
    }

    /**
     * Reloads the Dropbox grid for the manager's current path. It does nothing unless the tab host
     * exists and the Dropbox tab is current; an unlinked session starts authentication instead of
     * loading.
     */
    final void refreshDropboxGrid() {
        if (ExportProjectPopup.this.tabHost == null
                || !ExportProjectPopup.this.tabHost.getCurrentTabTag()
                        .equals(DROPBOX_TAB_TAG)) {
            return;
        }

        if (!dropboxManager.getSession().syncLinkState()) {
            dropboxManager.getSession().startAuth();
        } else {
            // The grid is looked up again on each call, since getDropboxGrid returns null until
            // the Dropbox container exists.
            dropboxManager.setGridView(getDropboxGrid());
            dropboxManager.showLoading();

            final String path = dropboxManager.getCurrentPath();
            dropboxManager.getLoader().loadFolder(path);

            // The item adapter of the current tab view gets the same path that was loaded, keeping
            // it in step with the loader.
            final ViewGroup currentTab = (ViewGroup) tabHost
                    .getCurrentView();

            ExportProjectPopup.this.dropboxManager
                    .getItemAdapter(currentTab).setPath(path);
        }
    }

    /**
     * Creates the Dropbox adapter in export mode with this popup for UI callbacks, starting in
     * WorkingState.stNoFilesDownloadWorking and ImportState.stInit.
     */
    private void initDropboxManager() {
        ExportProjectPopup.this.dropboxManager = new RemoteFilesAdapter(
                this.contextRef.get(), this, ProjectMode.MCModeExportProject);
        ExportProjectPopup.this.dropboxManager.setLoadState(WorkingState.stNoFilesDownloadWorking);
        ExportProjectPopup.this.dropboxManager.setAdapterMode(ImportState.stInit);
    }

    /**
     * Returns the Dropbox tab's grid, or null while the container or the manager is missing.
     */
    final GridView getDropboxGrid() {
        if (ExportProjectPopup.this.dropboxContainer == null
                || ExportProjectPopup.this.dropboxManager == null) {
            return null;
        }

        return (GridView) ExportProjectPopup.this.dropboxContainer
                .findViewById(R.id.tab_grd_view);
    }

    private String getShareMimeType() {
        return ((CustomRadioButton) getContentView().findViewById(
                R.id.export_image_file_btn))
                        .isChecked() ? IMAGE_MIME_TYPE
                                : ((CustomRadioButton) getContentView()
                                        .findViewById(
                                                R.id.export_video_file_btn))
                                                        .isChecked()
                                                                ? VIDEO_MIME_TYPE
                                                                : ((CustomRadioButton) getContentView()
                                                                        .findViewById(
                                                                                R.id.export_pdf_file_btn))
                                                                                        .isChecked()
                                                                                                ? PDF_MIME_TYPE
                                                                                                : getExportProjectCommand()
                                                                                                        .selectFileName(
                                                                                                                APPLICATION_MIME_TYPE,
                                                                                                                ANY_APPLICATION_MIME_TYPE);
    }

    /**
     * Sends the file at filePath with ACTION_SEND, a text extra and a file Uri as the stream. The
     * MIME type follows the type button checked at call time, so changing the selection between
     * export and share changes it.
     */
    final void shareFile(final String filePath) {

        final Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Shared by ExplainEveryting.");
        final Uri uri = Uri.fromFile(new File(filePath));

        // With a chosen target the intent is explicit; with none it stays implicit.
        if (ExportProjectPopup.this.selectedShareTarget != null) {
            share.setComponent(new ComponentName(
                    ExportProjectPopup.this.selectedShareTarget.activityInfo.packageName,
                    ExportProjectPopup.this.selectedShareTarget.activityInfo.name));

        }

        share.setType(getShareMimeType());
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.contextRef.get().startActivity(share);
    }

    /**
     * Lists activities that accept ACTION_SEND for the current share MIME type, after
     * filterShareTargets.
     */
    private List<ResolveInfo> queryShareTargets() {
        final Intent query = new Intent(Intent.ACTION_SEND,
                null);

        query.setType(getShareMimeType());

        final List<ResolveInfo> filteredList = filterShareTargets(this.contextRef
                .get()
                .getPackageManager()
                .queryIntentActivities(query, 0));

        return filteredList;
    }

    /**
     * Keeps the order of the resolved list. Packages whose name contains
     * ShareTargetType.BLUETOOTH's package name stay unless a project export is checked; all others
     * stay unless their name contains ShareTargetType.YOUTUBE's package name. Matching is by
     * substring.
     */
    private List<ResolveInfo> filterShareTargets(
            final List<ResolveInfo> resultList) {
        final List<ResolveInfo> list = new ArrayList<ResolveInfo>();

        for (final ResolveInfo t : resultList) {
            if (t.activityInfo.packageName.contains(
                    ShareTargetType.BLUETOOTH.getPackageName())) {
                if (!((CustomRadioButton) getContentView().findViewById(
                        R.id.export_project_file_btn))
                                .isChecked()) {
                    list.add(t);
                }
            } else if (!t.activityInfo.packageName.contains(
                    ShareTargetType.YOUTUBE.getPackageName())) {
                list.add(t);
            }
        }

        return list;
    }

    /**
     * Builds the share target grid or list for the current MIME type. The adapter and the click
     * listener get the same filteredList, so a clicked position picks the matching ResolveInfo.
     * Type clicks on tablets call this again so the targets follow the new type.
     */
    final void loadShareGrid() {
        final Intent query = new Intent(Intent.ACTION_SEND,
                null);

        query.setType(getShareMimeType());

        final List<ResolveInfo> filteredList = filterShareTargets(this.contextRef
                .get()
                .getPackageManager()
                .queryIntentActivities(query, 0));

        final AppShareAdapter shareAdapter = new AppShareAdapter(
                this.contextRef.get(), filteredList);

        // Tablets use the grid in shareContainer and keep it in slideGridView for onDismiss;
        // phones use the list with a per-item share listener.
        if (DeviceUtils.isTablet()) {
            ExportProjectPopup.this.slideGridView = (GridView) ExportProjectPopup.this.shareContainer
                    .findViewById(R.id.tab_grd_view);

            ExportProjectPopup.this.slideGridView.setAdapter(shareAdapter);
            ExportProjectPopup.this.slideGridView
                    .setOnItemClickListener(new ExportAppItemClickListener(this, filteredList));
        } else {

            // shareList
            final ListView shareList = (ListView) ExportProjectPopup.this.shareContainer
                    .findViewById(R.id.lvShareApp);

            shareAdapter.setShareListener(new ExportAppViewClickListener(this, shareList, filteredList));

            shareList.setAdapter(shareAdapter);
        }
    }

    /**
     * Looks the export button up by id, enables or disables it, and dims it to 40% opacity when
     * disabled.
     */
    final void setExportButtonEnabled(final boolean enabled) {
        final View exportButton = getContentView().findViewById(
                R.id.export_export_btn);
        exportButton.setEnabled(enabled);
        exportButton.setAlpha(enabled ? 1F : .4F);
    }

    /**
     * Phones close on every call. Tablets close only when readyToRun is true, so a call made
     * during the project save is ignored.
     */
    @Override
    public final void dismissAnimated(final Runnable onDismissionStarted) {
        if (!DeviceUtils.isTablet() || this.readyToRun) {
            super.dismissAnimated(onDismissionStarted);
        }
    }

    /**
     * Runs each time the window closes. It tears down in this order: loaders, remote managers,
     * project callback, tablet notifications, network receiver, phone orientation, share grid and
     * cache, then the superclass.
     */
    @Override
    public final void onDismiss() {
        // Each of loaders 1, 2 and 3 is destroyed only if the loader manager still has it;
        // getLoader returns null for ids never started.
        final Loader<?> photoLoader = ExportProjectPopup.this.loaderManager
                .getLoader(1);

        if (photoLoader != null) {
            ExportProjectPopup.this.loaderManager
                    .destroyLoader(photoLoader.getId());
        }

        final Loader<?> templatesLoader = ExportProjectPopup.this.loaderManager
                .getLoader(2);

        if (templatesLoader != null) {
            ExportProjectPopup.this.loaderManager
                    .destroyLoader(templatesLoader.getId());
        }

        final Loader<?> slideLoader = ExportProjectPopup.this.loaderManager
                .getLoader(3);

        if (slideLoader != null) {
            ExportProjectPopup.this.loaderManager.destroyLoader(slideLoader
                    .getId());
        }

        // Remote work stops: Drive operations are cancelled, the FCFTP listing is reset, and the
        // Dropbox loader is waited for.
        if (this.gdriveManager != null) {
            this.gdriveManager.cancelOperations();
        }

        if (this.futureClassroomManager != null) {
            this.futureClassroomManager.resetListing();
        }

        if (this.dropboxManager != null) {
            this.dropboxManager.waitForLoader();
        }

        // Cleared before the activity is notified, so later project events no longer reach the
        // closed popup.
        project.setProjectCallback((ProjectListener) null);

        final ProjectView projectActivity = CoreServices.getInstance()
                .getActivityService();
        if (projectActivity != null) {

            // Tablets tell the activity service that the export popup is gone and call
            // PopupStateHolder's setStatePopup1.
            if (DeviceUtils.isTablet()) {
                projectActivity.onExportPopupDismissed();

                PopupStateHolder.getInstance().setStatePopup1();
            }
            // The receiver is removed here, inside the check for an activity service.
            this.networkReceiver.removeListener(this);
            this.contextRef.get().unregisterReceiver(this.networkReceiver);
        }

        // Phones restore orientation: portrait when portraitOnly is set, the sensor otherwise.
        if (!DeviceUtils.isTablet()) {
            if (this.portraitOnly)
                projectActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                projectActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The share grid's adapter is detached before the reference is dropped, and the thumbnail
        // cache is emptied and set to null, so later uses must expect null.
        if (ExportProjectPopup.this.slideGridView != null) {
            ExportProjectPopup.this.slideGridView.setAdapter(null);
            ExportProjectPopup.this.slideGridView = null;
        }

        if (ExportProjectPopup.this.thumbnailCache != null) {
            ExportProjectPopup.this.thumbnailCache.evictAll();
            ExportProjectPopup.this.thumbnailCache = null;
        }

        super.onDismiss();
    }

    /**
     * Ignores x and y; the position always comes from showForAnchor.
     */
    @Override
    public final void showAt(final View view, final int x, final int y) {
        showForAnchor(view);
    }

    /**
     * Shows the window, then places it at the right edge of the activity's vertical toolbar and
     * the top of its new-slide button, whatever the anchor is. The anchor only sets the left
     * arrow's top margin.
     */
    @Override
    public final void showForAnchor(final View view) {
        // show(false) displays the window, then animated is cleared before the popup is repositioned
        // below.
        show(false);
        animated = false;

        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The WRAP_CONTENT constants serve as the measure specs. popupWidth keeps the first
        // measured width, because it is set only while it is 0.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupWidth == 0) {
            popupWidth = contentView.getMeasuredWidth();
        }

        final ImageView leftArrow = (ImageView) contentView
                .findViewById(R.id.popup_arrow_left_imageview);
        if (leftArrow != null) {
            final ViewGroup.MarginLayoutParams arrowLayoutParams = (ViewGroup.MarginLayoutParams) leftArrow
                    .getLayoutParams();
            arrowLayoutParams.leftMargin = 0;
            // The arrow bitmap is decoded only for its height: with an anchor top of 300 px and a
            // 40 px arrow, the top margin is 260.
            final Bitmap b = BitmapFactory.decodeResource(
                    this.contextRef.get().getResources(),
                    R.drawable.arrow_left);
            arrowLayoutParams.topMargin = view.getTop() - b.getHeight();
        }

        final Activity activity = CoreServices.getInstance().getActivity();
        final int positionX = activity.findViewById(
                R.id.vertical_toolbar_layout).getRight();
        final int positionY = activity.findViewById(R.id.new_slide_button)
                .getTop();
        window.showAtLocation(view, Gravity.NO_GRAVITY, positionX, positionY);
    }

    /**
     * Builds the five tabs and wires the popup before it shows. The tab change listener and the
     * tabHost field are set before setup and addTab: in the platform TabHost the first addTab
     * selects tab 0 and fires onTabChanged, which can then read the tab host.
     */
    @Override
    protected final void onBeforeShow() {

        final TabHost localTabHost = (TabHost) ExportProjectPopup.this.contentView
                .findViewById(android.R.id.tabhost);

        this.tabChangeListener.onTabHostReady(localTabHost);
        localTabHost.setOnTabChangedListener(this.tabChangeListener);

        ExportProjectPopup.this.tabHost = localTabHost;

        localTabHost.setup();

        final View photoTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_photo_layout, null);

        // Each tab gets an inflated indicator and a MainTabContentFactory for its content. They
        // are added in the order photo, Drive, Dropbox, FCFTP, share, so for styleTabs index 0 is
        // photo and the last index is share.
        final TabHost.TabSpec photoSpec = localTabHost.newTabSpec(PHOTO_TAB_TAG)
                .setIndicator(photoTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(photoSpec);

        final View gdriveTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_gdrive_layout, null);

        final TabHost.TabSpec gdriveSpec = localTabHost.newTabSpec(GDRIVE_TAB_TAG)
                .setIndicator(gdriveTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(gdriveSpec);

        final View dropboxTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_dropbox_layout, null);

        final TabHost.TabSpec dropboxSpec = localTabHost.newTabSpec(DROPBOX_TAB_TAG)
                .setIndicator(dropboxTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(dropboxSpec);

        final View fcFtpTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_futureclassroom_layout, null);

        final TabHost.TabSpec fcFtpSpec = localTabHost.newTabSpec(FCFTP_TAB_TAG)
                .setIndicator(fcFtpTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(fcFtpSpec);

        final View shareTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_share_layout, null);

        final TabHost.TabSpec shareTabSpec = localTabHost.newTabSpec(SHARE_TAB_TAG)
                .setIndicator(shareTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(shareTabSpec);

        // Tablets pick the starting tab from initialTab, load the tab backgrounds that styleTabs
        // needs, and apply pendingTabTag last.
        if (DeviceUtils.isTablet()) {
            switch (this.initialTab) {
                case R.id.btn_existFile:
                    localTabHost.setCurrentTabByTag(FILES_TAB_TAG);
                    break;
                default:
                    localTabHost.setCurrentTabByTag(PHOTO_TAB_TAG);
                    break;
            }

            this.unactiveLeftDrawable = getContentView().getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_unactive_left);
            this.activeLeftDrawable = getContentView().getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_active_left);
            this.unactiveRightDrawable = getContentView()
                    .getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_unactive_right);
            this.activeRightDrawable = getContentView()
                    .getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_active_right);

            styleTabs(localTabHost);

            if (pendingTabTag != null) {
                localTabHost.setCurrentTabByTag(pendingTabTag);
            }
        } else {
            // Phones slide in the type rows that setupListeners hid.
            showTypeSelectors();
        }

        ExportProjectPopup.this.tabsInitializing = false;

        final View typeLayout = getContentView()
                .findViewById(R.id.popup_export_type_layout);

        // The slide-choice buttons may be missing from the layout, so they are null-checked; the
        // four type buttons and the export button are bound without a check.
        if (getContentView().findViewById(R.id.export_all_slides_btn) != null)
            getContentView().findViewById(R.id.export_all_slides_btn)
                    .setOnClickListener(this);
        if (getContentView().findViewById(R.id.export_choose_slides_btn) != null)
            getContentView().findViewById(R.id.export_choose_slides_btn)
                    .setOnClickListener(this);
        if (getContentView().findViewById(R.id.export_choose_slide_confirm_btn) != null)
            getContentView().findViewById(R.id.export_choose_slide_confirm_btn)
                    .setOnClickListener(this);
        getContentView().findViewById(R.id.export_video_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_pdf_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_image_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_project_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_export_btn)
                .setOnClickListener(this);

        // Default selection: all slides and video. On tablets these buttons are checked without
        // going through selectExportType, so the type drawables are not changed here.
        if (getContentView().findViewById(R.id.export_all_slides_btn) != null)
            ((CustomRadioButton) typeLayout
                    .findViewById(R.id.export_all_slides_btn)).setChecked(true);
        if (getContentView().findViewById(R.id.export_video_file_btn) != null)
            ((CustomRadioButton) typeLayout
                    .findViewById(R.id.export_video_file_btn)).setChecked(true);

        if (getContentView().findViewById(R.id.btnBack) != null)
            getContentView().findViewById(R.id.btnBack).setOnClickListener(
                    this);

        final TextView slideNumberTxtView = (TextView) getContentView()
                .findViewById(R.id.export_slide_number_textview);
        // The all-slides text gets "0" and the project's slide count as its two format arguments
        // and is read as HTML.
        slideNumberTxtView.setText(Html
                .fromHtml(String.format(contextRef.get().getResources()
                        .getString(
                                R.string.popup_exportproject_all_slides_selected_text),
                        "0", ExportProjectPopup.this.project.getSlideCount())));

        // From here the project service reports title, name and show changes to this popup until
        // onDismiss clears the callback.
        ExportProjectPopup.this.project
                .setProjectCallback(ExportProjectPopup.this);
    }

    /**
     * Repeats the button wiring and default selection from the end of onBeforeShow.
     */
    private void bindSlideButtons() {
        final View typeLayout = getContentView()
                .findViewById(R.id.popup_export_type_layout);

        if (getContentView().findViewById(R.id.export_all_slides_btn) != null)
            getContentView().findViewById(R.id.export_all_slides_btn)
                    .setOnClickListener(this);
        if (getContentView().findViewById(R.id.export_choose_slides_btn) != null)
            getContentView().findViewById(R.id.export_choose_slides_btn)
                    .setOnClickListener(this);
        if (getContentView().findViewById(R.id.export_choose_slide_confirm_btn) != null)
            getContentView().findViewById(R.id.export_choose_slide_confirm_btn)
                    .setOnClickListener(this);
        getContentView().findViewById(R.id.export_video_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_pdf_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_image_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_project_file_btn)
                .setOnClickListener(this);
        getContentView().findViewById(R.id.export_export_btn)
                .setOnClickListener(this);

        if (getContentView().findViewById(R.id.export_all_slides_btn) != null)
            ((CustomRadioButton) typeLayout
                    .findViewById(R.id.export_all_slides_btn)).setChecked(true);
        if (getContentView().findViewById(R.id.export_video_file_btn) != null)
            ((CustomRadioButton) typeLayout
                    .findViewById(R.id.export_video_file_btn)).setChecked(true);

        if (getContentView().findViewById(R.id.btnBack) != null)
            getContentView().findViewById(R.id.btnBack).setOnClickListener(
                    this);
    }

    /**
     * Repeats the tab construction of onBeforeShow, including the tablet tab choice and styling,
     * without the phone type rows or the button wiring.
     */
    private final void setupTabs() {
        final TabHost localTabHost = (TabHost) ExportProjectPopup.this.contentView
                .findViewById(android.R.id.tabhost);

        this.tabChangeListener.onTabHostReady(localTabHost);
        localTabHost.setOnTabChangedListener(this.tabChangeListener);

        ExportProjectPopup.this.tabHost = localTabHost;

        localTabHost.setup();

        final View photoTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_photo_layout, null);

        final TabHost.TabSpec photoSpec = localTabHost.newTabSpec(PHOTO_TAB_TAG)
                .setIndicator(photoTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(photoSpec);

        final View gdriveTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_gdrive_layout, null);

        final TabHost.TabSpec gdriveSpec = localTabHost.newTabSpec(GDRIVE_TAB_TAG)
                .setIndicator(gdriveTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(gdriveSpec);

        final View dropboxTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_dropbox_layout, null);

        final TabHost.TabSpec dropboxSpec = localTabHost.newTabSpec(DROPBOX_TAB_TAG)
                .setIndicator(dropboxTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(dropboxSpec);

        final View fcFtpTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_futureclassroom_layout, null);

        final TabHost.TabSpec fcFtpSpec = localTabHost.newTabSpec(FCFTP_TAB_TAG)
                .setIndicator(fcFtpTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(fcFtpSpec);

        final View shareTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_share_layout, null);

        final TabHost.TabSpec shareTabSpec = localTabHost.newTabSpec(SHARE_TAB_TAG)
                .setIndicator(shareTabTagLayout).setContent(new MainTabContentFactory(this));

        localTabHost.addTab(shareTabSpec);

        if (DeviceUtils.isTablet()) {
            switch (this.initialTab) {
                case R.id.btn_existFile:
                    localTabHost.setCurrentTabByTag(FILES_TAB_TAG);
                    break;
                default:
                    localTabHost.setCurrentTabByTag(PHOTO_TAB_TAG);
                    break;
            }

            this.unactiveLeftDrawable = getContentView().getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_unactive_left);
            this.activeLeftDrawable = getContentView().getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_active_left);
            this.unactiveRightDrawable = getContentView()
                    .getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_unactive_right);
            this.activeRightDrawable = getContentView()
                    .getContext()
                    .getResources()
                    .getDrawable(
                            R.drawable.tab_widget_active_right);

            styleTabs(localTabHost);

            if (pendingTabTag != null) {
                localTabHost.setCurrentTabByTag(pendingTabTag);
            }
        }

        ExportProjectPopup.this.tabsInitializing = false;
    }

    /**
     * Adds the photo tab alone to an existing tab host; the sibling add methods below do the same
     * for their own tags and indicator layouts.
     */
    private void addPhotoTab() {
        final View photoTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_photo_layout, null);

        final TabHost.TabSpec photoSpec = ExportProjectPopup.this.tabHost
                .newTabSpec(PHOTO_TAB_TAG)
                .setIndicator(photoTabTagLayout).setContent(new MainTabContentFactory(this));

        ExportProjectPopup.this.tabHost.addTab(photoSpec);
    }

    /**
     * Adds a tab under FILES_TAB_TAG with the files indicator layout; onBeforeShow does not add
     * this tab.
     */
    private void addFilesTab() {
        final View filesTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_files_layout, null);

        final TabHost.TabSpec photoSpec = ExportProjectPopup.this.tabHost
                .newTabSpec(FILES_TAB_TAG)
                .setIndicator(filesTabTagLayout).setContent(new MainTabContentFactory(this));

        ExportProjectPopup.this.tabHost.addTab(photoSpec);
    }

    private void addDropboxTab() {
        final View dropboxTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_dropbox_layout, null);

        final TabHost.TabSpec dropboxSpec = ExportProjectPopup.this.tabHost
                .newTabSpec(DROPBOX_TAB_TAG)
                .setIndicator(dropboxTabTagLayout).setContent(new MainTabContentFactory(this));

        ExportProjectPopup.this.tabHost.addTab(dropboxSpec);
    }

    private void addGdriveTab() {
        final View gdriveTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_gdrive_layout, null);

        final TabHost.TabSpec gdriveSpec = ExportProjectPopup.this.tabHost
                .newTabSpec(GDRIVE_TAB_TAG)
                .setIndicator(gdriveTabTagLayout).setContent(new MainTabContentFactory(this));

        ExportProjectPopup.this.tabHost.addTab(gdriveSpec);

    }

    private void addFutureClassroomTab() {
        final View fcFtpTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_futureclassroom_layout, null);

        final TabHost.TabSpec fcFtpSpec = ExportProjectPopup.this.tabHost
                .newTabSpec(FCFTP_TAB_TAG)
                .setIndicator(fcFtpTabTagLayout).setContent(new MainTabContentFactory(this));

        ExportProjectPopup.this.tabHost.addTab(fcFtpSpec);

    }

    private void addShareTab() {
        final View shareTabTagLayout = this.inflater.inflate(
                R.layout.tab_tag_share_layout, null);

        final TabHost.TabSpec shareTabSpec = ExportProjectPopup.this.tabHost
                .newTabSpec(SHARE_TAB_TAG)
                .setIndicator(shareTabTagLayout).setContent(new MainTabContentFactory(this));

        ExportProjectPopup.this.tabHost.addTab(shareTabSpec);
    }

    /**
     * Handles the slide-choice, type, back and export buttons. On tablets, type clicks restyle in
     * place; on phones they move on to the destination list.
     */
    @Override
    public final void onClick(final View view) {

        switch (view.getId()) {
            // All slides: re-enable the controls the chooser disabled and bring back the tab host.
            case R.id.export_all_slides_btn:
                selectExportType(view);

                setExportControlsEnabled(true);
                final TextView slideNumberTxtView = (TextView) getContentView()
                        .findViewById(R.id.export_slide_number_textview);
                slideNumberTxtView.setText(Html.fromHtml(contextRef
                        .get()
                        .getResources()
                        .getString(
                                R.string.popup_exportproject_all_slides_selected_text)));

                getContentView().findViewById(android.R.id.tabhost)
                        .setVisibility(View.VISIBLE);
                getContentView().findViewById(R.id.export_choose_slide_layout)
                        .setVisibility(View.GONE);

                break;

            // Choose slides: the export and type buttons stay disabled until the chooser is
            // confirmed, and the slide grid replaces the tab host.
            case R.id.export_choose_slides_btn:
                selectExportType(view);

                setExportControlsEnabled(false);

                getContentView().findViewById(android.R.id.tabhost)
                        .setVisibility(View.GONE);
                getContentView().findViewById(R.id.export_choose_slide_layout)
                        .setVisibility(View.VISIBLE);
                // Loader 3 is started and the grid bound only the first time; later visits reuse
                // the running loader and its selection.
                if (loaderManager.getLoader(3) == null) {
                    ((GridView) getContentView().findViewById(
                            R.id.export_choose_slide_gridview)).setAdapter(this.slideChooserAdapter
                                    .getAdapter());

                    loaderManager.restartLoader(
                            3,
                            null,
                            this.slideChooserAdapter);
                }

                break;

            // Confirm: back to the tab host with all controls enabled.
            case R.id.export_choose_slide_confirm_btn:
                getContentView().findViewById(android.R.id.tabhost)
                        .setVisibility(View.VISIBLE);
                getContentView().findViewById(R.id.export_choose_slide_layout)
                        .setVisibility(View.GONE);
                getContentView()
                        .findViewById(R.id.export_export_btn).setEnabled(true);
                setExportControlsEnabled(true);
                break;

            case R.id.export_video_file_btn:
                if (DeviceUtils.isTablet()) {
                    selectExportType(view);

                    final TextView slideNumberTxtView1 = (TextView) getContentView()
                            .findViewById(
                                    R.id.export_slide_number_textview);
                    slideNumberTxtView1.setText(Html
                            .fromHtml(contextRef
                                    .get()
                                    .getResources()
                                    .getString(
                                            R.string.popup_exportproject_all_slides_selected_text)));
                    if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(PHOTO_TAB_TAG)) {
                        setExportButtonEnabled(true);
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(SHARE_TAB_TAG)) {
                        this.loadShareGrid();
                    }

                    break;

                }
                ((CustomRadioButton) getContentView()
                        .findViewById(
                                R.id.export_image_file_btn))
                                        .setChecked(false);
                ((CustomRadioButton) getContentView()
                        .findViewById(
                                R.id.export_project_file_btn))
                                        .setChecked(false);
                ((CustomRadioButton) getContentView()
                        .findViewById(
                                R.id.export_pdf_file_btn)).setChecked(false);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_video_file_btn)).setChecked(true);

                // Phones fade the chosen row. updateDestinationLabel sets mediaFileType and fills
                // the list, and only after that can hideTypeSelectors read the new type.
                fadeOutView(ExportProjectPopup.this.videoContainer);

                updateDestinationLabel();

                ShareDestination.getAllTags();
                hideTypeSelectors();
                break;

            // On tablets, PDF takes the same steps as video, with the all-slides label.
            case R.id.export_pdf_file_btn:
                if (DeviceUtils.isTablet()) {
                    selectExportType(view);

                    final TextView slideNumberTxtView1 = (TextView) getContentView()
                            .findViewById(
                                    R.id.export_slide_number_textview);
                    slideNumberTxtView1.setText(Html
                            .fromHtml(contextRef
                                    .get()
                                    .getResources()
                                    .getString(
                                            R.string.popup_exportproject_all_slides_selected_text)));
                    if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(PHOTO_TAB_TAG)) {
                        setExportButtonEnabled(true);
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(SHARE_TAB_TAG)) {
                        this.loadShareGrid();
                    }

                    break;
                }
                ((CustomRadioButton) getContentView()
                        .findViewById(
                                R.id.export_image_file_btn))
                                        .setChecked(false);
                ((CustomRadioButton) getContentView()
                        .findViewById(
                                R.id.export_project_file_btn))
                                        .setChecked(false);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_video_file_btn)).setChecked(false);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_pdf_file_btn)).setChecked(true);

                // Phones run the same sequence as for video, fading the PDF container.
                fadeOutView(ExportProjectPopup.this.pdfContainer);

                updateDestinationLabel();

                ShareDestination.getAllTags();
                hideTypeSelectors();
                break;

            case R.id.export_image_file_btn:
                if (DeviceUtils.isTablet()) {
                    selectExportType(view);

                    final TextView slideNumberTxtView1 = (TextView) getContentView()
                            .findViewById(
                                    R.id.export_slide_number_textview);
                    // Image export uses the current-slide label instead of the all-slides one.
                    slideNumberTxtView1.setText(Html
                            .fromHtml(contextRef
                                    .get()
                                    .getResources()
                                    .getString(
                                            R.string.popup_exportproject_current_slide_selected_text)));
                    if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(PHOTO_TAB_TAG)) {
                        setExportButtonEnabled(true);
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(SHARE_TAB_TAG)) {
                        this.loadShareGrid();
                    }
                    break;
                }

                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_image_file_btn)).setChecked(true);
                ((CustomRadioButton) getContentView()
                        .findViewById(
                                R.id.export_project_file_btn))
                                        .setChecked(false);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_video_file_btn)).setChecked(false);

                // Phones fade the image container, then set the label and hide the rows as for
                // video.
                fadeOutView(ExportProjectPopup.this.imageContainer);

                updateDestinationLabel();

                ExportTargetNames.getTargetNames();
                hideTypeSelectors();
                break;

            case R.id.export_project_file_btn:
                if (DeviceUtils.isTablet()) {
                    selectExportType(view);

                    final TextView slideNumberTxtView1 = (TextView) getContentView()
                            .findViewById(
                                    R.id.export_slide_number_textview);
                    slideNumberTxtView1.setText(Html
                            .fromHtml(contextRef
                                    .get()
                                    .getResources()
                                    .getString(
                                            R.string.popup_exportproject_all_slides_selected_text)));
                    // Project disables export on the photo tab, unlike the other three types; the
                    // share tab reloads its targets.
                    if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(PHOTO_TAB_TAG)) {
                        setExportButtonEnabled(false);
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(SHARE_TAB_TAG)) {
                        this.loadShareGrid();
                    }
                    break;

                }

                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_image_file_btn)).setChecked(false);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_project_file_btn)).setChecked(true);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_pdf_file_btn)).setChecked(false);
                ((CustomRadioButton) getContentView().findViewById(
                        R.id.export_video_file_btn)).setChecked(false);

                // Phones fade the project container, then set the label and hide the rows as for
                // video.
                fadeOutView(ExportProjectPopup.this.projectContainer);

                updateDestinationLabel();

                CloudTargetNames.getTargetNames();

                hideTypeSelectors();
                break;

            case R.id.btnBack:
                // The back button, when the layout has one, goes through navigateBack.
                navigateBack();
                break;

            case R.id.export_export_btn:
                // Export is reset to ready first. Every tab other than photo then needs a network;
                // with none, an alert is shown and nothing else runs.
                ExportProjectPopup.this.readyToRun = true;

                boolean export = true;

                if (!ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                        PHOTO_TAB_TAG)) {
                    export = ConnectivityChecker.getInstance().isNetworkAvailable(contextRef.get());

                    if (!export) {
                        showMessage(
                                contextRef
                                        .get()
                                        .getResources()
                                        .getString(
                                                R.string.dialog_no_internet_connection_massage),
                                (DialogInterface.OnClickListener) null);
                    }
                }

                if (export) {
                    // The type is worked out from the buttons in the same order as
                    // getMediaFileType, independent of the mediaFileType field.
                    final MediaFileType mediaFileType = ((CustomRadioButton) getContentView()
                            .findViewById(
                                    R.id.export_video_file_btn))
                                            .isChecked() ? MediaFileType.MediaFileTypeVideo
                                                    : ((CustomRadioButton) getContentView()
                                                            .findViewById(
                                                                    R.id.export_image_file_btn))
                                                                    .isChecked()
                                                                            ? MediaFileType.MediaFileTypeImage
                                                                            : ((CustomRadioButton) getContentView()
                                                                                    .findViewById(
                                                                                            R.id.export_project_file_btn))
                                                                                            .isChecked()
                                                                                                    ? MediaFileType.MediaFileTypeProject
                                                                                                    : ((CustomRadioButton) getContentView()
                                                                                                            .findViewById(
                                                                                                                    R.id.export_pdf_file_btn))
                                                                                                                    .isChecked()
                                                                                                                            ? MediaFileType.MediaFileTypePDF
                                                                                                                            : MediaFileType.MediaFileTypeInvalid;

                    if (mediaFileType == MediaFileType.MediaFileTypeVideo) {
                        // Proposed movie name: the generated name, replaced by resolveFileName's
                        // result when the project has a uuid. ExportResultCallback gets the name
                        // the user confirms.
                        String fileName = MediaUtils.createMovieFileName();
                        fileName = resolveFileName(fileName);

                        DialogUtils
                                .showInputDialog(
                                        this.contextRef
                                                .get()
                                                .getResources()
                                                .getString(
                                                        R.string.common_message_movie_name),
                                        fileName, new ExportResultCallback(this));
                    } else if (mediaFileType == MediaFileType.MediaFileTypePDF) {
                        // Proposed PDF name: "EE_PDF_" plus the current timestamp, unless
                        // resolveFileName substitutes a name taken from the project.
                        String fileName = resolveFileName("EE_PDF_" + TimeFormat.currentTimestamp());
                        final String dialogTitle = this.contextRef
                                .get()
                                .getResources()
                                .getString(
                                        R.string.common_message_pdf_name);

                        // The PDF file comes from the loader package's ProjectStorage, not the
                        // imported storage class, and is built from the proposed name with ".pdf"
                        // added.
                        final java.io.File pdfDocument = com.obvotix.core.project.loader.ProjectStorage
                                .getPdfFile(
                                        fileName + ".pdf");

                        DialogUtils
                                .showInputDialog(dialogTitle, fileName,
                                        new PdfNameCallback(this, pdfDocument));
                    } else if (mediaFileType == MediaFileType.MediaFileTypeProject) {

                        // A project never saved under a name (still named by its id) has no
                        // file yet either, so it goes through the save popup as a changed one does.
                        if (CoreServices.getInstance().getProjectService().isModified()
                                || this.project.getProjectName().equals(this.project.getCanonicalUniqueID())) {
                            // Blocks tablet dismissal until the save completes. onShowStarted and
                            // cancel set readyToRun back to true.
                            ExportProjectPopup.this.readyToRun = false;

                            // saveProject
                            if (DeviceUtils.isTablet()) {
                                // Tablets anchor the save popup to the save button, phones to the
                                // more-options button.
                                CoreServices
                                        .getInstance()
                                        .getActivityService()
                                        .onSaveProject(
                                                CoreServices
                                                        .getInstance()
                                                        .getActivity()
                                                        .findViewById(
                                                                R.id.save_project_button),
                                                false);
                            } else {
                                CoreServices
                                        .getInstance()
                                        .getActivityService()
                                        .onSaveProject(
                                                CoreServices
                                                        .getInstance()
                                                        .getActivity()
                                                        .findViewById(
                                                                R.id.more_options_button),
                                                false);
                            }
                        } else {
                            // Unchanged project: its file is the app directory plus the project
                            // name plus ".xplx", so dir and Lesson give dir/Lesson.xplx, unless
                            // the export handler already has a file path, which wins.
                            final String fullSessionPath = ProjectStorage
                                    .getAppDir()
                                    .getAbsolutePath()
                                    + File.separator
                                    + CoreServices
                                            .getInstance()
                                            .getProjectService()
                                            .getProjectName()
                                    + ".xplx";
                            String saveProjectPath = getExportProjectCommand()
                                    .getExplainFilePath() != null
                                            ? getExportProjectCommand()
                                                    .getExplainFilePath()
                                            : fullSessionPath;

                            // Passed straight to onNameChanged, which uploads it unless the photo
                            // or files tab is current.
                            onNameChanged(saveProjectPath);
                        }
                    } else if (mediaFileType == MediaFileType.MediaFileTypeImage) {
                        // save or send the slide image
                        saveImageExport();
                    }

                    // track exporting
                    String destination = "";
                    // Analytics labels: the type name and the tab name; the share and files tabs
                    // leave the tab label empty. Both go to WebPageLoader.openExport.
                    String pdestination = "";
                    if (mediaFileType == MediaFileType.MediaFileTypeVideo) {
                        destination = "Video";
                    } else if (mediaFileType == MediaFileType.MediaFileTypePDF) {
                        destination = "Document";
                    } else if (mediaFileType == MediaFileType.MediaFileTypeImage) {
                        destination = "Image";
                    } else if (mediaFileType == MediaFileType.MediaFileTypeProject) {
                        destination = "Project";
                    }

                    if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(PHOTO_TAB_TAG)) {
                        pdestination = "Photos";
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(GDRIVE_TAB_TAG)) {
                        pdestination = "GDrive";
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(DROPBOX_TAB_TAG)) {
                        pdestination = "Dropbox";
                    } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(FCFTP_TAB_TAG)) {
                        pdestination = "Futureclassroom";
                    }

                    new WebPageLoader().openExport(pdestination, destination);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same type and tab labels as the export click, sent to WebPageLoader.openExport.
     */
    private void trackMediaType(final MediaFileType mediaFileType) {
        String destination = "";
        String pdestination = "";
        if (mediaFileType == MediaFileType.MediaFileTypeVideo) {
            destination = "Video";
        } else if (mediaFileType == MediaFileType.MediaFileTypePDF) {
            destination = "Document";
        } else if (mediaFileType == MediaFileType.MediaFileTypeImage) {
            destination = "Image";
        } else if (mediaFileType == MediaFileType.MediaFileTypeProject) {
            destination = "Project";
        }

        if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                .equals(PHOTO_TAB_TAG)) {
            pdestination = "Photos";
        } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                .equals(GDRIVE_TAB_TAG)) {
            pdestination = "GDrive";
        } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                .equals(DROPBOX_TAB_TAG)) {
            pdestination = "Dropbox";
        } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                .equals(FCFTP_TAB_TAG)) {
            pdestination = "Futureclassroom";
        }

        new WebPageLoader().openExport(pdestination, destination);
    }

    /**
     * Same steps as the PDF branch of the export click: propose a name, build the PDF file, and
     * ask with PdfNameCallback.
     */
    private void exportPdf() {
        String fileName = resolveFileName("EE_PDF_" + TimeFormat.currentTimestamp());
        final String dialogTitle = this.contextRef
                .get()
                .getResources()
                .getString(
                        R.string.common_message_pdf_name);

        final java.io.File pdfDocument = com.obvotix.core.project.loader.ProjectStorage
                .getPdfFile(
                        fileName + ".pdf");

        DialogUtils
                .showInputDialog(dialogTitle, fileName, new PdfNameCallback(this,
                        pdfDocument));
    }

    /**
     * Picks the proposed export name. Tablets use the project uuid when present. Phones use a uuid
     * without a separator as it is; a uuid with a separator gives the project name after its first
     * separator, so "folder/Lesson" gives "Lesson" and "a/b/c" gives "b/c". With no uuid, the
     * passed name is kept.
     */
    private String resolveFileName(String fileName) {
        if (DeviceUtils.isTablet()) {
            fileName = ExportProjectPopup.this.project.getUuid() != null
                    ? ExportProjectPopup.this.project.getUuid() : fileName;
        } else {
            fileName = ExportProjectPopup.this.project.getUuid() != null
                    && !ExportProjectPopup.this.project.getUuid().contains(java.io.File.separator)
                            ? ExportProjectPopup.this.project.getUuid()
                            : (ExportProjectPopup.this.project.getUuid() != null
                                    && ExportProjectPopup.this.project.getUuid()
                                            .contains(java.io.File.separator)
                                                    ? ExportProjectPopup.this.project
                                                            .getProjectName()
                                                            .substring(
                                                                    ExportProjectPopup.this.project
                                                                            .getProjectName()
                                                                            .indexOf(
                                                                                    java.io.File.separator)
                                                                            + 1,
                                                                    ExportProjectPopup.this.project
                                                                            .getProjectName()
                                                                            .length())
                                                    : fileName);
        }
        return fileName;
    }

    /**
     * Sends a finished file to the current remote tab with a new progress dialog whose cancel
     * button goes to FileDialogClickListener with the file. Icon and title follow the tab; tabs
     * other than Dropbox, Drive and FCFTP get 0 for both and start no transfer.
     */
    final void uploadFile(final java.io.File fileToUpload) {
        final SourceTabType sourceTabType = getSourceTabType();
        final int drawableId = sourceTabType == SourceTabType.SourceTabTypeDropbox
                ? R.drawable.dropbox
                : sourceTabType == SourceTabType.SourceTabTypeGoogleDrive
                        ? R.drawable.google_drive_on
                        : sourceTabType == SourceTabType.SourceTabTypeFutureClassroom
                                ? R.drawable.future_class_room_on
                                : 0;
        final SourceTabType sourceTabType1 = getSourceTabType();
        final int titleId = sourceTabType1 == SourceTabType.SourceTabTypeDropbox
                ? R.string.common_message_dropbox
                : sourceTabType1 == SourceTabType.SourceTabTypeGoogleDrive
                        ? R.string.common_message_google_drive
                        : sourceTabType1 == SourceTabType.SourceTabTypeFutureClassroom
                                ? R.string.popup_exportproject_future_classroom_tab_tag_string
                                : 0;
        // createProgressDialog shows the dialog, so it is already on screen when the managers
        // receive it.
        this.progressDialog = createProgressDialog(drawableId, titleId,
                new FileDialogClickListener(this, fileToUpload));

        final SourceTabType sourceTab = getSourceTabType();

        if (sourceTab == SourceTabType.SourceTabTypeGoogleDrive) {
            this.gdriveManager.startExport(fileToUpload.getAbsolutePath(),
                    this.progressDialog, true);
        } else if (sourceTab == SourceTabType.SourceTabTypeFutureClassroom) {
            this.futureClassroomManager.exportFile(
                    fileToUpload.getAbsolutePath(), this.progressDialog, true);
        } else if (sourceTab == SourceTabType.SourceTabTypeDropbox) {
            // Dropbox: uploadPending is set and the listener attached before the transfer. The
            // transfer goes through the loader's download with the local path and the remote
            // folder plus the file name, so "/Exports" and "/sdcard/x.mp4" give "/Exports/x.mp4".
            ExportProjectPopup.this.uploadPending = true;
            ExportProjectPopup.this.dropboxManager
                    .setListener(this.transferListener);
            final String currentPath = ExportProjectPopup.this.dropboxManager
                    .getCurrentPath();
            ExportProjectPopup.this.dropboxManager.getLoader().download(
                    fileToUpload.getAbsolutePath(),
                    currentPath + java.io.File.separator
                            + fileToUpload.getName());
        }
    }

    /**
     * Icon for the current remote tab, 0 for other tabs; uploadFile uses the same mapping inline.
     */
    private int getSourceIconRes() {
        final SourceTabType sourceTabType = getSourceTabType();
        final int drawableId = sourceTabType == SourceTabType.SourceTabTypeDropbox
                ? R.drawable.dropbox
                : sourceTabType == SourceTabType.SourceTabTypeGoogleDrive
                        ? R.drawable.google_drive_on
                        : sourceTabType == SourceTabType.SourceTabTypeFutureClassroom
                                ? R.drawable.future_class_room_on
                                : 0;
        return drawableId;
    }

    /**
     * Title string for the current remote tab, 0 for other tabs; uploadFile uses the same mapping
     * inline.
     */
    private int getSourceLabelRes() {
        final SourceTabType sourceTabType1 = getSourceTabType();
        final int titleId = sourceTabType1 == SourceTabType.SourceTabTypeDropbox
                ? R.string.common_message_dropbox
                : sourceTabType1 == SourceTabType.SourceTabTypeGoogleDrive
                        ? R.string.common_message_google_drive
                        : sourceTabType1 == SourceTabType.SourceTabTypeFutureClassroom
                                ? R.string.popup_exportproject_future_classroom_tab_tag_string
                                : 0;
        return titleId;
    }

    /**
     * Stops the current tab's transfer. For Dropbox, the local file is also deleted if it exists;
     * Drive and FCFTP only cancel.
     */
    final void cancelUpload(final java.io.File fileToUpload) {
        final SourceTabType sourceTab = getSourceTabType();

        if (sourceTab == SourceTabType.SourceTabTypeDropbox) {
            ExportProjectPopup.this.dropboxManager.stopDownload();
            if (fileToUpload.exists()) {
                fileToUpload.delete();
            }
        } else if (sourceTab == SourceTabType.SourceTabTypeGoogleDrive) {
            this.gdriveManager.cancelCurrentTask();
        } else if (sourceTab == SourceTabType.SourceTabTypeFutureClassroom) {
            this.futureClassroomManager.cancelTransfer();
        }
    }

    /**
     * Starts the transfer again for the current tab and reuses progressDialog instead of creating
     * one; otherwise the dispatch matches uploadFile.
     */
    private void resumeUpload(final java.io.File fileToUpload) {
        final SourceTabType sourceTab = getSourceTabType();
        if (sourceTab == SourceTabType.SourceTabTypeGoogleDrive) {
            this.gdriveManager.startExport(fileToUpload.getAbsolutePath(),
                    this.progressDialog, true);
        } else if (sourceTab == SourceTabType.SourceTabTypeFutureClassroom) {
            this.futureClassroomManager.exportFile(
                    fileToUpload.getAbsolutePath(), this.progressDialog, true);
        } else if (sourceTab == SourceTabType.SourceTabTypeDropbox) {
            ExportProjectPopup.this.uploadPending = true;
            ExportProjectPopup.this.dropboxManager
                    .setListener(this.transferListener);
            final String currentPath = ExportProjectPopup.this.dropboxManager
                    .getCurrentPath();
            ExportProjectPopup.this.dropboxManager.getLoader().download(
                    fileToUpload.getAbsolutePath(),
                    currentPath + java.io.File.separator
                            + fileToUpload.getName());
        }
    }

    /**
     * Refreshes the slide count text from the chooser. The selected count as a string and the
     * total as an Integer fill the format, and the result is read as HTML.
     */
    @Override
    public final void onSlideSelectionChanged() {
        ((TextView) getContentView().findViewById(
                R.id.export_slide_number_textview)).setText(Html.fromHtml(String.format(contextRef
                        .get()
                        .getResources()
                        .getString(
                                R.string.popup_exportproject_slides_selected_text),
                        String.valueOf(slideChooserAdapter.getSelectedCount()),
                        Integer.valueOf(slideChooserAdapter.getItemCount()))));
    }

    /**
     * The slide indexes picked in the slide chooser, or null when all slides are exported.
     */
    final List<Integer> getChosenSlides() {
        return ((CustomRadioButton) getContentView().findViewById(R.id.export_choose_slides_btn))
                .isChecked() ? slideChooserAdapter.getSelectedIds() : null;
    }

    /**
     * Makes the clicked button the only checked one in its group and updates the icons. All four
     * type labels get their off icons first, then the chosen one gets its on icon. Video and PDF
     * allow slide selection, image and project do not, and the two slide buttons uncheck each
     * other.
     */
    private void selectExportType(final View view) {
        ((CustomRadioButton) view).setChecked(true);
        ((TextView) getContentView().findViewById(R.id.txtvVideoExport))
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.export_video_off, 0, 0, 0);
        ((TextView) getContentView().findViewById(R.id.txtvPdfExport))
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.export_pdf_off, 0, 0, 0);
        ((TextView) getContentView().findViewById(R.id.txtvImageExport))
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.export_btn_image_off, 0, 0, 0);
        ((TextView) getContentView().findViewById(R.id.txtvProjectExport))
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.export_project_off, 0, 0, 0);
        if (view.getId() == R.id.export_video_file_btn) {
            setSlideSelectionEnabled(true);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_project_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_image_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_pdf_file_btn)).setChecked(false);
            ((TextView) getContentView().findViewById(R.id.txtvVideoExport))
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.export_video_on,
                            0, 0, 0);
        } else if (view.getId() == R.id.export_pdf_file_btn) {
            setSlideSelectionEnabled(true);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_project_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_image_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_video_file_btn)).setChecked(false);
            ((TextView) getContentView().findViewById(R.id.txtvPdfExport))
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.export_pdf_on, 0, 0, 0);
        } else if (view.getId() == R.id.export_image_file_btn) {
            setSlideSelectionEnabled(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_project_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_video_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_pdf_file_btn)).setChecked(false);
            ((TextView) getContentView().findViewById(R.id.txtvImageExport))
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.export_btn_image_on,
                            0, 0, 0);
        } else if (view.getId() == R.id.export_project_file_btn) {
            setSlideSelectionEnabled(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_image_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_video_file_btn)).setChecked(false);
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_pdf_file_btn)).setChecked(false);
            ((TextView) getContentView().findViewById(R.id.txtvProjectExport))
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.export_project_on,
                            0, 0, 0);
        } else if (view.getId() == R.id.export_choose_slides_btn) {
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_all_slides_btn)).setChecked(false);
        } else if (view.getId() == R.id.export_all_slides_btn) {
            ((CustomRadioButton) getContentView().findViewById(
                    R.id.export_choose_slides_btn)).setChecked(false);
        }
    }

    private void setSlideSelectionEnabled(final boolean enabled) {
        getContentView().findViewById(R.id.export_all_slides_btn).setEnabled(
                enabled);
        getContentView().findViewById(R.id.export_choose_slides_btn)
                .setEnabled(enabled);
        // A type change goes back to all slides, as the label the type buttons set says.
        ((CustomRadioButton) getContentView().findViewById(R.id.export_all_slides_btn)).setChecked(true);
        ((CustomRadioButton) getContentView().findViewById(R.id.export_choose_slides_btn)).setChecked(false);
    }

    /**
     * Enables or disables the export button and the four type buttons together; the slide chooser
     * keeps them disabled until it is confirmed.
     */
    private void setExportControlsEnabled(final boolean enabled) {
        getContentView().findViewById(R.id.export_export_btn).setEnabled(
                enabled);
        getContentView().findViewById(
                R.id.export_video_file_btn).setEnabled(
                enabled);
        getContentView().findViewById(
                R.id.export_image_file_btn).setEnabled(
                enabled);
        getContentView().findViewById(
                R.id.export_project_file_btn).setEnabled(
                enabled);
        getContentView().findViewById(
                R.id.export_pdf_file_btn).setEnabled(
                enabled);
    }

    /**
     * Posts an alert text into the tab's content on the UI thread; tab names without a container
     * (photo, files, share) are ignored.
     */
    @Override
    public final void showTabMessage(final String tabName, final String title) {
        final ViewGroup sourceTabGroupView = getTabContainer(tabName);
        if (sourceTabGroupView != null) {
            runOnUiThread3(new ShowMessageRunnable(this, sourceTabGroupView, title));
        }
    }

    /**
     * Shows or hides the tab's loading indicator on the UI thread; tabs without a container are
     * ignored.
     */
    @Override
    public final void setLoading(final String tabName,
            final boolean visible) {
        final ViewGroup sourceTabGroupView = getTabContainer(tabName);
        if (sourceTabGroupView != null) {
            runOnUiThread3(new ProgressBarVisibilityRunnable(this, sourceTabGroupView, visible));
        }
    }

    /**
     * Posts the progress value and visibility for the given bar; a null bar is ignored.
     */
    @Override
    public final void updateProgressBar(final ProgressBar progressBar,
            final boolean visible,
            final int progress) {
        if (progressBar != null) {
            runOnUiThread3(new ProgressUpdateRunnable(this, progressBar,
                    progress, visible));
        }
    }

    /**
     * Only checks that the tab has a container; ProgressSetRunnable gets the progress alone, not
     * the tab.
     */
    @Override
    public final void updateTabProgress(String tabName, int progress) {
        final ViewGroup sourceTabGroupView = getTabContainer(tabName);

        if (sourceTabGroupView != null) {
            runOnUiThread3(new ProgressSetRunnable(this, progress));
        }
    }

    /**
     * The path update goes through runOnUiThread3: it runs inline when called on the UI thread and
     * is posted otherwise. A background caller's path therefore shows up in getPath only after the
     * posted runnable has run.
     */
    @Override
    public final void setPath(final String tabName, final String path) {
        final ViewGroup sourceTabGroupView = getTabContainer(tabName);
        if (sourceTabGroupView != null) {
            runOnUiThread3(new PathUpdateRunnable(this, sourceTabGroupView,
                    path));
        }
    }

    /**
     * Reads the path directly from the tab's SourcePathScrollView; null for tabs without a
     * container.
     */
    @Override
    public final String getPath(final String tabName) {
        final ViewGroup sourceTabGroupView = getTabContainer(tabName);

        return (sourceTabGroupView != null)
                ? ((SourcePathScrollView) sourceTabGroupView
                        .findViewById(
                                R.id.path_scrollview))
                                        .getCurrentPath()
                : null;
    }

    /**
     * Gives every tab the unfocused colour and the first and last tabs their inactive edge
     * drawables. The current tab then gets its active look: a drawable for an edge tab, a colour
     * for a middle one. With five tabs, current 0 gets the active left drawable, 4 the active
     * right, and 2 the active colour.
     */
    final void styleTabs(final TabHost localTabHost) {
        final int tabCount = localTabHost.getTabWidget().getChildCount();

        final int bgDefaultColor = getContentView()
                .getContext()
                .getResources()
                .getColor(
                        R.color.popup_tabs_background_color_unfocused);

        for (int i = 0; i < tabCount; i++) {
            localTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundColor(bgDefaultColor);
        }

        localTabHost.getTabWidget().getChildAt(0)
                .setBackground(this.unactiveLeftDrawable);
        localTabHost.getTabWidget().getChildAt(tabCount - 1)
                .setBackground(this.unactiveRightDrawable);

        if (localTabHost.getCurrentTab() == 0) {
            localTabHost.getTabWidget().getChildAt(localTabHost.getCurrentTab())
                    .setBackground(this.activeLeftDrawable);
        } else if (localTabHost.getCurrentTab() == tabCount - 1) {
            localTabHost.getTabWidget().getChildAt(localTabHost.getCurrentTab())
                    .setBackground(this.activeRightDrawable);
        } else {
            final int bgActiveColor = getContentView()
                    .getContext()
                    .getResources()
                    .getColor(
                            R.color.popup_tabs_background_color);
            localTabHost.getTabWidget().getChildAt(localTabHost.getCurrentTab())
                    .setBackgroundColor(bgActiveColor);
        }
    }

    /**
     * Refreshable callback from the slide chooser; here it closes the popup.
     */
    @Override
    public final void refresh() {
        cancel();
    }

    /**
     * Returns null on every call; no bitmap fitting is done.
     */
    @Override
    public final Bitmap fitBitmap(final Bitmap demandedBitmap,
            final String fullPathToImage) {
        return null;
    }

    @Override
    public final void showMessage(final String alertText,
            final DialogInterface.OnClickListener alertDialogListener) {
        runOnUiThread3(new ShowAlertRunnable(this, alertText,
                alertDialogListener));
    }

    @Override
    public final void runOnUi(final Runnable runnable) {
        runOnUiThread3(runnable);
    }

    /**
     * Runs on the activity's UI thread: Activity.runOnUiThread executes inline when already on
     * that thread and posts otherwise.
     */
    private static void runOnUiThread3(final Runnable runnable) {
        final Activity activity = CoreServices.getInstance().getActivity();
        activity.runOnUiThread(runnable);
    }

    /**
     * Maps the Drive, Dropbox and FCFTP tags to their containers and any other tag to null;
     * tabName must not be null.
     */
    private ViewGroup getTabContainer(final String tabName) {
        ViewGroup result = null;
        if (tabName.equals(GDRIVE_TAB_TAG)) {
            result = ExportProjectPopup.this.gdriveContainer;
        } else if (tabName.equals(DROPBOX_TAB_TAG)) {
            result = ExportProjectPopup.this.dropboxContainer;
        } else if (tabName.equals(FCFTP_TAB_TAG)) {
            result = ExportProjectPopup.this.futureClassroomContainer;
        }
        return result;
    }

    /**
     * Receives the produced file's path as title and routes it by the current tab. Photo and files
     * tabs only show a stored-in-gallery message; Dropbox, Drive and FCFTP upload with a progress
     * dialog; share sends the file with shareFile. A null title only makes the content visible.
     */
    @Override
    public final void onTitleChanged(final String _title) {
        getContentView().setVisibility(View.VISIBLE);

        String title = _title;
        final Context cntx = this.contextRef.get();
        if (title != null) {
            if (ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                    PHOTO_TAB_TAG)
                    || ExportProjectPopup.this.tabHost.getCurrentTabTag()
                            .equals(FILES_TAB_TAG)) {
                showMessage(
                        cntx.getResources()
                                .getString(
                                        R.string.popup_exportproject_moview_stored_ingallery),
                        new GalleryStoredClickListener(this));
            } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                    DROPBOX_TAB_TAG)) {

                // Dropbox: the dialog's cancel goes to ResetSourceClickListener, and
                // UploadPathRunnable carries out the upload.
                ExportProjectPopup.this.progressDialog = createProgressDialog(
                        R.drawable.dropbox,
                        R.string.common_message_dropbox,
                        new ResetSourceClickListener(this));
                AppSettings.getInstance(this.contextRef.get());
                // uploadPending is true only for an .mp4 title while gallery saving is off.
                if (AppSettings.isSaveToGallery()
                        || !title.contains(".mp4")) {
                    uploadPending = false;
                } else {
                    uploadPending = true;
                }
                ExportProjectPopup.this.dropboxManager.setListener(transferListener);
                // A one-element array, so UploadPathRunnable sees the folder computed below.
                final String[] currentPath = new String[] {
                        java.io.File.separator
                };

                // Tablets take the folder from the Dropbox manager, phones from the tab's path
                // view.
                if (DeviceUtils.isTablet()) {
                    currentPath[0] = ExportProjectPopup.this.dropboxManager
                            .getCurrentPath();
                } else {
                    currentPath[0] = getPath(DROPBOX_TAB_TAG);

                }
                // A separator is appended unless the folder is the root: "/Exports" becomes
                // "/Exports/", and "/" stays "/".
                currentPath[0] = java.io.File.separator.equals(currentPath[0])
                        ? currentPath[0] : currentPath[0] + java.io.File.separator;

                final Runnable execExport = new UploadPathRunnable(this,
                        title, currentPath);

                // Phones close the popup and pass the upload as dismissAnimated's runnable; phones
                // are never blocked from closing. Tablets upload at once with the popup still
                // open.
                if (!DeviceUtils.isTablet())
                    popupSelf.dismissAnimated(execExport);
                else
                    execExport.run();

            } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                    GDRIVE_TAB_TAG)) {
                // Drive and FCFTP start their transfers here directly, each with its own cancel
                // listener on the dialog.
                final ProgressDialog pDialog = createProgressDialog(
                        R.drawable.google_drive_on,
                        R.string.common_message_google_drive,
                        new ExportDriveCancelListener(this));

                AppSettings.getInstance(this.contextRef.get());
                // The third startExport argument is false when gallery saving is on or the title
                // is not an .mp4, and true otherwise; the FCFTP branch below uses the same rule.
                if (AppSettings.isSaveToGallery()
                        || !title.contains(".mp4")) {
                    ExportProjectPopup.this.gdriveManager.startExport(title,
                            pDialog, false);
                } else {
                    ExportProjectPopup.this.gdriveManager.startExport(title,
                            pDialog, true);
                }
            } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                    FCFTP_TAB_TAG)) {
                final ProgressDialog pDialog = createProgressDialog(
                        R.drawable.future_class_room_on,
                        R.string.popup_exportproject_future_classroom_tab_tag_string,
                        new ExportFcftpCancelListener(this));

                AppSettings.getInstance(this.contextRef.get());
                if (AppSettings.isSaveToGallery()
                        || !title.contains(".mp4")) {
                    ExportProjectPopup.this.futureClassroomManager.exportFile(
                            title, pDialog, false);
                } else {
                    ExportProjectPopup.this.futureClassroomManager.exportFile(
                            title, pDialog, true);
                }
            } else if (ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                    SHARE_TAB_TAG)) {
                shareFile(title);
            }
        }
    }

    /**
     * Builds and shows a horizontal progress dialog from 0 to 100 that back and outside touches
     * cannot cancel; only its negative button, wired to onClickListener, ends it.
     */
    final ProgressDialog createProgressDialog(final int iconResId,
            final int titleResId,
            final DialogInterface.OnClickListener onClickListener) {

        final ProgressDialog pDialog = new ProgressDialog(
                CoreServices.getInstance().getActivity());
        pDialog.setTitle(titleResId);
        pDialog.setIcon(iconResId);

        pDialog.setProgressStyle(
                ProgressDialog.STYLE_HORIZONTAL);

        pDialog.setMax(100);
        pDialog.setProgress(0);
        pDialog.setMessage(this.contextRef
                .get()
                .getResources()
                .getString(
                        R.string.popup_export_video_file_upload_progress));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setButton(
                ProgressDialog.BUTTON_NEGATIVE,
                this.contextRef
                        .get()
                        .getResources()
                        .getString(
                                R.string.general_message_cancel),
                onClickListener);

        // On API level 19 and above, the window is shown non-focusable, gets fullscreen
        // immersive-sticky flags on its decor view, and only then becomes focusable, so the system
        // bars stay hidden as it appears.
        if (Build.VERSION.SDK_INT >= 19) {
            pDialog.getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        pDialog.show();

        if (Build.VERSION.SDK_INT >= 19) {

            pDialog.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            pDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
        return pDialog;
    }

    /**
     * Makes the content visible and lifts the block on tablet dismissal that the project-save path
     * set.
     */
    @Override
    public final void onShowStarted() {
        getContentView().setVisibility(View.VISIBLE);
        ExportProjectPopup.this.readyToRun = true;
    }

    /**
     * Uploads the named file through UploadRunnable on the UI thread, but only when a tab other
     * than photo or files is current; with a null name, nothing happens.
     */
    @Override
    public final void onNameChanged(final String fileName) {
        if (fileName != null
                && !ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                        PHOTO_TAB_TAG)
                && !ExportProjectPopup.this.tabHost.getCurrentTabTag().equals(
                        FILES_TAB_TAG)) {

            runOnUiThread3(new UploadRunnable(this, fileName));
        }
    }

    /**
     * Last path segment: "/a/b/c.xplx" gives "c.xplx".
     */
    static String getFileName(final String path) {
        return new File(path).getName();
    }

    @Override
    public final void onShowEnded() {
    }

    @Override
    public final void onProjectClosed() {
        // The exported project is gone (a cancelled movie too), so the export ends.
        endExport();
    }

    /**
     * Closes the popup, whose window's closing runs onDismiss; a popup closed for its movie is
     * released here instead.
     */
    final void endExport() {
        if (this.closedForMovie) {
            onDismiss();
        } else {
            cancel();
        }
    }

    @Override
    public final void setProgress(final ProgressBar progressBar,
            final int progress) {
    }

    /**
     * Resets readyToRun so that a tablet's dismissAnimated goes through, then closes with no start
     * runnable.
     */
    @Override
    public final void cancel() {
        this.readyToRun = true;
        dismissAnimated(null);
    }

    /**
     * Exports the project view as an image. The bitmap is captured before any name is asked, so it
     * shows the view at click time. The default name is the uuid, or "EE_Image_" plus a timestamp.
     */
    private void saveImageExport() {
        // get bitmap data

        final BitmapCapturer bitmapCapturer = BitmapCapturer
                .getInstance();

        final Bitmap bitmap = bitmapCapturer.capture(
                ExportProjectPopup.this.project.getView(),
                CaptureMode.VideoPuppetCaptureFFMPEGBitmap);

        String fileName = ExportProjectPopup.this.project.getUuid();

        fileName = fileName == null
                ? "EE_Image_" + TimeFormat.currentTimestamp() : fileName;

        final String dialogTitle = this.contextRef
                .get()
                .getResources()
                .getString(
                        R.string.common_message_image_name);

        if (ExportProjectPopup.this.tabHost.getCurrentTabTag()
                .equals(PHOTO_TAB_TAG)) {

            // Photo tab: the bitmap is saved to a new image file, a message is shown, the path is
            // sent as message 4 under "MediaScanReqKey", and the popup closes. If no file can be
            // created, nothing happens and the popup stays open.
            final File imageFile = ProjectStorage.createImageFile();

            if (imageFile != null) {

                BitmapUtils.saveBitmap(bitmap,
                        imageFile.getAbsolutePath());

                showMessage(
                        this.contextRef
                                .get()
                                .getResources()
                                .getString(
                                        R.string.popup_export_image_saved_ingalery_message),
                        (DialogInterface.OnClickListener) null);

                final Bundle b = new Bundle();

                b.putString("MediaScanReqKey",
                        imageFile.getAbsolutePath());
                CoreServices.getInstance().sendMessage(
                        4, b);

                cancel();
            }
        } else if (ExportProjectPopup.this.tabHost
                .getCurrentTabTag().equals(GDRIVE_TAB_TAG)) {

            // Remote tabs ask for a name, and the callback carries the captured bitmap.
            DialogUtils
                    .showInputDialog(dialogTitle, fileName, new SaveBitmapGDriveCallback(this,
                            bitmap));

        } else if (ExportProjectPopup.this.tabHost
                .getCurrentTabTag().equals(DROPBOX_TAB_TAG)) {

            DialogUtils
                    .showInputDialog(dialogTitle, fileName, new SaveBitmapDropboxCallback(this,
                            bitmap));

        } else if (ExportProjectPopup.this.tabHost
                .getCurrentTabTag().equals(FCFTP_TAB_TAG)) {

            DialogUtils
                    .showInputDialog(dialogTitle, fileName, new BitmapExportListener(this,
                            bitmap));

        } else if (ExportProjectPopup.this.tabHost
                .getCurrentTabTag().equals(SHARE_TAB_TAG)) {
            // Share: the same save and scan request as the photo tab, then shareFile with the
            // saved path; the popup stays open.
            final File imageFile = ProjectStorage.createImageFile();
            if (imageFile != null) {
                BitmapUtils.saveBitmap(bitmap,
                        imageFile.getAbsolutePath());

                final Bundle b = new Bundle();
                b.putString("MediaScanReqKey",
                        imageFile.getAbsolutePath());
                CoreServices.getInstance().sendMessage(
                        4, b);
                shareFile(imageFile.getAbsolutePath());
            }
        }
    }

    @Override
    public final void refreshView() {
    }

    /**
     * Called by onConnected: shows each existing remote tab's grid and hides its message text,
     * which still holds the no-connection string.
     */
    final void showConnectionMessage() {

        if (this.dropboxContainer != null) {
            this.dropboxContainer
                    .findViewById(R.id.tab_grd_view).setVisibility(
                            View.VISIBLE);
            final TextView message = (TextView) this.dropboxContainer
                    .findViewById(R.id.tab_content_message_text_view);

            message.setText(this.contextRef
                    .get()
                    .getResources()
                    .getString(
                            R.string.dialog_no_internet_connection_massage));
            message.setVisibility(View.GONE);
        }

        if (this.gdriveContainer != null) {
            this.gdriveContainer
                    .findViewById(R.id.tab_grd_view).setVisibility(
                            View.VISIBLE);
            final TextView message = (TextView) this.gdriveContainer
                    .findViewById(R.id.tab_content_message_text_view);

            message.setText(this.contextRef
                    .get()
                    .getResources()
                    .getString(
                            R.string.dialog_no_internet_connection_massage));
            message.setVisibility(View.GONE);

        }

        if (this.futureClassroomContainer != null) {
            this.futureClassroomContainer
                    .findViewById(R.id.tab_grd_view).setVisibility(
                            View.VISIBLE);
            final TextView message = (TextView) this.futureClassroomContainer
                    .findViewById(R.id.tab_content_message_text_view);

            message.setText(this.contextRef
                    .get()
                    .getResources()
                    .getString(
                            R.string.dialog_no_internet_connection_massage));
            message.setVisibility(View.GONE);
        }
    }

    /**
     * Called by onDisconnected: hides each existing remote tab's grid and shows the no-connection
     * message in its place.
     */
    final void hideConnectionMessage() {

        if (this.dropboxContainer != null) {
            this.dropboxContainer
                    .findViewById(R.id.tab_grd_view).setVisibility(
                            View.GONE);
            final TextView message = (TextView) this.dropboxContainer
                    .findViewById(R.id.tab_content_message_text_view);

            message.setText(this.contextRef
                    .get()
                    .getResources()
                    .getString(
                            R.string.dialog_no_internet_connection_massage));
            message.setVisibility(View.VISIBLE);
        }

        if (this.gdriveContainer != null) {
            this.gdriveContainer
                    .findViewById(R.id.tab_grd_view).setVisibility(
                            View.GONE);
            final TextView message = (TextView) this.gdriveContainer
                    .findViewById(R.id.tab_content_message_text_view);

            message.setText(this.contextRef
                    .get()
                    .getResources()
                    .getString(
                            R.string.dialog_no_internet_connection_massage));
            message.setVisibility(View.VISIBLE);
        }

        if (this.futureClassroomContainer != null) {
            this.futureClassroomContainer
                    .findViewById(R.id.tab_grd_view).setVisibility(
                            View.GONE);
            final TextView message = (TextView) this.futureClassroomContainer
                    .findViewById(R.id.tab_content_message_text_view);

            message.setText(this.contextRef
                    .get()
                    .getResources()
                    .getString(
                            R.string.dialog_no_internet_connection_massage));
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connection back: the grids return, and the current tab is run through onTabChanged again to
     * reload its content.
     */
    @Override
    public final void onConnected() {
        showConnectionMessage();

        if (this.tabChangeListener != null && ExportProjectPopup.this.tabHost != null) {
            this.tabChangeListener.onTabChanged(ExportProjectPopup.this.tabHost
                    .getCurrentTabTag());
        }
    }

    /**
     * Connection lost: the remote grids give way to the message, and the current tab is run
     * through onTabChanged again.
     */
    @Override
    public final void onDisconnected() {
        hideConnectionMessage();

        if (this.tabChangeListener != null && ExportProjectPopup.this.tabHost != null) {
            this.tabChangeListener.onTabChanged(ExportProjectPopup.this.tabHost
                    .getCurrentTabTag());
        }
    }

}
