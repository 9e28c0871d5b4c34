/*
 * Builds and runs the insert-object popup: a TabHost with five source tabs for photos, files and
 * three remote sources. On phones, a list of sources is shown first and slides away to reveal the
 * tabs. The public constructor registers a completion callback and a connectivity receiver.
 * onBeforeShow builds the tabs, and onDismiss tears down loaders, remote tasks, the thumbnail
 * cache and the receiver. Remote browsing code reports back through the ExecutorUiCallbacks
 * methods, which post their view changes to the activity's UI thread through runOnUi. The static
 * helpers decode image files down to screen or thumbnail size.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.dropbox.DropboxTaskPool;
import com.obvotix.core.drive.DriveBrowserPresenter;
import com.obvotix.core.filebrowser.ExportFileBrowser;
import com.obvotix.core.remotefiles.ImportState;
import com.obvotix.core.remotefiles.RemoteFilesAdapter;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.NetworkStateListener;
import com.obvotix.core.utility.NetworkStateReceiver;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.smartphones.adapters.SourceListAdapter;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.ExportDestination;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Field initializers such as tabListener and activityListener run after super() and before each
 * constructor body, so both are non-null by the time the public constructor uses them.
 */
public final class InsertObjectPopup extends ArrowPopupWindow implements NetworkStateListener, ExecutorUiCallbacks {
   ListView sourceList;
   TextView sourceLabel;
   private Button backButton;
   RelativeLayout sourceListContainer;
   private int screenWidth;
   private int screenHeight;
   private int toolbarHeight;
   private static final String PHOTO_TAB_TAG = "PhotoTab";
   private static final String FILE_TAB_TAG = "DFileTab";
   private static final String GDRIVE_TAB_TAG = "GGdriveTab";
   private static final String DROPBOX_TAB_TAG = "DropboxTab";
   private static final String FTP_TAB_TAG = "FCFTPTab";
   TabHost tabHost;
   /**
    * Static, so it is shared by every popup instance; when non-null, tablet setup switches to this
    * tab after the button-based choice, overriding that choice.
    */
   static String pendingTabTag = null;
   private ContentKind sourceType;
   private ActionCallback chosenListener;
   ArrayList<String> sourceNames;
   /**
    * Read only in onDismiss on phones, where chosenListener fires only if this is true; the
    * constructor and initViews reset it to false.
    */
   boolean sourceChosen;
   private int initialButtonId;
   /**
    * Filled by loadGalleryImages with one entry per media row, in the same order as photoPaths and
    * photoNames; static, so a later query replaces the arrays for every instance.
    */
   static Uri[] photoUris = null;
   private static String[] photoPaths = null;
   private static String[] photoNames = null;
   LoaderManager loaderManager = null;
   ProjectService coreSession = null;
   /**
    * Set to this by both constructors.
    */
   InsertObjectPopup self = null;
   RemoteFilesAdapter insertHelper = null;
   GridView gridView = null;
   ViewGroup dropboxContainer = null;
   ViewGroup gdriveContainer = null;
   DriveBrowserPresenter fileSourceLoader = null;
   ViewGroup ftpContainer = null;
   ExportFileBrowser thumbLoader = null;
   /**
    * Stays true until tab setup in onBeforeShow or setupTabs has finished.
    */
   boolean initialState = true;
   /**
    * Created in the public constructor and evicted then nulled in onDismiss, so any code that
    * reads it after dismissal must check for null.
    */
   LruCache<String, Bitmap> thumbCache = null;
   /**
    * Base thumbnail box used by scaleToThumbnail; it is multiplied by the display density before
    * use.
    */
   final float thumbWidth = 150F;
   final float thumbHeight = 80F;
   private Drawable tabLeftInactive = null;
   private Drawable tabLeftActive = null;
   private Drawable tabRightInactive = null;
   private Drawable tabRightActive = null;
   /**
    * Registered in the public constructor and unregistered in onDismiss; these two calls must stay
    * paired.
    */
   private final NetworkStateReceiver networkReceiver = new NetworkStateReceiver();

   /**
    * Sets only self; coreSession, loaderManager, insertHelper and the receiver registration stay
    * unset with this constructor.
    */
   private InsertObjectPopup(Context context) {
      super(context);
      self = this;
   }

