/*
 * Reuses the InsertObjectPopupBinder registration but replaces its click handling: each of four
 * template buttons calls moveSlides on the project's slide factory with null, -1, that template's
 * background color and null, and then the master popup passed in is released. The constructor is
 * private, so instances can be created only from code inside this class.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import com.obvotix.core.CoreServices;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupBase;
import com.obvotix.gui.PopupEventDispatcher;

public final class TemplateInsertPopup extends InsertObjectPopupBinder {

	PopupBase popup = null;
	private TemplateInsertPopup(PopupEventDispatcher dispatcherActivity,Context context,PopupBase masterPopup) {super(dispatcherActivity,context);popup=masterPopup;}

	private void dismissInnerPopup()
	{
		// Releases the master popup once and drops the reference, so later calls do nothing.
		if (popup!=null){
	        	popup.releaseViews();
			popup = null;
		}
	}
	
	
    /*
     * Applies the template of the clicked button.
     */
    @Override
    public final void onValueChanged(int value) {
        MessageRouter.getInstance();
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        switch (value) {
            case R.id.homescreen_template1_button:
                projectService.getSlideFactory().moveSlides(null, -1, context.getResources().getColor(R.color.template_1_background), null);
                break;
            case R.id.homescreen_template2_button:
                projectService.getSlideFactory().moveSlides(null, -1, context.getResources().getColor(R.color.template_2_background), null);
                break;
            case R.id.homescreen_template3_button:
                projectService.getSlideFactory().moveSlides(null, -1, context.getResources().getColor(R.color.template_3_background), null);
                break;
            case R.id.homescreen_template4_button:
                projectService.getSlideFactory().moveSlides(null, -1, context.getResources().getColor(R.color.template_4_background), null);
                break;
        }
        // Runs for every value, including ids with no case, so any click releases the master
        // popup.
        this.dismissInnerPopup();
    }

}
