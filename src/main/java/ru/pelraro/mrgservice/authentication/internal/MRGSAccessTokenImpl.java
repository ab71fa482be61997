/*
 * Wraps just the access-token string of an MRGSAuthInfo; refresh token and expiry are not kept.
 */
package ru.pelraro.mrgservice.authentication.internal;

import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;

public final class MRGSAccessTokenImpl implements MRGSAccessToken {
    private final String token;

    private MRGSAccessTokenImpl(String token) {
        this.token = token;
    }

    /**
     * Null for null auth info.
     */
    public static MRGSAccessToken from(MRGSAuthInfo authInfo) {
        // A non-null auth info whose token is null yields a wrapper holding null, not a null
        // result.
        return authInfo == null ? null : new MRGSAccessTokenImpl(authInfo.accessToken());
    }

    @Override
    public String token() {
        return token;
    }
}
