/*
 * A Parcelable token holder. The three constructor values are final, while the granted scopes
 * start empty and can be replaced. It round-trips through a Parcel, and toBundle gives a copy
 * without the secret.
 */
package ru.pelraro.mrgservice.authentication;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's token: the access token, its secret (the refresh token where the network has one),
 * its expiry and the scopes granted to it.
 */
public class MRGSAuthInfo implements Parcelable {
    public static final Creator<MRGSAuthInfo> CREATOR = new Creator<MRGSAuthInfo>() {
        @Override
        public MRGSAuthInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two readString calls and readLong
            // take accessToken, tokenSecret and expirationDate in the order writeToParcel wrote
            // them; the scopes come last for the same reason.
            MRGSAuthInfo authInfo = new MRGSAuthInfo(in.readString(), in.readString(), in.readLong());
            authInfo.grantedScopes = in.createStringArrayList();
            return authInfo;
        }

        @Override
        public MRGSAuthInfo[] newArray(int size) {
            return new MRGSAuthInfo[size];
        }
    };

    private final String accessToken;
    private final String tokenSecret;
    private final long expirationDate;
    /**
     * Starts as an empty list, so toBundle can join it on a freshly built object without a null
     * check.
     */
    private List<String> grantedScopes = new ArrayList<>();

    /**
     * @param expirationDate milliseconds since the epoch
     */
    public MRGSAuthInfo(String accessToken, String tokenSecret, long expirationDate) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.expirationDate = expirationDate;
    }

    public String accessToken() {
        return accessToken;
    }

    public String tokenSecret() {
        return tokenSecret;
    }

    public long expirationDate() {
        return expirationDate;
    }

    /**
     * Returns the held list itself, so a caller's changes show up in this object.
     */
    public List<String> grantedScopes() {
        return grantedScopes;
    }

    public void setGrantedScopes(List<String> grantedScopes) {
        // Copies the argument, so later changes to the caller's list do not reach this object; a
        // null list throws.
        this.grantedScopes = new ArrayList<>(grantedScopes);
    }

    /**
     * The token for the MRGS server's user info; the secret is left out.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("accessToken", accessToken);
        bundle.putLong("expirationDate", expirationDate);
        // The scopes are flattened to one comma-separated string, e.g. ["email", "profile"]
        // becomes "email,profile".
        bundle.putString("grantedScopes", String.join(",", grantedScopes));
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(tokenSecret);
        dest.writeLong(expirationDate);
        dest.writeStringList(grantedScopes);
    }
}
