/*
 * Script bridge for the login page. It takes the page HTML, cuts out the textarea, and turns
 * escaped angle brackets back into tags. It then reads the ftpId, ftpPw, uploadDir, ftpIp and port
 * elements, stores them through the login, marks it logged in and closes its dialog.
 */
package com.obvotix.core.filebrowser;

import android.webkit.JavascriptInterface;

final class FtpSettingsJsBridge
{
    final FutureClassroomLogin login;
    
    FtpSettingsJsBridge(FutureClassroomLogin login)
    {
        this.login = login;
    }

    // Receives the login page HTML and reads the FTP settings from its textarea
    @JavascriptInterface
    public final void showHTML(String html)
    {
        String raw = html.substring(html.indexOf("<textarea"),html.indexOf("</textarea>") + 1);
        String fixed = raw.replaceAll("&lt;","<");
        fixed = fixed.replaceAll("&gt;",">");

        // Each start offset skips its opening tag: 7 is the length of <ftpId>, <ftpPw> and
        // <ftpIp>, 11 of <uploadDir> and 6 of <port>.
        String ftpId = fixed.substring(fixed.indexOf("<ftpId>") + 7,fixed.indexOf("</ftpId>"));
        String ftpPw = fixed.substring(fixed.indexOf("<ftpPw>") + 7,fixed.indexOf("</ftpPw>"));
        String uploadDir = fixed.substring(fixed.indexOf("<uploadDir>") + 11,fixed.indexOf("</uploadDir>"));
        String ftpIp = fixed.substring(fixed.indexOf("<ftpIp>") + 7,fixed.indexOf("</ftpIp>"));
        String sPort = fixed.substring(fixed.indexOf("<port>") + 6,fixed.indexOf("</port>"));
        // A non-numeric port throws NumberFormatException before configure runs, so nothing is
        // stored and loggedIn stays false.
        Integer port = Integer.valueOf(sPort);
        
        login.configure(ftpIp,port,ftpId,ftpPw,uploadDir);
        login.loggedIn = true;
        login.closeDialog();
    }
}
