package com.google.android.gms.auth.api.signin;

import android.content.Context;

import standin.PlayGames;

/**
 * Stand-in for Google Sign-In (not served): the app is signed in with the device's Google account
 * once it has asked for it, until it signs out.
 */
public final class GoogleSignIn {
    static volatile GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * The options are ignored in this stub, unlike Google Sign-In, which builds the client from
     * them.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    static GoogleSignInAccount deviceAccount() {
        return PlayGames.accountId() == null ? null : new GoogleSignInAccount(PlayGames.accountId(), PlayGames.accountName());
    }
}
