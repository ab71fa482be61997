/*
 * The sign-in networks, also used to tag each MRGSUser's origin.
 */
package ru.pelraro.mrgservice.authentication;

public enum MRGSAuthenticationNetwork {
    MY_GAMES,
    VKONTAKTE,
    GOOGLE_GAMES
}
