/*
 * Stand-in for Google sign-in (play-services-auth is not on the class path): the failure to hand
 * out an access token.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
