/*
 * Tells whether an auth token is close enough to its expiry that it should be renewed before use.
 */
package ru.pelraro.mrgservice.authentication.internal;

import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;

public final class AuthInfoUtils {
    /**
     * A token with less than this left is renewed before use.
     */
    private static final long EXPIRY_MARGIN_MS = 10 * 60 * 1000L;

    private AuthInfoUtils() {
    }

    public static boolean isAlmostExpired(MRGSAuthInfo authInfo) {
        // Both sides are epoch milliseconds: an expiry 5 minutes ahead gives 300000 < 600000, so
        // true; an expiry already past gives a negative difference, also true.
        return authInfo.expirationDate() - System.currentTimeMillis() < EXPIRY_MARGIN_MS;
    }
}
