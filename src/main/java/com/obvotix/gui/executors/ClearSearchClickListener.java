/*
 * Clears the save popup's name field when its clear control is tapped. On phones it also plays a
 * fade-in click animation on the tapped view. It resets editText's hint color when the search
 * row's background color is 0. On tablets only the text is cleared.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpEditTextView;

final class ClearSearchClickListener implements View.OnClickListener
{
    final SpEditTextView editText;
    final SaveProjectPopup owner;

    ClearSearchClickListener(SaveProjectPopup saveprojectpopup, SpEditTextView abstracttextview)
    {
        owner = saveprojectpopup;
        editText = abstracttextview;
    }

    @Override
    public final void onClick(View view)
    {
        ((TextView)owner.contentView.findViewById(R.id.et_SaveProject)).setText("");
        if (!DeviceUtils.isTablet())
        {
            // The cast assumes rlSearch's background is a ColorDrawable; any other drawable type
            // throws ClassCastException here.
            if (((ColorDrawable)owner.contentView.findViewById(R.id.rlSearch).getBackground()).getColor() == 0)
            {
                editText.setHintTextColor(((Context)owner.contextRef.get()).getResources().getColor(R.color.wi_popup_content_text_color));
            }
            view.startAnimation(AnimationUtils.loadAnimation((Context)owner.contextRef.get(), R.anim.fade_in_click));
        }
    }
}
