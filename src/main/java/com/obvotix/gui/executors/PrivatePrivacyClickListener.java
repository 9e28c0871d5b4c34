/*
 * Makes Private the chosen privacy on the export popup. It stores the value in the popup's shared
 * privacy field, which publish copies into the video metadata. It then redraws the three privacy
 * labels so that only the chosen one is highlighted and the description shows its text. These
 * steps repeat YouTubeExportPopup.updatePrivacyViews using the popup's fields.
 */
package com.obvotix.gui.executors;

import android.graphics.Color;
import android.view.View;

import com.obvotix.core.youtube.VideoPrivacy;
import com.obvotix.explaineverything.R;

final class PrivatePrivacyClickListener implements View.OnClickListener {
	
	final YouTubeExportPopup owner;
	PrivatePrivacyClickListener(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		this.owner.privacy = VideoPrivacy.eVideoPrivacy_Private;
		// All three labels are reset first, so whichever label was highlighted before loses its
		// fill and its white text.
		this.owner.publicTextView.setBackgroundColor(0);
		this.owner.publicTextView.setTextColor(this.owner.context.getResources().getColor(R.color.wi_youtube_publish_type_color));
		this.owner.privateTextView.setBackgroundColor(0);
		this.owner.privateTextView.setTextColor(this.owner.context.getResources().getColor(R.color.wi_youtube_publish_type_color));
		this.owner.unlistedTextView.setBackgroundColor(0);
		this.owner.unlistedTextView.setTextColor(this.owner.context.getResources().getColor(R.color.wi_youtube_publish_type_color));
		
		// Highlight the selected privacy option and show its description
		switch(owner.privacy)
		{
		// Because privacy was just set to Private, only the Private branch runs from this
		// listener. The Public and Unlisted cases leave their labels in the reset state.
		case eVideoPrivacy_Public:
			owner.descriptionTextView.setText(owner.context.getResources().getString(R.string.popup_youtube_category_public_description_textView_content));
			owner.publicTextView.setBackgroundColor(owner.context.getResources().getColor(R.color.wi_youtube_publish_type_color));
			owner.publicTextView.setTextColor(Color.WHITE);
			break;
		case eVideoPrivacy_Private:
			owner.descriptionTextView.setText(owner.context.getResources().getString(R.string.popup_youtube_category_private_description_textView_content));
			owner.privateTextView.setBackgroundColor(owner.context.getResources().getColor(R.color.wi_youtube_publish_type_color));
			owner.privateTextView.setTextColor(Color.WHITE);
			break;
		case eVideoPrivacy_Unlisted:
			owner.descriptionTextView.setText(owner.context.getResources().getString(R.string.popup_youtube_category_unlisted_description_textView_content));
			owner.unlistedTextView.setBackgroundColor(owner.context.getResources().getColor(R.color.wi_youtube_publish_type_color));
			owner.unlistedTextView.setTextColor(Color.WHITE);
			break;
		}
	}
}
