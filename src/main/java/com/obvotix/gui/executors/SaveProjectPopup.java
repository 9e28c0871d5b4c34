/*
 * Builds and drives the save-project popup: a name field plus a folder list, set up differently
 * for tablets and phones. Phones get an expandable folder list whose back button and expanded
 * group follow the adapter's current folder, while tablets get a flat list. bindSaveForm wires the
 * name field and the save, clear, cancel and back controls, and pre-fills the name from the
 * project service. onBeforeShow slides the phone layout in. Listener classes in this package read
 * its contextRef and contentView fields directly.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.SaveProjectToolBarHandler;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.DismissablePopup;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.views.SpEditTextView;

public final class SaveProjectPopup extends ArrowPopupWindow {
    private SaveProjectListAdapter saveAdapter = null;
    public SaveProjectAdapter expandableAdapter;
    public ExpandableListView expandableList = null;
    public ListView listView = null;
    /**
     * Reset to false whenever the phone list is built; refresh() reports its value.
     */
    boolean nameEdited;

    private SaveProjectPopup(Context context) {
        super(context);
    }

    public SaveProjectPopup(Context context, byte slot) {
        super(R.layout.popup_save_project, context);
        // Tablets, and phones with a navigation bar, keep the window from resizing or panning when
        // the keyboard opens.
        if (DeviceUtils.isTablet()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if (UiUtils.hasNavigationBar()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // Phone layout: the same id lstSaveView is an ExpandableListView here and a plain ListView
        // on tablets, so the cast depends on the device check.
        if (!DeviceUtils.isTablet()) {
            nameEdited = false;
            expandableList = (ExpandableListView) contentView.findViewById(R.id.lstSaveView);
            if (expandableList != null) {
                expandableAdapter = new SaveProjectAdapter(this, getContentView().getContext());
                expandableList.setAdapter(expandableAdapter);
                View backButton = contentView.findViewById(R.id.popup_back_to_main);
                // The back button is shown only when the adapter has a current folder to go back
                // from.
                if (expandableAdapter.currentFolder.isEmpty()) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                }
                expandableList.setOnGroupClickListener(new SaveGroupClickListener(this, backButton));
                // An index of -1 means there is no group to open; any other index is expanded with
                // animation.
                if (expandableAdapter.currentFolderIndex() != -1) {
                    expandableList.expandGroup(expandableAdapter.currentFolderIndex(), true);
                }
            }
        } else {
            listView = (ListView) contentView.findViewById(R.id.lstSaveView);
            listView.setAdapter(new SaveProjectListAdapter(this));
        }
    }

    /**
     * Fetches the save toolbar handler from the factory; the cast throws if the factory returns
     * another handler type for SaveProjectToolBar.
     */
    static SaveProjectToolBarHandler getSaveToolBarHandler() {
        return (SaveProjectToolBarHandler) HandlerFactory
                .createHandler(HandlerType.SaveProjectToolBar);
    }

    private DismissablePopup getDismissableWindow() {
        return window;
    }

    /**
     * flag is only passed on to SaveProjectClickListener. All controls are looked up in
     * contentView, and the theme and cancel listeners are installed only on phones.
     */
    public final void bindSaveForm(boolean flag) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        SpEditTextView editText = (SpEditTextView)contentView.findViewById(R.id.et_SaveProject);
        ImageView imageView = (ImageView)contentView.findViewById(R.id.popup_save_delete_btn);
        if (editText != null) {
            applyNameFilter(editText);
        }
        
        if (!DeviceUtils.isTablet()) {
            editText.setKeyboardHideListener(new SaveProjectDarkThemeListener(this, editText, imageView));
            editText.setOnClickListener(new SaveProjectLightThemeListener(this, editText, imageView));
            View cancelButton = contentView.findViewById(R.id.btn_cancel);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new HideKeyboardClickListener(this));
            }
        }
        // The project uuid doubles as the pre-filled name; null leaves the field unchanged.
        String name = projectService.getUuid();

        if (name != null) {
            // Drops everything up to and including the first separator: "Lessons/Intro" becomes
            // "Intro", while "a/b/c" keeps "b/c".
            if (name.contains(java.io.File.separator)) {
                editText.setText(name.substring(name.indexOf(java.io.File.separator) + 1));
            } else {
                editText.setText(name);
            }
            // Places the cursor after the last character so typing appends to the name.
            editText.setSelection(editText.getText().length());
        }

        contentView.findViewById(R.id.btn_save).setOnClickListener(new SaveProjectClickListener(this, editText, projectService, flag));
        imageView.setOnClickListener(new ClearSearchClickListener(this, editText));
        View backButton = contentView.findViewById(R.id.popup_back_to_main);
        if (backButton != null) {
            backButton.setOnClickListener(new FadeOutClickListener(this, backButton));
        }
    }

    /**
     * Replaces any filters on the field with a single FileNameInputFilter tied to this popup.
     */
    private void applyNameFilter(SpEditTextView editText) {
        if (editText != null) {
            editText.setFilters(new InputFilter[] { new FileNameInputFilter(this) });
        }
    }

    public final boolean refresh() {
        return nameEdited;
    }

    /**
     * Repeats the constructor's list setup, rebuilding the adapter and resetting nameEdited.
     */
    private void setupList()
    {
        if (!DeviceUtils.isTablet()) {
            nameEdited = false;
            expandableList = (ExpandableListView) contentView.findViewById(R.id.lstSaveView);
            if (expandableList != null) {
                expandableAdapter = new SaveProjectAdapter(this, getContentView().getContext());
                expandableList.setAdapter(expandableAdapter);
                View backButton = contentView.findViewById(R.id.popup_back_to_main);
                if (expandableAdapter.currentFolder.isEmpty()) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                }
                expandableList.setOnGroupClickListener(new SaveGroupClickListener(this, backButton));
                if (expandableAdapter.currentFolderIndex() != -1) {
                    expandableList.expandGroup(expandableAdapter.currentFolderIndex(), true);
                }
            }
        } else {
            listView = (ListView) contentView.findViewById(R.id.lstSaveView);
            listView.setAdapter(new SaveProjectListAdapter(this));
        }
    }

    @Override
    protected final void onBeforeShow()
    {
        super.onBeforeShow();
        if (!DeviceUtils.isTablet()) {
            // Slides the content in along X from screenBreadth to 0 over 500 ms, slowing toward
            // the end.
            ObjectAnimator slideMenuAnimator = ObjectAnimator.ofFloat(this.getContentView(), View.TRANSLATION_X, new float[] {ScreenLayout.screenBreadth, 0.f});
            slideMenuAnimator.setInterpolator(new DecelerateInterpolator());
            slideMenuAnimator.setDuration(500);
            AnimationQueue queue = new AnimationQueue();
            // ShowKeyboardRunnable is queued together with the slide animator.
            queue.enqueue(slideMenuAnimator, new ShowKeyboardRunnable(this));
            queue.runNext();
        }
    }
    
    
    /**
     * Rejects only names containing a forward slash: "Intro" passes and "Intro/1" fails.
     */
    static boolean isValidName(String name)
    {
        if (name.contains("/")) {
            return false;
        }

        return true;
    }
}
