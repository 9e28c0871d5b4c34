/*
 * Builds the home screen's side navigation drawer and turns taps on its items into deferred
 * actions. onMenuCreate looks up the DrawerLayout, sets it up with a DrawerSlideListener and fills
 * the list with a MenuItemClickListener. It has to run before onMenuOpen or any tap, since both
 * use drawerLayout. A tap plays a short fade, then selectMenuItem matches the item's text, closes
 * the drawer and stores a Runnable in pendingAction. When the drawer reports closed, resetPressed
 * runs that Runnable, and each of those actions sets pendingAction back to null so it runs once.
 */
package com.obvotix.core.intents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.WelcomeGuideDialog;
import com.obvotix.smartphones.adapters.NavigationMenuAdapter;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.dialogs.NoInternetDialog;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.MoreMenuItems;

/********************************************************************************************************************
 *                                                                                                                  *
 *                                          HomeScreenMenu Description:                                                *
 *                          HomeScreenMenu class is navigation menu class. It contains and loads                           *
 *          the menu items to navigation menu list view. On click on every item it starts a relevant action.                 *
 *                                                                                                                 *
 ************************************************************************************************************/
public final class HomeScreenMenu implements MenuListener
{

    @Override
    public final void onMenuShow()
    {}

    /**
     * Shows the welcome guide dialog on phones; on tablets it only obtains the AppSettings
     * instance. It also runs when the startup-dialog action is chosen from the menu.
     */
    @Override
    public final void onMenuHide()
    {
        /***  Init App Settings instance ***/
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        /***  Show Welcome Guide Dialog only on Phones ***/
        if(!DeviceUtils.isTablet())
        {
            AppSettings.isSpFirstRun();
            // When the first-run flag reads false it is set to true; the dialog below is shown
            // either way, so every call on a phone opens a new one.
            if (!AppSettings.isSpFirstRun()) {
                AppSettings.setSpFirstRun(true);
            }
            // The reference is kept in welcomeGuideDialog and replaced on each call.
            welcomeGuideDialog = new WelcomeGuideDialog(CoreServices.getInstance().getContext());
            welcomeGuideDialog.show();
        }
    }

    @Override
    public final void onMenuOpen()
    {
        // drawerLayout is only assigned in onMenuCreate, so calling this before it throws a
        // NullPointerException.
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public final void onMenuCreate()
    {
        // drawerLayout must be assigned before setupDrawer, which configures it, and before any
        // menu action, which closes it.
        drawerLayout = (DrawerLayout) CoreServices.getInstance().findView(R.id.dlNavigation);
        setupDrawer();
        // Items are loaded after the drawer is set up; the click listener holds this instance, so
        // queued actions land in this pendingAction.
        loadMenuItems();
    }

    private WelcomeGuideDialog welcomeGuideDialog;
    /**
     * Null until onMenuCreate runs; every queue method closes the drawer through it.
     */
    DrawerLayout drawerLayout;
    /**
     * Single slot for the action to run after the drawer closes; a second tap before the close
     * overwrites the first, and the action classes reset it to null when done.
     */
    Runnable pendingAction;

    private void setupDrawer()
    {
        final RelativeLayout navContainer = (RelativeLayout) CoreServices.getInstance().findView(R.id.rlNavigationContainer);
        final RelativeLayout rootLayout = (RelativeLayout) CoreServices.getInstance().findView(R.id.home_screen_root_layout);
        final ImageView moreOptionsButton = (ImageView) CoreServices.getInstance().findView(R.id.imgvMoreOptions);
        // A transparent scrim leaves the home screen undimmed while it slides aside.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // Locked closed so the user cannot swipe it open; it opens only through the openDrawer
        // call in onMenuOpen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerSlideListener(this, navContainer, rootLayout, moreOptionsButton));
        // The drawer takes 70 percent of the screen breadth, e.g. 1080 pixels gives (int) 756.0 =
        // 756.
        navContainer.getLayoutParams().width = (int) (ScreenLayout.screenBreadth * 0.7);
    }

    static void slideContent(RelativeLayout navContainer, RelativeLayout rootLayout, ImageView moreOptionsButton, float slideOffset)
    {
        // The offset runs from 0 when closed to 1 when open; with a 756-pixel container and offset
        // 0.5 the root layout moves to -378 pixels, so it sits beside the drawer rather than under
        // it.
        rootLayout.setTranslationX(-(navContainer.getWidth() * slideOffset));
        // Any movement presses the button, so it looks pressed during opening and closing too,
        // until resetPressed clears it.
        if(!moreOptionsButton.isPressed())
        {
            moreOptionsButton.setPressed(true);
        }
    }

    void resetPressed(ImageView moreOptionsButton)
    {
        moreOptionsButton.setPressed(false);
        // A close with nothing queued only releases the button; the action itself sets
        // pendingAction to null, so a later close does not repeat it.
        if (pendingAction != null)
        {
            pendingAction.run();
        }
    }

    private void loadMenuItems()
    {
        final ListView listMenuItems = (ListView) CoreServices.getInstance().findView(R.id.lvNavigationItems);
        // The same array goes to the adapter and to the click listener; selectMenuItem reads the
        // name at the tapped position from it.
        final String[] menuItemNames = MoreMenuItems.getMenuItemNames();
        NavigationMenuAdapter navigationMenuAdapter = new NavigationMenuAdapter(CoreServices.getInstance().getContext(), menuItemNames);
        listMenuItems.setAdapter(navigationMenuAdapter);

        // Load text to menu bottom bar
        TextView txtvVersion = (TextView) CoreServices.getInstance().findView(R.id.txtvVersion);
        // The footer text is the string resource, one space, then the version that DeviceUtils
        // reports for the context.
        txtvVersion.setText(CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_help_appname_version_text) + " " + DeviceUtils.getAppVersion(CoreServices.getInstance().getContext()));

        listMenuItems.setOnItemClickListener(new MenuItemClickListener(this, menuItemNames));
    }

