/*
 * Delegates every MRGSAuthentication and MRGSGoogleGames call to a replaceable base, so the
 * singleton handed out by MRGSGoogleGames.getInstance stays the same object while the
 * implementation behind it changes. Nothing here adds behaviour: results, callbacks and errors are
 * exactly those of the current base, and each call goes to whichever base is set when the call is
 * made.
 */
package ru.pelraro.mrgservice.authentication.googlegames.internal;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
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
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

/**
 * Forwards every call to base, which starts as GoogleGamesFake until setBase installs
 * GoogleGamesImpl. The object returned by getInstance therefore never changes across
 * initialization.
 */
public final class GoogleGamesWrapper extends MRGSGoogleGames {
    /**
     * The only state; it is never null from construction on unless setBase is given null, in which
     * case every forwarded call would throw.
     */
    private MRGSGoogleGames base;

    public GoogleGamesWrapper() {
        this.base = new GoogleGamesFake();
    }

    @Override
    public void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> callback) {
        base.getAccessToken(callback);
    }

    @Override
    public MRGSAchievements getAchievements() {
        // Returns the base's achievements object itself, so one obtained before setBase keeps
        // working on the old base.
        return base.getAchievements();
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        return base.getAuthInfo();
    }

    @Override
    public void getAuthInfo(BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        base.getAuthInfo(callback);
    }

    @Override
    public void getCurrentUser(MRGSAuthentication.UserCallback callback) {
        base.getCurrentUser(callback);
    }

    @Override
    public MRGSLeaderBoards getLeaderBoards() {
        return base.getLeaderBoards();
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        // Forwarded instead of returning GOOGLE_GAMES directly, so the answer is the current
        // base's.
        return base.getNetwork();
    }

    @Override
    public void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback) {
        base.getUserAvatar(user, width, height, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        base.getUserAvatar(user, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        // Each avatar overload goes to the matching overload of the base with the argument order
        // kept, so the base decides how sizes are handled.
        base.getUserAvatar(user, callback, width, height);
    }

    @Override
    public boolean isLoggedIn() {
        return base.isLoggedIn();
    }

    @Override
    public void login(List<String> scopes, MRGSLoginCallback callback) {
        // Scoped and plain logins stay separate calls so the base decides what scopes mean;
        // GoogleGamesImpl ignores them.
        base.login(scopes, callback);
    }

    @Override
    public void login(MRGSLoginCallback callback) {
        base.login(callback);
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
        base.loginWithScopes(scopes, callback);
    }

    @Override
    public void logout() {
        base.logout();
    }

    @Override
    public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
        base.setOnExternalLogoutCallback(callback);
    }

    @Override
    public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener listener) {
        base.setOnExternalLogoutListener(listener);
    }

    public void setBase(MRGSGoogleGames base) {
        // Swaps the target for all later calls; a login already started keeps reporting through
        // the base that began it.
        this.base = base;
    }
}