   /**
    * buttonId chooses the starting tab on tablets; the three size values are kept for sizing the
    * tab content in onBeforeShow.
    */
   public InsertObjectPopup(Context context, int buttonId, int screenWidth, int screenHeight, int toolbarHeight) {
      super(R.layout.popup_insert_object_photos, context);

      // ADJUST_NOTHING stops the popup window from resizing when the soft keyboard appears; it is
      // applied only from API 19.
      if (Build.VERSION.SDK_INT >= 19) {
         window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      }
      self = this;
      coreSession = CoreServices.getInstance().getProjectService();
      // activityListener is a RefreshCallback bound to this popup, so activity completions route
      // back here.
      CoreServices.getInstance().getActivityService().setCompletionCallback(activityListener);
      // Connectivity changes reach onConnected and onDisconnected until onDismiss.
      networkReceiver.addListener(this);
      contextRef.get().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      loaderManager = CoreServices.getInstance().getActivity().getLoaderManager();
      this.initialButtonId = buttonId;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      this.toolbarHeight = toolbarHeight;
      // All remote browsing goes through this adapter, created in insert-object mode and reset to
      // its initial state.
      insertHelper = new RemoteFilesAdapter(context, this, ProjectMode.MCModeInsertObject);
      insertHelper.setAdapterMode(ImportState.stInit);
      thumbCache = BitmapUtils.createBitmapCache(512);
      // View references are looked up only on phones; on tablets sourceList, sourceLabel and
      // backButton stay null, so setSourceType, selectSourceTag and resetSourceLabel may be used
      // only on phones.
      if (!(DeviceUtils.isTablet())) {
         sourceChosen = false;
         sourceList = (ListView) contentView.findViewById(R.id.lvSources);
         sourceLabel = (TextView) contentView.findViewById(R.id.txtvSourceType);
         tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
         backButton = (Button) contentView.findViewById(R.id.btnBack);
         sourceListContainer = (RelativeLayout) contentView.findViewById(R.id.rlSourceList);
         // The tag starts as the localized popup title, the same value resetSourceLabel restores.
         sourceLabel.setTag(contextRef.get().getResources().getString(R.string.popup_insert_object_insert_object));
         sourceLabel.setOnClickListener(new OpenInsertObjectListener(this));
         backButton.setOnClickListener(new FolderClickListener(this));
      }
   }
   /**
    * PHOTO asks ImportSource for its tag list with true and every other kind with false; the
    * resulting names back a fresh adapter whose clicks go to TabClickListener.
    */
   public final void setSourceType(ContentKind newSourceType) {
      sourceType = newSourceType;
      if (sourceType == ContentKind.PHOTO) {
         sourceNames = ImportSource.getTags(true);
      } else {
         sourceNames = ImportSource.getTags(false);
      }
      SourceListAdapter adapter = new SourceListAdapter(contextRef.get(), sourceNames, false);
      adapter.setListener(new TabClickListener(this));
      sourceList.setAdapter(adapter);
   }
   public final void setChosenListener(ActionCallback actionCallback) {
      chosenListener = actionCallback;
   }
   /**
    * Repeats the phone view lookups and listeners of the public constructor.
    */
   private void initViews() {
      sourceChosen = false;
      sourceList = (ListView) contentView.findViewById(R.id.lvSources);
      sourceLabel = (TextView) contentView.findViewById(R.id.txtvSourceType);
      tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
      backButton = (Button) contentView.findViewById(R.id.btnBack);
      sourceListContainer = (RelativeLayout) contentView.findViewById(R.id.rlSourceList);
      sourceLabel.setTag(contextRef.get().getResources().getString(R.string.popup_insert_object_insert_object));
      sourceLabel.setOnClickListener(new OpenInsertObjectListener(this));
      backButton.setOnClickListener(new FolderClickListener(this));
   }
   /**
    * Truncates to the resource maximum and appends an ellipsis; with a maximum of 10,
    * "presentation_final" becomes "presentati...", while a name of 10 or fewer characters is shown
    * unchanged.
    */
   final void showExportPath(String fileName) {
      int PathSize = 0;
      PathSize = contextRef.get().getResources().getInteger(R.dimen.wi_export_path_max_size);
      if (fileName.length() > PathSize) {
         sourceLabel.setText(fileName.substring(0, PathSize) + "..."); 
      }
      else {
         sourceLabel.setText(fileName);
      }
      
   }

   /**
    * Only the three remote sources have a stored last path; for any other value placeTitle stays
    * empty and the label becomes the empty currentShort.
    */
   private void applySourceSelection(ImportSource source) {
      String placeTitle = "";
      String currentShort = "";
      switch (source) {
         case GOOGLE_DRIVE :
            // The return value is unused; the call comes before each static settings getter.
            AppSettings.getInstance(contextRef.get());
            placeTitle = AppSettings.getGDriveLastVisPath();
            currentShort = ImportSource.GOOGLE_DRIVE.toString();
            break;
         case DROPBOX :
            AppSettings.getInstance(contextRef.get());
            placeTitle = AppSettings.getDropboxLastVisPath();
            currentShort = ImportSource.DROPBOX.toString();
            break;
         case FUTURE_CLASS_ROOM :
            AppSettings.getInstance(contextRef.get());
            placeTitle = AppSettings.getFutureClassroomLastVisitedPath();
            currentShort = ImportSource.FUTURE_CLASS_ROOM.getTag();
            break;
         default :
            break;
      }
      // A null stored path leaves the label as selectSourceTag already set it.
      if (placeTitle != null) {
         // lastIndexOf returns -1 when there is no separator, so +1 makes the whole path the last
         // segment.
         int currentLongIndex = placeTitle.lastIndexOf(File.separator) + 1;
         String currentShortTemp = "";
         {
            currentShortTemp = placeTitle.substring(currentLongIndex, placeTitle.length());
         }
         // "/Docs/Lessons" yields "Lessons", which goes through showExportPath; "/Docs/" yields an
         // empty segment, so the source's short name is shown instead.
         if (!currentShortTemp.isEmpty()) {
            showExportPath(currentShortTemp);
         } else {
            sourceLabel.setText(currentShort);
         }
      }
   }