    /**
     * Reached from MenuItemClickListener; the parameter named like the class is the menu instance,
     * not the type.
     */
    static void animateItemClick(final HomeScreenMenu HomeScreenMenu, final String[] menuItemNames, View view, final int index)
    {
        Animation animation = AnimationUtils.loadAnimation(CoreServices.getInstance().getContext(),
                R.anim.fade_in_click);
        // The fade loaded from resources is forced to 200 ms before it starts on the tapped row.
        animation.setDuration(200);
        view.startAnimation(animation);

        // A fresh AnimationQueue per tap gets the animation paired with a DelayedMenuAction; the
        // queue, not this method, decides when selectMenuItem runs.
        AnimationQueue queue = new AnimationQueue();
        queue.enqueue(animation, new DelayedMenuAction(HomeScreenMenu, menuItemNames, index));
        queue.runNext();
    }

    /**
     * Compares the tapped name with each MoreMenuItems name in turn; the first equal one picks the
     * handler, and a name matching none does nothing. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    void selectMenuItem(String[] menuItemNames, int index)
    {
        if (menuItemNames[index].equals(MoreMenuItems.helpName.toString()))
        {
            queueUserHelp();
        } else if (menuItemNames[index].equals(MoreMenuItems.feedbackName.toString()))
        {
            queueFeedback();
        } else if (menuItemNames[index].equals(MoreMenuItems.rateName.toString()))
        {
            queueRateApp();
        } else if (menuItemNames[index].equals(MoreMenuItems.tutorialsName.toString()))
        {
            // The pairing is by value, not by name: tutorialsName queues the guide,
            // preferencesName the tutorial overlay and guideName the startup dialog.
            queueGuide();
        } else if (menuItemNames[index].equals(MoreMenuItems.preferencesName.toString()))
        {
            queueTutorialOverlay();
        } else if (menuItemNames[index].equals(MoreMenuItems.guideName.toString()))
        {
            queueStartupDialog();
        }
    }

    private void queueUserHelp()
    {
        // Each queue method closes the drawer first and then stores its action; the close
        // animates, so onDrawerClosed, which runs the action, comes after the assignment.
        drawerLayout.closeDrawers();
        pendingAction = new OpenUserHelpAction(this);
    }

    private void queueFeedback()
    {
        drawerLayout.closeDrawers();
        pendingAction = new SendFeedbackAction(this);
    }

    private static void sendFeedbackEmail()
    {
        /***
         * On Feedback click
         ***/
        if (ConnectivityChecker.getInstance().isNetworkAvailable(CoreServices.getInstance().getContext()))
        {
            /*** Open Your favorite email app with ready message ***/
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setData(Uri.parse("mailto:" + "?subject=" + CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_feedback_subject) + "&body=" + DeviceUtils.getDebugInformation(CoreServices.getInstance().getContext()) + "&to=" + CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_feedback_recipient)));
            try
            {
                CoreServices.getInstance().getActivity().startActivity(emailIntent);
            } catch (ActivityNotFoundException e)
            {
                new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
            }
        } else
        {
            new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
        }
    }

    private void queueRateApp()
    {
        drawerLayout.closeDrawers();
        pendingAction = new RateAppAction(this);
    }

    private static void openStoreListing()
    {
        if (ConnectivityChecker.getInstance().isNetworkAvailable(CoreServices.getInstance().getContext()))
        {
            Uri uri = Uri.parse("market://details?id=" + CoreServices.getInstance().getContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                CoreServices.getInstance().getActivity().startActivity(goToMarket);
            }
            catch (ActivityNotFoundException e)
            {
                CoreServices.getInstance().getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + CoreServices.getInstance().getContext().getPackageName())));
            }
        } else
        {
            new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
        }
    }

    private void queueGuide()
    {
        drawerLayout.closeDrawers();
        pendingAction = new OpenGuideAction(this);
    }

    private static void openGuide()
    {
        if (ConnectivityChecker.getInstance().isNetworkAvailable(CoreServices.getInstance().getContext()))
        {
            String guideURL = CoreServices.getInstance().getActivity().getResources().getString(R.string.popup_homescreen_guide_url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(guideURL));
            try
            {
                CoreServices.getInstance().getActivity().startActivity(browserIntent);
            }
            catch (ActivityNotFoundException e)
            {
                new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
            }
        } else
        {
            new NoInternetDialog(CoreServices.getInstance().getContext(), CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_no_internet_connection_massage)).show();
        }
    }

    private void queueTutorialOverlay()
    {
        drawerLayout.closeDrawers();
        pendingAction = new ShowTutorialOverlayAction(this);
    }

    private void queueStartupDialog()
    {
        drawerLayout.closeDrawers();
        pendingAction = new ShowStartupDialogAction(this);
    }
}
