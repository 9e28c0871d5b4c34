/*
 * An ArrowPopupWindow for exporting to YouTube, built from the popup_youtube_export layout. The
 * constructor picks a soft input mode by device type, fills the category field from a string
 * array, and puts the cursor at the end of the name field. Before each show, if the layout has a
 * vKeyboard view, it registers a YouTubeKeyboardLayoutListener that sizes that view once the
 * content has been laid out.
 */
package com.obvotix.gui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.ArrowPopupWindow;

public final class YouTubeExportPopup extends ArrowPopupWindow
{
    public YouTubeExportPopup(Context context)
    {
        // contentView is used right after this call, so the superclass constructor must have set
        // it.
        super(R.layout.popup_youtube_export, context);
        if (DeviceUtils.isTablet())
        {
            // Tablets pan the window to keep the focused field visible and show the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Don't resize the window when the keyboard is shown.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        TextView categoryTextView = ((TextView) contentView.findViewById(R.id.popup_youtube_category_list_popup));

        // Uses the third entry of the visible category names; contextRef.get() must still return
        // the context here.
        categoryTextView.setText(contextRef.get().getResources().getStringArray(R.array.youtube_category_visible_names)[2]);

        EditText textField = (EditText) contentView.findViewById(R.id.popup_youtube_export_name_edittext);
        if (textField != null)
        {
            // Places the cursor after any preset text.
            textField.setSelection(textField.getText().length());
        }
    }

    private void refresh()
    {
        TextView categoryTextView = ((TextView) contentView.findViewById(R.id.popup_youtube_category_list_popup));
        categoryTextView.setText(contextRef.get().getResources().getStringArray(R.array.youtube_category_visible_names)[2]);
    }

    @Override
    protected final void onBeforeShow()
    {
        super.onBeforeShow();

        View child = contentView.findViewById(R.id.vKeyboard);
        if (child != null)
        {
            // A new listener is added on every show; each one removes itself after its first
            // layout with a non-zero height.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new YouTubeKeyboardLayoutListener(this));
        }
    }

    private void sizeKeyboardSpacer()
    {
        View child = contentView.findViewById(R.id.vKeyboard);
        if (child != null)
        {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new YouTubeKeyboardLayoutListener(this));
        }
    }

    private DismissablePopup getWindow()
    {
        return window;
    }
}
