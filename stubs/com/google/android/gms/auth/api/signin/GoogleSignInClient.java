package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's client (not served): the called members only.
 */
public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /**
     * Signs in with the device's Google account; fails when the device has none.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.deviceAccount();
        if (account == null) {
            // This stub fails with an IllegalStateException, unlike Google Sign-In, which fails
            // with an ApiException.
            return Tasks.forException(new IllegalStateException("Sign in required: no Google account on the device."));
        }
        GoogleSignIn.lastAccount = account;
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
