package com.obvotix.core.intents;

/**
 * Listener for account status.
 */
public interface AccountStatusListener {

    /**
     * isOn carries the status for the named account.
     */
    public void onAccountStatus(AccountName name, boolean isOn);
}
