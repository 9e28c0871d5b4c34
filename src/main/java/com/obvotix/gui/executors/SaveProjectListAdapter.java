/*
 * Lists the projects of the current project folder for the save popup. The constructor picks the
 * folder once from the project service's path and reads a name and date for each project file into
 * items. getView shows each item as a dated project row, or on phones as a folder row when no
 * .xplx file of that name exists in the folder. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileEntry;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class SaveProjectListAdapter extends BaseAdapter
{
	private ArrayList<SaveProjectItem> items;
	/**
	 * folder is "" when the project path is the app directory or doesn't split into exactly two
	 * parts; otherwise it is the first part.
	 */
	private String folder;
	final SaveProjectPopup owner;

	public SaveProjectListAdapter(SaveProjectPopup saveprojectpopup)
	{
		owner = saveprojectpopup;
		items = new ArrayList<>();
		ProjectService projectservice = CoreServices.getInstance().getProjectService();

		if (!projectservice.getProjectPath().equals(ProjectStorage.getAppDir().getAbsolutePath()))
		{
			// Example: the path "Work/Intro" splits into ["Work", "Intro"] and gives folder
			// "Work". "A/B/C" has three parts and gives "".
			String as[] = projectservice.getProjectPath().split(File.separator);
			if (as.length == 2)
			{
				folder = as[0];
			} else
			{
				folder = "";
			}
		} else
		{
			folder = "";
		}

		// Reads name and date of every project file in the folder
		String projectFiles[] = ProjectStorage.listProjectsInFolder(folder, "");
		if (projectFiles != null && projectFiles.length > 0)
		{
			int i = projectFiles.length;
			FileEntry fileentry = null;
			for (int j = 0; j < i; j++)
			{
				SaveProjectItem saveprojectitem = new SaveProjectItem(this);
				String extension = FileUtils.getDottedExtension(projectFiles[j]);
				// .explain files are read by the loader's ProjectStorage, which also takes the
				// folder. .xplx files are read by the storage ProjectStorage from the name alone.
				if (extension != null && extension.equals(".explain"))
				{
					fileentry = com.obvotix.core.project.loader.ProjectStorage.getProjectInfo(projectFiles[j], folder);
				} else if (extension != null && extension.equals(".xplx"))
				{
					fileentry = ProjectStorage.getProjectInfo(projectFiles[j]);
				}

				if (fileentry != null)
				{
					saveprojectitem.name = fileentry.name;
					// new Date(long) reads fileentry.size as milliseconds since the epoch.
					saveprojectitem.date = new Date(fileentry.size);
					items.add(saveprojectitem);
				}
			}

		}
	}

	@Deprecated
	private static String stripExtension(String s) {
		return s.substring(0, s.lastIndexOf(".xplx".toLowerCase(Locale.getDefault())));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private SaveProjectItem getItemAt(int i) {
		return items.get(i);
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	private void refreshFolder() {
		ProjectService projectservice = CoreServices.getInstance().getProjectService();

		if (!projectservice.getProjectPath().equals(ProjectStorage.getAppDir().getAbsolutePath()))
		{
			String as[] = projectservice.getProjectPath().split(File.separator);
			if (as.length == 2)
			{
				folder = as[0];
			} else
			{
				folder = "";
			}
		} else
		{
			folder = "";
		}
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ViewHolder viewholder;
		viewholder = null;

		// A row is inflated only when no recycled view is passed in. It gets its click listener
		// and holder once, and recycled rows reuse both through the tag.
		if (view == null)
		{
			viewholder = new ViewHolder(this);
			LayoutInflater layoutinflater = (LayoutInflater) ((Context) owner.contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.popup_save_project_item_list, viewgroup, false);
			view.setOnClickListener(new SaveItemClickListener(this));
			viewholder.nameView = (TextView) view.findViewById(R.id.txt_save_file);
			viewholder.dateView = (TextView) view.findViewById(R.id.txt_save_date);
			viewholder.folderContainer = (RelativeLayout) view.findViewById(R.id.rlDirContainer);
			viewholder.itemContainer = (RelativeLayout) view.findViewById(R.id.rel_parent);
			viewholder.folderView = (TextView) view.findViewById(R.id.txtvFolderName);
			view.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		// On phones an item shows as a project only if "<name>.xplx" exists in folder. Otherwise
		// it shows as a folder row that holds just the name.
		if (!DeviceUtils.isTablet()) {
			if (ProjectStorage.fileExists(items.get(i).name + ".xplx", folder))
			{
				viewholder.itemContainer.setVisibility(View.VISIBLE);
				viewholder.folderContainer.setVisibility(View.GONE);
				viewholder.nameView.setText(items.get(i).name);
				Date date = items.get(i).date;
				SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
				viewholder.dateView.setText(simpledateformat.format(date));
			} else {
				viewholder.itemContainer.setVisibility(View.GONE);
				viewholder.folderContainer.setVisibility(View.VISIBLE);
				viewholder.folderView.setText(items.get(i).name);
			}
		} else {
			// Tablets always show the dated row and never change the visibility of either
			// container.
			viewholder.nameView.setText(items.get(i).name);
			Date date = items.get(i).date;
			SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			viewholder.dateView.setText(simpledateformat.format(date));
		}

		return view;
	}
}
