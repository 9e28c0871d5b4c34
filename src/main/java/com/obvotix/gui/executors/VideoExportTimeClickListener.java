/*
 * Click handler that highlights the 0 s export-time button on owner's current page, unhighlights
 * the 5, 10 and 15 s buttons and stores 0 as the empty-slide compression time.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;

final class VideoExportTimeClickListener implements View.OnClickListener {
	
	final PreferencesPanelView owner;

	VideoExportTimeClickListener(PreferencesPanelView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		PreferencesPanelView.highlightTimeButton(owner.currentPage, R.id.pref_video_no_rec_export_time_button_0s);
		PreferencesPanelView.unhighlightTimeButton(owner.currentPage, R.id.pref_video_no_rec_export_time_button_5s);
		PreferencesPanelView.unhighlightTimeButton(owner.currentPage, R.id.pref_video_no_rec_export_time_button_10s);
		PreferencesPanelView.unhighlightTimeButton(owner.currentPage, R.id.pref_video_no_rec_export_time_button_15s);
		
		// Its result is not used; the value is written through the static setter below.
		AppSettings.getInstance(owner.context);
		AppSettings.setEmptySlideCompressionTime(0);
	}

}
