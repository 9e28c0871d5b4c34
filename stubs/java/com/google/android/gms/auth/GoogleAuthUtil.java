// Stand-in for Google Play services' sign-in (GoogleAuthUtil): hands out one OAuth token per account of type
// "com.google" on the device until it is invalidated; no Google server is asked. The Drive replacement
// server (stubs/java/stubs/servers/DriveServer.java) accepts any bearer token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        boolean known = false;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            known |= account.name.equals(accountName);
        }
        if (!known) {
            throw new GoogleAuthException("Unknown account " + accountName);
        }
        String key = accountName + " " + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(key, token);
        }
        return token;
    }

    public static synchronized void invalidateToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
