/*
 * Shows an import popup whose tab host offers photo, file, Google Drive, Dropbox and
 * future-classroom tabs. On the done button it hands the current tab's selection to the matching
 * importer, with a progress dialog for the remote tabs. Remote importers report back through the
 * ExecutorUiCallbacks methods, which find the tab container by tag and post each view change to
 * the UI thread. The public constructor registers a connectivity receiver and a refresh callback
 * on the home activity, and onDismiss releases them along with loaders, caches and pending remote
 * work. On phones, a source list and the tab host slide past each other to switch between choosing
 * a source and browsing it.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.RefreshCallback;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.remotefiles.ImportState;
import com.obvotix.core.remotefiles.RemoteFilesAdapter;
import com.obvotix.core.filebrowser.ExportFileBrowser;
import com.obvotix.core.drive.DriveBrowserPresenter;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.NetworkStateListener;
import com.obvotix.core.utility.NetworkStateReceiver;
import com.obvotix.core.utility.ResourceGroups;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.SourcePathScrollView;
import com.obvotix.gui.executors.mediapicker.MediaPickerCallbacks;
import com.obvotix.smartphones.adapters.SourceListAdapter;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.sharing.ExportDestination;
import com.obvotix.smartphones.sharing.ImportSource;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the done button's click listener, the network receiver's listener and the UI callback
 * target for the RemoteFilesAdapter it creates, so one instance ties all three flows together.
 */
