package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's account (not served): the called members only.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
