/*
 * On dismissal, reports the login outcome to the listener set by connect: onConnected when
 * loggedIn is true, otherwise onConnectFailed. A dialog closed without signing in therefore counts
 * as a failure.
 */
package com.obvotix.core.filebrowser;

import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener
{
    final FutureClassroomLogin login;
    
    LoginDismissListener(FutureClassroomLogin login)
    {
        this.login = login;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if(login.loggedIn)
        {
            login.listener.onConnected();
        }
        else
        {
            login.listener.onConnectFailed();
        }
    }
}
