package com.pelmebex.blogit;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.h;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.crashlytics.g;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.AccountSession;
import unnamed.LogUtils;
import unnamed.TaskResult;

/**
 * Process-wide holder of the selected account name, its resolved Account and a cached access
 * token. getToken and signInSilently synchronize on this instance.
 */
public class AccountTokenManager {

    private static AccountTokenManager instance;
    private String accountName;
    private Account account = null;
    // When switching accounts there's a need to invalidate this
    private String token;

    public static class SilentSignInTimeoutException extends Exception {
        SilentSignInTimeoutException(String msg) { super(msg); };
    }

    public static class SilentSignInFailedException extends Exception {
        SilentSignInFailedException(String msg) { super(msg); };
    }

    /**
     * Both scopes are always requested. An empty accountName skips builder.g, and a null one
     * throws at isEmpty.
     */
    private GoogleSignInOptions buildOptions(String accountName) {
        GoogleSignInOptions.a builder = new GoogleSignInOptions.a(GoogleSignInOptions.s);
        builder.f(new Scope("https://www.googleapis.com/auth/blogger"),
                new Scope("https://www.blogger.com/feeds"));
        if (!accountName.isEmpty()) {
            builder.g(accountName);
        }
        builder.d("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        builder.b();
        return builder.a();
    }

    public static synchronized AccountTokenManager getInstance(){
        if (instance == null) {
            instance = new AccountTokenManager();
        }

        return instance;
    }

    /**
     * Detects if a Google sign-in valid for this app's scopes already exists.
     * If so, then uses the associated account so tokens can be obtained instantly;
     * otherwise signs in silently and waits up to 30 seconds for the result.
     */
    private synchronized void signInSilently() throws InterruptedException,
            SilentSignInTimeoutException, SilentSignInFailedException {
        // Cleared first so that an Account from an earlier attempt never survives a failed or
        // timed-out one.
        account = null;

        // One-element arrays let the completion lambda set flags that this thread then reads.
        boolean[] isDone = {false};
        boolean[] shouldRetry = {false};

        GoogleSignInOptions options = buildOptions(this.accountName);

        GoogleSignInAccount signInAccount =
                com.google.android.gms.auth.api.signin.internal.p.c(Blogger.getContext()).d();
        // An existing sign-in is reused only if it grants every scope in options and its m()
        // equals accountName.
        boolean accountExists =
                (signInAccount != null) && signInAccount.s().containsAll(

                        new HashSet<Scope>(
                                Arrays.asList(
                                    options.m()
                                )
                        )
                );


        if (accountExists &&
                signInAccount.m() != null &&
                signInAccount.m().equals(this.accountName)) {
            account = signInAccount.b();
        } else {
            TaskResult<GoogleSignInAccount> task =
                    com.google.android.gms.auth.api.signin.a
                    .b(Blogger.getContext(), options)
                    .p();
            task.addOnCompleteListener(result -> {

                isDone[0] = true;

                if (result.isSuccessful() && result.getResult() != null) {
                    account = result.getResult().b();
                } else {
                    Exception exception = result.getException();
                    if (exception instanceof com.google.android.gms.common.api.b) {
                        com.google.android.gms.common.api.b apiException =
                                (com.google.android.gms.common.api.b) exception;
                        // Status codes treated as temporary failures
                        if (apiException.a() == 7
                                || apiException.a() == 16
                                || apiException.a() == 14
                                || apiException.a() == 15
                                || apiException.a() == 8
                                || apiException.a() == 20
                                || apiException.a() == 12501
                                || apiException.a() == 12502) {
                            apiException.getMessage();
                            // Listed codes clear isDone and set shouldRetry, which ends the wait
                            // early. Because isDone is false, the caller then gets
                            // SilentSignInTimeoutException.
                            isDone[0] = false;
                            shouldRetry[0] = true;
                        } else {
                            exception.getMessage();
                            // Codes 4 and 6 are expected and not reported
                            if (apiException.a() != 4
                                    && apiException.a() != 6) {
                                g.a().d(apiException);
                            }
                        }
                    }
                }
            });
            // Up to 60 waits of 500 ms, about 30 seconds. wait needs this monitor, which the
            // synchronized method holds.
            for (int i = 60; i > 0 && !isDone[0] && !shouldRetry[0]; i--) {
                wait(500);
            }

            // isDone is false either because time ran out or because a listed code asked for a
            // retry.
            if (!isDone[0]) {
                throw new SilentSignInTimeoutException("Google silent sign-in timed-out!");
            }

            // The task completed but left no Account, for example after an unlisted code or a null
            // result.
            if (account == null) {
                throw new SilentSignInFailedException("Google Silent Sign-in failed");
            }
        }
    }

    public String getAccountName() {
        return accountName;
    }

    GoogleSignInOptions buildDefaultOptions() {
        return buildOptions("");
    }

    synchronized public String getToken() throws IOException, com.google.android.gms.auth.a,
            InterruptedException, SilentSignInTimeoutException, SilentSignInFailedException {
        // The cached token stays until invalidateToken, setAccountName or handleSignInResult
        // clears it.
        if (token == null) {

            // With no account name, no sign-in is attempted and the fetch uses whatever account
            // holds, possibly null.
            if(this.accountName != null && !this.accountName.isEmpty()) {
                // If there's no previous account, or the previous account is not for the same
                // account name, then sign in silently first
                if((account == null) || (!account.name.equals(this.accountName))) {
                    signInSilently();
                }
            }
            String accessToken =
                    h.c(
                            Blogger.getContext(),
                            account,
                            /*scope=*/"oauth2:https://www.googleapis.com/auth/blogger https://www.blogger.com/feeds");
            // Re-enters the monitor this method already holds.
            synchronized (this) {
                token = accessToken;
            }
        }
        return token;
    }

    /**
     * Returns true only when the task yields an Account. Its name is then adopted, and the cached
     * token is dropped if the account changed.
     */
    boolean handleSignInResult(TaskResult<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(com.google.android.gms.common.api.b.class);
            String updatedLoginName = null;
            if (account != null && account.b() != null) {
                updatedLoginName = account.b().name;
            } else {
                return false;
            }

            accountName = updatedLoginName;
            // The token of another account won't be used on the next getToken() call
            if (this.account == null || !this.account.name.equals(updatedLoginName)) {
                this.account = account.b();
                token = null;
            }
            return true;

        } catch (com.google.android.gms.common.api.b e) {
            // The status code indicates the failure reason.
            e.a();
            // Codes not listed here are reported
            if (e.a() != 7
                    && e.a() != 16
                    && e.a() != 14
                    && e.a() != 15
                    && e.a() != 8
                    && e.a() != 5
                    && e.a() != 12500
                    && e.a() != 12501
                    && e.a() != 12502) {
                e.a();

                g.a().d(e);
            }
        }
        return false;
    }

    /**
     * The session for accountName is cleared even when no token is cached. The token is nulled
     * even if the h.a call throws.
     */
    public void invalidateToken() {

        AccountSession.clear(accountName);
        if (token != null) {
            try {
                h.a(Blogger.getContext(), token);
            } catch (com.google.android.gms.auth.a e) {
                LogUtils.logError("AccountAuthenticator", "invalidateToken GoogleAuthException");
                g.a().d(e);
            } catch (IOException e) {
                e.getMessage();
            }
            token = null;
        }
    }

    /**
     * Only a name that differs from the current Account's resets state. With account null, any
     * call resets it, including a call with the same name.
     */
    public void setAccountName(String accountName) {
        if (this.account == null || !this.account.name.equals(accountName)) {
            this.accountName = accountName;
            this.account = null;
            token = null;
        }
    }
}
