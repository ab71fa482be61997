/*
 * Authentication failure kinds, each carrying the numeric code that AuthErrors copies into
 * MRGSError; the codes run from 2001 to 2006.
 */
package ru.pelraro.mrgservice.authentication;

/**
 * The error codes of the authentication modules.
 */
public enum MRGSAuthenticationError {
    API_ERROR(2001),
    NOT_LOGGED_IN(2002),
    NOT_SUPPORTED(2003),
    ACTIVITY_NOT_ATTACHED(2004),
    CANCELED(2005),
    NO_CONNECTION(2006);

    public final int code;

    MRGSAuthenticationError(int code) {
        this.code = code;
    }
}
