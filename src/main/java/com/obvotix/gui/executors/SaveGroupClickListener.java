/*
 * Handles taps on a group of the save popup's folder list. A group whose name passes
 * isAppDirectory and is not a project in either ProjectStorage class is opened as a folder: the
 * adapter loads it, the list expands the current group and container is shown. Any other group is
 * treated as a project: its name row flashes and the name is copied into the name field with the
 * cursor at the end.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpEditTextView;

final class SaveGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {
	final SaveProjectPopup owner;
	final View container;

    SaveGroupClickListener(SaveProjectPopup saveprojectpopup, View view) {
    	owner = saveprojectpopup;
    	container = view;
    }

    @Override
    public final boolean onGroupClick(android.widget.ExpandableListView expandablelistview, View view, int position, long l) {
        // A name known as a project to either storage class takes the else branch and is never
        // opened as a folder.
        if (ProjectStorage.isAppDirectory(owner.expandableAdapter.groupItems.get(position).name) 
        		&& !ProjectStorage.projectExists(owner.expandableAdapter.groupItems.get(position).name) 
        		&& !com.obvotix.core.project.loader.ProjectStorage.projectExists(owner.expandableAdapter.groupItems.get(position).name)) {
        	owner.expandableAdapter.loadFolder(owner.expandableAdapter.groupItems.get(position).name);
            // If loadFolder leaves no selected group (-1), nothing is expanded and container
            // keeps its current visibility.
            if (owner.expandableAdapter.currentFolderIndex() != -1)
            {
                owner.expandableList.expandGroup(owner.expandableAdapter.currentFolderIndex(), true);
                container.setVisibility(View.VISIBLE);
            }
        }

        else {
        	Animation animation = AnimationUtils.loadAnimation((Context)owner.contextRef.get(), R.anim.fade_in_click);
            view.findViewById(R.id.txt_save_file).startAnimation(animation);
            SpEditTextView editText = ((SpEditTextView)owner.contentView.findViewById(R.id.et_SaveProject));
            editText.setText(owner.expandableAdapter.groupItems.get(position).name);
            editText.setSelection(editText.getText().length());
        }

        // Returning true consumes the click, so ExpandableListView does no expand or collapse of
        // its own; groups change only through the expandGroup call above.
        return true;
    }
}
