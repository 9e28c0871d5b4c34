/*
 * Shows the slide change failure string as a long toast through the project's context. Toast must
 * be shown from a thread that has a Looper, such as the main thread.
 */
package com.obvotix.core;

import android.widget.Toast;

import com.obvotix.explaineverything.R;

final class SlideChangeFailureToast implements Runnable {
final    Project project;

    SlideChangeFailureToast(Project project) {
        this.project = project;
    }

    
    public final void run() {
        String message = this.project.context.getResources().getString(R.string.slide_change_failure_message);
        Toast toast = Toast.makeText(this.project.context, message, Toast.LENGTH_LONG);
        toast.show();
    }

}
