/*
 * Holds one process-wide Google account selection and caches an OAuth access token for the two
 * Blogger scopes. setAccountName or handleSignInResult choose the account and drop the cached
 * token when the account changes. getToken then resolves an Account, through signInSilently when
 * needed, and asks GoogleAuthUtil for a token. That token is kept until invalidateToken or another
 * account change clears it. accountName, account and token are the state these methods share.
 */
package com.pelmebex.blogit;

import android.accounts.Account;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.AccountSession;
import unnamed.LogUtils;

public class AccountTokenManager {

    /**
     * Created lazily by getInstance under the class lock; all callers share this one object.
     */
    private static AccountTokenManager instance;
    /**
     * Account the caller wants tokens for; getToken signs in silently only when this is non-empty.
     */
    private String accountName;
    /**
     * Account resolved for accountName and passed to GoogleAuthUtil.getToken; null means it has
     * not been resolved yet.
     */
    private Account account = null;
    // When switching accounts there's a need to invalidate this
    private String token;

    /**
     * Thrown when the completion listener has not marked the attempt done after the wait loop,
     * which also covers the temporary failures that set shouldRetry.
     */
    public static class SilentSignInTimeoutException extends Exception {
        SilentSignInTimeoutException(String msg) { super(msg); };
    }

    /**
     * Thrown when the silent sign-in finished but left account null.
     */
    public static class SilentSignInFailedException extends Exception {
        SilentSignInFailedException(String msg) { super(msg); };
    }

    /**
     * Both scopes are always requested. An empty accountName skips setAccountName, and a null one
     * throws at isEmpty.
     */
    private GoogleSignInOptions buildOptions(String accountName) {
        // Starts from the default sign-in options, so the Blogger scopes are added on top of the
        // standard profile request.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestScopes(new Scope("https://www.googleapis.com/auth/blogger"),
                new Scope("https://www.blogger.com/feeds"));
        if (!accountName.isEmpty()) {
            builder.setAccountName(accountName);
        }
        builder.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        builder.requestEmail();
        return builder.build();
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
        // Cleared first so a failed attempt cannot leave the previous account in place for
        // getToken.
        account = null;

        // One-element arrays let the completion listener lambda, which can only capture
        // effectively final locals, report back to this method.
        boolean[] isDone = {false};
        boolean[] shouldRetry = {false};

        // Built from the current accountName so both the reuse check and the silent sign-in target
        // that account.
        GoogleSignInOptions options = buildOptions(this.accountName);

        GoogleSignInAccount signInAccount =
                GoogleSignIn.getLastSignedInAccount(Blogger.getContext());
        // An existing sign-in is reused only if it grants every scope in options and its e-mail
        // equals accountName.
        boolean accountExists =
                (signInAccount != null) && signInAccount.getRequestedScopes().containsAll(

                        new HashSet<Scope>(
                                Arrays.asList(
                                    options.getScopeArray()
                                )
                        )
                );


        if (accountExists &&
                signInAccount.getEmail() != null &&
                signInAccount.getEmail().equals(this.accountName)) {
            account = signInAccount.getAccount();
        } else {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn
                    .getClient(Blogger.getContext(), options)
                    .silentSignIn();
            // The listener fills in account or classifies the failure; this method sees the
            // outcome only through the captured arrays and the account field.
            task.addOnCompleteListener(result -> {

                isDone[0] = true;

                // A failure that is not an ApiException is not inspected: isDone stays true and
                // account stays null, so the method ends with SilentSignInFailedException.
                if (result.isSuccessful() && result.getResult() != null) {
                    account = result.getResult().getAccount();
                } else {
                    Exception exception = result.getException();
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        // Status codes treated as temporary failures
                        if (apiException.getStatusCode() == CommonStatusCodes.NETWORK_ERROR
                                || apiException.getStatusCode() == CommonStatusCodes.CANCELED
                                || apiException.getStatusCode() == CommonStatusCodes.INTERRUPTED
                                || apiException.getStatusCode() == CommonStatusCodes.TIMEOUT
                                || apiException.getStatusCode() == CommonStatusCodes.INTERNAL_ERROR
                                || apiException.getStatusCode() == CommonStatusCodes.CONNECTION_SUSPENDED_DURING_CALL
                                || apiException.getStatusCode() == 12501
                                || apiException.getStatusCode() == 12502) {
                            apiException.getMessage();
                            // Leaving isDone false while setting shouldRetry ends the wait loop
                            // early and makes this method throw SilentSignInTimeoutException
                            // rather than SilentSignInFailedException.
                            isDone[0] = false;
                            shouldRetry[0] = true;
                        } else {
                            exception.getMessage();
                            // Codes 4 and 6 are expected and not reported
                            if (apiException.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED
                                    && apiException.getStatusCode() != CommonStatusCodes.RESOLUTION_REQUIRED) {
                                FirebaseCrashlytics.getInstance().recordException(apiException);
                            }
                        }
                    }
                }
            });
            // Polls up to 60 times with wait(500), about 30 seconds in all. wait releases the
            // instance lock, so other synchronized calls can run meanwhile, and the loop stops as
            // soon as the listener sets either flag.
            for (int i = 60; i > 0 && !isDone[0] && !shouldRetry[0]; i--) {
                wait(500);
            }

