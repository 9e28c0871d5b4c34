/*
 * Static helpers that show the app's standard alert dialogs, list dialogs, input dialog and
 * toasts, taking the activity or context from CoreServices. Alert dialogs are built by
 * createDialog, which adds buttons according to an AlertDialogType, blocks closing by back press
 * or outside touch, and applies UiUtils.setDialogNotFocusable before returning; callers then show
 * the dialog and apply UiUtils.setDialogImmersive. Button clicks reach the caller through small
 * listener classes that turn the Android button id into callback method calls.
 */
package com.obvotix.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.callbacks.ConfirmCallback;
import com.obvotix.gui.callbacks.InputResultCallback;
import com.obvotix.gui.callbacks.ListActionCallback;
import com.obvotix.gui.callbacks.TripleActionCallback;

public final class DialogUtils {
    public static void showPositiveNegativeDialog(String dialogMessage, String title, String message, ConfirmCallback listener) {
        // The second and third arguments become the positive and negative button labels; the
        // neutral label is null, which this dialog type never uses.
        Dialog confirmDialog = createDialog(CoreServices.getInstance().getActivity(), dialogMessage, AlertDialogType.eAlertDialogtype_PositiveNegativeButton,
                title, message, null, new PositiveNegativeClickListener(listener));
        confirmDialog.show();
		UiUtils.setDialogImmersive(confirmDialog);
    }

    /**
     * Single-button dialog with no dismiss listener.
     */
    public static void showPositiveDialog(String message, DialogInterface.OnClickListener listener) {
        showPositiveDialog(message, listener, null);
    }

    public static void showPositiveDialog(String message, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        // Like the other dialogs, this one is built from the activity.
        Dialog confirmDialog = createDialog(CoreServices.getInstance().getActivity(), message, AlertDialogType.eAlertDialogtype_PositiveButton, listener);
        // A null listener is accepted by Android and just leaves no dismiss handling.
        confirmDialog.setOnDismissListener(dismissListener);
		UiUtils.setDialogNotFocusable(confirmDialog);
        confirmDialog.show();
		UiUtils.setDialogImmersive(confirmDialog);
    }

    /**
     * The input dialog is shown without the immersive call the alert dialogs get;
     * DialogResultAdapter forwards the result and then dismisses it.
     */
    public static void showInputDialog(String message, String input, InputResultCallback listener) {
		VideoTitleDialog dialog = new VideoTitleDialog( message, input, new DialogResultAdapter(listener));
		dialog.show();
    }

    /**
     * Long-duration toast from a string resource id, using the CoreServices context.
     */
    public static void showToast(int messageId) {
        Toast.makeText(CoreServices.getInstance().getContext(), messageId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message) {
        Toast.makeText(CoreServices.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The literal 1 is the value of Toast.LENGTH_LONG, so this matches the other overloads but
     * uses the caller's context.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, 1).show();
    }

    public static void showConfirmDialog(String title, TripleActionCallback listener) {
        // OK and No buttons from resources; only an OK press reaches the callback, through
        // ConfirmClickListener.
        Dialog confirmDialog = createDialog(CoreServices.getInstance().getActivity(), title, AlertDialogType.eAlertDialogtype_PositiveNegativeButton, new ConfirmClickListener(listener));
        confirmDialog.show();
		UiUtils.setDialogImmersive(confirmDialog);
    }

    /**
     * Options become tappable items; ListItemClickListener turns the tapped index into onPrimary
     * or onSecondary.
     */
    public static void showListDialog(String title, String[] options, ListActionCallback listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CoreServices.getInstance().getActivity());
        builder.setTitle(title).setItems(options, new ListItemClickListener(listener));
        AlertDialog dialog = builder.create();
        // With no buttons and no back or outside dismissal, tapping an item is what closes this
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
		UiUtils.setDialogNotFocusable(dialog);
        dialog.show();
		UiUtils.setDialogImmersive(dialog);
    }

    /**
     * Fills the three button labels from the ok, no and cancel string resources and defers to the
     * full overload; labels not needed by the chosen type are ignored.
     */
    private static Dialog createDialog(Context context, String message, AlertDialogType dialogType, DialogInterface.OnClickListener listener) {
        return createDialog(context, message, dialogType, 
				context.getResources().getString(R.string.general_message_ok), 
				context.getResources().getString(R.string.general_message_no), 
				context.getResources().getString(R.string.general_message_cancel), listener);
    }

    /**
     * The same listener is registered for every button, so it must tell them apart by its which
     * argument. An AlertDialogType outside the three cases below yields a dialog with only a
     * message.
     */
    private static Dialog createDialog(Context context, String message, AlertDialogType dialogType, String positiveMessage, String negativeMessage, String neutralMessage, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        switch (dialogType) {
            case eAlertDialogtype_PositiveButton:
                builder.setPositiveButton(positiveMessage, listener);
                break;
            case eAlertDialogtype_PositiveNeutralNegativeButton:
                builder.setPositiveButton(positiveMessage, listener);
                builder.setNegativeButton(negativeMessage, listener);
                builder.setNeutralButton(neutralMessage, listener);
                break;
            case eAlertDialogtype_PositiveNegativeButton:
                builder.setPositiveButton(positiveMessage, listener);
                builder.setNegativeButton(negativeMessage, listener);
                break;
        }
        Dialog d = builder.create();
        // Back press and outside taps cannot close it, so a button press is the way out.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
		UiUtils.setDialogNotFocusable(d);
        return d;
    }
}
