/*
 * Popup offering four template buttons. Each button's listener passes its id to onTemplateClick,
 * which maps the id to a background colour and passes it to the slide factory together with a
 * TemplateSelectedRunnable. The runnable reads listener and templateIds from this object when it
 * runs, not when the click happens, so setListener and setTemplateIds set shared state that the
 * callback sees as it stands at that time.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.widget.ImageButton;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public final class TemplateHomeView extends ArrowPopupWindow {
	/**
	 * Read by TemplateSelectedRunnable; while it is null the runnable does nothing.
	 */
	TemplateSelectionListener listener;
	/**
	 * Kept by reference as given; whether it is null decides which path onTemplateClick takes.
	 */
	ArrayList<Integer> templateIds;

	private ImageButton template1Button;
	private ImageButton template2Button;
	private ImageButton template3Button;
	private ImageButton template4Button;

	/**
	 * All four button ids must be in the inflated layout, because a missing one makes findViewById
	 * return null and the setOnClickListener call throw.
	 */
	public TemplateHomeView(int layoutResID, Context context) {
		super(layoutResID, context);
		this.template1Button = null;
		this.template2Button = null;
		this.template3Button = null;
		this.template4Button = null;

		this.template1Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template1_button);
		this.template2Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template2_button);
		this.template3Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template3_button);
		this.template4Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template4_button);

		this.template1Button.setOnClickListener(new Template1ClickListener(this));
		this.template2Button.setOnClickListener(new Template2ClickListener(this));
		this.template3Button.setOnClickListener(new Template3ClickListener(this));
		this.template4Button.setOnClickListener(new Template4ClickListener(this));
	}

	public final void setListener(TemplateSelectionListener listener) {
		this.listener = listener;
	}

	public final void setTemplateIds(ArrayList<Integer> templateIds) {
		this.templateIds = templateIds;
	}

	private void refresh() {
		this.template1Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template1_button);
		this.template2Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template2_button);
		this.template3Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template3_button);
		this.template4Button = (ImageButton)this.getContentView().findViewById(R.id.homescreen_template4_button);
	}

	private void attachClickListeners() {
		this.template1Button.setOnClickListener(new Template1ClickListener(this));
		this.template2Button.setOnClickListener(new Template2ClickListener(this));
		this.template3Button.setOnClickListener(new Template3ClickListener(this));
		this.template4Button.setOnClickListener(new Template4ClickListener(this));
	}

	// Applies the template of the clicked button with its background color.
	void onTemplateClick(int viewId) {
		int backgroundColor = 0;
		// An id matching none of the four buttons leaves backgroundColor at 0.
		switch(viewId){
			case R.id.homescreen_template1_button:
				backgroundColor = contextRef.get().getResources().getColor(R.color.template_1_background);
				break;
			case R.id.homescreen_template2_button:
				backgroundColor = contextRef.get().getResources().getColor(R.color.template_2_background);
				break;
			case R.id.homescreen_template3_button:
				backgroundColor = contextRef.get().getResources().getColor(R.color.template_3_background);
				break;
			case R.id.homescreen_template4_button:
				backgroundColor = contextRef.get().getResources().getColor(R.color.template_4_background);
		}

		// The runnable reports templateIds to the listener. templateIds is whatever setTemplateIds
		// last stored, and may be null.
		// The project's template button (no slide list) also sets the template's tool colours; the
		// listed slides, or every slide, take its background.
		if (this.templateIds == null) {
			CoreServices.getInstance().getProjectService().applyTemplateColors(viewId);
		}
		// moveSlides gets the same templateIds whether or not the colour branch above ran.
		CoreServices.getInstance().getProjectService().getSlideFactory().moveSlides(this.templateIds, -1, backgroundColor, new TemplateSelectedRunnable(this));
	}
}
