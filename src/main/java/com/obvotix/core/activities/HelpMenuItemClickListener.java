/*
 * Reacts to a tap on a help menu row with a short fade on the row's name. It then scrolls to the
 * matching help section and closes the drawer through a HelpMenuItemRunnable driven by an
 * AnimationQueue.
 */
package com.obvotix.core.activities;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;

final class HelpMenuItemClickListener implements AdapterView.OnItemClickListener {

    final UserHelpActivity helpActivity;
    final Activity activity;
    
    HelpMenuItemClickListener(UserHelpActivity helpActivity, Activity activity)
    {
        this.helpActivity = helpActivity;
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TextView menuName = (TextView)view.findViewById(R.id.txtvMenuName);
        // The loaded fade has its duration overridden to 200 ms before it starts on the row's
        // txtvMenuName view.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in_click);
        animation.setDuration(200L);
        menuName.startAnimation(animation);
        // A new queue is built for every click, so clicks share no queue state. The queue gets the
        // same animation, paired with the runnable for this position.
        AnimationQueue queue = new AnimationQueue();
        queue.enqueue(animation, new HelpMenuItemRunnable(this, position));
        queue.runNext();
    }
}
