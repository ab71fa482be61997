/*
 * Bundles a successful login's token, user id and user object.
 */
package ru.pelraro.mrgservice.authentication;

/**
 * What a login gives: the token and the signed-in user.
 */
public interface MRGSCredentials {
    MRGSAuthInfo getAuthInfo();

    String getUserId();

    MRGSUser getUser();
}
