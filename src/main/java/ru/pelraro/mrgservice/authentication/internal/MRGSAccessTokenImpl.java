package ru.pelraro.mrgservice.authentication.internal;

import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;

public final class MRGSAccessTokenImpl implements MRGSAccessToken {
    private final String token;
    private final long expirationDate;

    private MRGSAccessTokenImpl(String token, long expirationDate) {
        this.token = token;
        this.expirationDate = expirationDate;
    }

    /**
     * Null for null auth info.
     */
    public static MRGSAccessToken from(MRGSAuthInfo authInfo) {
        return authInfo == null ? null : new MRGSAccessTokenImpl(authInfo.accessToken(), authInfo.expirationDate());
    }

    @Override
    public String token() {
        return token;
    }

    @Override
    public long expirationDate() {
        return expirationDate;
    }
}
