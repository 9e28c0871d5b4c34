/*
 * Backs the expandable list in the save-project dialog. Top-level rows are the entries listed at
 * the project storage root. Rows whose name has neither a .xplx nor a .explain file are drawn as
 * folders, and, unless the loader reports a project of that name, their contents become child
 * rows. loadFolder rebuilds groupItems and childrenByGroup together, so the list's group order
 * equals the map's insertion order, and the view methods read both by position. Child rows get a
 * SaveChildClickListener that copies the project name into the dialog's name field.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.FileEntry;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

final class SaveProjectAdapter extends BaseExpandableListAdapter {
   /**
    * Used for resources, the inflater service and the click animation in SaveChildClickListener.
    */
   Context context;
   /**
    * Its contentView holds the name field that SaveChildClickListener writes into.
    */
   final SaveProjectPopup dialog;
   /**
    * Groups in display order; each entry is put into childrenByGroup in the same step, so index i
    * here matches position i of the map's key set.
    */
   ArrayList<SaveProjectTreeItem> groupItems;
   /**
    * Keys compare by identity because SaveProjectTreeItem does not define equals, so each put adds
    * a new key even for repeated names.
    */
   LinkedHashMap<SaveProjectTreeItem, List<SaveProjectTreeItem>> childrenByGroup;
   /**
    * Folder whose contents are shown, or empty for the storage root; set by the constructor and
    * again by each loadFolder call.
    */
   String currentFolder;
   private Drawable expandedFolderIcon;
   private Drawable folderIcon;

   /**
    * Returns the position of the first group named currentFolder, or -1 when none matches; groups
    * A and B with currentFolder B give 1, and an empty currentFolder gives -1 unless a group has
    * an empty name.
    */
   public final int currentFolderIndex() {
      int i = -1;
      Iterator iterator = this.groupItems.iterator();

      while(iterator.hasNext()) {
         SaveProjectTreeItem item = (SaveProjectTreeItem)iterator.next();
         if(item.name.equals(this.currentFolder)) {
            i = this.groupItems.indexOf(item);
            break;
         }
      }

      return i;
   }

   /**
    * Picks the starting folder from the open project: for a project outside the app directory
    * named Lessons/Intro, with / as separator, the start is Lessons; a name without a separator,
    * or a project path equal to the app directory, starts at the root.
    */
   public SaveProjectAdapter(SaveProjectPopup saveProjectDialog, Context context) {
      this.dialog = saveProjectDialog;
      this.context = context;
      this.expandedFolderIcon = this.context.getResources().getDrawable(R.drawable.wi_folder_save_expanded);
      this.folderIcon = this.context.getResources().getDrawable(R.drawable.wi_folder_save);
      ProjectService projectService = CoreServices.getInstance().getProjectService();
      if(!projectService.getProjectPath().equals(ProjectStorage.getAppDir().getAbsolutePath())) {
         if(projectService.getProjectName().contains(File.separator)) {
            this.currentFolder = projectService.getProjectName().substring(0, projectService.getProjectName().indexOf(File.separator));
         } else {
            this.currentFolder = "";
         }
      } else {
         this.currentFolder = "";
      }

      // loadFolder creates both collections before anything else, so they are non-null before the
      // list first asks for counts.
      this.loadFolder(this.currentFolder);
   }

   /**
    * With an empty folder every listed entry that has a name becomes a group; with a folder name
    * only the entry of that name becomes a group.
    */
   final void loadFolder(String folder) {
      // New collections replace the old ones first, so when the listing is null or empty the list
      // ends with no groups and no change notification is sent.
      this.childrenByGroup = new LinkedHashMap();
      this.groupItems = new ArrayList();
      this.currentFolder = folder;
      String[] projectFiles = ProjectStorage.listProjectsInFolder("", "");
      if(projectFiles != null && projectFiles.length > 0) {
         int projectFileLength = projectFiles.length;
         FileEntry fileEntry = new FileEntry();

         int i;
         for(i = 0; i < projectFileLength; ++i) {
            // .explain files are read through the loader's ProjectStorage with an empty folder;
            // every other name goes through the storage ProjectStorage by name alone.
            String dottedExtension = FileUtils.getDottedExtension(projectFiles[i]);
            if(dottedExtension != null && dottedExtension.equals(".explain")) {
               fileEntry = com.obvotix.core.project.loader.ProjectStorage.getProjectInfo(projectFiles[i], "");
            } else {
               fileEntry = ProjectStorage.getProjectInfo(projectFiles[i]);
            }

            SaveProjectTreeItem item;
            if(fileEntry.name != null) {
               if(folder.isEmpty()) {
                  item = new SaveProjectTreeItem(this);
                  item.name = fileEntry.name;
                  // Date(long) reads fileEntry.size as milliseconds since the epoch, and that
                  // value is shown as the row's date.
                  item.date = new Date(fileEntry.size);
                  this.childrenByGroup.put(item, new ArrayList());
                  this.groupItems.add(item);
               } else if((!ProjectStorage.fileExists(fileEntry.name + ".xplx", "") || !ProjectStorage.fileExists(fileEntry.name + ".explain", "")) && this.currentFolder.equals(fileEntry.name)) {
                  item = new SaveProjectTreeItem(this);
                  item.name = fileEntry.name;
                  item.date = new Date(fileEntry.size);
                  this.childrenByGroup.put(item, new ArrayList());
                  this.groupItems.add(item);
               }
            }
         }

         // A group gets children only when neither project file exists at the root and the loader
         // reports no project of that name, so project groups keep empty child lists.
         Iterator iterator = this.childrenByGroup.keySet().iterator();

         while(iterator.hasNext()) {
            SaveProjectTreeItem group = (SaveProjectTreeItem)iterator.next();
            if(!ProjectStorage.fileExists(group.name + ".xplx", "") && !ProjectStorage.fileExists(group.name + ".explain", "") && !com.obvotix.core.project.loader.ProjectStorage.projectExists(group.name)) {
               this.childrenByGroup.get(group).addAll(this.loadFolderItems(group.name));
            }
         }

         this.notifyDataSetChanged();
      }

   }

   /**
    * Builds child rows for one folder, naming each by its file name with the extension text
    * removed, so lesson.explain becomes lesson. The date comes from the project info, read with
    * the folder argument for .explain files and with a folder/file path for .xplx files.
    */
   private ArrayList<SaveProjectTreeItem> loadFolderItems(String folder) {
      ArrayList items = new ArrayList();
      String[] files = ProjectStorage.listProjectsInFolder(folder, "");
      int fileCount = files.length;
      FileEntry fileEntry = new FileEntry();

      for(int i = 0; i < fileCount; ++i) {
         SaveProjectTreeItem item = new SaveProjectTreeItem(this);
         String extension = FileUtils.getDottedExtension(files[i]);
         if(extension != null && extension.equals(".explain")) {
            fileEntry = com.obvotix.core.project.loader.ProjectStorage.getProjectInfo(files[i], folder);
            item.name = files[i].replace(".explain", "");
         } else if(extension != null && extension.equals(".xplx")) {
            fileEntry = ProjectStorage.getProjectInfo(folder + File.separator + files[i]);
            item.name = files[i].replace(".xplx", "");
         }

         item.date = new Date(fileEntry.size);
         items.add(item);
      }

      return items;
   }

   private void updateCurrentFolder() {
      ProjectService projectService = CoreServices.getInstance().getProjectService();
      if(!projectService.getProjectPath().equals(ProjectStorage.getAppDir().getAbsolutePath())) {
         if(projectService.getProjectPath().contains(File.separator)) {
            this.currentFolder = projectService.getProjectPath().substring(0, projectService.getProjectPath().indexOf(File.separator));
         } else {
            this.currentFolder = "";
         }
      } else {
         this.currentFolder = "";
      }

   }

   @Override
   public final int getGroupCount() {
      // Counts the map's keys, which equals groupItems.size() because both are filled together.
      return this.childrenByGroup.keySet().toArray().length;
   }

   @Override
   public final int getChildrenCount(int groupPosition) {
      // Finds the child list through the group object at that position; a position outside
      // groupItems makes ArrayList.get throw.
      return this.childrenByGroup.get(this.groupItems.get(groupPosition)).size();
   }

   @Override
   public final Object getGroup(int groupPosition) {
      return this.groupItems.get(groupPosition);
   }

   @Override
   public final Object getChild(int groupPosition, int childPosition) {
      return (this.childrenByGroup.get(this.groupItems.get(groupPosition))).get(childPosition);
   }

   @Override
   public final long getGroupId(int groupPosition) {
      // Every group and child reports id 0; hasStableIds returns false, so the list does not rely
      // on these ids.
      return 0L;
   }

   @Override
   public final long getChildId(int groupPosition, int childPosition) {
      return 0L;
   }

   @Override
   public final boolean hasStableIds() {
      return false;
   }

   /**
    * Reuses the holder stored in a recycled row's tag, otherwise inflates a new row and caches all
    * eight subviews. A group is drawn as a folder when neither name.xplx nor name.explain exists
    * at the root; otherwise it is drawn as a project with its date.
    */
   @Override
   public final View getGroupView(int groupPosition, boolean isExpanded, View item, ViewGroup parent) {
      SaveProjectViewHolder saveProjectViewHolder = null;
      if(item == null) {
         saveProjectViewHolder = new SaveProjectViewHolder(this);
         item = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.save_project_item_list, null);
         saveProjectViewHolder.nameView = (TextView)item.findViewById(R.id.txt_save_file);
         saveProjectViewHolder.dateView = (TextView)item.findViewById(R.id.txt_save_date);
         saveProjectViewHolder.folderContainer = (RelativeLayout)item.findViewById(R.id.rlFolderContainer);
         saveProjectViewHolder.projectContainer = (RelativeLayout)item.findViewById(R.id.rlProjectContainer);
         saveProjectViewHolder.folderNameView = (TextView)item.findViewById(R.id.txtvFolderName);
         saveProjectViewHolder.folderIconView = (ImageView)item.findViewById(R.id.imgvFolderIcon);
         saveProjectViewHolder.folderDivider = item.findViewById(R.id.vDividerFolder);
         saveProjectViewHolder.projectDivider = item.findViewById(R.id.vDivider);
         item.setTag(saveProjectViewHolder);
      } else {
         saveProjectViewHolder = (SaveProjectViewHolder)item.getTag();
      }

      // LinkedHashMap keeps insertion order, so this is the same item as
      // groupItems.get(groupPosition).
      SaveProjectTreeItem saveItem = (SaveProjectTreeItem)this.childrenByGroup.keySet().toArray()[groupPosition];
      if(!ProjectStorage.fileExists(saveItem.name + ".xplx", "") && !ProjectStorage.fileExists(saveItem.name + ".explain", "")) {
         saveProjectViewHolder.folderContainer.setVisibility(View.VISIBLE);
         saveProjectViewHolder.projectContainer.setVisibility(View.GONE);
         saveProjectViewHolder.folderNameView.setText(saveItem.name);
         // Expanded folders get the accent background, the expanded icon, white text and a hidden
         // divider; the collapsed branch resets all four, which a recycled row needs.
         if(isExpanded) {
            saveProjectViewHolder.folderContainer.setBackgroundColor(context.getResources().getColor(R.color.wi_popup_btn_text_color));
            saveProjectViewHolder.folderIconView.setImageDrawable(this.expandedFolderIcon);
            saveProjectViewHolder.folderNameView.setTextColor(this.context.getResources().getColor(R.color.wi_white));
            saveProjectViewHolder.folderDivider.setVisibility(View.INVISIBLE);
         } else {
            saveProjectViewHolder.folderContainer.setBackgroundResource(R.color.wi_white);
            saveProjectViewHolder.folderIconView.setImageDrawable(this.folderIcon);
            saveProjectViewHolder.folderNameView.setTextColor(this.context.getResources().getColor(R.color.wi_popup_content_text_color));
            saveProjectViewHolder.folderDivider.setVisibility(View.VISIBLE);
         }
      } else {
         saveProjectViewHolder.folderContainer.setVisibility(View.GONE);
         saveProjectViewHolder.projectContainer.setVisibility(View.VISIBLE);
         saveProjectViewHolder.nameView.setText(saveItem.name);
         Date date = saveItem.date;
         // Dates show as two-digit day and month and a four-digit year, separated by dots, in the
         // default locale.
         SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
         saveProjectViewHolder.dateView.setText(dateFormat.format(date));
         // Only the last group hides its divider.
         if(groupPosition == this.childrenByGroup.size() - 1) {
            saveProjectViewHolder.projectDivider.setVisibility(View.INVISIBLE);
         } else {
            saveProjectViewHolder.projectDivider.setVisibility(View.VISIBLE);
         }
      }

      return item;
   }

   private void applyFolderStyle(SaveProjectViewHolder holder, boolean expanded) {
      if(expanded) {
         holder.folderContainer.setBackgroundColor(this.context.getResources().getColor(R.color.wi_popup_btn_text_color));
         holder.folderIconView.setImageDrawable(this.expandedFolderIcon);
         holder.folderNameView.setTextColor(this.context.getResources().getColor(R.color.wi_white));
         holder.folderDivider.setVisibility(View.INVISIBLE);
      } else {
         holder.folderContainer.setBackgroundResource(R.color.wi_white);
         holder.folderIconView.setImageDrawable(this.folderIcon);
         holder.folderNameView.setTextColor(this.context.getResources().getColor(R.color.wi_popup_content_text_color));
         holder.folderDivider.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Child rows inflate the same layout but cache only the project fields, so a child's holder has
    * null folder fields.
    */
   @Override
   public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      SaveProjectViewHolder holder;
      if(convertView == null) {
         holder = new SaveProjectViewHolder(this);
         convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.save_project_item_list, null);
         holder.nameView = (TextView)convertView.findViewById(R.id.txt_save_file);
         holder.dateView = (TextView)convertView.findViewById(R.id.txt_save_date);
         holder.projectContainer = (RelativeLayout)convertView.findViewById(R.id.rlProjectContainer);
         holder.projectDivider = convertView.findViewById(R.id.vDivider);
         convertView.setTag(holder);
      } else {
         holder = (SaveProjectViewHolder)convertView.getTag();
      }

      holder.nameView.setText(this.childrenByGroup.get(this.groupItems.get(groupPosition)).get(childPosition).name);
      // A new listener is attached on every bind, so its captured positions match the row now
      // shown.
      holder.projectContainer.setOnClickListener(new SaveChildClickListener(this, groupPosition, childPosition));
      Date date = this.childrenByGroup.get(this.groupItems.get(groupPosition)).get(childPosition).date;
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
      holder.dateView.setText(dateFormat.format(date));
      // The last child of each group hides its divider.
      if(childPosition == this.childrenByGroup.get(this.groupItems.get(groupPosition)).size() - 1) {
         holder.projectDivider.setVisibility(View.INVISIBLE);
      } else {
         holder.projectDivider.setVisibility(View.VISIBLE);
      }

      return convertView;
   }

   /**
    * Children are not selectable; taps on them are handled by the listener set on the project
    * container in getChildView.
    */
   @Override
   public final boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
   }

   @Override
   public final void onGroupExpanded(int groupPosition) {
      super.onGroupExpanded(groupPosition);
   }

   @Override
   public final void onGroupCollapsed(int groupPosition) {
      super.onGroupCollapsed(groupPosition);
   }
}
