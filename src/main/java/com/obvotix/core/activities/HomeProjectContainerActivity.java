package com.obvotix.core.activities;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obvotix.core.CoreServices;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.ProjectFileLoader;
import com.obvotix.core.TemplateType;
import com.obvotix.core.drive.GoogleDriveManager;
import com.obvotix.core.drive.DriveController;
import com.obvotix.core.gallery.PageFragment;
import com.obvotix.core.gallery.PageFragmentAdapter;
import com.obvotix.core.intents.AccountName;
import com.obvotix.core.intents.CameraSettings;
import com.obvotix.core.intents.HomeScreenMenu;
import com.obvotix.core.intents.LicenseChecker;
import com.obvotix.core.intents.UnsavedProjectRecovery;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileType;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.core.viewstate.AccountState;
import com.obvotix.core.viewstate.ViewHolder;
import com.obvotix.core.youtube.OAuthToken;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.HelpMenuHandler;
import com.obvotix.gui.executors.ImportSourcePopup;
import com.obvotix.smartphones.adapters.ProjectAdapter;
import com.obvotix.smartphones.dialogs.CreateProjectDialog;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.views.SpDragAndDropListView;

/**
 * The launcher: the home screen. Phones list the projects (ProjectAdapter on a drag-and-drop list)
 * under a search field, with the new-project dialog and the side menu; tablets show the project
 * grid (PageFragment in a pager) and the title bar's new, import, preferences and help buttons. At
 * every start it offers to recover a project that was left unsaved.
 */
public class HomeProjectContainerActivity extends FragmentActivity implements View.OnClickListener, TextWatcher {

    private static final int[] TEMPLATE_BUTTONS = { R.id.homescreen_template1_button, R.id.homescreen_template2_button,
            R.id.homescreen_template3_button, R.id.homescreen_template4_button };

    /** The phone's project list and the view that slides it in and out of a folder. */
    public static SpDragAndDropListView projectsListView;
    public static View projectListContainer;

