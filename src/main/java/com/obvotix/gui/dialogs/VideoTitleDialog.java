/*
 * Asks for a video title in one of two forms, chosen by DeviceUtils.isTablet. On a tablet it
 * builds an AlertDialog with an edit field, a delete icon and cancel and yes buttons.
 * VideoTitleShowListener wires those buttons once the dialog is shown, and this class watches the
 * text so that yes is enabled only for text that is not blank. On other devices it hands the
 * title, the default text and a TextInputListener to MovieNameDialog. show and dismiss forward to
 * whichever form was built.
 */
package com.obvotix.gui.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.dialogs.MovieNameDialog;

@SuppressLint("InflateParams")
public final class VideoTitleDialog implements TextWatcher
{
    ResultCallback listener = null;
    AlertDialog dialog = null;
    VideoTitleDialog self = null;

    private MovieNameDialog fallbackDialog = null;

    public VideoTitleDialog(String dialogTitle, String defaultText, ResultCallback listener)
    {
        Context context = CoreServices.getInstance().getContext();
        this.self = this;
        this.listener = listener;
        if(DeviceUtils.isTablet())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root; the @SuppressLint on the class silences the lint warning
            // for that.
            final View dialogView = inflater.inflate(R.layout.dialog_video_export_title, null, false);

            final EditText titleEdit = (EditText)dialogView.findViewById(R.id.export_video_title_edittext);
            final Handler handler = new Handler();

            // Both buttons get null listeners here. Their real click handling is set in
            // VideoTitleShowListener after show, when the buttons exist.
            builder.setView(dialogView).setTitle(dialogTitle).setNeutralButton(context.getResources().getString(R.string.general_message_cancel), null).setPositiveButton(context.getResources().getString(R.string.general_message_yes), null);

            this.dialog = builder.create();

            this.dialog.setOnShowListener(new VideoTitleShowListener(this, titleEdit, handler, dialogView));

            // Registered before setText, so the default text also passes through onTextChanged. At
            // that point the dialog has not been shown and getButton can return null, which is why
            // onTextChanged checks for null.
            titleEdit.addTextChangedListener(this);

            View deleteIcon = dialogView.findViewById(R.id.export_video_title_delete_icon);

            deleteIcon.setOnClickListener(new ClearTextClickListener(this, titleEdit));

            if (defaultText != null)
            {
                titleEdit.setText(defaultText);
            }

            // The back key and taps outside do not close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }
        else
        {
            fallbackDialog = new MovieNameDialog(context);
            fallbackDialog.setInitialName(defaultText);
            fallbackDialog.setInfoText(dialogTitle);
            fallbackDialog.setCallback(new TextInputListener(this));
        }
    }

    private void setFallbackTitle(String title)
    {
        fallbackDialog.setInfoText(title);
    }

    public final void show()
    {
        // Uses the AlertDialog only when it was built and the device is a tablet; otherwise it
        // shows the fallback.
        if (dialog != null && DeviceUtils.isTablet())
            dialog.show();
        else
            fallbackDialog.show();
    }

    public final void dismiss()
    {
        if (dialog != null && DeviceUtils.isTablet())
            dialog.dismiss();
        else
            fallbackDialog.dismiss();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Enables yes as soon as the text holds a non-blank character, for example "a". It is
        // disabled only when the text is empty. Text of only spaces passes neither branch's test,
        // so the button keeps its previous state.
        if(s.length() > 0 && !s.toString().trim().isEmpty() && dialog != null)
        {
            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            if(btn != null && !btn.isEnabled())
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
        else
        {
            if(s.length() == 0 && dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable s)
    {

    }
}
