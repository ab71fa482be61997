/*
 * Factory for authentication MRGSErrors: each method pairs an MRGSAuthenticationError code with
 * either a fixed message or the caller's.
 */
package ru.pelraro.mrgservice.authentication.internal;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;

public final class AuthErrors {
    private AuthErrors() {
    }

    private static MRGSError error(MRGSAuthenticationError error, String message) {
        // The enum's numeric code becomes the error code, e.g. notLoggedIn gives code 2002 with
        // "User is not logged in."
        return new MRGSError(error.code, message);
    }

    public static MRGSError apiError(String message) {
        return error(MRGSAuthenticationError.API_ERROR, message);
    }

    public static MRGSError notLoggedIn() {
        return error(MRGSAuthenticationError.NOT_LOGGED_IN, "User is not logged in.");
    }

    /**
     * Callers supply the message for the open-ended kinds; e.g. GoogleGamesImpl names the
     * unsupported feature.
     */
    public static MRGSError notSupported(String message) {
        return error(MRGSAuthenticationError.NOT_SUPPORTED, message);
    }

    public static MRGSError activityNotAttached() {
        return error(MRGSAuthenticationError.ACTIVITY_NOT_ATTACHED, "No activity attached.");
    }

    public static MRGSError canceled() {
        return error(MRGSAuthenticationError.CANCELED, "Canceled by user.");
    }

    public static MRGSError noConnection(String message) {
        return error(MRGSAuthenticationError.NO_CONNECTION, message);
    }
}
