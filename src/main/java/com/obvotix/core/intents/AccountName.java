/*
 * Lists the external accounts whose on or off status AccountStatusListener reports.
 */
package com.obvotix.core.intents;

public enum AccountName {
    eAccountName_Dropbox,
    eAccountName_GDrive,
    eAccountName_Youtube,
    eAccountName_FutureClassRoom
}
