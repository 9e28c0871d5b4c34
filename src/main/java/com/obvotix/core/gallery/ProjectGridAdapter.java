/*
 * Backs the project grid. entries holds one storage entry name per cell, read from ProjectStorage
 * for rootFolder and currentFolder, and two folder lists are refreshed along with it.
 * notifyDataSetChanged is overridden to reload all three lists from storage and invalidate the
 * static PageFragment.gridView before notifying, so every refresh reflects what is on disk. A long
 * press sets editMode and selectionState, which show delete icons and make a tap leave edit mode
 * instead of opening a project; exitEditMode clears both. getView binds listeners for the cell's
 * current position and starts a ThumbnailLoader on a new thread, and loadThumbnail posts thumbnail
 * data back to the UI thread.
 */
package com.obvotix.core.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProjectGridAdapter extends BaseAdapter {
    private static final int INITIAL_VALUE = 1;
    /**
     * When true, reloadEntries puts returnLabel at index 0, ahead of the stored entries; the
     * constructor starts it false.
     */
    private boolean showReturnItem;
    private Context context;
    private int selectedIndex;
    String rootFolder;
    private String currentFolder;
    /**
     * Package-visible for the click listeners. Every reloadEntries rebuilds it, so a position
     * captured earlier may no longer point at the same entry.
     */
    List<String> entries;
    /**
     * This list and otherFolders keep their previous contents when storage returns null.
     */
    List<String> allFolders;
    List<String> otherFolders;
    /**
     * Decoded from a drawable and corner-rounded once, in the constructor.
     */
    Bitmap placeholderBitmap;
    /**
     * Set together with editMode by ThumbnailLongClickListener and reset by exitEditMode;
     * ThumbnailClickListener switches on it.
     */
    VisibilityState selectionState = VisibilityState.stGone;
    boolean editMode;
    private final int viewType;
    private final String returnLabel;

    @Override
    public final Object getItem(int position) {
        return entries.get(position);
    }

    /**
     * The constructor calls the three loaders directly rather than through notifyDataSetChanged,
     * so construction does not touch PageFragment.gridView.
     */
    public ProjectGridAdapter(Context context) {
        this.viewType = INITIAL_VALUE;
        this.returnLabel = "RETURN_TO_PROJECTS";
        this.context = context;
        this.currentFolder = "";
        this.rootFolder = "";
        this.entries = new ArrayList<String>();
        this.allFolders = new ArrayList<String>();
        this.otherFolders = new ArrayList<String>();
        this.editMode = false;
        this.showReturnItem = false;
        this.selectedIndex = -1;

        this.placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_xplx);
        this.placeholderBitmap = BitmapUtils.roundCorners(placeholderBitmap);

        reloadEntries();
        loadAllFolders();
        loadOtherFolders();
    }

    private void loadFolder(String pathFolder) {
        this.entries = new ArrayList<String>();
        this.currentFolder = pathFolder;
        this.entries = Arrays.asList(ProjectStorage.listProjectsInFolder(this.rootFolder, this.currentFolder));
        notifyDataSetChanged();
    }

    private void loadAllFolders() {

        String[] folders = ProjectStorage.listProjectsData();
        if (folders != null) {
            this.allFolders = Arrays.asList(folders);
        }
    }

    private void loadOtherFolders() {
        String[] files = ProjectStorage.listProjectDataEntries();
        if (files != null) {
            this.otherFolders = Arrays.asList(files);
        }
    }

    private void reloadEntries() {
        // Copying into a new ArrayList makes the list growable, which both the insert at index 0
        // and deleteEntry's remove need; Arrays.asList on its own returns a fixed-size list.
        this.entries = new ArrayList<String>(Arrays.asList(ProjectStorage.listProjectsInFolder(this.rootFolder, currentFolder)));
        if (showReturnItem) {
            this.entries.add(0, returnLabel);
        }
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }

    @Override
    public final void notifyDataSetChanged() {
        reloadEntries();
        loadAllFolders();
        loadOtherFolders();
        // PageFragment.gridView is static and is set in PageFragment.onCreateView; if it is unset
        // when a refresh runs, this line throws NullPointerException.
        PageFragment.gridView.invalidate();
        super.notifyDataSetChanged();
    }

    private String getEntry(int position) {
        return this.entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        FileListViewHolder holder;
        if (convertView == null) {
            holder = new FileListViewHolder(this);

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.page_project_thumbnail_layout, parent, false);
    		
    		holder.title         	   = (TextView)    convertView.findViewById(R.id.page_project_name_textview);
    		holder.thumbnail           = (ImageView)   convertView.findViewById(R.id.grid_item_screenshot);
    		holder.dateText     	   = (TextView)    convertView.findViewById(R.id.page_project_date_textview);
    		holder.durationText        = (TextView)    convertView.findViewById(R.id.page_project_recording_textview);
    		
    		holder.durationText = (TextView) convertView.findViewById(R.id.page_project_recording_textview);
    		holder.detail 			   = (TextView)    convertView.findViewById(R.id.txtvFolderName);
    		
    		holder.extra = (TextView) convertView.findViewById(R.id.txtvFolderProjects);
    		holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_delete_icon);
    		holder.durationBox = (FrameLayout) convertView.findViewById(R.id.frameLayout1);
    		
    		convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the icon's space, so cells do not shift when edit mode
        // toggles.
        if (editMode) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
        	holder.icon.setVisibility(View.INVISIBLE);
        }
        
        // The listeners are replaced on every bind because a recycled view may last have shown a
        // different position.
        holder.icon.setOnClickListener(new ThumbnailDeleteClickListener(this, position));
        convertView.setOnClickListener(new ThumbnailClickListener(this, position));
        convertView.setOnLongClickListener(new ThumbnailLongClickListener(this));

        final View iconView = convertView;
        // Loading runs off the UI thread, so getView returns before the thumbnail is ready.
        new Thread(new ThumbnailLoader(this, position, iconView, holder)).start();

        return convertView;

    }

    private boolean isReturnItemShown() {
        return this.showReturnItem;
    }

    /**
     * View.post queues the ThumbnailBinder on the UI thread, so this may be called from a
     * background thread. Duration is passed before date, the reverse of this method's parameter
     * order.
     */
    void loadThumbnail(final View convertView, final FileListViewHolder holder, final Bitmap bitmap, final String title,String date, final String duration) {

        // display the images
        convertView.post(new ThumbnailBinder(this, holder, bitmap, title, duration, date));
    }

    /**
     * Starts MainActivity in a new task with the entry name under ProjectName, the persistent-mode
     * flag set and RecoveryMode false.
     */
    public final void openProject(final String projectDataFileEntry) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BitmapBase64Codec.PERSISTENT_MODE_KEY, true);
        intent.putExtra("ProjectName", projectDataFileEntry);
        intent.putExtra("RecoveryMode", false);
        context.startActivity(intent);
    }

    /**
     * Positions at or beyond entries.size() are ignored. Example: with path "work" and separator
     * "/", an entry F with base name B removes appDir/work/F, projectsDataDir/work/B.bmp and
     * projectsDataDir/work/B.txt; a null or empty path leaves the subfolder out. The closing
     * notifyDataSetChanged reloads entries from storage, which replaces the local removal.
     */
    void deleteEntry(int position, String path) {
        if (position < this.entries.size()) {
            String fileName = this.entries.get(position);
            String baseName = ExplainFiles.stripExtension(fileName);

            String separator;

            if ((path != null) && (path.length() != 0)) {
                separator = File.separator + path + File.separator;
            } else {
                separator = File.separator;
            }

            this.entries.remove(position);

            String projectPath = ProjectStorage.getAppDir() + separator + fileName;
            FileUtils.deleteIfExists(new File(projectPath)); // delete project

            String projectThumbnail = baseName + ".bmp";
            String projectThumbnailPath = ProjectStorage.getProjectsDataDir() + separator + projectThumbnail;
            FileUtils.deleteIfExists(new File(projectThumbnailPath)); // delete project thumbnail

            String projectInfo = baseName + ".txt";
            String projectInfoPath = ProjectStorage.getProjectsDataDir() + separator + projectInfo;
            FileUtils.deleteIfExists(new File(projectInfoPath)); // delete project info

            notifyDataSetChanged();
        }
    }

    /**
     * Both flags are cleared before the refresh, so every rebound cell hides its delete icon.
     */
    public final void exitEditMode() {
        editMode = false;
        selectionState = VisibilityState.stGone;
        
        notifyDataSetChanged();
    }
}
