/* Stand-in for the crash-report SDK's DialogStrings: the texts of the consent dialog. */
package com.galriren.sdk.core;

final class DialogStrings {
    String getTitle() { return "Send crash report?"; }
    String getMessage() { return "The app stopped unexpectedly. Send a crash report to help fix it?"; }
    String getNeutralText() { return "Send"; }
    String getNegativeText() { return "Don't send"; }
    String getPositiveText() { return "Always send"; }
}
