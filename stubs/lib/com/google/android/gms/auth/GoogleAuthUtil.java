/*
 * Stand-in for Google sign-in (play-services-auth is not on the class path): hands out access
 * tokens for the device's Google accounts in the form the stand-in service accepts,
 * tok.<account e-mail>.<n>. An account gets n = 1 first; clearing its token makes the next one
 * n + 1.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String PREFIX = "tok.";
    private static final Map<String, Integer> tokenNumbers = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (account == null) {
            throw new GoogleAuthException("No account to get a token for");
        }
        boolean onDevice = false;
        for (Account a : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            onDevice |= a.name.equals(account.name);
        }
        if (!onDevice) {
            throw new GoogleAuthException("Account not on this device: " + account.name);
        }
        Integer n = tokenNumbers.get(account.name);
        return PREFIX + account.name + "." + (n == null ? 1 : n);
    }

    public static synchronized void clearToken(Context context, String token)
            throws GoogleAuthException, IOException {
        int dot = token.lastIndexOf('.');
        if (!token.startsWith(PREFIX) || dot <= PREFIX.length()) {
            throw new GoogleAuthException("Not a token of this sign-in: " + token);
        }
        String name = token.substring(PREFIX.length(), dot);
        int n;
        try {
            n = Integer.parseInt(token.substring(dot + 1));
        } catch (NumberFormatException e) {
            throw new GoogleAuthException("Not a token of this sign-in: " + token);
        }
        Integer current = tokenNumbers.get(name);
        if (current == null || current <= n) {
            tokenNumbers.put(name, n + 1);
        }
    }
}
