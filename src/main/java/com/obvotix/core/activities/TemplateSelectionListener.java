/*
 * Turns a choice in the home screen's template popup into a new project. It maps the pressed
 * button's id to a template type and resets the add button's background. It then dismisses the
 * popup and opens MainActivity with that template in the "ProjectTemplate" extra.
 */
package com.obvotix.core.activities;

import android.content.Intent;
import android.view.View;

import com.obvotix.core.TemplateType;
import com.obvotix.core.analytics.WebPageLoader;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ValueListener;
import com.obvotix.gui.executors.ArrowPopupWindow;

final class TemplateSelectionListener implements ValueListener {
    final ArrowPopupWindow templateDialog;
    final HomeProjectContainerActivity activity;
    final View view;

    TemplateSelectionListener(HomeProjectContainerActivity activity, View view, ArrowPopupWindow templateDialog) {
        this.activity = activity;
        this.view = view;
        this.templateDialog = templateDialog;
    }

    public final void onValueChanged(int i) {
        // Starts as eTemplateType1, so an id that matches none of the four cases also yields
        // template 1. For example, template3_button yields eTemplateType3, sent as that enum's
        // string.
        TemplateType templatetype = TemplateType.eTemplateType1;
        switch (i) {
            case R.id.homescreen_template1_button:
                templatetype = TemplateType.eTemplateType1;
                break;
            case R.id.homescreen_template2_button:
                templatetype = TemplateType.eTemplateType2;
                break;
            case R.id.homescreen_template3_button:
                templatetype = TemplateType.eTemplateType3;
                break;
            case R.id.homescreen_template4_button:
                templatetype = TemplateType.eTemplateType4;
                break;
        }
        // The same "blank" value is reported here as in NewProjectDialogCallback, whatever
        // template was chosen.
        new WebPageLoader().openNewProject("blank");
        view.setBackgroundResource(R.drawable.start_add);
        templateDialog.dismissAnimated(null);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("ProjectTemplate", templatetype.toString());
        activity.startActivity(intent);
    }
}
