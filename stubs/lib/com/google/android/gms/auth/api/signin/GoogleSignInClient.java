/*
 * Stand-in for Google sign-in (play-services-auth is not on the class path): the sign-in screen
 * (Android's chooser of the device's Google accounts) and the silent sign-in of the account the
 * options name, or else of the last signed-in one.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    final Context context;
    final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.setPendingClient(this);
        return AccountManager.newChooseAccountIntent(options.getAccount(), null,
                new String[]{GoogleSignIn.ACCOUNT_TYPE}, null, null, null, null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Account wanted = options.getAccount();
        String name = wanted != null ? wanted.name : null;
        if (name == null) {
            GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(context);
            name = last != null ? last.getEmail() : null;
        }
        if (name != null && GoogleSignIn.isOnDevice(context, name)) {
            return Tasks.forResult(GoogleSignIn.signIn(context, name, options));
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
