/*
 * Stand-in for Google sign-in (play-services-auth is not on the class path). The sign-in screen is
 * Android's account chooser over the device's Google accounts (AccountManager, type com.google);
 * the chosen account is signed in with the scopes asked for and kept by the real sign-in Storage
 * of play-services-base.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public final class GoogleSignIn {
    static final String ACCOUNT_TYPE = "com.google";
    private static final int SIGN_IN_CANCELLED = 12501;

    // The client whose sign-in screen was opened last; its options apply to the chosen account.
    private static GoogleSignInClient pendingClient;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    /** The result of the sign-in screen: the chosen account, or a cancel (status 12501). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        GoogleSignInClient client = pendingClient;
        if (name == null || client == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(signIn(client.context, name, client.options));
    }

    static void setPendingClient(GoogleSignInClient client) {
        pendingClient = client;
    }

    static boolean isOnDevice(Context context, String name) {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    static GoogleSignInAccount signIn(Context context, String name, GoogleSignInOptions options) {
        Scope[] scopes = options.getScopeArray();
        GoogleSignInAccount account = GoogleSignInAccount.fromAccountAndScopes(
                new Account(name, ACCOUNT_TYPE), scopes[0], Arrays.copyOfRange(scopes, 1, scopes.length));
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, options);
        return account;
    }
}
