/*
 * Copies the name shown in a tapped save-list row into the popup's name field and moves the cursor
 * to the end, so further typing appends to that name.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.TextView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpEditTextView;

final class SaveItemClickListener implements View.OnClickListener
{
	final SaveProjectListAdapter adapter;

	SaveItemClickListener(SaveProjectListAdapter saveprojectlistadapter)
	{
		adapter = saveprojectlistadapter;
	}

	@Override
	public final void onClick(View view)
	{
		TextView textview = (TextView) view.findViewById(R.id.txt_save_file);
		// The field is reached through adapter.owner, the popup that the adapter belongs to.
		SpEditTextView editText = (SpEditTextView)adapter.owner.contentView.findViewById(R.id.et_SaveProject);
		editText.setText(textview.getText());
		editText.setSelection(editText.getText().length());
	}
}
