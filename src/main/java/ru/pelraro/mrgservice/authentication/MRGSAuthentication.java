/*
 * The contract each sign-in network implements. Results come back through callbacks, and the
 * BiConsumer callbacks receive the value and an error side by side. getAuthInfo also has a
 * synchronous form that returns the value directly.
 */
package ru.pelraro.mrgservice.authentication;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

/**
 * Sign-in through one network: login, the current user and token, logout.
 */
public interface MRGSAuthentication {
    interface UserCallback {
        void onSuccess(MRGSUser user);

        void onError(MRGSError error);
    }

    /**
     * Hears that the session ended without the game's logout call, e.g. the token was revoked.
     */
    interface OnExternalLogoutListener {
        void onUserLogout(MRGSAuthenticationNetwork network);
    }

    /**
     * Same shape as OnExternalLogoutListener; each has its own setter below.
     */
    interface ExternalLogoutCallback {
        void onUserLogout(MRGSAuthenticationNetwork network);
    }

    void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> callback);

    MRGSAuthInfo getAuthInfo();

    void getAuthInfo(BiConsumer<MRGSAuthInfo, MRGSError> callback);

    void getCurrentUser(UserCallback callback);

    MRGSAuthenticationNetwork getNetwork();

    /**
     * The three overloads differ only in where the size arguments sit, or in leaving them out.
     */
    void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback);

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback);

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height);

    boolean isLoggedIn();

    /**
     * login with scopes and loginWithScopes share one signature.
     */
    void login(List<String> scopes, MRGSLoginCallback callback);

    void login(MRGSLoginCallback callback);

    void loginWithScopes(List<String> scopes, MRGSLoginCallback callback);

    void logout();

    void setOnExternalLogoutCallback(ExternalLogoutCallback callback);

    void setOnExternalLogoutListener(OnExternalLogoutListener listener);
}
