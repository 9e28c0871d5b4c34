package com.obvotix.core.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.obvotix.smartphones.adapters.NavigationHelpAdapter;
import com.obvotix.smartphones.menu.MenuItem;

import java.util.ArrayList;

/**
 * AsyncTask that loads the help items in the background and shows them in
 * the help list of UserHelpActivity.
 */
final class HelpPagesLoaderTask extends AsyncTask {
    /** Reference to the parent activity */
    final UserHelpActivity activity;
    
    /** Context for creating adapters */
    private Context context = null;

    /**
     * Constructor for HelpPagesLoaderTask.
     * 
     * @param userHelpActivity The parent activity
     * @param context Context for UI operations
     */
    public HelpPagesLoaderTask(UserHelpActivity userHelpActivity, Context context) {
        super();
        this.activity = userHelpActivity;
        this.context = context;
    }

    /**
     * Loads the help items.
     */
    private ArrayList<MenuItem> loadHelpPages() {
        // Always reads the phone help file, whatever the device.
        return activity.loadHelpItems("help/helpPhone.html");
    }

    /**
     * Shows help pages in the UI after background loading completes.
     */
    private void showHelpPages(ArrayList<MenuItem> helpItems) {
        // helpItems is stored before the adapter is set, so the activity's list and the shown list
        // are the same object.
        activity.helpItems = helpItems;
        NavigationHelpAdapter navigationHelpAdapter = new NavigationHelpAdapter(this.context, helpItems);
        activity.helpItemsList.setAdapter(navigationHelpAdapter);
    }

    /**
     * Runs on a background thread.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // This runs off the UI thread, so it must not touch views. The list is applied later, in
        // onPostExecute.
        return loadHelpPages();
    }

    /**
     * Called in the UI thread after {@link #doInBackground} completes.
     *
     * @param result The result of doInBackground
     */
    @Override
    protected final void onPostExecute(Object result) {
        // The cast is unchecked. It holds because doInBackground only ever returns the list from
        // loadHelpPages.
        showHelpPages((ArrayList<MenuItem>) result);
    }
}
