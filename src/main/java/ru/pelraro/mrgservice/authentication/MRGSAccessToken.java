/*
 * A bearer of one token string, as handed to getAccessToken callbacks.
 */
package ru.pelraro.mrgservice.authentication;

public interface MRGSAccessToken {
    String token();
}
