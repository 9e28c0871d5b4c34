package com.obvotix.core.viewstate;

import com.obvotix.core.intents.AccountName;

// Holds an account name together with a flag
public final class AccountState {
    private AccountName account = AccountName.eAccountName_GDrive;
    private boolean enabled = false;

    /**
     * The constructor overrides the GDrive default with account. Enabled is always false, since nothing
     * here sets it.
     */
    public AccountState(AccountName account) {
        this.account = account;
        enabled = false;
    }


    public final AccountName getAccount() {
        return account;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