            // Reached both on a real timeout and on a temporary failure that cleared isDone.
            if (!isDone[0]) {
                throw new SilentSignInTimeoutException("Google silent sign-in timed-out!");
            }

            // Done but without an account: a success with a null result, or a failure that was not
            // treated as temporary.
            if (account == null) {
                throw new SilentSignInFailedException("Google Silent Sign-in failed");
            }
        }
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Same scopes and requests as buildOptions, but not tied to any account name.
     */
    GoogleSignInOptions buildDefaultOptions() {
        return buildOptions("");
    }

    /**
     * Returns the cached token when there is one; otherwise it resolves the account and fetches a
     * new token, which can block on the network and on signInSilently.
     */
    synchronized public String getToken() throws IOException, GoogleAuthException,
            InterruptedException, SilentSignInTimeoutException, SilentSignInFailedException {
        if (token == null) {

            // With no account name set, no sign-in happens and the account currently held is used
            // as is.
            if(this.accountName != null && !this.accountName.isEmpty()) {
                // If there's no previous account, or the previous account is not for the same
                // account name, then sign in silently first
                if((account == null) || (!account.name.equals(this.accountName))) {
                    signInSilently();
                }
            }
            // Same two scopes as buildOptions, space-separated after the "oauth2:" prefix that
            // GoogleAuthUtil expects.
            String accessToken =
                    GoogleAuthUtil.getToken(
                            Blogger.getContext(),
                            account,
                            /*scope=*/"oauth2:https://www.googleapis.com/auth/blogger https://www.blogger.com/feeds");
            synchronized (this) {
                token = accessToken;
            }
        }
        return token;
    }

    /**
     * Applies the result of an interactive sign-in: on success it records the new account name and
     * returns true; a null account or an ApiException returns false.
     */
    boolean handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String updatedLoginName = null;
            if (account != null && account.getAccount() != null) {
                updatedLoginName = account.getAccount().name;
            } else {
                return false;
            }

            accountName = updatedLoginName;
            // The token of another account won't be used on the next getToken() call
            if (this.account == null || !this.account.name.equals(updatedLoginName)) {
                this.account = account.getAccount();
                token = null;
            }
            return true;

        } catch (ApiException e) {
            // The status code indicates the failure reason.
            // Codes not listed here are reported
            if (e.getStatusCode() != CommonStatusCodes.NETWORK_ERROR
                    && e.getStatusCode() != CommonStatusCodes.CANCELED
                    && e.getStatusCode() != CommonStatusCodes.INTERRUPTED
                    && e.getStatusCode() != CommonStatusCodes.TIMEOUT
                    && e.getStatusCode() != CommonStatusCodes.INTERNAL_ERROR
                    && e.getStatusCode() != CommonStatusCodes.INVALID_ACCOUNT
                    && e.getStatusCode() != 12500
                    && e.getStatusCode() != 12501
                    && e.getStatusCode() != 12502) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return false;
    }

    /**
     * The session for accountName is cleared even when no token is cached. The token is nulled
     * even if the clearToken call throws.
     */
    public void invalidateToken() {

        AccountSession.clear(accountName);
        if (token != null) {
            try {
                // Removes the token from Google's local cache so the next fetch in getToken gets a
                // fresh token and not the same cached value.
                GoogleAuthUtil.clearToken(Blogger.getContext(), token);
            } catch (GoogleAuthException e) {
                LogUtils.e("AccountAuthenticator", "invalidateToken GoogleAuthException");
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (IOException e) {
                e.getMessage();
            }
            token = null;
        }
    }

    /**
     * When the held account already has this name, nothing changes and its cached token stays in
     * use; any other name, or no held account, clears account and token so the next getToken signs
     * in again.
     */
    public synchronized void setAccountName(String accountName) {
        if (this.account == null || !this.account.name.equals(accountName)) {
            this.accountName = accountName;
            this.account = null;
            token = null;
        }
    }
}
