/*
 * Implements MyGames login on top of two encrypted on-disk stores, keeping the current auth info
 * and user in memory as Optionals that mirror those files. Construction loads both and, if a
 * non-empty access token exists, starts a token refresh. Login opens a browser tab or web view
 * through MyGamesLoginController, stores the returned token, fetches the profile with it, reports
 * the profile to MRGSSocial, and finally saves the user and answers the caller on the UI thread.
 * getAuthInfo and getAccessToken go through refreshToken, which shares one in-flight request among
 * all waiting callers through authInfoCallbacks.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSSocial;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.AuthInfoStorage;
import ru.pelraro.mrgservice.authentication.internal.AuthInfoUtils;
import ru.pelraro.mrgservice.authentication.internal.Credentials;
import ru.pelraro.mrgservice.authentication.internal.MRGSAccessTokenImpl;
import ru.pelraro.mrgservice.authentication.internal.UserUtils;
import ru.pelraro.mrgservice.authentication.internal.Utility;
import ru.pelraro.mrgservice.authentication.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.authentication.mygames.internal.request.RefreshTokenRequest;
import ru.pelraro.mrgservice.authentication.mygames.internal.request.UserRequest;
import ru.pelraro.mrgservice.authentication.mygames.internal.ui.MyGamesLoginController;
import ru.pelraro.mrgservice.internal.utils.Consumers;
import ru.pelraro.mrgservice.internal.utils.Preconditions;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;
import ru.pelraro.mrgservice.utils.MRGSThreadUtil;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;
import ru.pelraro.mrgservice.utils.optional.Optional;

public final class MyGamesImpl extends MRGSMyGames {
    private final UserStorage userStorage;
    private final AuthInfoStorage authStorage;
    private final String appId;
    private final MRGSExternalSDKParams.MyGamesAuthParams settings;

    /**
     * In-memory copy of the stored user; it changes only together with userStorage, through
     * setUser and resetUser.
     */
    private Optional<MRGSUser> userOptional;
    /**
     * In-memory copy of the stored auth info; setToken and resetToken keep it in step with
     * authStorage.
     */
    private Optional<MRGSAuthInfo> authInfoOptional;

    /**
     * Off by default, so getLocale returns null and the login page gets no locale until
     * setLocalisationEnabled(true) is called.
     */
    private boolean isLocalizationEnabled = false;
    private MRGSAuthentication.OnExternalLogoutListener externalLogoutListener;
    /**
     * Set when a logout happens while no listener is registered; the next non-null listener is
     * told once and the flag is cleared.
     */
    private boolean pendingExternalLogout;
    /**
     * Callers waiting on the refresh in flight; it is non-empty exactly while a refresh request is
     * running, and every access locks on the list itself.
     */
    private final List<BiConsumer<MRGSAuthInfo, MRGSError>> authInfoCallbacks = new ArrayList<>();

    public MyGamesImpl(String projectId, String userId, MRGSExternalSDKParams.MyGamesAuthParams settings) {
        appId = projectId;
        this.settings = settings;
        userStorage = UserStorage.createMyGamesStorage(userId);
        authStorage = AuthInfoStorage.createMyGamesStorage(userId);
        userOptional = userStorage.load();
        authInfoOptional = authStorage.load();
        // A stored auth info with a non-empty access token triggers a refresh whose result is
        // discarded; it only brings the stored token up to date, or clears the session if the
        // refresh fails for a reason other than a lost connection.
        if (isLoggedIn()) {
            refreshToken(Consumers.<MRGSAuthInfo, MRGSError>emptyBiConsumer());
        }
    }

    private void fetchUser(String authToken, final MRGSAuthentication.UserCallback callback) {
        new UserRequest(appId, authToken).getUser(callback);
    }

    private String getLocale() {
        if (!isLocalizationEnabled) {
            return null;
        }
        // Builds a language_COUNTRY tag from the device language: "en" maps to "en_US", and any
        // other code is paired with its upper-case form, so "de" becomes "de_DE"; an empty
        // language gives null.
        String locale = MRGSDevice.getInstance().getLanguage();
        if (MRGSStringUtils.isEmpty(locale)) {
            return null;
        } else if (locale.equals("en")) {
            return "en_US";
        } else {
            return locale + "_" + locale.toUpperCase();
        }
    }

    private void notifyAboutLogout() {
        if (externalLogoutListener != null) {
            // With a listener, the logout is delivered on the UI thread; without one, it is
            // remembered for setOnExternalLogoutListener.
            MRGSThreadUtil.invokeInUiThread(() -> externalLogoutListener.onUserLogout(getNetwork()));
        } else {
            pendingExternalLogout = true;
        }
    }

    private void notifyRefreshToken(final MRGSAuthInfo authInfo, final MRGSError error) {
        synchronized (authInfoCallbacks) {
            // The list is copied and cleared under the lock, so a caller arriving after this point
            // starts a fresh request instead of waiting on one that has finished.
            List<BiConsumer<MRGSAuthInfo, MRGSError>> callbacks = new ArrayList<>(authInfoCallbacks);
            authInfoCallbacks.clear();
            for (final BiConsumer<MRGSAuthInfo, MRGSError> callback : callbacks) {
                MRGSThreadUtil.invokeInUiThread(() -> callback.accept(authInfo, error));
            }
        }
    }

    /**
     * Resolves the current auth info for the callback. With no stored token it reports
     * notLoggedIn, and with a token not yet close to expiry it returns that token; both answers
     * come synchronously on the caller's thread. Otherwise the result arrives later on the UI
     * thread through notifyRefreshToken.
     */
    private void refreshToken(final BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        final MRGSAuthInfo authInfo = this.authInfoOptional.orElse(null);
        if (authInfo == null) {
            MRGSLog.d("MRGSMyGames skip refresh token cause: the user is logout");
            callback.accept(null, AuthErrors.notLoggedIn());
            return;
        }
        if (!AuthInfoUtils.isAlmostExpired(authInfo)) {
            MRGSLog.d("MRGSMyGames skip refresh token, cause: Auth data is up-to-date.");
            callback.accept(authInfo, null);
            return;
        }
        // Only the first waiting caller starts the request; the others are notified with its result.
        final boolean shouldRequestToken;
        synchronized (authInfoCallbacks) {
            shouldRequestToken = authInfoCallbacks.isEmpty();
            authInfoCallbacks.add(callback);
        }
        if (!shouldRequestToken) {
            return;
        }
        // The refresh request is built from the token secret, not the access token.
        new RefreshTokenRequest(appId, authInfo.tokenSecret()).getToken(new MRGSLoginCallback() {
            @Override public void onError(MRGSError error) {
                MRGSLog.vp("MRGSMyGames refresh token error: " + error.toString());
                // A lost connection leaves the stored session in place so a later call can try
                // again; any other error treats the session as ended, clears token and user, and
                // signals an external logout.
                if (error.getErrorCode() != MRGSAuthenticationError.NO_CONNECTION.code) {
                    resetToken();
                    resetUser();
                    notifyAboutLogout();
                }
                notifyRefreshToken(null, error);
            }

            @Override public void onSuccess(MRGSCredentials credentials) {
                MRGSLog.vp("MRGSMyGames refresh token success");
                setToken(credentials.getAuthInfo());
                // A refresh response may carry no user; in that case the stored user is kept.
                if (credentials.getUser() != null) {
                    setUser(credentials.getUser());
                }
                MRGSAuthInfo authInfo = MyGamesImpl.this.authInfoOptional.orElse(null);
                // The token is read back from the field rather than from the response, and an API
                // error is reported if it is absent.
                MRGSError refreshError = authInfo == null ? AuthErrors.apiError("Unknown error") : null;
                notifyRefreshToken(authInfo, refreshError);
            }
        });
    }

    private void resetToken() {
        authInfoOptional = Optional.empty();
        authStorage.clear();
    }

    private void resetUser() {
        userOptional = Optional.empty();
        userStorage.clear();
    }

    private void sendUserInfoToMRGS(MRGSUser user) {
        // Needs a stored token, because authInfoOptional.get() is called directly; this is why the
        // login flow calls setToken before fetchUser.
        Bundle extra = UserUtils.toBundle(user, "mygames");
        extra.putAll(authInfoOptional.get().toBundle());
        MRGSSocial.setUserInfo(extra);
    }

    private void setToken(MRGSAuthInfo authInfo) {
        authInfoOptional = Optional.of(authInfo);
        authStorage.save(authInfo);
    }

    private void setUser(MRGSUser user) {
        userOptional = Optional.of(user);
        userStorage.save(user);
    }

    @Override
    public void getAccessToken(final BiConsumer<MRGSAccessToken, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");
        // Goes through getAuthInfo, so the token is refreshed first when it is near expiry; on
        // error, MRGSAccessTokenImpl.from receives a null auth info.
        getAuthInfo((authInfo, error) -> callback.accept(MRGSAccessTokenImpl.from(authInfo), error));
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        MRGSLog.function();
        return authInfoOptional.orElse(null);
    }

    @Override
    public void getAuthInfo(final BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");
        refreshToken(callback);
    }

    @Override
    public void getCurrentUser(MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();
        // A token without a stored user, or a user without a usable token, both count as not
        // logged in; either way the callback runs synchronously on the caller's thread.
        if (!isLoggedIn() || !userOptional.isPresent()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }
        callback.onSuccess(userOptional.get());
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.MY_GAMES;
    }

    @Override
    public void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback) {
        MRGSLog.function();
        // Every avatar overload ends here, so an avatar request always fails with notSupported,
        // whatever size is asked for.
        callback.onError(AuthErrors.notSupported("Avatar not supported for MyGames login."));
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        // Delegates with zero size; the four-argument form does not use the size.
        getUserAvatar(user, 0, 0, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        getUserAvatar(user, 0, 0, callback);
    }

    @Override
    public boolean isLoggedIn() {
        MRGSLog.function();
        // A stored auth info whose access token is empty does not count as logged in.
        return authInfoOptional.isPresent() && !MRGSStringUtils.isEmpty(authInfoOptional.get().accessToken());
    }

    @Override
    public void login(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        // Scopes are not used; the call proceeds as a plain login.
        login(callback);
    }

    @Override
    public void login(MRGSLoginCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSLoginCallback cannot be null.");
        // Login needs a current activity to host the browser tab or web view; without one it fails
        // at once, on the caller's thread.
        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(AuthErrors.apiError("No activity attached."));
            return;
        }
        // The client id from settings is passed along with the project id held in appId.
        String applicationId = settings.getClientId();
        OnLoginCallbackProxy callbackProxy = new OnLoginCallbackProxy(callback);
        // Custom tabs are used when the device supports them, and the web view otherwise; both
        // report through the same proxy.
        if (Utility.isCustomTabSupported(activity)) {
            MyGamesLoginController.loginInChromeTabs(activity, appId, applicationId, getLocale(), callbackProxy);
        } else {
            MyGamesLoginController.loginInWebView(activity, appId, applicationId, getLocale(), callbackProxy);
        }
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        login(callback);
    }

    @Override
    public void logout() {
        MRGSLog.function();
        // Clears memory and both files but does not call notifyAboutLogout, so the external
        // listener hears only of logouts caused by a failed refresh.
        authInfoOptional = Optional.empty();
        resetToken();
        resetUser();
    }

    public void setLocalisationEnabled(boolean localisationEnabled) {
        MRGSLog.function();
        isLocalizationEnabled = localisationEnabled;
    }

    @Override
    public void setOnExternalLogoutCallback(final MRGSAuthentication.ExternalLogoutCallback callback) {
        MRGSLog.function();
        // A null callback clears the listener; otherwise the callback's onUserLogout is adapted as
        // the listener.
        setOnExternalLogoutListener(callback != null ? callback::onUserLogout : null);
    }

    @Override
    public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener externalLogoutListener) {
        MRGSLog.function();
        this.externalLogoutListener = externalLogoutListener;
        // Replays a logout that happened while no listener was set; unlike notifyAboutLogout, this
        // call runs on the caller's thread.
        if (pendingExternalLogout && externalLogoutListener != null) {
            externalLogoutListener.onUserLogout(getNetwork());
            pendingExternalLogout = false;
        }
    }

    /**
     * Receives the raw login result: errors are forwarded on the UI thread, and success starts the
     * profile fetch before the caller hears anything.
     */
    private class OnLoginCallbackProxy implements MRGSLoginCallback {
        private final MRGSLoginCallback callback;

        OnLoginCallbackProxy(MRGSLoginCallback callback) {
            this.callback = callback;
        }

        @Override public void onError(final MRGSError error) {
            MRGSLog.vp("MRGSMyGames login error: " + error.toString());
            MRGSThreadUtil.invokeInUiThread(() -> callback.onError(error));
        }

        @Override public void onSuccess(final MRGSCredentials credentials) {
            MRGSLog.vp("MRGSMyGames login success");
            MRGSSocial.onLogin("mygames");
            OnUserCallbackProxy userCallback = new OnUserCallbackProxy(callback, credentials.getAuthInfo());
            // The token is stored before the profile fetch and stays stored if the fetch fails, so
            // isLoggedIn can be true while getCurrentUser still reports notLoggedIn.
            setToken(credentials.getAuthInfo());
            fetchUser(credentials.getAuthInfo().accessToken(), userCallback);
        }
    }

    /**
     * Completes login once the profile arrives, pairing it with the token captured at login into
     * one Credentials object for the caller.
     */
    private class OnUserCallbackProxy implements MRGSAuthentication.UserCallback {
        private final MRGSLoginCallback callback;
        private final MRGSAuthInfo authInfo;

        OnUserCallbackProxy(MRGSLoginCallback callback, MRGSAuthInfo authInfo) {
            this.callback = callback;
            this.authInfo = authInfo;
        }

        @Override public void onError(final MRGSError error) {
            MRGSLog.vp("MRGSMyGames fetch user info error: " + error.toString());
            MRGSThreadUtil.invokeInUiThread(() -> callback.onError(error));
        }

        @Override public void onSuccess(final MRGSUser user) {
            MRGSLog.vp("MRGSMyGames fetch user info success");
            Credentials credentials = new Credentials(MRGSAuthenticationNetwork.MY_GAMES);
            credentials.setAuthInfo(authInfo);
            credentials.setUserId(user.getUserId());
            credentials.setUser(user);
            // Runs on the thread of the fetch callback and depends on the token that
            // OnLoginCallbackProxy.onSuccess already saved.
            sendUserInfoToMRGS(user);
            MRGSThreadUtil.invokeInUiThread(() -> {
                // The user is saved on the UI thread just before the caller is told, so a
                // getCurrentUser call made inside onSuccess already sees the user.
                MyGamesImpl.this.setUser(credentials.getUser());
                callback.onSuccess(credentials);
            });
        }
    }
}