   /**
    * Sets the localized label and the raw tag, lets remote sources replace the label with their
    * last folder, then animates the source list out and the tab host in.
    */
   final void selectSourceTag(String tag) {
      sourceLabel.setText(ExportDestination.getLocalizedLabel(tag));
      sourceLabel.setTag(tag);
      if (tag.equals(ImportSource.GOOGLE_DRIVE.getTag())) {
         applySourceSelection(ImportSource.GOOGLE_DRIVE);
      } else if (tag.equals(ImportSource.DROPBOX.getTag())) {
         applySourceSelection(ImportSource.DROPBOX);
      } else if (tag.equals(ImportSource.FUTURE_CLASS_ROOM.getTag())) {
         applySourceSelection(ImportSource.FUTURE_CLASS_ROOM);
      }

      // The list slides down by the screen's short side while the tab host slides from that offset
      // back to 0; both animations last 200 ms and are queued in that order.
      ObjectAnimator animIn = ObjectAnimator.ofFloat(sourceListContainer, View.TRANSLATION_Y, 0, ScreenLayout.getShortSide());
      animIn.setDuration(200);
      ObjectAnimator animOut = ObjectAnimator.ofFloat(tabHost, View.TRANSLATION_Y, ScreenLayout.getShortSide(), 0);
      animOut.setDuration(200);
      AnimationQueue queue = new AnimationQueue();
      queue.enqueue(animIn, new ShowContentRunnable(this));
      queue.enqueue(animOut, new EmptyRunnable(this));
      // Starts only the first queued animation; each pairing of an animation with a runnable is
      // kept in the queue.
      queue.runNext();
   }
   /**
    * Reverses selectSourceTag: it restores the title, and then the tab host slides out before the
    * source list slides back in.
    */
   final void resetSourceLabel() {
      String text = contextRef.get().getResources().getString(R.string.popup_insert_object_insert_object);
      sourceLabel.setText(text);
      // The tag is set to the same string as the text, matching the constructor's initial tag.
      sourceLabel.setTag(text);
      ObjectAnimator animIn = ObjectAnimator.ofFloat(sourceListContainer, View.TRANSLATION_Y, ScreenLayout.getShortSide(), 0);
      animIn.setDuration(200);
      ObjectAnimator animOut = ObjectAnimator.ofFloat(tabHost, View.TRANSLATION_Y, 0, ScreenLayout.getShortSide());
      animOut.setDuration(200);
      AnimationQueue queue = new AnimationQueue();
      queue.enqueue(animOut, new ShowPlaceholderRunnable(this));
      queue.enqueue(animIn, new SourceListShownRunnable(this));
      queue.runNext();
   }
   /**
    * Teardown order: destroy loaders 1 and 2, stop the remote browsers and helper, detach the
    * project callback, cancel remote tasks, release the hand tool, run the phone-only steps, drop
    * the grid and cache, then unregister the receiver before the base dismissal.
    */
   @Override
   public final void onDismiss() {
      Loader photoLoader = loaderManager.getLoader(1);
      if (photoLoader != null) {
         loaderManager.destroyLoader(photoLoader.getId());
      }
      Loader pdfLoader = loaderManager.getLoader(2);
      if (pdfLoader != null) {
         loaderManager.destroyLoader(pdfLoader.getId());
      }
      if (fileSourceLoader != null) {
         fileSourceLoader.cancelOperations();
      }
      if (thumbLoader != null) {
         thumbLoader.resetListing();
      }
      if (insertHelper != null) {
         // Called before the project callback is cleared, so any running load finishes while
         // callbacks are still wired.
         insertHelper.waitForLoader();
      }
      // After this call, project events no longer reach this popup.
      coreSession.setProjectCallback((ProjectListener) null);
      DropboxTaskPool.getInstance();
      DropboxTaskPool.cancelAll();
      releaseHandTool();
      if (!(DeviceUtils.isTablet())) {
         CoreServices.getInstance().getActivity().setRequestedOrientation(4);
         // The chosen listener fires only on phones and only when a source was actually picked.
         if ((chosenListener != null) && (sourceChosen)) {
            chosenListener.onAction();
         }
      }
      if (gridView != null) {
         gridView.setAdapter(null);
         gridView = null;
      }
      if (thumbCache != null) {
         thumbCache.evictAll();
         thumbCache = null;
      }
      // Unregisters the receiver added in the public constructor; Android throws if a receiver is
      // unregistered when it is not registered.
      contextRef.get().unregisterReceiver(networkReceiver);
      super.onDismiss();
   }
   /**
    * Clicks the hand tool button if it exists and records popup state 1; nothing happens when
    * there is no project service.
    */
   private void releaseHandTool() {
      if (coreSession != null) {
         View handToolButton = CoreServices.getInstance().findView(R.id.hand_tool_button);
         if (handToolButton != null) {
            handToolButton.performClick();
            PopupStateHolder.getInstance().setStatePopup1();
         }
      }
   }
   /**
    * The anchor coordinates are ignored; placement is worked out from the anchor view alone.
    */
   @Override
   public final void showAt(View anchor, int anchorLeft, int anchorTop) {
      showForAnchor(anchor);
   }

