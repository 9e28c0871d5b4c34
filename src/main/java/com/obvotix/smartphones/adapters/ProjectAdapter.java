/*
 * Backs the project list on the home screen: it reads projects and folders from ProjectStorage,
 * builds one recycled row per entry with a swipeable options pager, and turns row actions into
 * dialogs or MainActivity intents. Three fields decide what each reload fetches: searchQuery,
 * inFolder and currentFolder. Every notifyDataSetChanged re-reads the file system and rebuilds the
 * three name lists, so changing any of these fields and then reloading changes what the list
 * shows. Inside a folder, a return row is placed at position 0 of every list. Thumbnails load on a
 * shared pool and are posted back to the row's view.
 */
package com.obvotix.smartphones.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.gallery.PageFragment;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.callbacks.SwipeListener;
import com.obvotix.smartphones.dialogs.ConfirmDialog;
import com.obvotix.smartphones.dialogs.MoveDialog;
import com.obvotix.smartphones.dialogs.RenameDialog;
import com.obvotix.smartphones.display.BlurConfig;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.views.SpCustomViewPagerView;
import com.obvotix.smartphones.views.SpDragAndDropListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Positions come from projectNames. Callers must set a SwipeListener before onItemClick reaches
 * its search-inside-folder branch.
 */
public final class ProjectAdapter extends BaseAdapter {
	
	/**
	 * These are the entries that every position indexes into, so getCount, getItemName and each
	 * action read this list. It is replaced on every reload, and when inFolder is true, index 0
	 * holds returnLabel rather than a real entry.
	 */
	List<String> projectNames;
	/**
	 * In a search at the root, this list is derived from projectNames by swapping the extension
	 * and prefixing the file part. Otherwise it comes from ProjectStorage.listProjectDataFiles. If
	 * storage returns null, the previous list is kept.
	 */
	List<String> displayNames;
	/**
	 * Filled from ProjectStorage.listProjectDataFilesByName for the current folder and query. Like
	 * displayNames, it keeps its old contents when storage returns null.
	 */
	List<String> folderNames;
	
    /**
     * A value of -1 means no row is selected. The row at this position shows its project container
     * as INVISIBLE instead of VISIBLE.
     */
    private int selectedPosition;
    /**
     * The pool is static, so all adapter instances share it. At most three thumbnail loads run at
     * once, and further rows wait in the pool's queue.
     */
    private static ExecutorService thumbnailExecutor=Executors.newFixedThreadPool(3);
    
    Context context;
    public boolean busy;
    /**
     * The empty string means the root. Otherwise this holds the opened folder's name, and intents
     * send "folder/name" as ProjectName.
     */
    String currentFolder;
    /**
     * Placeholder image, scaled once per reloadPlaceholder call.
     */
    Bitmap placeholderBitmap;
    /**
     * A non-empty query while not inside a folder switches to search mode. In that mode, names may
     * carry a "folder/" part.
     */
    String searchQuery="";
    /**
     * When true, a single folder's content is shown, with the return row at index 0.
     */
    boolean inFolder;
    
    
    /**
     * These are fractions of ScreenLayout.screenBreadth used for the option panel widths. For
     * example, a breadth of 1080 gives a 864 px project panel and a 432 px folder panel.
     */
    private final double wideRatio=0.8;
    private final double narrowRatio=0.4;
    /**
     * Starts at -1 in the constructor.
     */
    int highlightPosition;
    
   
    
    SwipeListener listener;
	
         final private int viewTypeCount=1;
         final private int itemTypeOther=0;
          /**
           * Sentinel entry inserted at index 0 of all three lists inside a folder. Because of it,
           * real entries start at position 1 there, and position 0 renders and acts as the back
           * row.
           */
          private final String returnLabel="RETURN_TO_PROJECTS";
	
     public final void setListener(SwipeListener pStripAnimator){
    	 listener=pStripAnimator;
     }
     