    EditText searchField;
    /** The import popup while it is open; ProjectLoadRunnable closes it once the import starts. */
    ArrowPopupWindow progressPopup;
    private TemplateSelectionListener templateListener;
    private RefreshCallback refreshCallback;
    private DriveController driveController;
    private HomeScreenMenu homeMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.loadTabletFlag(this);
        CoreServices.getInstance().setActivity(this);
        MessageRouter.getInstance().setHomeProjectContainerActivity(this);
        ScreenLayout.edgeThickness = getResources().getDimension(R.dimen.border_size);
        ScreenLayout.initLayoutMetrics(this);
        if (DeviceUtils.isTablet()) {
            setContentView(R.layout.home_screen_layout);
            ((ViewPager) findViewById(R.id.home_pages)).setAdapter(new PageFragmentAdapter(getSupportFragmentManager()));
            findViewById(R.id.homescreen_new_project_button).setOnClickListener(this);
            findViewById(R.id.homescreen_new_image_project_button).setOnClickListener(this);
            findViewById(R.id.homescreen_preferences_button).setOnClickListener(this);
            findViewById(R.id.homescreen_help_button).setOnClickListener(this);
        } else {
            setContentView(R.layout.sp_home_screen_layout);
            projectsListView = (SpDragAndDropListView) findViewById(R.id.lvProjects);
            projectListContainer = projectsListView;
            ProjectAdapter adapter = new ProjectAdapter(this);
            HomeViewPagerListener swipeListener = new HomeViewPagerListener(this);
            adapter.setListener(swipeListener);
            projectsListView.setActionsListener(swipeListener);
            projectsListView.setAdapter(adapter);
            searchField = (EditText) findViewById(R.id.etSearch);
            searchField.addTextChangedListener(this);
            findViewById(R.id.imgvNewProject).setOnClickListener(this);
            findViewById(R.id.imgvMoreOptions).setOnClickListener(this);
            homeMenu = new HomeScreenMenu();
            homeMenu.onMenuCreate();
            // The welcome guide opens by itself once, at the first start.
            AppSettings.getInstance(this);
            if (AppSettings.isSpFirstRun()) {
                homeMenu.onMenuHide();
                AppSettings.setSpFirstRun(false);
            }
        }
        new UnsavedProjectRecovery().clear();
        // The cameras' video sizes, which the camera video object and the preferences read.
        new CameraSettings().execute();
        // The device check, then the trial licence, each as FeatureFlags gates it.
        LicenseChecker licenseChecker = new LicenseChecker();
        if (licenseChecker.isEnabled()) {
            licenseChecker.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editor takes over the shared services while it runs; they come back here.
        CoreServices.getInstance().setActivity(this);
        MessageRouter.getInstance().setHomeProjectContainerActivity(this);
        if (projectsListView != null && !DeviceUtils.isTablet()) {
            // Back from a project a row opened: the rows open projects again.
            PageFragment.clickLocked.set(false);
            ((ProjectAdapter) projectsListView.getAdapter()).notifyDataSetChanged();
        }
        // Back from the Dropbox sign-in screen: the link is finished before the popups refresh.
        com.obvotix.core.dropbox.DropboxSession dropboxSession = com.obvotix.core.dropbox.DropboxSession.getInstance(this);
        if (com.dropbox.client2.android.AndroidAuthSession.authenticationSuccessful() && !dropboxSession.syncLinkState()) {
            dropboxSession.finishAuth();
        }
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgvNewProject:
                view.setPressed(true);
                view.setEnabled(false);
                CreateProjectDialog dialog = new CreateProjectDialog(this);
                dialog.setListener(new NewProjectDialogCallback(this));
                dialog.setOnDismissListener(new NewProjectDismissListener(this));
                dialog.show();
                break;
            case R.id.imgvMoreOptions:
                homeMenu.onMenuOpen();
                break;
            case R.id.homescreen_new_project_button:
                showTemplatePicker();
                break;
            case R.id.homescreen_new_image_project_button:
                showImportPopup(view);
                break;
            case R.id.homescreen_preferences_button:
                CoreServices.getInstance().getService().post(new ViewHolder(view));
                break;
            case R.id.homescreen_help_button:
                findViewById(R.id.homescreen_blend_effect).setVisibility(View.VISIBLE);
                ArrowPopupWindow helpPopup = new ArrowPopupWindow(R.layout.popup_help_window, this);
                ViewTreeHelper.registerActors(helpPopup);
                new HelpMenuHandler(PopupEventDispatcher.getInstance(), this);
                helpPopup.setDismissListener(new HelpButtonCallback(this, view));
                helpPopup.showForAnchor(view);
                break;
            default:
                // one of the template picker's buttons
                templateListener.onValueChanged(view.getId());
                break;
        }
    }

    /**
     * The import popup under the given button: tabs of sources on a tablet, a list of them on a phone.
     */
    final void showImportPopup(View anchor) {
        findViewById(R.id.homescreen_blend_effect).setVisibility(View.VISIBLE);
        ImportSourcePopup importPopup = new ImportSourcePopup(this, ScreenLayout.screenBreadth, ScreenLayout.getShortSide());
        importPopup.setDismissListener(new ImportButtonCallback(this, anchor, this));
        progressPopup = importPopup;
        importPopup.showForAnchor(anchor);
    }

    /**
     * The four templates a new project can start from, under the new-project button.
     */
    final void showTemplatePicker() {
        View anchor = findViewById(DeviceUtils.isTablet() ? R.id.homescreen_new_project_button : R.id.imgvNewProject);
        ArrowPopupWindow picker = new ArrowPopupWindow(R.layout.popup_background_project_template, this);
        templateListener = new TemplateSelectionListener(this, anchor, picker);
        for (int id : TEMPLATE_BUTTONS) {
            picker.getContentView().findViewById(id).setOnClickListener(this);
        }
        picker.setDismissListener(new HomeAddButtonCallback(this, anchor));
        picker.showForAnchor(anchor);
    }

    /**
     * Hides the shade that covers the home screen while one of the title bar's popups is open.
     */
    static void restoreHomeButtons(HomeProjectContainerActivity activity) {
        activity.findViewById(R.id.homescreen_blend_effect).setVisibility(View.INVISIBLE);
    }

    /**
     * The new-project button takes taps again once its dialog has closed.
     */
    static void resetNewProjectButton(HomeProjectContainerActivity activity) {
        activity.findViewById(R.id.imgvNewProject).setEnabled(true);
    }

    /**
     * Starts a new project in the editor holding the given images, videos and PDF documents.
     */
    static void loadProjectItems(HomeProjectContainerActivity activity, ResourceGroups items) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("ProjectTemplate", TemplateType.eTemplateType1.toString());
        intent.putExtra(ProjectOpener.PROJECT_FILES_KEY, true);
        // Only the kinds that were picked: the groups hold no list for the others.
        for (FileType type : items.getTypes()) {
            intent.putStringArrayListExtra(type == FileType.eFileType_Image ? ProjectFileLoader.IMAGES_KEY
                    : type == FileType.eFileType_Video ? ProjectFileLoader.VIDEO_KEY : ProjectFileLoader.DOCS_KEY, items.getItems(type));
        }
        activity.startActivity(intent);
    }

    /**
     * Files picked in the import popup go into a new project.
     */
    public final void importResources(ResourceGroups items) {
        runOnUiThread(new ProjectLoadRunnable(this, items));
    }

    /**
     * Opens a project file fetched through the import popup.
     */
    public final void importProject(String projectName) {
        progressPopup.dismissAnimated(null);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
        intent.putExtra("ProjectName", projectName);
        intent.putExtra("RecoveryMode", false);
        startActivity(intent);
    }

    /**
     * Told whenever the home screen comes back, e.g. from a cloud sign-in.
     */
    public final void setRefreshCallback(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public final DriveController getDriveController() {
        if (driveController == null) {
            driveController = new GoogleDriveManager();
        }
        return driveController;
    }

    public final void startGoogleDriveLogin() {
        getDriveController().signIn(4098);
    }

    /**
     * 4097 is the YouTube sign-in and 4098 the Drive account picker, both asked for by the
     * preferences panel; the panel is told when they failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097) {
            boolean signedIn = resultCode == RESULT_OK && data != null;
            if (signedIn) {
                OAuthToken tokens = (OAuthToken) data.getSerializableExtra(YoutubeOAuthActivity.EXTRA_TOKENS);
                AppSettings.setYoutubeRefreshToken(tokens.getRefreshToken());
            }
            AppSettings.setYoutubeLoggedIn(signedIn);
            // An AccountState turns the panel's switch off: sent only when the sign-in failed.
            if (!signedIn) {
                CoreServices.getInstance().getService().post(new AccountState(AccountName.eAccountName_Youtube));
            }
        } else if (requestCode == 4098) {
            String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (resultCode == RESULT_OK && accountName != null) {
                AppSettings.setGoogleDriveAccountName(accountName);
                AppSettings.setGoogleDriveLoggedIn(true);
                getDriveController().connect();
            } else {
                CoreServices.getInstance().getService().post(new AccountState(AccountName.eAccountName_GDrive));
            }
        }
    }

    @Override
    protected void onDestroy() {
        MessageRouter.getInstance().setHomeProjectContainerActivity(null);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * The list shows what matches the search field as it is typed.
     */
    @Override
    public void afterTextChanged(Editable text) {
        ((ProjectAdapter) projectsListView.getAdapter()).setSearchQuery(text.toString());
    }

    /**
     * Refreshes the project list or grid whenever a project file in the app's folder is added,
     * changed, moved or deleted. The import popup starts it when it closes.
     */
    public static class FileObserverService extends Service {
        private ProjectsFileObserver observer;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (observer == null) {
                observer = new ProjectsFileObserver(this, ProjectStorage.getAppDir().getAbsolutePath());
                observer.startWatching();
            }
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            if (observer != null) {
                observer.stopWatching();
            }
            super.onDestroy();
        }
    }
}
