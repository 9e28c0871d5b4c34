/*
 * Signs in through a web page shown in a dialog and keeps the resulting FTP settings in app
 * settings. connect shows the dialog, attaches a dismiss listener, a page client and the HTMLOUT
 * script bridge, then loads the login page. The bridge or onSuccess sets loggedIn and closes the
 * dialog, and the dismiss listener reports the outcome to the ConnectionListener. configure stores
 * the settings as one separator-joined string, getConnection parses it back, and disconnect clears
 * it together with the logged-in flag.
 */
package com.obvotix.core.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Arrays;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.WebAuthDialog;

public final class FutureClassroomLogin implements ConnectionManager, ResultListener
{
    public static final String SEPARATOR = ";";

    public static final String LOGIN_URL    = "http://www.futureclassroom.co.kr/App/Login_app.do#";
    public static final String LOGIN_DO_URL = "http://www.futureclassroom.co.kr/Member/LoginDoApp.do";

    private Context context = null;
    private WebAuthDialog dialog = null;

    /**
     * Set by connect and used by LoginDismissListener, so connect must run before the dialog is
     * dismissed.
     */
    ConnectionListener listener = null;
    /**
     * Decides whether dismissal reports onConnected or onConnectFailed.
     */
    public boolean loggedIn = false;

    public FutureClassroomLogin()
    {

    }

    public FutureClassroomLogin(Context context)
    {
        this.context = context;
    }

    @Override
    public final void connect(ConnectionListener listener)
    {
        this.listener = listener;
        
        dialog = new WebAuthDialog(context, (byte) 0);
        dialog.setOnDismissListener(new LoginDismissListener(this));
        dialog.show();
        
        WebView webView = (WebView) dialog.findViewById(R.id.authentication_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        // HTMLOUT is the name the page's scripts use to call showHTML.
        webView.addJavascriptInterface(new FtpSettingsJsBridge(this), "HTMLOUT");
        webView.loadUrl(LOGIN_URL);
    }

    @Override
    public final void configure(String ftpIp, int port, String ftpId, String password, String uploadDir)
    {
        // Stored order is ip;port;id;password;dir, for example host;21;user;pw;up.
        String data = ftpIp + SEPARATOR +
                Integer.toString(port) + SEPARATOR +
                ftpId + SEPARATOR +
                password + SEPARATOR +
                uploadDir;

        AppSettings.getInstance(context);
        AppSettings.setFutureClassroomAuthenticationData(data);
        AppSettings.getInstance(context);
        AppSettings.setFutureClassroomLoggedIn(true);
    }

    @Override
    public final FtpSettings getConnection()
    {
        AppSettings.getInstance(context);
        String authenticationData = AppSettings.getFutureClassroomAuthenticationData();

        // Limit -1 keeps trailing empty fields, so an empty upload directory still yields five
        // parts.
        String[] parts = (authenticationData != null) ? authenticationData.split(SEPARATOR, -1) : null;

        FtpSettings settings = null;

        // No stored data, or fewer than five parts, returns null.
        if((parts != null) && (parts.length >= 5))
        {
            // A password containing the separator splits into several parts, and joining parts 3
            // through the second-to-last rebuilds it; host;21;user;a;b;dir gives password a;b and
            // directory dir.
            String password = TextUtils.join(SEPARATOR, Arrays.copyOfRange(parts, 3, parts.length - 1));
            // A non-numeric port part throws NumberFormatException.
            settings = new FtpSettings(parts[0],Integer.valueOf(parts[1]),parts[2],password,parts[parts.length - 1]);
        }

        return settings;
    }

    @Override
    public final void disconnect()
    {
        AppSettings.getInstance(context);
        AppSettings.setFutureClassroomAuthenticationData(null);
        AppSettings.getInstance(context);
        AppSettings.setFutureClassroomLoggedIn(false);
    }

    @Override
    public final void onSuccess()
    {
        loggedIn = true;
        closeDialog();
    }

    final void closeDialog()
    {
        if(dialog != null)
        {
            // Dismissing fires LoginDismissListener, which reports the outcome from loggedIn.
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public final void onFailure()
    {
        // Only hides the progress indicator; the dialog stays open and loggedIn stays unchanged.
        dialog.hideProgress();
    }
}