   /**
    * On tablets the content is measured so that popupWidth can be cached once, the left arrow is
    * aligned, and the window opens right of the vertical toolbar, level with the new-slide button.
    * On phones it opens at the origin.
    */
   @Override
   public final void showForAnchor(View view) {
      if (DeviceUtils.isTablet()) {
         this.show(true);
         animated = false;
         int[] location = new int[2];
         view.getLocationOnScreen(location);
         contentView.measure(-2, -2);

         if (popupWidth == 0) {
            popupWidth = contentView.getMeasuredWidth();
         }

         ImageView arrow = (ImageView)contentView.findViewById(R.id.popup_arrow_left_imageview);
         if (arrow != null) {
            ViewGroup.MarginLayoutParams arrowLayout = (ViewGroup.MarginLayoutParams)arrow.getLayoutParams();
            arrowLayout.leftMargin = 0;
            // The arrow bitmap is decoded only to read its height: with an anchor top of 300 and
            // an arrow 40 high, the top margin is 260.
            Bitmap bArrow = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.arrow_left);
            arrowLayout.topMargin = view.getTop() - bArrow.getHeight();
         }

         View toolbarView = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout);
         int left = toolbarView.getRight();
         int top = CoreServices.getInstance().findView(R.id.new_slide_button).getTop();
         window.showAtLocation(view, -1, left, top);
      }
      else {
         window.showAtLocation(view, 0, 0, 0);
      }
   }

   /**
    * Adds five tabs in a fixed order (photo, file, two cloud tabs, then FTP_TAB_TAG), and
    * updateTabBackgrounds relies on that order to give the first and last tabs their edge
    * drawables.
    */
   @Override
   protected final void onBeforeShow() {
      tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
      tabListener.bindTabHost(tabHost);
      tabHost.setOnTabChangedListener(tabListener);
      // TabHost.setup() must run before addTab when the host comes from a layout rather than a
      // TabActivity.
      tabHost.setup();

      View photoTabContent = inflater.inflate(R.layout.tab_tag_photo_layout, null);
      TabHost.TabSpec photoSpec = tabHost.newTabSpec(PHOTO_TAB_TAG)
         .setIndicator(photoTabContent)
         .setContent(new InsertTabContentCreator(this));
      tabHost.addTab(photoSpec);

      View fileTabContent = inflater.inflate(R.layout.tab_tag_files_layout, null);
      TabHost.TabSpec fileSpec = tabHost.newTabSpec(FILE_TAB_TAG)
         .setIndicator(fileTabContent)
         .setContent(new InsertTabContentCreator(this));
      tabHost.addTab(fileSpec);

      View gdriveTabContent = inflater.inflate(R.layout.tab_tag_gdrive_layout, null);
      TabHost.TabSpec gdriveSpec = tabHost.newTabSpec(GDRIVE_TAB_TAG)
         .setIndicator(gdriveTabContent)
         .setContent(new InsertTabContentCreator(this));
      tabHost.addTab(gdriveSpec);

      View dropboxTabContent = inflater.inflate(R.layout.tab_tag_dropbox_layout, null);
      TabHost.TabSpec dropboxSpec = tabHost.newTabSpec(DROPBOX_TAB_TAG)
         .setIndicator(dropboxTabContent)
         .setContent(new InsertTabContentCreator(this));
      tabHost.addTab(dropboxSpec);

      View ftpTabContent = inflater.inflate(R.layout.tab_tag_futureclassroom_layout, null);
      TabHost.TabSpec ftpSpec = tabHost.newTabSpec(FTP_TAB_TAG)
         .setIndicator(ftpTabContent)
         .setContent(new InsertTabContentCreator(this));
      tabHost.addTab(ftpSpec);

      // On a 1280x800 screen with a toolbar 64 high, the content becomes 1088 wide and 600 - 64 =
      // 536 high.
      if (DeviceUtils.isTablet()) {
         FrameLayout tabContent = tabHost.getTabContentView();
         ViewGroup.LayoutParams contentParams = tabContent.getLayoutParams();
         contentParams.width = (int)(screenWidth * 0.85D);
         contentParams.height = (int)((screenHeight * 0.75D) - toolbarHeight);
         tabContent.setLayoutParams(contentParams);
      }

      if (DeviceUtils.isTablet()) {
         // btn_existFile opens the file tab; btn_existPhoto falls through to the default, so it
         // and every other id end on the photo tab.
         switch (initialButtonId) {
            case R.id.btn_existFile:
               tabHost.setCurrentTabByTag(FILE_TAB_TAG);
               break;

            case R.id.btn_existPhoto:
               if (!DeviceUtils.isTablet()) {
                  tabHost.setCurrentTabByTag(FILE_TAB_TAG);
               }
               // Fallthrough

            default:
               tabHost.setCurrentTabByTag(PHOTO_TAB_TAG);
               break;
         }

         // The edge drawables are loaded after the initial tab is chosen and before
         // updateTabBackgrounds, which assigns them; until then they are null.
         tabLeftInactive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_left);
         tabLeftActive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_left);
         tabRightInactive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_right);
         tabRightActive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_right);

         updateTabBackgrounds(tabHost);

         // A pending tag set before showing wins over the button-based choice.
         if (pendingTabTag != null) {
            tabHost.setCurrentTabByTag(pendingTabTag);
         }
      }

      initialState = false;
   }

   /**
    * Only the DROPBOX_TAB_TAG tab is reloaded. An unlinked session starts authorization; a linked
    * one shows loading, reloads the helper's current folder into the grid, and passes the same
    * path to the tab's item adapter. The tab backgrounds are repainted in either case.
    */
   public final void refreshSelectedTab() {
      TabHost tabHostView = (TabHost)contentView.findViewById(android.R.id.tabhost);

      if (tabHostView != null) {
         if (tabHostView.getCurrentTabTag().equals(DROPBOX_TAB_TAG)) {
            if (!insertHelper.getSession().syncLinkState()) {
               insertHelper.getSession().startAuth();
            } else {
               insertHelper.setGridView(gridView);
               insertHelper.showLoading();

               String currentPath = insertHelper.getCurrentPath();
               insertHelper.getLoader().loadFolder(currentPath);

               ViewGroup tabView = (ViewGroup)tabHostView.getCurrentView();
               insertHelper.getItemAdapter(tabView).setPath(currentPath);
            }
         }

         updateTabBackgrounds(tabHostView);
      }
   }

   /**
    * Paints every tab with the unfocused color, gives the first and last tabs their inactive edge
    * drawables, then marks the current tab: index 0 or the last index gets the active edge
    * drawable, any middle index gets the focused color. With five tabs and tab 2 current, tabs 0
    * and 4 keep their inactive edges.
    */
   final void updateTabBackgrounds(TabHost tabHost) {
      int tabCount = tabHost.getTabWidget().getChildCount();
      int tabUnfocusedColor = ((this.getContentView().getContext().getResources().getColor(R.color.popup_tabs_background_color_unfocused)));

      for (int i = 0; i < tabCount; i++) {
         tabHost.getTabWidget().getChildAt(i).setBackgroundColor(tabUnfocusedColor);
      }

      tabHost.getTabWidget().getChildAt(0).setBackground(tabLeftInactive);
      // With a single tab, child 0 is both first and last, so the right drawable replaces the left
      // one here, and then tab 0 gets the left active drawable.
      tabHost.getTabWidget().getChildAt(tabCount - 1).setBackground(tabRightInactive);

      if (tabHost.getCurrentTab() == 0) {
         tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(tabLeftActive);
      } else if (tabHost.getCurrentTab() == tabCount - 1) {
         tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(tabRightActive);
      } else {
         int tabFocusedColor = ((this.getContentView().getContext().getResources().getColor(R.color.popup_tabs_background_color)));
         tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(tabFocusedColor);
      }
   }
   /**
    * Bound to the tab host during tab setup; onConnected and onDisconnected also call it directly
    * to reload the current tab.
    */
   private TabHostBinder tabListener = new InsertTabChangeListener(this);
   /**
    * Performs the same sequence as onBeforeShow through the add helpers, with the same tab order,
    * tablet sizing and initial tab rules.
    */
   private final void setupTabs() {
      tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
      tabListener.bindTabHost(tabHost);
      tabHost.setOnTabChangedListener(tabListener);
      tabHost.setup();
      addPhotoTab();
      addFilesTab();
      addGdriveTab();
      addDropboxTab();
      addFtpTab();
      if (DeviceUtils.isTablet()) {
         FrameLayout tabsContanier = tabHost.getTabContentView();
         ViewGroup.LayoutParams lp = tabsContanier.getLayoutParams();
         lp.width = (int) (screenWidth * 0.85);
         lp.height = (int) (screenHeight * 0.75 - toolbarHeight);
         tabsContanier.setLayoutParams(lp);
      }
      if (DeviceUtils.isTablet()) {
         switch (initialButtonId) {
            case R.id.btn_existFile :
               tabHost.setCurrentTabByTag(FILE_TAB_TAG);
               break;
            case R.id.btn_existPhoto :
               if (!(DeviceUtils.isTablet())) {
                  tabHost.setCurrentTabByTag(FILE_TAB_TAG);
               }
            default :
               tabHost.setCurrentTabByTag(PHOTO_TAB_TAG);
               break;
         }

         tabLeftInactive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_left);
         tabLeftActive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_left);
         tabRightInactive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_right);
         tabRightActive = this.getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_right);
         updateTabBackgrounds(tabHost);

         if (pendingTabTag != null) {
            tabHost.setCurrentTabByTag(pendingTabTag);
         }
      }
      initialState = false;
   }
   /**
    * Each add helper inflates its indicator layout and gives the tab content a new
    * InsertTabContentCreator bound to this popup.
    */
   private void addPhotoTab() {
      View photoTabView = inflater.inflate(R.layout.tab_tag_photo_layout, null);
      TabHost.TabSpec photoTabSpec = tabHost.newTabSpec(PHOTO_TAB_TAG).setIndicator(photoTabView).setContent(new InsertTabContentCreator(this));
      TabHost.TabSpec tabSpec = photoTabSpec;
      tabHost.addTab(tabSpec);
   }
   private void addFilesTab() {
      View filesTabView = inflater.inflate(R.layout.tab_tag_files_layout, null);
      TabHost.TabSpec filesTabSpec = tabHost.newTabSpec(FILE_TAB_TAG).setIndicator(filesTabView).setContent(new InsertTabContentCreator(this));
      TabHost.TabSpec tabSpec = filesTabSpec;
      tabHost.addTab(tabSpec);
   }
   private void addDropboxTab() {
      View dropboxTabView = inflater.inflate(R.layout.tab_tag_dropbox_layout, null);
      TabHost.TabSpec dropboxTabSpec = tabHost.newTabSpec(DROPBOX_TAB_TAG).setIndicator(dropboxTabView).setContent(new InsertTabContentCreator(this));
      TabHost.TabSpec tabSpec = dropboxTabSpec;
      tabHost.addTab(tabSpec);
   }
   private void addGdriveTab() {
      View gDriveTabView = inflater.inflate(R.layout.tab_tag_gdrive_layout, null);
      TabHost.TabSpec gDriveTabSpec = tabHost.newTabSpec(GDRIVE_TAB_TAG).setIndicator(gDriveTabView).setContent(new InsertTabContentCreator(this));
      TabHost.TabSpec tabSpec = gDriveTabSpec;
      tabHost.addTab(tabSpec);
   }
   private void addFtpTab() {
      View gFCTabView = inflater.inflate(R.layout.tab_tag_futureclassroom_layout, null);
      TabHost.TabSpec gFCTabSpec = tabHost.newTabSpec(FTP_TAB_TAG).setIndicator(gFCTabView).setContent(new InsertTabContentCreator(this));
      TabHost.TabSpec tabSpec = gFCTabSpec;
      tabHost.addTab(tabSpec);
   }
   /**
    * Returns a freshly inflated layout for GDRIVE_TAB_TAG and null for any other tag.
    */
   private View createTabView(String tag) {
      ViewGroup retView = null;
      if (tag.equals(GDRIVE_TAB_TAG)) {
         retView = (ViewGroup) (inflater.inflate(R.layout.tab_tag_gdrive_layout, null));
      } else {
         tag.equals(DROPBOX_TAB_TAG);
      }
      return retView;
   }

   /**
    * Registered with the activity service in the public constructor.
    */
   private CompletionCallback activityListener = new RefreshCallback(this);

   /**
    * Queries every external image with all columns and fills three parallel static arrays indexed
    * by row; each URI is parsed from the DATA file path. An empty result gives zero-length arrays,
    * and a null cursor leaves the previous arrays in place.
    */
   private final void loadGalleryImages() {
      Cursor cursor = contextRef.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
      if (cursor != null) {
         cursor.moveToFirst();
         photoUris = new Uri[cursor.getCount()];
         photoPaths = new String[cursor.getCount()];
         photoNames = new String[cursor.getCount()];
         for (int u = 0; u < cursor.getCount(); u++) {
            cursor.moveToPosition(u);
            photoUris[u] = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
            photoPaths[u] = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            photoNames[u] = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
         }
         cursor.close();
      }
   }

   /**
    * Reads the bounds first, then samples by whichever side is farther from 100. For 1600x1200,
    * the width is chosen: 1600/100 = 16, and the largest power of two not above that is 16, giving
    * about 100x75. Images under 16384 bytes at two bytes per pixel are decoded at full size.
    */
   @Deprecated
   static Bitmap decodeSampledBitmap(String filePath) {
      Bitmap bmp = null;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filePath, options);
      Boolean scaleByHeight = Math.abs(options.outHeight - 100) >= Math.abs(options.outWidth - 100);
      if (((options.outHeight * options.outWidth) * 2) >= 16384) {
         // Integer division happens before the result is widened, so a side under 100 gives 0; the
         // log is then -infinity and the sample size 0, which BitmapFactory treats as 1.
         double sampleSize = scaleByHeight ? options.outHeight / 100 : options.outWidth / 100;
         options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
      }
      options.inJustDecodeBounds = false;
      options.inTempStorage = new byte[512];
      bmp = BitmapFactory.decodeFile(filePath, options);
      return bmp;
   }

   @Deprecated
   private static Bitmap recompressBitmap(Bitmap bitmap) {
      Bitmap bmp = null;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      ByteArrayOutputStream stream = null;
      stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] data = stream.toByteArray();
      try {
         stream.flush();
         stream.close();
      } catch (IOException e) {}
      bmp = null;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      Boolean scaleByHeight = Math.abs(options.outHeight - 100) < Math.abs(options.outWidth - 100) ? false : true;
      if (((options.outHeight * options.outWidth) * 2) >= 16384) {
         double sampleSize = scaleByHeight ? options.outHeight / 100 : options.outWidth / 100;
         options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
      }
      options.inJustDecodeBounds = false;
      options.inTempStorage = new byte[512];
      bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      return bmp;
   }
   /**
    * Filtering is off, so scaling picks the nearest pixel without smoothing.
    */
   private static Bitmap scaleBitmap(Bitmap bitmap, int destinationWidth, int destinationHeight) {
      return Bitmap.createScaledBitmap(bitmap, destinationWidth, destinationHeight, false);
   }

   /**
    * Scales to fit the 150x80 box times density while keeping the aspect ratio: at density 2, a
    * 600x400 bitmap gives scales 0.5 and 0.4, the smaller wins, and the result is 240x160.
    */
   @Deprecated
   private Bitmap scaleToThumbnail(Bitmap bitmap) {
      WindowManager wm = ((WindowManager) (contextRef.get().getSystemService(Context.WINDOW_SERVICE)));
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      float scaleFactor = ((float) metrics.density);
      Display display = wm.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      float scalex = thumbWidth / bitmap.getWidth() * scaleFactor;
      float scaley = scaleFactor * (thumbHeight / bitmap.getHeight());
      float scale = Math.min(scalex, scaley);
      int width = (int) (bitmap.getWidth() * scale);
      int height = (int) (bitmap.getHeight() * scale);
      return scaleBitmap(bitmap, width, height);
   }

   /**
    * Compares against the display's current pixel size, not the sizes given to the constructor. A
    * bitmap larger than the display on either side is decoded again from path; otherwise the same
    * bitmap is returned.
    */
   public final Bitmap fitBitmapToScreen(Bitmap bitmap, String path) {
      WindowManager wm = ((WindowManager) (contextRef.get().getSystemService(Context.WINDOW_SERVICE)));
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      float scaleFactor = ((float) metrics.density);
      Display display = wm.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int screenWidth = ((int) (size.x));
      int screenHeight = ((int) (size.y));
      int newWidth = screenWidth;
      int newHeight = screenHeight;
      if (bitmap.getWidth() > newWidth || bitmap.getHeight() > newHeight) {
         bitmap = decodeScaledBitmap(path, newWidth, newHeight);
      }
      return bitmap;
   }
   /**
    * Uses the smaller of the two rounded ratios, so the result can still exceed the target:
    * 4000x3000 into 1280x800 gives ratios 4 and 3, and a sample size of 3.
    */
   private static Bitmap decodeScaledBitmap(String path, int newWidth, int newHeight) {
      Bitmap bitmap = null;
      int scale = 1;
      BitmapFactory.Options opts = null;
      opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      bitmap = BitmapFactory.decodeFile(path, opts);
      int srcHeight = opts.outHeight;
      int srcWidth = opts.outWidth;
      String imageType = opts.outMimeType;
      opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      bitmap = BitmapFactory.decodeFile(path, opts);
      srcHeight = opts.outHeight;
      srcWidth = opts.outWidth;
      if (srcHeight > newHeight || srcWidth > newWidth) {
         // Calculate ratios of height and width to requested height and width
         final int heightRatio = Math.round((float) srcHeight / newHeight);
         final int widthRatio = Math.round((float) srcWidth / newWidth);
         // Choose the smallest ratio as inSampleSize value
         scale = heightRatio < widthRatio ? heightRatio : widthRatio;
      }
      opts.inSampleSize = scale;
      opts.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(path, opts);
      return bitmap;
   }

   @Deprecated
   private static int computeSampleSize(BitmapFactory.Options options, int newWidth, int newHeight) {
     // Raw height and width of image
     final int height = options.outHeight;
     final int width = options.outWidth;
     int inSampleSize = 1;
     if (height > newHeight || width > newWidth) {
       // Calculate ratios of height and width to requested height and width
       final int heightRatio = Math.round((float) height / newHeight);
       final int widthRatio = Math.round((float) width / newWidth);
       // Choose the smallest ratio as inSampleSize value
       inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
     }
     return inSampleSize;
   }
   @Deprecated
   private static Bitmap decodeScaledFile(String path, int newWidth, int newHeight) {
      Bitmap bitmap = null;
      BitmapFactory.Options opts = null;
      opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      bitmap = BitmapFactory.decodeFile(path, opts);
      int srcHeight = opts.outHeight;
      int srcWidth = opts.outWidth;
      int scale = 1;
      if (srcHeight > newHeight || srcWidth > newWidth) {
         // Calculate ratios of height and width to requested height and width
         final int heightRatio = Math.round((float) srcHeight / newHeight);
         final int widthRatio = Math.round((float) srcWidth / newWidth);
         // Choose the smallest ratio as inSampleSize value
         scale = heightRatio < widthRatio ? heightRatio : widthRatio;
      }
      opts.inSampleSize = scale;
      opts.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(path, opts);
      return bitmap;
   }

   /**
    * Tab progress and cancels are ignored by this popup.
    */
   @Override
   public final void updateTabProgress(String tag, int count) {}

   @Override
   public final void cancel() {}

   /**
    * Only the three remote tags have containers; other tags are ignored. The update is posted to
    * the UI thread, so callers may run on worker threads.
    */
   @Override
   public final void showTabMessage(String tag, String message) {
      ViewGroup tabContainer = findTabContainer(tag);
      if (tabContainer != null) {
         MessageTextRunnable runnable = new MessageTextRunnable(this, tabContainer, message);
         runOnUi(runnable);
      }
   }

   @Override
   public final void setLoading(String iconVisible, boolean visible) {
      ViewGroup tabContainer = findTabContainer(iconVisible);
      if (tabContainer != null) {
         SetProgressVisibleRunnable runnable = new SetProgressVisibleRunnable(this, tabContainer, visible);
         runOnUi(runnable);
      }
   }

   @Override
   public final void updateProgressBar(ProgressBar progress, boolean visible, int value) {
      if(progress != null) {
         SetProgressRunnable runnable = new SetProgressRunnable(this, progress, value, visible);
         runOnUi(runnable);
      }
   }

   @Override
   public final void setPath(String tag, String path) {
      ViewGroup tabContainer = findTabContainer(tag);
      if(tabContainer != null) {
         SetPathRunnable runnable = new SetPathRunnable(this, tabContainer, path);
         runOnUi(runnable);
      }
   }

   /**
    * Reads the path view on the calling thread without posting. It returns null for tags that have
    * no container or before that container is assigned.
    */
   @Override
   public final String getPath(String tag) {
      String retVal = null;
      ViewGroup tabContainer = findTabContainer(tag);
      if(tabContainer != null) {
         SourcePathScrollView paths = (SourcePathScrollView) tabContainer.findViewById(R.id.path_scrollview);
         retVal = paths.getCurrentPath();
      }
      return retVal;
   }

   /**
    * Refreshing the view dismisses the popup, which runs the full onDismiss teardown.
    */
   @Override
   public final void refreshView() {
      dismissAnimated(null);
   }

   @Override
   public final void refresh() {
      // The callback clearing is posted to run on the UI thread.
      ClearCallbackRunnable runnable = new ClearCallbackRunnable(this);
      runOnUi(runnable);
   }
   @Override
   public final Bitmap fitBitmap(Bitmap bitmap, String localFile) {
      return fitBitmapToScreen(bitmap, localFile);
   }

   /**
    * The dialog is built on the UI thread with the given click listener.
    */
   @Override
   public final void showMessage(String message, DialogInterface.OnClickListener onClickListener) {
      ShowDialogRunnable runnable = new ShowDialogRunnable(this, message, onClickListener);
      runOnUi(runnable);
   }

   @Override
   public final void setProgress(ProgressBar bar, int value) {
      if(bar != null) {
         SetProgressOnlyRunnable runnable = new SetProgressOnlyRunnable(this, bar, value);
         runOnUi(runnable);
      }
   }

   /**
    * Every callback above that changes views goes through here onto the activity's UI thread.
    */
   @Override
   public final void runOnUi(Runnable runnable) {
      CoreServices.getInstance().getActivity().runOnUiThread(runnable);
   }

   /**
    * Maps the three remote tab tags to their container fields; photo and file tags, and containers
    * not yet assigned, give null.
    */
   private ViewGroup findTabContainer(String tag) {
      ViewGroup retval = null;

      if(tag.equals(GDRIVE_TAB_TAG)) {
         retval = gdriveContainer;
      } else if(tag.equals(DROPBOX_TAB_TAG)) {
         retval = dropboxContainer;
      } else if(tag.equals(FTP_TAB_TAG)) {
         retval = ftpContainer;
      }

      return retval;
   }

   /**
    * Shows the grid and hides the message view in the two cloud containers; the FTP_TAB_TAG
    * container is left as it is.
    */
   private void showInternetError() {
      if (dropboxContainer != null) {
         dropboxContainer.findViewById(R.id.tab_grd_view).setVisibility(View.VISIBLE);
         TextView msg = (TextView) dropboxContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.GONE);
      }
      if (gdriveContainer != null) {
         gdriveContainer.findViewById(R.id.tab_grd_view).setVisibility(View.VISIBLE);
         TextView msg = (TextView) gdriveContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.GONE);
      }
   }

   /**
    * For each remote container that exists, hides the grid and shows the no-connection message in
    * its place; onDisconnected relies on this.
    */
   final void hideInternetError() {
      if (dropboxContainer != null) {
         dropboxContainer.findViewById(R.id.tab_grd_view).setVisibility(View.GONE);
         TextView msg = (TextView) dropboxContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.VISIBLE);
      }
      if (gdriveContainer != null) {
         gdriveContainer.findViewById(R.id.tab_grd_view).setVisibility(View.GONE);
         TextView msg = (TextView) gdriveContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.VISIBLE);
      }
      if (ftpContainer != null) {
         ftpContainer.findViewById(R.id.tab_grd_view).setVisibility(View.GONE);
         TextView msg = (TextView) ftpContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Restores the grids in place of the message views, then re-runs the tab change for the current
    * tag so the shown tab reloads.
    */
   @Override
   public final void onConnected() {
      if (dropboxContainer != null) {
         dropboxContainer.findViewById(R.id.tab_grd_view).setVisibility(View.VISIBLE);
         TextView msg = (TextView) dropboxContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.GONE);
      }

      if (gdriveContainer != null) {
         gdriveContainer.findViewById(R.id.tab_grd_view).setVisibility(View.VISIBLE);
         TextView msg = (TextView) gdriveContainer.findViewById(R.id.tab_content_message_text_view);
         msg.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         msg.setVisibility(View.GONE);
      }

      if (ftpContainer != null) {
         ftpContainer.findViewById(R.id.tab_grd_view).setVisibility(View.VISIBLE);
         ftpContainer.findViewById(R.id.tab_content_message_text_view).setVisibility(View.GONE);
      }

      // Reload the content of the currently shown tab
      if (tabListener != null && tabHost != null) {
         // Both fields are checked because connectivity broadcasts can arrive before tab setup has
         // assigned tabHost.
         tabListener.onTabChanged(tabHost.getCurrentTabTag());
      }
   }

   /**
    * Swaps the remote grids for the no-connection message, then lets the tab listener react to the
    * current tag.
    */
   @Override
   public final void onDisconnected() {
      hideInternetError();

      if (tabListener != null && tabHost != null) {
         tabListener.onTabChanged(tabHost.getCurrentTabTag());
      }
   }

   
}