public final class ImportSourcePopup extends ArrowPopupWindow
        implements View.OnClickListener, NetworkStateListener, ExecutorUiCallbacks {
   /**
    * Tag kept on sourceTypeText while the phone layout shows the source list; selectSourceType
    * swaps in the chosen source's tag, and showFromFileMode puts this one back.
    */
   private static final String FROM_FILE_TAG = "FromFile";
   /**
    * Taken from the current activity in the constructor; onDismiss uses it to destroy the loaders
    * with ids 1 and 2 when they exist.
    */
   LoaderManager loaderManager = null;
   /**
    * Static, so it outlives a single popup; on tablets onBeforeShow selects the tab with this tag
    * when it is non-null.
    */
   static String savedTabTag = null;
   com.obvotix.core.interfaces.ProjectService pendingState = null;
   ImportSourcePopup selfRef = null;
   /**
    * Import-mode remote adapter that backs the Dropbox tab: refreshDropboxTab drives its session,
    * loader and item adapter, and onClick passes it the Dropbox progress dialog.
    */
   RemoteFilesAdapter importManager = null;
   /**
    * Handed to importManager when the Dropbox tab refreshes; onDismiss detaches its adapter and
    * drops the reference.
    */
   GridView gridView = null;
   /**
    * Containers of the three remote tabs, returned by getTabContainer; while one is null,
    * callbacks and offline messages for that tab are skipped.
    */
   ViewGroup dropboxTab = null;
   ViewGroup gdriveTab = null;
   DriveBrowserPresenter googleDriveHandler = null;
   ViewGroup futureClassroomTab = null;
   ExportFileBrowser futureClassroomHandler = null;
   /**
    * Source of the photo-tab selection; onClick skips the photo import while this is null.
    */
   MediaPickerCallbacks photoSelector = null;
   /**
    * Kept after the Dropbox import starts, because importManager.importSelected receives it and
    * reports progress into it.
    */
   private ProgressDialog dropboxDialog = null;
   /**
    * Static, index-aligned arrays filled by loadMediaImages: entry i of each describes the same
    * image row.
    */
   static Uri[] mediaUris = null;
   private static String[] mediaPaths = null;
   private static String[] mediaNames = null;
   /**
    * True until onBeforeShow (or initTabs) has built and wired all tabs.
    */
   boolean initializing = true;

   /**
    * Created with size 512 by BitmapUtils in the constructor; onDismiss evicts everything and
    * nulls it.
    */
   LruCache<String, Bitmap> thumbnailCache = null;
   /**
    * Thumbnail bounds in density-independent units; fitBitmapToThumbnail multiplies them by the
    * display density.
    */
   final float maxWidth = 150; // Max width required for gallery thumbnail
   final float maxHeight = 80; // Max height required for gallery thumbnail

   /**
    * Tab tags compared by getTabContainer and refreshDropboxTab; onBeforeShow, onClick and
    * reportTabUsage spell the same strings out literally, so both spellings must change together.
    */
   private static final String PHOTO_TAB = "PhotoTab";
   private static final String FILES_TAB = "DFileTab";
   private static final String GDRIVE_TAB = "GGdriveTab";
   private static final String DROPBOX_TAB = "DropboxTab";
   private static final String FUTURE_CLASS_ROOM_TAB = "FCFTPTab";

   /**
    * Background drawables loaded only on tablets in onBeforeShow and read by styleTabs; they
    * remain null on phones.
    */
   private Drawable tabUnactiveLeft = null;
   private Drawable tabActiveLeft = null;
   private Drawable tabUnactiveRight = null;
   private Drawable tabActiveRight = null;

   /**
    * Popup size given to the public constructor; on tablets the tab content frame is sized to 85%
    * of the width and 70% of the height.
    */
   private int popupWidth = 0;
   private int popupHeight = 0;

   /** smartphone fields **/
   TabHost         tabHost;
   /**
    * Looked up only on phones, in the constructor; on tablets these stay null, while tabHost
    * itself is assigned on both in onBeforeShow.
    */
   ListView        sourcesList;
   Button          cancelButton;
   TextView        sourceTypeText;
   ArrayList<String> sourceTypes;

   /**
    * Registered in the constructor and unregistered in onDismiss; it calls onConnected or
    * onDisconnected when connectivity changes.
    */
   private NetworkStateReceiver networkReceiver;

   /**
    * Installed on the home activity in the constructor and removed in onDismiss, so the activity
    * never keeps a callback into a dismissed popup.
    */
   private RefreshCallback containerListener = new ActivityCallback(this);
   /**
    * Receives the tab host in onBeforeShow; onConnected and onDisconnected call it directly with
    * the current tag to re-run its tab handling.
    */
   private TabHostAwareListener tabChangeListener = new TabChangeListener(this);

   /**
    * Sets only selfRef; none of the receiver, adapter, cache or listener state built by the public
    * constructor exists for an instance made this way.
    */
   private ImportSourcePopup(Context context) {
      super(context);
      selfRef = this;
   }

   /**
    * Builds the popup from the create-project layout, wires the remote adapter, thumbnail cache
    * and network receiver, and on phones prepares the source list.
    */
   public ImportSourcePopup(Context context, int popupWidth, int popupHeight) {
      super(R.layout.popup_create_project, context);

      // From API 19 on, the soft keyboard is told neither to resize nor to pan the popup window.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
         window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      }
      // selfRef must be set before onBeforeShow uses it as the done button listener; the next step
      // needs the current activity to be a HomeProjectContainerActivity, or the cast throws
      // ClassCastException.
      selfRef = this;
      ((HomeProjectContainerActivity) CoreServices.getInstance().getActivity()).setRefreshCallback(containerListener);

      // Makes onDismiss run on every dismiss, which is where everything registered below is
      // undone.
      setOnDismissListener(this);
      this.popupWidth = popupWidth;
      this.popupHeight = popupHeight;
      importManager = new RemoteFilesAdapter(context, this, ProjectMode.MCModeCreateProject);
      // stImport puts the shared adapter into import mode for the Dropbox tab.
      importManager.setAdapterMode(ImportState.stImport);

      loaderManager = CoreServices.getInstance().getActivity().getLoaderManager();
      thumbnailCache = BitmapUtils.createBitmapCache(512);

      this.networkReceiver = new NetworkStateReceiver();
      networkReceiver.addListener(this);
      // Listens for connectivity broadcasts on the popup's context; this registration must be
      // matched by the unregister in onDismiss.
      contextRef.get().registerReceiver(this.networkReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ));

      // Phone-only setup, the same steps as findViews: the label and cancel button get their
      // listeners and the source list is filled with every ImportSource tag.
      if (!DeviceUtils.isTablet()) {
         sourcesList = (ListView) contentView.findViewById(R.id.lvSources);
         sourceTypeText = (TextView) contentView.findViewById(R.id.txtvSourceType);
         tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
         cancelButton = (Button) contentView.findViewById(R.id.btnCancel);

         sourceTypeText.setTag(FROM_FILE_TAG);
         sourceTypeText.setOnClickListener(new OnHiddenPanelClickListener(this));
         cancelButton.setOnClickListener(new TabSelectClickListener(this));

         sourceTypes = ImportSource.getAllTags();

         SourceListAdapter adapter = new SourceListAdapter(contextRef.get(), sourceTypes, true);
         adapter.setListener(new TabItemClickListener(this));
         sourcesList.setAdapter(adapter);
      }

   }

   /**
    * Helper method to refresh dropbox tab
    */
   final void refreshDropboxTab () {
      // Looked up again instead of using the field, so a null result (no tab host in the layout)
      // just skips the refresh.
      TabHost tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
      if ((tabHost != null) && tabHost.getCurrentTabTag().equals(DROPBOX_TAB)) {
         // syncLinkState reports whether the Dropbox session is linked; when it is not, no folder
         // is loaded until authorisation completes.
         if (!importManager.getSession().syncLinkState()) {
            importManager.getSession().startAuth();
         } else {
            // The grid and the loading state are set before loadFolder so the results have a view
            // to land in.
            importManager.setGridView(gridView);
            importManager.showLoading();

            String location = importManager.getCurrentPath();

            importManager.getLoader().loadFolder(location);

            View content =  tabHost.getCurrentView();
            // The path shown in the tab's item adapter is the same location that was just
            // requested.
            importManager.getItemAdapter((ViewGroup) tabHost.getCurrentView()).setPath(location);
         }
      }
   }

   /**
    * Phone-only transition back to the source list: the tab host slides down by the screen's short
    * side, then the list slides up from that offset to 0.
    */
   final void showFromFileMode(){

      ObjectAnimator sourceListAnimator = ObjectAnimator.ofFloat(sourcesList, View.TRANSLATION_Y, new float[]{ScreenLayout.getShortSide(), 0.f});
      sourceListAnimator.setDuration(200);
      ObjectAnimator tabHostAnimator = ObjectAnimator.ofFloat(tabHost, View.TRANSLATION_Y, new float[]{0.f, ScreenLayout.getShortSide()});
      tabHostAnimator.setDuration(200);

      // The queue plays its animations in order, running each task after its animation; runNext
      // starts the first.
      AnimationQueue animationQueue = new AnimationQueue();
      animationQueue.enqueue(tabHostAnimator, new ShowListTask(this));
      animationQueue.enqueue(sourceListAnimator, new IdleTask(this));
      animationQueue.runNext();

      // The button reads Cancel again and the label returns to the from-file text and tag, undoing
      // what selectSourceType set.
      cancelButton.setText(contextRef.get().getResources().getString(R.string.general_message_cancel));
      sourceTypeText.setText(contextRef.get().getResources().getString(R.string.common_message_from_file));
      sourceTypeText.setTag(FROM_FILE_TAG);
   }

   /**
    * Repeats the constructor's phone setup: finds the four views, sets their listeners and fills
    * the source list with every ImportSource tag.
    */
   private void findViews (){
      sourcesList = (ListView) contentView.findViewById(R.id.lvSources);
      sourceTypeText = (TextView) contentView.findViewById(R.id.txtvSourceType);
      tabHost = (TabHost) contentView.findViewById(android.R.id.tabhost);
      cancelButton = (Button) contentView.findViewById(R.id.btnCancel);

      sourceTypeText.setTag(FROM_FILE_TAG);
      sourceTypeText.setOnClickListener(new OnHiddenPanelClickListener(this));
      cancelButton.setOnClickListener(new TabSelectClickListener(this));

      sourceTypes = ImportSource.getAllTags();

      SourceListAdapter adapter = new SourceListAdapter(contextRef.get(), sourceTypes, true);
      adapter.setListener(new TabItemClickListener(this));
      sourcesList.setAdapter(adapter);
   }

   /**
    * Writes text to the source label, cut to the integer resource's length plus an ellipsis; with
    * a limit of 20, a 25-character path shows its first 20 characters followed by "...".
    */
   final void showSourcePath(String text){
      int textMaxLength = contextRef.get()
              .getResources().getInteger(R.dimen.wi_export_path_max_size);
      if (text.length() > textMaxLength) {
         sourceTypeText.setText(text.substring(0, textMaxLength) + "...");
      } else {
         sourceTypeText.setText(text);
      }
   }

   /**
    * update source label with the last visited path of the given import source
    * @param source import source to show
    */
   private void updateSourceLabel(ImportSource source){
      String path = "";
      String defaultName = "";
      // Only the three remote sources have a remembered path; every other source keeps both
      // strings empty.
      switch (source) {
         case FUTURE_CLASS_ROOM:
            path = AppSettings.getInstance(contextRef.get()).getFutureClassroomLastVisitedPath();
            defaultName = source.getTag();
            break;
         case GOOGLE_DRIVE:
            path = AppSettings.getInstance(contextRef.get()).getGDriveLastVisPath();
            defaultName = source.toString();
            break;
         case DROPBOX:
            path = AppSettings.getInstance(contextRef.get()).getDropboxLastVisPath();
            defaultName = source.toString();
            break;
         default:
            break;
      }
      // A null path leaves the label untouched, so it keeps the localized text that
      // selectSourceType set.
      if(path != null) {
         // Keeps what follows the last separator: "/Docs/Lessons" gives "Lessons", "/Docs/" gives
         // "" and the default name, and a path with no separator stays whole because lastIndexOf
         // returns -1.
         path = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
         if(!path.isEmpty()){
            showSourcePath(path);
         } else {
            sourceTypeText.setText(defaultName);
         }
      }
   }

   /**
    * opens selected source
    * @param itemTag - tag of the selected source
    */
   final void selectSourceType(String itemTag) {
      sourceTypeText.setText(ExportDestination.getLocalizedLabel(itemTag));
      sourceTypeText.setTag(itemTag);
      cancelButton.setText(contextRef.get().getResources().getString(R.string.general_message_back));

      // Only the remote sources replace the label; photos and files keep their localized label.
      if(itemTag.equals(ImportSource.GOOGLE_DRIVE.getTag())) {
         updateSourceLabel(ImportSource.GOOGLE_DRIVE);
      }else if(itemTag.equals(ImportSource.DROPBOX.getTag())){
         updateSourceLabel(ImportSource.DROPBOX);
      } else if(itemTag.equals(ImportSource.FUTURE_CLASS_ROOM.getTag())){
         updateSourceLabel(ImportSource.FUTURE_CLASS_ROOM);
      }

      //animateSelect start
      ObjectAnimator sourceListAnimator = ObjectAnimator.ofFloat(sourcesList, View.TRANSLATION_Y, new float[]{0.f, ScreenLayout.getShortSide()});
      sourceListAnimator.setDuration(200);
      ObjectAnimator tabHostAnimator = ObjectAnimator.ofFloat(tabHost, View.TRANSLATION_Y, new float[]{ScreenLayout.getShortSide(), 0.f});
      tabHostAnimator.setDuration(200);

      // The list leaves first; ShowTabHostTask runs between the two animations, before the tab
      // host slides in.
      AnimationQueue animationQueue = new AnimationQueue();
      animationQueue.enqueue(sourceListAnimator, new ShowTabHostTask(this));
      animationQueue.enqueue(tabHostAnimator, new NoOpTask(this));
      animationQueue.runNext();

   }

   /**
    * Plays the same animation sequence as showFromFileMode without changing the button or label.
    */
   private void hideFromFileMode(){
      ObjectAnimator sourceListAnimator = ObjectAnimator.ofFloat(sourcesList, View.TRANSLATION_Y, new float[]{ScreenLayout.getShortSide(), 0.f});
      sourceListAnimator.setDuration(200);
      ObjectAnimator tabHostAnimator = ObjectAnimator.ofFloat(tabHost, View.TRANSLATION_Y, new float[]{0.f, ScreenLayout.getShortSide()});
      tabHostAnimator.setDuration(200);

      AnimationQueue animationQueue = new AnimationQueue();
      animationQueue.enqueue(tabHostAnimator, new ShowListTask(this));
      animationQueue.enqueue(sourceListAnimator, new IdleTask(this));
      animationQueue.runNext();
   }

   /**
    * Releases everything this popup set up: loaders, remote operations, views, cache, the network
    * receiver and the activity callback, and only then calls the base dismiss.
    */
   @Override
   public final void onDismiss(){
       if (loaderManager != null) {
           // Loaders are destroyed by their own ids only when they exist, so dismissing before any
           // loader started is harmless.
           Loader loader = loaderManager.getLoader(1);
           if(loader != null){
               loaderManager.destroyLoader(loader.getId());
           }

           loader = loaderManager.getLoader(2);
           if(loader != null){
               loaderManager.destroyLoader(loader.getId());
           }
       }
       // Stops pending Google Drive work and resets the future-classroom listing before the views
       // they report to are detached.
       if (googleDriveHandler != null) {
           googleDriveHandler.cancelOperations();
       }
       if( null!=futureClassroomHandler ) {
          futureClassroomHandler.resetListing();
       }

       // waitForLoader is called before gridView loses its adapter below.
       if (importManager != null) {
           importManager.waitForLoader();
       }

       // Detaching the adapter releases the grid's item views, and nulling the field keeps later
       // refreshes from reusing it.
       if (gridView != null) {
           gridView.setAdapter(null);
           gridView = null;
       }



       if (thumbnailCache != null) {
           thumbnailCache.evictAll();
           thumbnailCache = null;
       }

       // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
       // so this part has to run exactly once per constructor registration.
       networkReceiver.removeListener(this);
       contextRef.get().unregisterReceiver(this.networkReceiver);
       // The home screen's refresh is for a sign-in left while this popup is open.
       ((HomeProjectContainerActivity) contextRef.get()).setRefreshCallback(null);

       // The base dismiss runs last, after all of this popup's resources have been released.
       super.onDismiss();
   }

   /**
    * Builds the five tabs before the popup is shown, sizes and styles them on tablets, restores
    * the saved tab and wires the done button.
    */
   @Override
   protected final void onBeforeShow () {

      // The change listener is set before setup and before the tabs exist; adding the first tab
      // makes it current, which already calls that listener while initializing is still true.
      tabHost = (TabHost)  contentView.findViewById(android.R.id.tabhost);
      tabChangeListener.setTabHost(tabHost);
      tabHost.setOnTabChangedListener(tabChangeListener);
      // setup must come before addTab on a TabHost that is not hosted by a TabActivity.
      tabHost.setup();

      // Each tab gets an inflated indicator view and content from a TabContentCreator bound to
      // this popup; the literal tags equal the tab constants.
      View photosTabIndicator = inflater.inflate(R.layout.tab_tag_photo_layout, null);
      TabHost.TabSpec photosSpec = tabHost.newTabSpec("PhotoTab").setIndicator(photosTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(photosSpec);


      View filesTabIndicator = inflater.inflate(R.layout.tab_tag_files_layout, null);
      TabHost.TabSpec filesSpec = tabHost.newTabSpec("DFileTab").setIndicator(filesTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(filesSpec);

      View gdriveTabIndicator = inflater.inflate(R.layout.tab_tag_gdrive_layout, null);
      TabHost.TabSpec gdriveSpec = tabHost.newTabSpec("GGdriveTab").setIndicator(gdriveTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(gdriveSpec);

      View dropboxTabIndicator = inflater.inflate(R.layout.tab_tag_dropbox_layout, null);
      TabHost.TabSpec dropboxSpec = tabHost.newTabSpec("DropboxTab").setIndicator(dropboxTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(dropboxSpec);

      View futureclassroomTabIndicator = inflater.inflate(R.layout.tab_tag_futureclassroom_layout, null);
      TabHost.TabSpec futureclassroomSpec = tabHost.newTabSpec("FCFTPTab").setIndicator(futureclassroomTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(futureclassroomSpec);

      // Example: a 1000 by 800 popup gives a tab content frame of 850 by 560.
      if (DeviceUtils.isTablet()) {
         FrameLayout frame = tabHost.getTabContentView();
         ViewGroup.LayoutParams params = frame.getLayoutParams();
         params.width = (int) (popupWidth * 0.85);
         params.height = (int) (popupHeight * 0.7);

         frame.setLayoutParams(params);
         // The four drawables must be loaded before styleTabs, which reads them.
         tabUnactiveLeft =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_left);
         tabActiveLeft =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_left);
         tabUnactiveRight =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_right);
         tabActiveRight =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_right);
         styleTabs(tabHost);

         // The saved tab is selected after styling, so styleTabs has already run with the first
         // tab current.
         if (savedTabTag != null) {
            tabHost.setCurrentTabByTag(savedTabTag);
         }
      }
      // The done button's clicks go to onClick through selfRef.
      getContentView().findViewById(R.id.popup_done_btn).setOnClickListener(selfRef);

      initializing = false;
   }


   /**
    * Repeats onBeforeShow step for step: builds the five tabs, styles them on tablets, restores
    * the saved tab and wires the done button.
    */
   private final void initTabs(){

      tabHost = (TabHost)  contentView.findViewById(android.R.id.tabhost);
      tabChangeListener.setTabHost(tabHost);
      tabHost.setOnTabChangedListener(tabChangeListener);
      tabHost.setup();

      View photosTabIndicator = inflater.inflate(R.layout.tab_tag_photo_layout, null);
      TabHost.TabSpec photosSpec = tabHost.newTabSpec("PhotoTab").setIndicator(photosTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(photosSpec);


      View filesTabIndicator = inflater.inflate(R.layout.tab_tag_files_layout, null);
      TabHost.TabSpec filesSpec = tabHost.newTabSpec("DFileTab").setIndicator(filesTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(filesSpec);

      View gdriveTabIndicator = inflater.inflate(R.layout.tab_tag_gdrive_layout, null);
      TabHost.TabSpec gdriveSpec = tabHost.newTabSpec("GGdriveTab").setIndicator(gdriveTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(gdriveSpec);

      View dropboxTabIndicator = inflater.inflate(R.layout.tab_tag_dropbox_layout, null);
      TabHost.TabSpec dropboxSpec = tabHost.newTabSpec("DropboxTab").setIndicator(dropboxTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(dropboxSpec);

      View futureclassroomTabIndicator = inflater.inflate(R.layout.tab_tag_futureclassroom_layout, null);
      TabHost.TabSpec futureclassroomSpec = tabHost.newTabSpec("FCFTPTab").setIndicator(futureclassroomTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(futureclassroomSpec);


      if (DeviceUtils.isTablet()) {
         FrameLayout frame = tabHost.getTabContentView();
         ViewGroup.LayoutParams params = frame.getLayoutParams();
         params.width = (int) (popupWidth * 0.85);
         params.height = (int) (popupHeight * 0.7);

         frame.setLayoutParams(params);
         tabUnactiveLeft =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_left);
         tabActiveLeft =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_left);
         tabUnactiveRight =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_unactive_right);
         tabActiveRight =  getContentView().getContext().getResources().getDrawable(R.drawable.tab_widget_active_right);
         styleTabs(tabHost);

         if (savedTabTag != null) {
            tabHost.setCurrentTabByTag(savedTabTag);
         }
      }

      getContentView().findViewById(R.id.popup_done_btn).setOnClickListener(selfRef);

      initializing = false;
   }

   /**
    * Adds one tab under its constant tag with an inflated indicator and a TabContentCreator for
    * content; each add helper below follows the same pattern.
    */
   private void addPhotoTab() {
      View photosTabIndicator = inflater.inflate(R.layout.tab_tag_photo_layout, null);
      TabHost.TabSpec photoSpec = tabHost.newTabSpec(PHOTO_TAB).setIndicator(photosTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(photoSpec);

   }
   private void addFilesTab() {
      View filesTabIndicator = inflater.inflate(R.layout.tab_tag_files_layout, null);
      TabHost.TabSpec fileSpec = tabHost.newTabSpec(FILES_TAB).setIndicator(filesTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(fileSpec);

   }
   private void addDropboxTab() {
      View dropboxTabIndicator = inflater.inflate(R.layout.tab_tag_dropbox_layout, null);
      TabHost.TabSpec dropboxSpec = tabHost.newTabSpec(DROPBOX_TAB).setIndicator(dropboxTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(dropboxSpec);
   }

   private void addGDriveTab() {
      View gdriveTabIndicator = inflater.inflate(R.layout.tab_tag_gdrive_layout, null);
      TabHost.TabSpec gdriveSpec = tabHost.newTabSpec(GDRIVE_TAB).setIndicator(gdriveTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(gdriveSpec);
   }

   private void addFutureClassroomTab() {
      View futureclassroomTabIndicator = inflater.inflate(R.layout.tab_tag_futureclassroom_layout, null);
      TabHost.TabSpec futureclassroomSpec = tabHost.newTabSpec(FUTURE_CLASS_ROOM_TAB).setIndicator(futureclassroomTabIndicator).setContent(new TabContentCreator(this));
      tabHost.addTab(futureclassroomSpec);
   }

   /**
    * Resets every tab to the unfocused colour, gives the first and last tabs their rounded
    * inactive backgrounds, then marks the current tab as active.
    */
   final void styleTabs(TabHost tabHost){

      // At least one tab must exist, otherwise getChildAt(0) returns null and the next background
      // calls throw.
      int tabNumberCount = tabHost.getTabWidget().getChildCount();
      int backgroundColor = getContentView().getContext().getResources().getColor(
         R.color.popup_tabs_background_color_unfocused );

      for( int i = 0; i < tabNumberCount; i++){
         tabHost.getTabWidget().getChildAt(i).setBackgroundColor( backgroundColor );
      }
      // With a single tab, index 0 is both first and last, so the right drawable overwrites the
      // left, and the active-left drawable then wins.
      tabHost.getTabWidget().getChildAt(0).setBackground( tabUnactiveLeft );
      tabHost.getTabWidget().getChildAt(tabNumberCount - 1).setBackground( tabUnactiveRight );

      // Example with five tabs: current 0 gets tabActiveLeft, current 4 gets tabActiveRight, and
      // current 2 gets the focused colour.
      if (tabHost.getCurrentTab()==0){
         tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground( tabActiveLeft );

      } else if (tabHost.getCurrentTab()==tabNumberCount - 1){
         tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground( tabActiveRight );

      } else {
         tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(
         getContentView().getContext().getResources().getColor(R.color.popup_tabs_background_color ));
      }
   }

   /**
    * Queries every external image and fills the three static arrays so index i holds one row's
    * data path as a Uri, the same path as text, and its display name.
    */
   private final void loadMediaImages() {
      Cursor cursor = contextRef.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
      // A null cursor leaves the arrays as they were, even from an earlier popup; an empty result
      // makes all three zero-length.
      if (cursor != null) {
         cursor.moveToFirst();
         mediaUris = new Uri[cursor.getCount()];
         mediaPaths = new String[cursor.getCount()];
         mediaNames = new String[cursor.getCount()];
         for (int i=0; i<cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // The Uri is parsed straight from the DATA file path, so it carries whatever form that
            // path has rather than a content Uri.
            mediaUris[i] = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            mediaPaths[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            mediaNames[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
         }
         cursor.close();
      }
   }

   /**
    * Decodes a file in two passes, first bounds only and then pixels, subsampling large images by
    * a power of two toward roughly 100 by 100.
    */
   @Deprecated
   static Bitmap decodeScaledFile(String path) {
      // Get the dimensions of the bitmap
      BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
      // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
      // null, so the first bmp is discarded.
      bmpFactoryOptions.inJustDecodeBounds = true;
      Bitmap bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);
      int desiredWidth = 100;
      int desiredHeight = 100;

      // Chooses the side that is further from 100 pixels, with height winning ties.
      Boolean fitHeight = Math.abs(bmpFactoryOptions.outHeight - desiredHeight) >= Math.abs(bmpFactoryOptions.outWidth - desiredWidth);
      // Subsampling applies only when width times height is at least 8192 pixels; smaller images
      // decode at full size.
      if (bmpFactoryOptions.outHeight * bmpFactoryOptions.outWidth * 2 >= 16384) {
         double sampleSize = fitHeight ? (bmpFactoryOptions.outHeight / desiredHeight) : (bmpFactoryOptions.outWidth / desiredWidth);
         // Rounds the integer ratio down to a power of two: a 4000 by 3000 image is fitted by
         // width, 4000 / 100 = 40, floor(log2 40) = 5, so it samples by 32 to about 125 by 93; a
         // ratio of 0 gives 0, which BitmapFactory treats as 1.
         bmpFactoryOptions.inSampleSize = (int)Math.pow(2, Math.floor(Math.log(sampleSize)/Math.log(2)));
      }

      // Decode bitmap with inSampleSize set
      bmpFactoryOptions.inJustDecodeBounds = false;
      bmpFactoryOptions.inTempStorage = new byte[512];
      // Returns null when the file cannot be decoded.
      bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);

      return bmp;
   }

   /**
    * Applies decodeScaledFile's sampling rule to an in-memory bitmap by writing it out as PNG
    * bytes and decoding those bytes twice.
    */
   @Deprecated
   private static Bitmap downsampleBitmap(Bitmap srcBitmap) {
      BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
      bmpFactoryOptions.inJustDecodeBounds = true;
      Bitmap bitmap = null;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value of 100 does not affect the bytes.
      srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] imageData = baos.toByteArray();
      try {
         baos.flush();
         baos.close();
      } catch (IOException e) {
      }

      BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bmpFactoryOptions);
      int desiredWidth = 100;
      int desiredHeight = 100;

      Boolean fitHeight = Math.abs(bmpFactoryOptions.outHeight - desiredHeight) >= Math.abs(bmpFactoryOptions.outWidth - desiredWidth);
      if (bmpFactoryOptions.outHeight * bmpFactoryOptions.outWidth * 2 >= 16384) {
         double sampleSize = fitHeight ? (bmpFactoryOptions.outHeight / desiredHeight) : (bmpFactoryOptions.outWidth / desiredWidth);
         bmpFactoryOptions.inSampleSize = (int)Math.pow(2, Math.floor(Math.log(sampleSize)/Math.log(2)));
      }

      // Decode bitmap with inSampleSize set
      bmpFactoryOptions.inJustDecodeBounds = false;
      bmpFactoryOptions.inTempStorage = new byte[512];

      bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bmpFactoryOptions);

      return bitmap;
   }

   /**
    * Scales to exactly the requested size with filtering off, so the aspect ratio can change.
    */
   private static Bitmap scaleBitmap(Bitmap original, int desiredWidth, int desiredHeight) {
      return Bitmap.createScaledBitmap(original, desiredWidth, desiredHeight, false);
   }

   /**
    * Scales a bitmap uniformly to fit inside maxWidth by maxHeight times the display density.
    */
   @Deprecated
   private Bitmap fitBitmapToThumbnail(Bitmap original) {
      Bitmap fittedBitmap = null;
      Context activity = contextRef.get();
      WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics displayMetrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(displayMetrics);
      float logicalDensity = displayMetrics.density;
      Point screenSize = new Point();
      wm.getDefaultDisplay().getSize(screenSize);

      // Example at density 2 for a 600 by 400 bitmap: the x scale is 150 / 600 * 2 = 0.5, the y
      // scale is 2 * 80 / 400 = 0.4, the smaller wins, and the result is 240 by 160.
      float xScale = maxWidth / original.getWidth() * logicalDensity;
      float yScale = logicalDensity * (maxHeight / original.getHeight());
      float scaleFactor = Math.min(xScale, yScale);

      int newWidth = (int)(scaleFactor * original.getWidth());
      int newHeight = (int)(scaleFactor * original.getHeight());
      fittedBitmap = Bitmap.createScaledBitmap(original, newWidth, newHeight, false);

      return fittedBitmap;
   }

   /**
    * Returns the original bitmap when it fits the display; otherwise it decodes the file at path
    * again with subsampling toward the display size.
    */
   public final Bitmap scaleForScreen(Bitmap original, String path) {
      Bitmap fittedBitmap = original;
      Context activity = contextRef.get();
      WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics displayMetrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(displayMetrics);
      float logicalDensity = displayMetrics.density;
      Point screenSize = new Point();
      wm.getDefaultDisplay().getSize(screenSize);

      // Either dimension going past the display triggers the re-decode; a decode failure makes the
      // result null.
      if ((original.getWidth() > screenSize.x) || (original.getHeight() > screenSize.y)) {
         fittedBitmap = decodeSampledFile(path, screenSize.x, screenSize.y);
      }

      return fittedBitmap;
   }

   /**
    * Reads the image bounds and decodes with an integer sample size taken from the smaller of the
    * rounded height and width ratios.
    */
   private static Bitmap decodeSampledFile(String path, int targetWidth, int targetHeight){
      BitmapFactory.Options options = new BitmapFactory.Options();

      options.inJustDecodeBounds = true;
      // This first bounds pass stores originalHeight, originalWidth and mimeType, none of which
      // feed the sample size below.
      BitmapFactory.decodeFile(path, options);// read w and h only

      int originalHeight = options.outHeight;
      int originalWidth = options.outWidth;
      String mimeType = options.outMimeType;

      // prepare for new options
      options = new BitmapFactory.Options();

      // calculate sampleSize
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      int height = options.outHeight;
      int width = options.outWidth;
      int inSampleSize = 1;

      // Example for a 4000 by 3000 image and a 1080 by 1920 target: heightRatio = round(1.56) = 2
      // and widthRatio = round(3.70) = 4, so the sample is 2, giving 2000 by 1500, which is still
      // wider than the target.
      if (height > targetHeight || width > targetWidth) {
         // Calculate ratios of height and width to desired height and
         // width
         final int heightRatio = Math.round((float) height / (float) targetHeight);
         final int widthRatio = Math.round((float) width / (float) targetWidth);

         // Choose the smallest ratio as inSampleSize value
         inSampleSize = heightRatio < widthRatio ? heightRatio
                 : widthRatio;
      }

      // BitmapFactory rounds a non-power-of-two sample size down to a power of two, so a ratio of
      // 3 decodes like 2.
      options.inSampleSize = inSampleSize;
      // convert to bitmap
      options.inJustDecodeBounds = false;
      Bitmap scaledBitmap = BitmapFactory.decodeFile(path, options);

      return scaledBitmap;
   }

   /**
    * Returns the smaller of the rounded height and width ratios, or 1 when the image already fits;
    * options must already hold the bounds from an inJustDecodeBounds pass.
    */
   private static int calculateSampleSize(BitmapFactory.Options options,
                                                 int targetWidth, int targetHeight) {
      // Raw height and width of image
      final int height = options.outHeight;
      final int width = options.outWidth;
      int inSampleSize = 1;

      if (height > targetHeight || width > targetWidth) {

         // Calculate ratios of height and width to desired height and
         // width
         final int heightRatio = Math.round((float) height / (float) targetHeight);
         final int widthRatio = Math.round((float) width / (float) targetWidth);

         // Choose the smallest ratio as inSampleSize value
         inSampleSize = heightRatio < widthRatio ? heightRatio
                 : widthRatio;
      }

      return inSampleSize;
   }

   /**
    * Gives the same result as decodeSampledFile with a single bounds pass, taking the sample size
    * from calculateSampleSize.
    */
   private static Bitmap decodeSampledFileCopy(String path, int targetWidth, int targetHeight) {
      // Decode bitmap with inSampleSize set
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);

      // Calculate inSampleSize
      options.inSampleSize = calculateSampleSize(options, targetWidth, targetHeight);

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      Bitmap scaledBitmap = BitmapFactory.decodeFile(path, options);

      return scaledBitmap;
   }

   /**
    * Shows a message in a remote tab; tags for the photo or files tab, or a container not yet set,
    * find no container and the call is dropped.
    */
   @Override
   public final void showTabMessage (String tabTag, String message) {
      ViewGroup tab = getTabContainer(tabTag);
      if (tab != null) {
         runOnUiThread4(new MessageUpdater(this, tab, message));
      }
   }

   /**
    * Toggles the loading indicator of a remote tab on the UI thread; unknown tags are ignored.
    */
   @Override
   public final void setLoading (String tabTag, boolean visible) {
      ViewGroup tab = getTabContainer(tabTag);
      if (tab != null) {
         runOnUiThread4(new ProgressVisibilityTask(this, tab, visible));
      }
   }

   /**
    * Posts progress and indeterminate state for the given bar to the UI thread; a null bar is
    * ignored.
    */
   @Override
   public final void updateProgressBar(final ProgressBar progressView, boolean indeterminate, final int progress) {
      if (progressView != null) {
         runOnUiThread4(new ProgressUpdateTask(this, progressView, progress, indeterminate));
      }
   }

   /**
    * Posts the new path to the remote tab's path view; unknown tags are ignored.
    */
   @Override
   public final void setPath(String tabTag, String path) {
      ViewGroup tab = getTabContainer(tabTag);
      if (tab != null) {
         runOnUiThread4(new PathUpdateTask(this, tab, path));
      }
   }

   /**
    * Reads the path on the calling thread rather than posting; it returns null for tags without a
    * container and expects the tab to contain a SourcePathScrollView with id path_scrollview.
    */
   @Override
   public final String getPath(String tabTag) {
      String path = null;
      ViewGroup tab = getTabContainer(tabTag);
      if (tab != null) {
         SourcePathScrollView pathView = (SourcePathScrollView)tab.findViewById(R.id.path_scrollview);
         path = pathView.getCurrentPath();
      }

      return path;
   }

   @Override
   public final void refresh() {
      // refresh and cancel dismiss only on tablets, while refreshView dismisses on every
      // device.
      if (DeviceUtils.isTablet()) {
         // On phones the popup stays open.
         dismissAnimated(null);
      }
   }

   @Override
   public final void updateTabProgress(String tabTag, int progress) {
   }

   /**
    * Dismisses on every device, unlike refresh and cancel.
    */
   @Override
   public final void refreshView() {
      dismissAnimated(null);
   }

   /**
    * Posts a progress value for the given bar to the UI thread; a null bar is ignored.
    */
   @Override
   public final void setProgress(final ProgressBar progressView, final int progress) {
      if (progressView != null) {
         runOnUiThread4(new ProgressSetTask(this, progressView, progress));
      }
   }

   /**
    * Only tablets dismiss; on phones a cancel leaves the popup open.
    */
   @Override
   public final void cancel() {
      if (DeviceUtils.isTablet()) {
         dismissAnimated(null);
      }
   }

   @Override
   public final Bitmap fitBitmap (Bitmap original, String path) {
      // Keeps the bitmap when it fits the screen, otherwise decodes it again from path.
      return scaleForScreen(original, path);
   }

   @Override
   public final void showMessage(String title, DialogInterface.OnClickListener listener) {
      // The dialog task is posted to the UI thread, so this may be called from importer threads.
      runOnUiThread4(new ShowDialogTask(this, title, listener));
   }

   /**
    * Maps the three remote tab tags to their containers and returns null for any other tag; a null
    * tag throws.
    */
   private ViewGroup getTabContainer (String tabTag) {
      ViewGroup tab = null;
      if (tabTag.equals(GDRIVE_TAB)) {
         tab = gdriveTab;
      } else if (tabTag.equals(DROPBOX_TAB)) {
         tab = dropboxTab;
      } else if(tabTag.equals(FUTURE_CLASS_ROOM_TAB)){
         tab = futureClassroomTab;
      }

      return tab;
   }

   @Override
   public final void runOnUi (Runnable runnable) {
      runOnUiThread4(runnable);
   }

   /**
    * Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
    * otherwise; the activity comes from CoreServices, not from the popup's context.
    */
   private static void runOnUiThread4 (Runnable runnable) {
      CoreServices.getInstance().getActivity().runOnUiThread(runnable);
   }

   /**
    * Handles only the done button and dispatches on the current tab: photos import straight away,
    * while the remote tabs start a download or export behind a progress dialog; the files tab has
    * no action here.
    */
   @Override
   public final void onClick(View v) {
      if (v.getId() == R.id.popup_done_btn) {
         if(!DeviceUtils.isTablet()) {
            // The click animation plays on phones only.
            v.startAnimation(AnimationUtils.loadAnimation(contextRef.get(), R.anim.fade_in_click));
         } 
         
         if (tabHost.getCurrentTabTag().equals("PhotoTab")) {
            if (photoSelector != null) {
               ResourceGroups paths = new ResourceGroups();
               photoSelector.addSelectedTo(paths);
               // An empty selection leaves the popup open; otherwise refresh runs even when the
               // activity is not a HomeProjectContainerActivity and nothing was imported.
               if (!paths.isEmpty()) {
                  Activity activity = CoreServices.getInstance().getActivity();
                  if (activity instanceof HomeProjectContainerActivity) {
                     ((HomeProjectContainerActivity)activity).importResources(paths);
                     reportTabUsage();
                  }
                  refresh();
               }
            }
         } else if (tabHost.getCurrentTabTag().equals("DropboxTab")) {

            // The dialog is already showing when importSelected receives it; its negative button
            // goes to OnCancelClickListener.
            dropboxDialog = createProgressDialog(R.drawable.dropbox, R.string.common_message_dropbox,
                    new OnCancelClickListener(this));
            importManager.importSelected(dropboxDialog);
         } else if (tabHost.getCurrentTabTag().equals("GGdriveTab")) {
            ProgressDialog dialog = createProgressDialog(R.drawable.google_drive_on,
                    R.string.common_message_google_drive, new OnRetryClickListener(this));

            // googleDriveHandler is used without a null check, so it must be set before the Drive
            // tab's done button is pressed.
            googleDriveHandler.syncDownloads(dialog);
         } else if (tabHost.getCurrentTabTag().equals("FCFTPTab")) {

            ProgressDialog dialog = createProgressDialog(R.drawable.future_class_room_on,
                  R.string.popup_exportproject_future_classroom_tab_tag_string, new OnRefreshClickListener(this));

            // A true result from exportSelected means the dialog is no longer needed, so it is
            // closed if it is still on screen.
            if(futureClassroomHandler.exportSelected(dialog)){
               if (dialog.isShowing()) {
                  dialog.dismiss();
               }
            }
         }
      }
   }

   /**
    * Sends the current tab's name with the fixed source name "Mixed" to WebPageLoader.openImport;
    * the files tab maps to an empty name, and the shown caller only runs in the photo branch,
    * where the name is "Photos".
    */
   private void reportTabUsage() {

      String tabName = "";
      String sourceName = "Mixed";
      if (tabHost.getCurrentTabTag().equals("PhotoTab")) {
         tabName = "Photos";
      } else if (tabHost.getCurrentTabTag().equals("GGdriveTab")) {
         tabName = "GDrive";
      } else if (tabHost.getCurrentTabTag().equals("DropboxTab")) {
         tabName = "Dropbox";
      } else if (tabHost.getCurrentTabTag().equals("FCFTPTab")) {
         tabName = "Futureclassroom";
      }

      final WebPageLoader webPageLoader = new WebPageLoader();
      webPageLoader.openImport(tabName, sourceName);
   }

   /**
    * Builds and shows a horizontal 0 to 100 progress dialog that neither back nor an outside touch
    * can close, so only its negative button, wired to cancelListener, or the caller can end it.
    */
   private ProgressDialog createProgressDialog(int icon, int title, DialogInterface.OnClickListener cancelListener) {
      ProgressDialog dialog = new ProgressDialog(CoreServices.getInstance().getActivity());

      dialog.setTitle(title);
      dialog.setIcon(icon);
      dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      dialog.setMax(100);
      dialog.setProgress(0);
      dialog.setMessage(contextRef.get().getResources().getString(
              R.string.popup_createproject_files_download_progress));
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, contextRef.get().getResources().getString(
              R.string.general_message_cancel), cancelListener);
      // setDialogNotFocusable is applied before show and setDialogImmersive after it, so the
      // dialog is returned already visible.
      UiUtils.setDialogNotFocusable(dialog);
      dialog.show();
      UiUtils.setDialogImmersive(dialog);
      return dialog;
   }

   /**
    * This shows the grid again and hides the offline message in each remote tab that has been
    * created. The message text is still set while it is hidden.
    */
   final void hideNoInternetMessage() {

      // Tabs whose container is still null are skipped.
      if (dropboxTab != null) {
         View rowView  = dropboxTab.findViewById(R.id.tab_grd_view);
         rowView.setVisibility(View.VISIBLE);
         TextView message = (TextView) dropboxTab.findViewById(R.id.tab_content_message_text_view);
         message.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         message.setVisibility(View.GONE);
      }

      if (gdriveTab != null) {
         View rowView  = gdriveTab.findViewById(R.id.tab_grd_view);
         rowView.setVisibility(View.VISIBLE);
         TextView message = (TextView) gdriveTab.findViewById(R.id.tab_content_message_text_view);
         message.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         message.setVisibility(View.GONE);
      }

      // Unlike the two blocks above, this one only switches visibility and does not write the
      // message text.
      if (futureClassroomTab != null) {
         futureClassroomTab.findViewById(R.id.tab_grd_view).setVisibility(View.VISIBLE);
         futureClassroomTab.findViewById(R.id.tab_content_message_text_view).setVisibility(View.GONE);
      }
   }

   /**
    * Hides the grid and shows the no-internet text in each remote tab that has a container; tabs
    * not yet created are skipped.
    */
   final void showNoInternetMessage() {

      if (dropboxTab != null) {
         View rowView  = dropboxTab.findViewById(R.id.tab_grd_view);
         rowView.setVisibility(View.GONE);
         TextView message = (TextView) dropboxTab.findViewById(R.id.tab_content_message_text_view);
         message.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         message.setVisibility(View.VISIBLE);
      }

      if (gdriveTab != null) {
         View rowView  = gdriveTab.findViewById(R.id.tab_grd_view);
         rowView.setVisibility(View.GONE);
         TextView message = (TextView) gdriveTab.findViewById(R.id.tab_content_message_text_view);
         message.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         message.setVisibility(View.VISIBLE);
      }

      if (futureClassroomTab != null) {
         View rowView  = futureClassroomTab.findViewById(R.id.tab_grd_view);
         rowView.setVisibility(View.GONE);
         TextView message = (TextView) futureClassroomTab.findViewById(R.id.tab_content_message_text_view);
         message.setText(contextRef.get().getResources().getString(R.string.dialog_no_internet_connection_massage));
         message.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Called by the network receiver when connectivity returns; after the message is hidden, the
    * change listener runs again for the current tab as if it had just been chosen.
    */
   @Override
   public final void onConnected() {
      hideNoInternetMessage();
      // Both checks matter, because tabHost stays null until onBeforeShow and a broadcast can
      // arrive before that.
      if(tabChangeListener != null && tabHost != null) {
         tabChangeListener.onTabChanged(tabHost.getCurrentTabTag());
      }
   }

   /**
    * Called by the network receiver when connectivity drops; the message is shown first, then the
    * current tab's change handling runs again so it sees the offline state.
    */
   @Override
   public final void onDisconnected() {
      showNoInternetMessage();
      if(tabChangeListener != null && tabHost != null) {
         tabChangeListener.onTabChanged(tabHost.getCurrentTabTag());
      }
   }
}
