/*
 * Handles the two choices of the phone's new-project dialog. Both choices clear the new-project
 * button's pressed state and call resetNewProjectButton. A blank project reports
 * openNewProject("blank") and opens MainActivity with an undefined template. From file shows the
 * import popup anchored to the new-project button.
 */
package com.obvotix.core.activities;

import android.content.Intent;

import com.obvotix.core.TemplateType;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.CreateProjectListener;

final class NewProjectDialogCallback implements CreateProjectListener {
    final HomeProjectContainerActivity activity;

    NewProjectDialogCallback(HomeProjectContainerActivity activity) {
        this.activity = activity;
    }

    public final void onNewProject() {
        new WebPageLoader().openNewProject("blank");
        activity.findViewById(R.id.imgvNewProject).setPressed(false);
        HomeProjectContainerActivity.resetNewProjectButton(activity);
        Intent intent = new Intent(activity, MainActivity.class);
        // The template is passed as the enum's string form under the "ProjectTemplate" extra.
        // eTemplateUndef marks a project with no template.
        intent.putExtra("ProjectTemplate", TemplateType.eTemplateUndef.toString());
        activity.startActivity(intent);
    }

    public final void onFromFile() {
        activity.findViewById(R.id.imgvNewProject).setPressed(false);
        // The phone's import popup: its source list is headed "From file".
        activity.showImportPopup(activity.findViewById(R.id.imgvNewProject));
        HomeProjectContainerActivity.resetNewProjectButton(activity);
    }
}
