/*
 * Handles the 15s button among the four export-time buttons on the current preferences page. It
 * highlights that one button, unhighlights the 0s, 5s and 10s buttons, and stores 15 as the
 * empty-slide compression time.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;

final class ExportDelay15sClickListener implements View.OnClickListener {
	final PreferencesPanelView v;
	ExportDelay15sClickListener(PreferencesPanelView p)
	{
		this.v = p;
	}
	@Override
	public final void onClick(final View view)
	{
      PreferencesPanelView.unhighlightTimeButton(this.v.currentPage,R.id.pref_video_no_rec_export_time_button_0s);
      PreferencesPanelView.unhighlightTimeButton(this.v.currentPage,R.id.pref_video_no_rec_export_time_button_5s);
      PreferencesPanelView.unhighlightTimeButton(this.v.currentPage,R.id.pref_video_no_rec_export_time_button_10s);
      PreferencesPanelView.highlightTimeButton(this.v.currentPage,R.id.pref_video_no_rec_export_time_button_15s);
      // The returned instance is not kept; the value is written through the static setter.
      AppSettings.getInstance(this.v.context);
      AppSettings.setEmptySlideCompressionTime(15);
	}
}
