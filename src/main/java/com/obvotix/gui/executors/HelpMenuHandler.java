/*
 * Turns help-window button clicks into actions: opening the app's store listing, composing a
 * feedback e-mail with device debug information, opening the guide URL, starting UserHelpActivity,
 * or showing a WelcomeGuideDialog. The constructor registers the handler with the
 * PopupEventDispatcher, so presses arrive in onValueChanged as button ids. Each network action
 * first asks ConnectivityChecker and shows the no-internet dialog when offline. When no installed
 * app can handle an intent, a positive dialog with a matching message appears instead. The private
 * helpers hold the same steps as the matching switch branches.
 */
package com.obvotix.gui.executors;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.core.activities.UserHelpActivity;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.gui.dialogs.WelcomeGuideDialog;

public final class HelpMenuHandler extends BaseBinder
{
   /**
    * Used to start activities, read resource strings and check connectivity; set once in the
    * constructor.
    */
   private Context context = null;


   public HelpMenuHandler(PopupEventDispatcher dispatcher, Context context) {
      super(context);
      // From here on, the dispatcher calls onValueChanged for each help button press.
      dispatcher.setIntListener(this);
      this.context = context;
   }

   @Override
   public final void bindData(Object data) {
   }

   @Override
   public final void onValueChanged(int buttonId)
   {
      // Ids not listed here match no case and do nothing.
      switch(buttonId)
      {
      case R.id.homescreen_helpwindow_rate_button:
         Intent intent;
         if(ConnectivityChecker.getInstance().isNetworkAvailable(this.context))
         {
            // The market-scheme URI is tried first; if no activity handles it, the catch opens the
            // same listing as an http store page, which a browser can open.
            String storeUrl = "market://details?id=" + this.context.getPackageName();
            intent = new Intent("android.intent.action.VIEW", Uri.parse(storeUrl));

            try
            {
               this.context.startActivity(intent);
            }
            catch(ActivityNotFoundException e)
            {
               // This fallback startActivity has no try block of its own, so an
               // ActivityNotFoundException from it leaves the method.
               this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
            }
         }
         else
         {
            DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.dialog_no_internet_connection_massage), new DismissNoInternetListener(this));
         }
         break;
      case R.id.homescreen_helpwindow_feedback_button:
         if(ConnectivityChecker.getInstance().isNetworkAvailable(this.context))
         {
            intent = new Intent("android.intent.action.VIEW");
            // The address part after mailto: is empty; subject, a body of device debug information
            // and the recipient are all given as query parameters.
            intent.setData(Uri.parse("mailto:?subject=" + this.context.getResources().getString(R.string.popup_homescreen_feedback_subject) + "&body=" + DeviceUtils.getDebugInformation(this.context) + "&to=" + this.context.getResources().getString(R.string.popup_homescreen_feedback_recipient)));

            try
            {
               this.context.startActivity(intent);
            }
            catch(ActivityNotFoundException e)
            {
               // With no activity for the mailto intent there is no e-mail client, so a message
               // dialog says so instead.
               DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.popup_homescreen_feedback_noclient_found_message), new DismissEmailErrorListener(this));
            }
         }
         else
         {
            DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.dialog_no_internet_connection_massage), new DismissNoInternetListener(this));
         }
         break;
      case R.id.homescreen_helpwindow_ibook_button:
         // The guide URL comes from a string resource and is read before the connectivity check.
         String guideUrl = this.context.getResources().getString(R.string.popup_homescreen_guide_url);
         if(ConnectivityChecker.getInstance().isNetworkAvailable(this.context))
         {
            Intent guideIntent = new Intent("android.intent.action.VIEW", Uri.parse(guideUrl));

            try
            {
               this.context.startActivity(guideIntent);
            }
            catch(ActivityNotFoundException e)
            {
               DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.popup_homescreen_guide_no_webbrowser_found_message), new DismissGuideErrorListener(this));
            }
         }
         else
         {
            DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.dialog_no_internet_connection_massage), new DismissNoInternetListener(this));
         }
         break;
      case R.id.homescreen_helpwindow_help_button:
         // The user help screen is started with no connectivity check and no try block.
         intent = new Intent(this.context, UserHelpActivity.class);
         this.context.startActivity(intent);
         break;
      // The welcome guide also needs no network; as the last case it needs no break.
      case R.id.homescreen_helpwindow_welcome_guide_button:
         (new WelcomeGuideDialog(this.context, (byte)0)).show();
      }

   }

   /**
    * Same store-listing steps as the rate button case, with the no-internet message shown through
    * showNoInternetDialog.
    */
   private void openStoreListing()
   {
      if(ConnectivityChecker.getInstance().isNetworkAvailable(this.context))
      {
         Uri uri = Uri.parse("market://details?id=" + this.context.getPackageName());
         Intent intent = new Intent("android.intent.action.VIEW", uri);

         try
         {
            this.context.startActivity(intent);
         }
         catch(ActivityNotFoundException e)
         {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
         }
      }
      else
      {
         this.showNoInternetDialog();
      }
   }

   /**
    * Opens any URL in a viewing activity when online. A missing handler shows the guide's
    * no-browser message, whatever the URL is.
    */
   private void openUrl(String url)
   {
      if(ConnectivityChecker.getInstance().isNetworkAvailable(this.context))
      {
         Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

         try
         {
            this.context.startActivity(intent);
         }
         catch(ActivityNotFoundException e)
         {
            DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.popup_homescreen_guide_no_webbrowser_found_message), new DismissGuideErrorListener(this));
         }
      }
      else
      {
         this.showNoInternetDialog();
      }
   }

   /**
    * Shows the shared no-internet message; its listener cancels and then dismisses the dialog.
    */
   private void showNoInternetDialog()
   {
      DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.dialog_no_internet_connection_massage), new DismissNoInternetListener(this));
   }

   /**
    * Same feedback e-mail steps as the feedback button case, including the no-client and
    * no-internet dialogs.
    */
   private void sendFeedback()
   {
      if(ConnectivityChecker.getInstance().isNetworkAvailable(this.context))
      {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse("mailto:?subject=" + this.context.getResources().getString(R.string.popup_homescreen_feedback_subject) + "&body=" + DeviceUtils.getDebugInformation(this.context) + "&to=" + this.context.getResources().getString(R.string.popup_homescreen_feedback_recipient)));

         try
         {
            this.context.startActivity(intent);
         }
         catch(ActivityNotFoundException e)
         {
            DialogUtils.showPositiveDialog(this.context.getResources().getString(R.string.popup_homescreen_feedback_noclient_found_message), new DismissEmailErrorListener(this));
         }
      }
      else
      {
         this.showNoInternetDialog();
      }
   }
}
