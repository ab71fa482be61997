package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options (not served): the called members only.
 */
public class GoogleSignInOptions {
    /**
     * Empty here, unlike Google Sign-In, whose constant requests the games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
