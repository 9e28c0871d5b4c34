/*
 * Holds one row of the save list: a project's name and date. Both are null until
 * SaveProjectListAdapter fills them.
 */
package com.obvotix.gui.executors;

import java.util.Date;

public final class SaveProjectItem
{
	String name;
	Date date;
	final SaveProjectListAdapter adapter;

	public SaveProjectItem(SaveProjectListAdapter saveprojectlistadapter)
	{
		adapter = saveprojectlistadapter;
		name = null;
		date = null;
	}
}
