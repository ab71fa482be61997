/*
 * Keeps an optional Google account as its only state. The constructor seeds it from the account
 * Google Sign-In remembers, login replaces it after a silent sign-in, and logout clears it. Every
 * other method reads that field. Avatars, leaderboards, scopes and external logout are not served.
 */
package ru.pelraro.mrgservice.authentication.googlegames.internal;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAchievements;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSLeaderBoards;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.googlegames.MRGSGoogleGames;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.AuthUser;
import ru.pelraro.mrgservice.authentication.internal.Credentials;
import ru.pelraro.mrgservice.authentication.internal.MRGSAccessTokenImpl;
import ru.pelraro.mrgservice.internal.utils.Preconditions;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Signs in with the device's Google account through Google Sign-In and keeps the account; the
 * achievements work on it. Play Games' session has no token of its own: the auth info holds the
 * player id.
 */
public final class GoogleGamesImpl extends MRGSGoogleGames {
    private Optional<GoogleSignInAccount> account;

    public GoogleGamesImpl() {
        // Reading the remembered account here lets isLoggedIn be true at startup without a new
        // sign-in; with no remembered account the field starts empty.
        account = Optional.ofNullable(GoogleSignIn.getLastSignedInAccount(MRGService.getAppContext()));
    }

    private MRGSUser toUser(GoogleSignInAccount account) {
        // The account id becomes the user id and the display name becomes the full name; the other
        // profile fields are left to the builder's defaults.
        return AuthUser.builder(account.getId(), MRGSAuthenticationNetwork.GOOGLE_GAMES)
                .withFullName(account.getDisplayName())
                .build();
    }

    @Override
    public MRGSAchievements getAchievements() {
        MRGSLog.function();
        // Each call builds a new achievements object from the Optional held at that moment; login
        // and logout replace the field rather than change the Optional passed here.
        return new GoogleGamesAchievements(account);
    }

    @Override
    public MRGSLeaderBoards getLeaderBoards() {
        MRGSLog.function();
        MRGSLog.d("MRGSGoogleGames leaderboards are not supported.");
        return null;
    }

    @Override
    public void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");
        // The auth info, or null, is converted through MRGSAccessTokenImpl.from, and the error is
        // passed on unchanged.
        getAuthInfo((authInfo, error) -> callback.accept(MRGSAccessTokenImpl.from(authInfo), error));
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        MRGSLog.function();
        // The access-token field holds the account id, the secret is null and the expiration date
        // is 0, e.g. account id "123" gives accessToken() "123"; with no account the result is
        // null.
        return account.isPresent() ? new MRGSAuthInfo(account.get().getId(), null, 0) : null;
    }

    @Override
    public void getAuthInfo(BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");
        MRGSAuthInfo authInfo = getAuthInfo();
        // Answers synchronously on the caller's thread: either the auth info with a null error, or
        // null with NOT_LOGGED_IN.
        callback.accept(authInfo, authInfo == null ? AuthErrors.notLoggedIn() : null);
    }

    @Override
    public void getCurrentUser(MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();
        if (!account.isPresent()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }
        callback.onSuccess(toUser(account.get()));
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return MRGSAuthenticationNetwork.GOOGLE_GAMES;
    }

    @Override
    public void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback) {
        MRGSLog.function();
        callback.onError(AuthErrors.notSupported("Avatar not supported for Google Games login."));
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        getUserAvatar(user, 0, 0, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        // Sizes play no part in the answer, so passing 0, 0 to the main overload gives the same
        // result.
        getUserAvatar(user, 0, 0, callback);
    }

    @Override
    public boolean isLoggedIn() {
        MRGSLog.function();
        return account.isPresent();
    }

    @Override
    public void login(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        // Scopes are ignored: sign-in always uses the fixed games options.
        login(callback);
    }

    @Override
    public void login(final MRGSLoginCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSLoginCallback cannot be null.");
        Activity activity = MRGService.getInstance().getCurrentActivity();
        // With no resumed activity the login fails at once with ACTIVITY_NOT_ATTACHED, before any
        // sign-in starts.
        if (activity == null) {
            callback.onError(AuthErrors.activityNotAttached());
            return;
        }
        // silentSignIn shows no UI, so it succeeds only for an account that needs no user
        // interaction; the listener runs later on the main thread.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                callback.onError(AuthErrors.apiError("Google sign-in failed: " + task.getException().getMessage()));
                return;
            }
            // The account is stored before getAuthInfo is called, so the credentials carry the new
            // account's id rather than the previous one.
            account = Optional.of(task.getResult());
            Credentials credentials = new Credentials(MRGSAuthenticationNetwork.GOOGLE_GAMES);
            credentials.setAuthInfo(getAuthInfo());
            credentials.setUserId(account.get().getId());
            credentials.setUser(toUser(account.get()));
            callback.onSuccess(credentials);
        });
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        login(callback);
    }

    @Override
    public void logout() {
        MRGSLog.function();
        // signOut is started but not awaited; the local account is cleared right away, so
        // isLoggedIn turns false immediately.
        GoogleSignIn.getClient(MRGService.getAppContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        account = Optional.empty();
    }

    /**
     * Play Games ends no session on its own: the listener is never called.
     */
    @Override
    public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
        MRGSLog.function();
    }

    @Override
    public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener listener) {
        MRGSLog.function();
    }
}
