/*
 * Starts EditorActivity for a result, with request code 4102, from the activity CoreServices
 * currently holds, passing path parsed as a Uri, then calls openImport with GDrive and Image. The
 * result arrives in that activity's onActivityResult.
 */
package com.obvotix.core.drive;

import android.app.Activity;
import android.net.Uri;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.EditorActivity;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenImageEditorRunnable implements Runnable
{
    final String path;    
    final DriveBrowserPresenter owner;
    
    OpenImageEditorRunnable(DriveBrowserPresenter presenter, String p)
    {
        owner = presenter;
        path = p;
    }
    
    @Override
    public final void run() 
    {
        Activity thisActivity = CoreServices.getInstance().getActivity();
        thisActivity.startActivityForResult(
                EditorActivity.createIntent(thisActivity, Uri.parse(path)),
                4102);
        new WebPageLoader().openImport("GDrive", "Image");
    }
}
