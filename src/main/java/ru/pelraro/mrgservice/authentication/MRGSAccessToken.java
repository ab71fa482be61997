package ru.pelraro.mrgservice.authentication;

public interface MRGSAccessToken {
    String token();

    /**
     * Milliseconds since the epoch.
     */
    long expirationDate();
}
