/*
 * Handles a tap on a child row in the save dialog: it fades in the row's name label, copies that
 * child's project name into the dialog's name field and moves the cursor to the end. The group and
 * child positions are fixed when SaveProjectAdapter binds the row.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpEditTextView;

final class SaveChildClickListener implements View.OnClickListener {
   final int groupIndex;
   final int childIndex;
   final SaveProjectAdapter adapter;

   SaveChildClickListener(SaveProjectAdapter adapter, int groupIndex, int childIndex) {
      this.adapter = adapter;
      this.groupIndex = groupIndex;
      this.childIndex = childIndex;
   }

   @Override
   public final void onClick(View view) {
      Animation anim = AnimationUtils.loadAnimation(this.adapter.context, R.anim.fade_in_click);
      view.findViewById(R.id.txt_save_file).startAnimation(anim);
      SpEditTextView editText = (SpEditTextView)this.adapter.dialog.contentView.findViewById(R.id.et_SaveProject);
      editText.setText(this.adapter.childrenByGroup.get(this.adapter.groupItems.get(this.groupIndex)).get(this.childIndex).name);
      // Puts the cursor after the last character, so further typing appends to the copied name.
      editText.setSelection(editText.getText().length());
   }
}