     /**
      * Decodes the placeholder drawable and scales it to a quarter of the screen's short side in
      * height, keeping the aspect ratio. For example, a short side of 1080 gives a height of 270;
      * a 540x360 source then gets a scale of 0.75 and a width of 405. The context must be set
      * before this runs.
      */
     void reloadPlaceholder(){
    	 placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
 				R.drawable.wi_xplx);
 		// scale thumb
 		int bitsize = (int) ((double) ScreenLayout.getShortSide() * 0.25);
 		double heightScale = (double) bitsize
 				/ (double) placeholderBitmap.getHeight();
 		int width = (int) ((double) placeholderBitmap.getWidth() * heightScale);
 		placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, width,
 				bitsize, true);
     }

     /**
      * The context is cast to Activity, so it must be one. The placeholder needs the context, and
      * the zip rename runs before the first listing, so renamed files already show up with their
      * .xplx name.
      */
     public ProjectAdapter(Context pContext){
    	 
    	 context = pContext;
    	 
    	 ScreenLayout.initThumbnailSize((Activity)context);

    
    	 searchQuery = "";
    	 currentFolder = "";
    	
    	 
    	 projectNames = new ArrayList<String>();
    	 displayNames = new ArrayList<String>();
    	 folderNames = new ArrayList<String>();
    	 
 		 inFolder = false;

     	 selectedPosition = -1;
     	 highlightPosition = -1;
     	 
    	 busy = false;
    	 
    	 reloadPlaceholder();
    	 
    	 renameZipsToXplx();
    	 loadProjectList();	
     	 buildDisplayNames();
     	 buildFolderNames();
    	 
     }
     
     /**
      * The query must be non-null, since equals is called on it.
      */
     public final void setSearchQuery(String query){
    	 // The field's watcher also runs when the text stays the same (each touch on the list sets
    	 // it to ""): an unchanged query does not rebuild the rows under the finger.
    	 if (query.equals(searchQuery)) return;
    	 searchQuery = query;
    	 notifyDataSetChanged();
     }
     
     @Override
     public final int getCount() { 
    	 // This count includes the return row when inside a folder.
    	 return projectNames.size(); 
     }
     
     @Override
     public final void notifyDataSetChanged(){
     	renameZipsToXplx();
     	loadProjectList();
     	buildDisplayNames();
     	buildFolderNames();
     	super.notifyDataSetChanged();
     }
     
     @Override
     public final Object getItem(int position) {
     	return getItemName(position);
     }
     
     /**
      * Inside a folder, position 0 returns returnLabel.
      */
     public final String getItemName(int position){
    	 return projectNames.get(position);
    	
     }
     /**
      * Even a change of selection alone triggers a full reload from storage.
      */
     public final void setSelectedPosition(int pPosition)
     {
         selectedPosition = pPosition;
         notifyDataSetChanged();
     }
     public final void clearSelection()
     {
         selectedPosition = -1;
         notifyDataSetChanged();
     }
     @Override
     public final long getItemId(int position) { 
    	 // Ids are plain positions, so they do not follow an entry after a reload reorders the
    	 // list.
    	 return position; 
     }
     
     /**
      * Only in a root-level search are names derived from projectNames; in every other mode they
      * come from storage. For example, "math/lesson.xplx" becomes "math/" + PREFS_PREFIX +
      * "lesson.bmp". A name for which isExplainName holds, such as "intro.explain", becomes
      * PREFS_PREFIX + "intro.png".
      */
     private void buildDisplayNames(){
    	 boolean explainName; 
    	 String[] displayArray;
    	 if(!searchQuery.isEmpty() && !inFolder) {

    	     displayArray = new String[projectNames.size()];
    		 for(int i=0; i <projectNames.size(); i++){
    			 
    			 explainName = ExplainFiles.isExplainName(projectNames.get(i));
    			 
    			 String sourceString;
    			 String destString;
    			 
    			 if(explainName){ sourceString = ".png"; } else { sourceString = ".bmp"; }
    			 if(explainName){ destString = ".explain"; } else { destString = ".xplx"; }
    			 
    			 // String.replace changes every separator, so a name with two separators gets the
    			 // prefix after each of them.
    			 if(projectNames.get(i).contains(File.separator)){
    				 displayArray[i] = projectNames.get(i).replace(destString, sourceString).replace(File.separator, File.separator + BlurConfig.PREFS_PREFIX);
    			 } else {
        			 displayArray[i] = BlurConfig.PREFS_PREFIX + projectNames.get(i).replace(destString, sourceString);
    			 }
    		 } 
    	 } else {
    		displayArray = ProjectStorage.listProjectDataFiles(currentFolder, searchQuery);
    	 }
    	
    	// On a null result the old list stays, and the return row is not added a second time.
    	if(displayArray!=null) {
    		displayNames = new ArrayList<String>(Arrays.asList(displayArray));
    		if(inFolder){
    			displayNames.add(0,returnLabel);
    		}
    	}
     }
     
     private void buildFolderNames(){
    	
    	 String[] folderArray;
 
    		// The folder and query are passed to storage exactly as they are, in every mode.
    		folderArray = ProjectStorage.listProjectDataFilesByName(currentFolder, searchQuery);
    	 
    	if(folderArray!=null) {
    		folderNames = new ArrayList<String>(Arrays.asList(folderArray));
    		if(inFolder){
    			folderNames.add(0,returnLabel);
    		}
    	}
    	
     }
     
     /**
      * Every entry of the app directory is renamed to itself with each ".zip" occurrence replaced
      * anywhere in the name, not only at the end. For example, "a.zip" becomes "a.xplx". Entries
      * that contain no ".zip" get a new path equal to their current one.
      */
     private static void renameZipsToXplx(){
    	 // rename any .zip files in the projects directory to .xplx
    	 String[] allFiles = ProjectStorage.listAppDirEntries();
    	 if(allFiles != null && allFiles.length > 0){
    		 for(String fileItem : allFiles){
    			 String currentPath = ProjectStorage.getAppDir().getAbsolutePath()+File.separator+fileItem;
    			 String newFileName = fileItem.replace(".zip", ".xplx");
    			 String newPath = ProjectStorage.getAppDir().getAbsolutePath()+File.separator+newFileName;
    			 
    			 File file = new File(currentPath);
    			 if(file.exists()){
    				 file.renameTo(new File(newPath));
    			 }
    		 }
    	 }
     }
     
     /**
      * A root search lists by query across folders. Otherwise the current folder's projects are
      * filtered by the query. Storage must return non-null arrays here, because Arrays.asList is
      * applied directly to the result.
      */
     private void loadProjectList( ){
    	 if(!searchQuery.isEmpty() && !inFolder) {

         	projectNames = new ArrayList<String>(Arrays.asList(ProjectStorage.listFolderEntries(searchQuery)));
    		
    	} else {
         	projectNames = new ArrayList<String>(Arrays.asList(ProjectStorage.listProjectsInFolder(currentFolder, searchQuery)));
    	}
    	 
    	 if(inFolder){
    		 projectNames.add(0,returnLabel);

         }
     }

     
     /**
      * A row view is inflated and its holder filled once; after that, recycled views reuse the
      * holder taken from the tag. Because a recycled view keeps whatever the previous position
      * set, every bind resets margins, pager height and visibilities before the branch for this
      * entry shows the right parts. The parent must be an SpDragAndDropListView, since it is cast
      * to one.
      */
     @Override
     public final View getView(final int pPosition, View convertView, final ViewGroup parent)
     {  
        ItemViewHolder holder;

         if (convertView == null)
         {
             holder = new ItemViewHolder(this);
                             
             LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = li.inflate(R.layout.page_project_thumbnail_layout, parent, false);
            
            holder.projectNameText = (TextView) convertView.findViewById(R.id.page_project_name_textview);
            holder.screenshotImage = (ImageView) convertView.findViewById(R.id.grid_item_screenshot);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.grid_item_delete_icon);
            holder.exportIcon = (ImageView) convertView.findViewById(R.id.grid_item_export_icon);
            holder.renameIcon = (ImageView) convertView.findViewById(R.id.grid_item_rename_icon);
            holder.duplicateIcon = (ImageView) convertView.findViewById(R.id.grid_item_duplicate_icon);
            holder.deleteFolderIcon = (ImageView) convertView.findViewById(R.id.grid_item_delete_folder_icon);
            holder.renameFolderIcon = (ImageView) convertView.findViewById(R.id.grid_item_rename_folder_icon);

            holder.dateText = (TextView) convertView.findViewById(R.id.page_project_date_textview);
             holder.recordingText = (TextView) convertView.findViewById(R.id.page_project_recording_textview);
             holder.folderNameOverlayText = (TextView) convertView.findViewById(R.id.txtvFolderNameOverlay);
             holder.folderContainer = (RelativeLayout) convertView.findViewById(R.id.rlFolderContainer);
             holder.projectContainer = (RelativeLayout) convertView.findViewById(R.id.rlProjectContainer);
             holder.backToProjectsLayout = (RelativeLayout) convertView.findViewById(R.id.rlBackToProjects);
             holder.folderNameText = (TextView) convertView.findViewById(R.id.txtvFolderName);
             holder.folderProjectsText = (TextView) convertView.findViewById(R.id.txtvFolderProjects);
             
             holder.optionsPager = (SpCustomViewPagerView) convertView.findViewById(R.id.viewPagerOptions);
             holder.frameLayout = convertView.findViewById(R.id.frameLayout1);
             holder.folderOverlay = (RelativeLayout) convertView.findViewById(R.id.rlFolderOverlay);
             holder.projectLayout = (RelativeLayout) convertView.findViewById(R.id.rlProject);
             holder.projectOptions = (LinearLayout) convertView.findViewById(R.id.llProjectOptions);
             holder.folderLayout = (RelativeLayout) convertView.findViewById(R.id.rlFolder);
             holder.folderOptions = (LinearLayout) convertView.findViewById(R.id.llFolderOptions);
             holder.projectInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rlProjectInfo);
             
             // Panel widths depend only on the screen, so they are set once at inflate time. The
             // folder panel starts at half the screen's breadth.
             holder.projectOptions.getLayoutParams().width = (int)(ScreenLayout.screenBreadth * wideRatio);
             holder.folderOptions.getLayoutParams().width = (int)(ScreenLayout.screenBreadth * narrowRatio);
             RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.folderOptions.getLayoutParams();
             layoutParams.setMargins(ScreenLayout.screenBreadth/2, 0, 0, 0);
             
             holder.folderOptions.setLayoutParams(layoutParams);
             holder.optionsPager.getLayoutParams().height = ScreenLayout.thumbnailHeight;
             
             convertView.setTag(holder);
         }
         else
         {
            holder = (ItemViewHolder)convertView.getTag();
         }
         
         // Clears any margins a previous binding left on the project and folder layouts.
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.projectLayout.getLayoutParams();
         layoutParams.setMargins(0, 0, 0, 0);
         holder.projectLayout.setLayoutParams(layoutParams);
         RelativeLayout.LayoutParams layoutParamsb = (RelativeLayout.LayoutParams)holder.folderLayout.getLayoutParams();
         layoutParamsb.setMargins(0, 0, 0, 0);
         holder.folderLayout.setLayoutParams(layoutParamsb);
         holder.optionsPager.getLayoutParams().height = ScreenLayout.thumbnailHeight;

         
         // A fresh options pager adapter is attached on every bind, so the pager returns to its
         // first page.
         holder.optionsPager.enableSwipe();
         holder.optionsPager.setAdapter(new OptionsMenuPagerAdapter(context));
         holder.optionsPager.setParentListView((SpDragAndDropListView)parent);

         // Everything is hidden first; exactly one of the branches below shows what this entry
         // needs.
         holder.backToProjectsLayout.setVisibility(TextView.GONE);
         holder.projectContainer.setVisibility(TextView.GONE);
         holder.folderContainer.setVisibility(TextView.GONE);
         holder.backToProjectsLayout.setVisibility(TextView.GONE);
         holder.folderOverlay.setVisibility(TextView.GONE);
         holder.projectOptions.setVisibility(TextView.GONE);
         
         
         // The page listener is replaced on each bind, so it always refers to the current
         // position.
         holder.optionsPager.setOnPageChangeListener(new MenuPageChangeListener(this, holder, pPosition));

         // In a root search, a name with a separator is a project inside a folder. Such a row gets
         // the folder overlay and a screenshot pushed down by the padding dimension. Root-level
         // results use a half-height pager and no top margin.
         if(!searchQuery.isEmpty() && !inFolder) {
        	 if(projectNames.get(pPosition).contains(File.separator)){
        		 // normal item in folder
        		 holder.folderOverlay.setVisibility(TextView.VISIBLE);
         		 holder.projectContainer.setVisibility(TextView.VISIBLE);
         		 RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams)holder.screenshotImage.getLayoutParams();
        	        mlayoutParams.topMargin = (int)context.getResources().getDimension(R.dimen.wi_icon_project_padding);
        	        
        	        holder.screenshotImage.setLayoutParams(mlayoutParams);
        	 } else {
        		 // root-level item
        		 holder.optionsPager.getLayoutParams().height = ScreenLayout.thumbnailHeight/2;
        		 holder.folderOverlay.setVisibility(TextView.GONE);
         		 holder.projectContainer.setVisibility(TextView.VISIBLE);
        		 
        		 RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams)holder.screenshotImage.getLayoutParams();
        	        mlayoutParams.topMargin = 0;
        	 }
        	 
        	 
         } else if(ProjectStorage.isAppDirectory(projectNames.get(pPosition)))
         {
        	 holder.optionsPager.getLayoutParams().height = ScreenLayout.thumbnailHeight/2;

             holder.folderContainer.setVisibility(TextView.VISIBLE);
             holder.folderNameText.setText(projectNames.get(pPosition));
             holder.folderProjectsText.setText("" + ProjectStorage.countFiles(projectNames.get(pPosition)));

         } else {
        	 
        	 
        	 // Inside a folder, position 0 shows only the back layout. Other rows hide their
        	 // project container while selected.
        	 if(inFolder) {
        		 if(pPosition == 0){
         			holder.backToProjectsLayout.setVisibility(TextView.VISIBLE);
         		}else{
         			holder.optionsPager.getLayoutParams().height = ScreenLayout.thumbnailHeight/2;
         			if(selectedPosition!=pPosition)
        				 holder.projectContainer.setVisibility(TextView.VISIBLE);
        			 else
        				 holder.projectContainer.setVisibility(TextView.INVISIBLE);
 				 }
        	 } else {
        		 RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams)holder.screenshotImage.getLayoutParams();
        	        mlayoutParams.topMargin = 0;
        	
        		 
    			 if(selectedPosition!=pPosition)
    				 holder.projectContainer.setVisibility(TextView.VISIBLE);
    			 else
    				 holder.projectContainer.setVisibility(TextView.INVISIBLE);
    			 
        	 }
         }

         // folders have no thumbnail to load
         if(!ProjectStorage.isAppDirectory(projectNames.get(pPosition)))
         	thumbnailExecutor.execute(new Thread(new ThumbnailLoader(this, pPosition, convertView, holder)));

         return convertView;
     }

        
  
     @SuppressLint("ClickableViewAccessibility")
	void attachItemTouchListeners(int pPosition, ItemViewHolder holder) {
    	 	holder.projectOptions.setOnTouchListener(new ItemTouchListener(this, holder));
    	 	
    	 	holder.folderOptions.setOnTouchListener(new ItemHoldTouchListener(this, holder));
            holder.deleteIcon.setOnTouchListener(new ItemReleaseTouchListener(this, pPosition, holder));
            holder.renameIcon.setOnTouchListener(new ItemTouchClearListener(this, pPosition, holder));
            holder.duplicateIcon.setOnTouchListener(new ItemPressTouchListener(this,pPosition, holder));
            holder.exportIcon.setOnTouchListener(new ItemTouchDownListener(this, pPosition));
            holder.renameFolderIcon.setOnTouchListener(new ItemSelectTouchListener(this, pPosition, holder));
            holder.deleteFolderIcon.setOnTouchListener(new DeleteFolderTouchListener(this, pPosition, holder));
     }

	@SuppressLint("ClickableViewAccessibility")
	void attachFolderTouchListeners(ItemViewHolder holder) {
		holder.projectOptions.setOnTouchListener(new PanelTouchBlockerA());
		holder.folderOptions.setOnTouchListener(new PanelTouchBlockerB());
        
        holder.deleteIcon.setOnTouchListener(new PanelTouchBlockerC());
        holder.renameIcon.setOnTouchListener(new PanelTouchBlockerD());
        holder.duplicateIcon.setOnTouchListener(new PanelTouchBlockerE());
        holder.exportIcon.setOnTouchListener(new PanelTouchBlockerF());
        holder.renameFolderIcon.setOnTouchListener(new PanelTouchBlockerG());
        holder.deleteFolderIcon.setOnTouchListener(new PanelTouchBlockerH());
	}

	/**
	 * The copy goes into the current folder, and the reload then makes it appear in the list.
	 */
	void duplicateItem(int pIndex, View convertView){
    	
    	convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_click));

    	ProjectStorage.copyProjectAssets(projectNames.get(pIndex), currentFolder);
		notifyDataSetChanged();

    }
    
    /**
     * ProjectName is the bare name at the root, or "folder/name" inside a folder. For example,
     * "lesson.xplx" in "math" is sent as "math/lesson.xplx". The ExportProject extra is what sets
     * this apart from openProject.
     */
    void exportProject(int pIndex, View convertView){
		
    	convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_click));

		String selectedProjectName = projectNames.get(pIndex);

		Intent in = new Intent(context, MainActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
		if(currentFolder.isEmpty()){
			in.putExtra("ProjectName", selectedProjectName);
		
		}else{
			in.putExtra("ProjectName", currentFolder + File.separator + selectedProjectName);

		}
		in.putExtra("RecoveryMode", false);
		in.putExtra("ExportProject", true);

		context.startActivity(in);
    }
    
    void renameProject(final int pIndex, View convertView){
    	
    	convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_click));
		RenameDialog renameDialog = new RenameDialog(context);
		String fileName = projectNames.get(pIndex);
		// A .xplx suffix is removed. Otherwise every ".explain" occurrence is removed, so
		// "Lesson.xplx" shows as "Lesson".
		String initialProjectName = (projectNames.get(pIndex).endsWith(".xplx")) ?
				projectNames.get(pIndex).replace(".xplx", "") :
				projectNames.get(pIndex).replace(".explain", "");
		renameDialog.setInitialName(initialProjectName);
		renameDialog.setInfoText(context.getResources().getString(R.string.wi_project_name));
		renameDialog.setCallback(new ItemRenameListener(this, renameDialog));
		renameDialog.show();
    }

	/**
	 * Every branch ends in deleteProjectConfirm. With no query, the current folder is used. In a
	 * search inside a folder, the list also swipes up and reloads. In a root search, a result such
	 * as "math/lesson.xplx" first sets currentFolder to "math" while "" is passed as the folder,
	 * and cleanupFolderState later resets currentFolder to "".
	 */
	void onItemClick(int pPosition, View convertView) {
		convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_click));

	   	if(searchQuery.isEmpty()){
			deleteProjectConfirm(pPosition, currentFolder);
			
    	} else if(!searchQuery.isEmpty() && inFolder){
    		deleteProjectConfirm(pPosition, currentFolder);
    		listener.onSwipeUp();
    		notifyDataSetChanged();

    	} else {
    		if(projectNames.get(pPosition).contains(File.separator)){
    			// split treats File.separator as a regular expression; with "/" this splits on
    			// each slash.
    			currentFolder = projectNames.get(pPosition).split(File.separator)[0];
    			
    		}
    		deleteProjectConfirm(pPosition, "");			
    	}

	}
	
	public final boolean isInFolder(){
		return inFolder;
	}
	
	/**
	 * Shows the same dialog as renameProject, without the click animation.
	 */
	private void showRenameDialog(final int pIndex){
        RenameDialog renameDialog = new RenameDialog(context);

        String fileName = projectNames.get(pIndex);
        String initialProjectName = (projectNames.get(pIndex).endsWith(".xplx")) ? 
        		projectNames.get(pIndex).replace(".xplx", "") : 
        		projectNames.get(pIndex).replace(".explain", "");
        
        renameDialog.setInitialName(initialProjectName);
        renameDialog.setInfoText(context.getResources().getString(R.string.wi_project_name));
        renameDialog.setCallback(new ItemRenameListener(this, renameDialog));
        renameDialog.show();
	}
	
	/**
	 * The .xplx text is stripped from the name, and FolderRenameListener receives the old name.
	 */
	public final void showRenameFolderDialog(final int pIndex){
        RenameDialog renameDialog = new RenameDialog(context);
        String projectName = projectNames.get(pIndex).replace(".xplx", "");
        renameDialog.setInitialName(projectName);
        renameDialog.setInfoText(context.getResources().getString(R.string.common_message_folder_name));
        renameDialog.setCallback(new FolderRenameListener(this, projectName));
        renameDialog.show();
	}
	
	/**
	 * Reverse of opening a folder. The list slides left off screen in 250 ms,
	 * RefreshAfterUpdateRunnable runs, and then the list slides back in over 150 ms. The title moves
	 * down by its own height, then titleIn brings it from -1.5 times its height back to 0.
	 */
	public final void animateBackToProjects(){
		AnimationQueue animQueue = new AnimationQueue();
        
        // Sliding by 1.5 widths takes the list fully off screen. The slide-in then starts one
        // width to the left.
        ObjectAnimator listSlideOut = ObjectAnimator.ofFloat(HomeProjectContainerActivity.projectListContainer, View.TRANSLATION_X, 0, (int)(-(HomeProjectContainerActivity.projectListContainer.getWidth()*1.5)));
        listSlideOut.setDuration(250);
       
        ObjectAnimator listSlideIn = ObjectAnimator.ofFloat(HomeProjectContainerActivity.projectListContainer, View.TRANSLATION_X, -HomeProjectContainerActivity.projectListContainer.getWidth(), 0);
        listSlideIn.setDuration(150);
       
        listSlideOut.start();
        animQueue.enqueue(listSlideOut, new RefreshAfterUpdateRunnable(this));
        animQueue.enqueue(listSlideIn, null );
        animQueue.runNext();

		((RelativeLayout) ((Activity) context).findViewById(R.id.title_bar_layout)).setBackgroundResource(R.color.wi_btn_color);

        
        final TextView appname = (TextView) ((Activity) context).findViewById(R.id.homescreen_appname_textview);
      
        // The title leaves downward here, which is the opposite direction from opening a folder.
        ObjectAnimator titleOut = ObjectAnimator.ofFloat(appname, View.TRANSLATION_Y, 0, appname.getHeight());
        
        titleOut.setDuration(150);
        ObjectAnimator titleIn = ObjectAnimator.ofFloat(appname, View.TRANSLATION_Y, (int)(-(appname.getHeight()*1.5)),0);
       
        
        titleOut.start();
        
        

        titleIn.setDuration(150);
        // titleIn is handed to the listener rather than started here, so it is meant to follow
        // titleOut.
        titleOut.addListener(new TitleAnimatorListener(this, appname, titleIn));
    
}



	/**
	 * This acts only while the row's pager is visible. If the pager is not on page 0, the tap just
	 * snaps it back to page 0. On page 0 at the root, a folder is opened and a project is
	 * launched. Inside a folder, position 0 goes back and other positions launch the project.
	 */
	public final void handleOptionsClick(int pPosition, View convertView){
		ViewPager pager = (ViewPager) convertView.findViewById(R.id.viewPagerOptions);

		if(pager.getVisibility()==View.VISIBLE){
			if(pager.getCurrentItem() == 0){
			   	if(!inFolder){
	   				if(ProjectStorage.isAppDirectory(getItemName(pPosition))){	
	   				
	   					// The part before the first separator becomes the folder name, so "math"
	   					// stays "math".
	   					String firstItem = projectNames.get(pPosition).split(File.separator)[0];
	   					
	   					// The state changes before the animations start, so any reload that the
	   					// queued runnables trigger already lists the folder's content.
	   					searchQuery = "";
	   					inFolder = true;
	   					currentFolder = firstItem;
                        ((RelativeLayout) ((Activity) context).findViewById(R.id.title_bar_layout)).setBackgroundResource(R.color.wi_project_folder_layout_bg);

	   					AnimationQueue animQueue = new AnimationQueue();
	                    
	   					
	                   
	   					// prepare animation
	                    
	                    final TextView appname = (TextView) ((Activity) context).findViewById(R.id.homescreen_appname_textview);
	                   
	                    // The title leaves upward and then comes back in from 1.5 times its height
	                    // below.
	                    ObjectAnimator titleOut = ObjectAnimator.ofFloat(appname, View.TRANSLATION_Y, 0, -appname.getHeight());
	                    
	                    titleOut.setDuration(150);
	                    ObjectAnimator titleIn = ObjectAnimator.ofFloat(appname, View.TRANSLATION_Y, (int)(appname.getHeight()*1.5),0);
	                   
	                    final String finalFirstItem = firstItem;
	                    
	                    titleOut.start();
	                    
	                    

	                    titleIn.setDuration(150);
	                    titleOut.addListener(new TextAnimationListener(this, appname, finalFirstItem, titleIn));
	         
	                
	                    
	                    ObjectAnimator listSlideOut = ObjectAnimator.ofFloat(HomeProjectContainerActivity.projectListContainer, View.TRANSLATION_X, 0, (int)(-(HomeProjectContainerActivity.projectListContainer.getWidth()*1.5)));
	                    listSlideOut.setDuration(250);
		                animQueue.enqueue(listSlideOut, new RefreshAndScrollRunnable(this));

	                    ObjectAnimator listSlideIn = ObjectAnimator.ofFloat(HomeProjectContainerActivity.projectListContainer, View.TRANSLATION_X, -HomeProjectContainerActivity.projectListContainer.getWidth(), 0);
	                    listSlideIn.setDuration(250);
	                    
	                    animQueue.enqueue(listSlideIn, new NotifyDataChangedRunnable(this));
	                    animQueue.runNext();

	   				} else { 			   
	       				// just open the project
	   					if(!PageFragment.clickLocked.get()) {
		       				PageFragment.clickLocked.set(true);
	       					openProject(pPosition);
	       				}
	        		 }
       			 } else {	
       				// open item from a folder
       				
       				if(pPosition == 0){
       					
       					// Position 0 inside a folder is the return row.
       					animateBackToProjects();
       				} else {
   	   					if(!PageFragment.clickLocked.get()) {
   	   	       				PageFragment.clickLocked.set(true);
   	   	   				openProject(pPosition);
   	   	   				}
       				}
       			}
			} else {
			   	pager.setCurrentItem(0);

			}

		}
	}

	/**
	 * Follows the same steps as the folder branch of handleOptionsClick: set the state, recolour
	 * the title bar, then run the title and list animations.
	 */
	private void openFolder(int pPosition){
	
		String firstItem = projectNames.get(pPosition).split(File.separator)[0];
		
		searchQuery = "";
		inFolder = true;
		currentFolder = firstItem;
        ((RelativeLayout) ((Activity) context).findViewById(R.id.title_bar_layout)).setBackgroundResource(R.color.wi_project_folder_layout_bg);

		AnimationQueue animQueue = new AnimationQueue();
        
		
	   
		// prepare animation
        
        final TextView appname = (TextView) ((Activity) context).findViewById(R.id.homescreen_appname_textview);
       
        ObjectAnimator titleOut = ObjectAnimator.ofFloat(appname, View.TRANSLATION_Y, 0, -appname.getHeight());
        
        titleOut.setDuration(150);
        ObjectAnimator titleIn = ObjectAnimator.ofFloat(appname, View.TRANSLATION_Y, (int)(appname.getHeight()*1.5),0);
       
        final String finalFirstItem = firstItem;
        
        titleOut.start();
        
        

        titleIn.setDuration(150);
        titleOut.addListener(new TextAnimationListener(this, appname, finalFirstItem, titleIn));

        
        ObjectAnimator listSlideOut = ObjectAnimator.ofFloat(HomeProjectContainerActivity.projectListContainer, View.TRANSLATION_X, 0, (int)(-(HomeProjectContainerActivity.projectListContainer.getWidth()*1.5)));
        listSlideOut.setDuration(250);
        animQueue.enqueue(listSlideOut, new RefreshAndScrollRunnable(this));

        ObjectAnimator listSlideIn = ObjectAnimator.ofFloat(HomeProjectContainerActivity.projectListContainer, View.TRANSLATION_X, -HomeProjectContainerActivity.projectListContainer.getWidth(), 0);
        listSlideIn.setDuration(250);
        animQueue.enqueue(listSlideIn, new NotifyDataChangedRunnable(this));

        animQueue.runNext();
	}
	
	private boolean hasFolderOpen(){
		return inFolder;
	}
	
	private boolean isFolderAt(int position){
		return ProjectStorage.isAppDirectory(projectNames.get(position));
	}
	
	/**
	 * When the entry at the old position is a folder, storage receives the entry at the new
	 * position first and the folder second. The list then reloads with no dialog. Otherwise a
	 * MoveDialog is shown for both names.
	 */
	public final void moveItem(int pOldPosition, int pNewPosition){
		
		MoveDialog moveDialog = new MoveDialog(context);
		String oldName = projectNames.get(pOldPosition);
		String newName = projectNames.get(pNewPosition);
		
		if(ProjectStorage.isAppDirectory(oldName)){
			// old name is folder
			ProjectStorage.moveProjectToFolder(newName, oldName);
			notifyDataSetChanged();
		} else {
			moveDialog.setListener(new ItemNameCallback(this, oldName, newName));
			moveDialog.show();
		}
	}

    /**
     * The reload runs first so that projectNames reflects the deletion. Inside a folder, a size of
     * 1 means only the return row is left, so the folder's data and app directories are deleted
     * and the list goes back. In a root search, currentFolder was set by onItemClick; the folder
     * is removed when empty, and currentFolder is then reset to the root.
     */
    final void cleanupFolderState() {
        notifyDataSetChanged();

        if(inFolder){
            if(projectNames.size() == 1){
                FileUtils.deleteRecursively(new File(ProjectStorage.getProjectsDataDir()+File.separator+ currentFolder));
                FileUtils.deleteRecursively(new File(ProjectStorage.getAppDir()+File.separator+ currentFolder));
                animateBackToProjects();
            }
        } else if(!searchQuery.isEmpty()){

            if(new File(ProjectStorage.getAppDir()+File.separator+ currentFolder).listFiles().length == 0){
                FileUtils.deleteRecursively(new File(ProjectStorage.getProjectsDataDir()+File.separator+ currentFolder));
                FileUtils.deleteRecursively(new File(ProjectStorage.getAppDir()+File.separator+ currentFolder));
            }
            currentFolder = "";
        }
    }

    /**
     * The item is deleted relative to currentFolder, so in a root search onItemClick must already
     * have set that field.
     */
    public final void deleteItemAndRefresh(int pIndex) {
        ProjectStorage.deleteProjectFiles(projectNames.get(pIndex), currentFolder);
        cleanupFolderState();
    }
    
	/**
	 * View.post runs ViewBindRunnable on the UI thread, which lets a pool thread hand its decoded
	 * bitmap and names back to the row.
	 */
	void postThumbnail(View v, final ItemViewHolder holder, final Bitmap data, final String pProjectName, final String pfolderName, final String pTinyViewStr){
    	
		v.post(new ViewBindRunnable(this, data, holder, pProjectName, pTinyViewStr, pfolderName));

    }
   
   /**
    * The actual deletion happens only through DeleteConfirmCallback, with this index and folder.
    */
   private void deleteProjectConfirm(final int pIndex, final String initialfolderName){

        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getResources().getString(R.string.wi_delete_project_info));
        confirmDialog.setListener(new DeleteConfirmCallback(this, pIndex, initialfolderName));
        confirmDialog.show();
    }

    void deleteFolderConfirm(int pIndex) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context,context.getResources().getString(R.string.wi_delete_folder_info));
        confirmDialog.setListener(new FileDeleteCallback(this, pIndex));
        confirmDialog.show();
    }

	/**
	 * Builds the same ProjectName as exportProject, but without the ExportProject extra, so the
	 * project opens normally.
	 */
	private void openProject(int pIndex){
        final String selectedProjectName = projectNames.get(pIndex);
		

		Intent in = new Intent(context, MainActivity.class);
		 in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 in.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
		 if(currentFolder.isEmpty()){
		 	in.putExtra("ProjectName", selectedProjectName);

		 }else{
		 	in.putExtra("ProjectName", currentFolder + File.separator + selectedProjectName);

		 }
        in.putExtra("RecoveryMode", false);
		context.startActivity(in);
	}
	
	/**
	 * Takes a name instead of a position and sets ExportProject, so it starts the same kind of
	 * activity as exportProject.
	 */
	private void openProjectByName(String pName){
		Intent in = new Intent(context, MainActivity.class);
		 in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 in.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
		 if(currentFolder.isEmpty()){
		 	in.putExtra("ProjectName", pName);

		 }else{
		 	in.putExtra("ProjectName", currentFolder + File.separator + pName);

		 }
        in.putExtra("RecoveryMode", false);
         
         in.putExtra("ExportProject", true);

		 
	        
	        context.startActivity(in);        
        
	}
	
}
