/*
 * Connects the MRGS authentication and social API to the VK SDK. The VK token and the granted
 * permission list are kept in memory as Optionals and mirrored in persistent storage; the
 * constructor reloads both, and logout clears both. Login opens VkLoginActivity, and
 * MRGSLoginCallbackProxy finishes it. It rereads the stored token, fetches the current user
 * through getCurrentUser and getUserWithId, and lets MRGSUserPermissionsProxy load and store the
 * scopes before the caller hears back on the UI thread. Most other calls first check isLoggedIn
 * and then run one VK.execute request, turning its failure into AuthErrors.apiError. A token
 * expiry reported by the SDK logs out and notifies the external logout listener, or holds the
 * notice until a listener is set.
 */
package ru.pelraro.mrgservice.authentication.vk.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.VKTokenExpiredHandler;
import com.vk.api.sdk.auth.VKAccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSSocial;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.Credentials;
import ru.pelraro.mrgservice.authentication.internal.MRGSAccessTokenImpl;
import ru.pelraro.mrgservice.authentication.internal.UserUtils;
import ru.pelraro.mrgservice.authentication.vk.MRGSVK;
import ru.pelraro.mrgservice.authentication.vk.internal.data.ScopesStorage;
import ru.pelraro.mrgservice.authentication.vk.internal.data.Utility;
import ru.pelraro.mrgservice.authentication.vk.internal.data.VkTokenStorage;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqAvatar;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqDeleteGameRequest;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqFriends;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqFriendsForGameRequest;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqGameRequest;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqGroup;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqPostOnWall;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.RqUsersInfo;
import ru.pelraro.mrgservice.authentication.vk.internal.requests.UpdatePermissions;
import ru.pelraro.mrgservice.authentication.vk.internal.ui.VkLoginActivity;
import ru.pelraro.mrgservice.internal.utils.Preconditions;
import ru.pelraro.mrgservice.utils.MRGSThreadUtil;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Implementing VKTokenExpiredHandler lets the SDK call onTokenExpired once the class is registered
 * in the constructor.
 */
public class VKImpl extends MRGSVK implements VKTokenExpiredHandler {
    private final ScopesStorage scopesStorage;
    private final VkTokenStorage vkTokenStorage;

    /**
     * Empty when logged out; replaced in the constructor and after a successful login, cleared by
     * logout. isLoggedIn and every request guard read this field, not the storage.
     */
    private Optional<VKAccessToken> optionalToken;
    /**
     * Scopes from the last UpdatePermissions response; they are copied into every MRGSAuthInfo
     * this class builds.
     */
    private Optional<List<String>> grantedScopes;

    private MRGSAuthentication.OnExternalLogoutListener externalLogoutListener;
    /**
     * Set when a token expires while no listener is registered, so that a listener registered
     * later still gets the notice once.
     */
    private boolean pendingExternalLogout;

    public VKImpl() {
        super();
        this.scopesStorage = new ScopesStorage(MRGService.getAppContext());
        this.vkTokenStorage = new VkTokenStorage(MRGService.getAppContext());
        VK.addTokenExpiredHandler(this);

        // Restores the previous session, so isLoggedIn can already be true right after
        // construction if the stored token is still valid.
        optionalToken = Optional.ofNullable(vkTokenStorage.load());
        grantedScopes = Optional.ofNullable(scopesStorage.load());

        // Refreshes the stored scopes in the background. The proxy has no callback, so a
        // not-logged-in error or a failed request is dropped silently.
        getCurrentUser(new MRGSUserPermissionsProxy());
    }

    /**
     * Writes only to storage; optionalToken is not changed here and picks up the new token only
     * when the login proxy reloads it.
     */
    public void saveAccessToken(VKAccessToken vkAccessToken) {
        vkTokenStorage.save(vkAccessToken);
    }

    @Override
    public void onTokenExpired() {
        // Logout clears token, scopes and storage first, so the listener is called when the class
        // already reports itself logged out.
        logout();
        notifyExternalLogout();
    }

    /**
     * Loads the permissions granted to the user, stores them and then passes the user on.
     */
    private class MRGSUserPermissionsProxy implements MRGSAuthentication.UserCallback {
        /**
         * May be null (the no-argument constructor), in which case results are only stored and not
         * passed on.
         */
        private final MRGSAuthentication.UserCallback callback;

        private MRGSUserPermissionsProxy() {
            this(null);
        }

        private MRGSUserPermissionsProxy(final MRGSAuthentication.UserCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(MRGSError error) {
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onSuccess(final MRGSUser user) {
            // Runs after the user is resolved because UpdatePermissions needs that user's id; the
            // user reaches the wrapped callback only after the scopes are saved.
            VK.execute(new UpdatePermissions(user.getUserId()), new VKApiCallback<List<String>>() {
                @Override
                public void success(List<String> result) {
                    // A null result leaves grantedScopes empty, so later auth infos carry no scope
                    // list.
                    grantedScopes = Optional.ofNullable(result);
                    scopesStorage.save(result);

                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                }

                @Override
                public void fail(Exception error) {
                    if (callback != null) {
                        // Only the exception message is kept in the MRGS error.
                        callback.onError(AuthErrors.apiError(error.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Completes the login: reloads the stored token, fetches the user and the granted permissions,
     * fills the credentials and reports the result on the UI thread.
     */
    private class MRGSLoginCallbackProxy implements MRGSLoginCallback {
        private final MRGSLoginCallback callback;

        MRGSLoginCallbackProxy(final MRGSLoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(MRGSCredentials credentials) {
            // Update current state of stored VK token.
            optionalToken = Optional.ofNullable(vkTokenStorage.load());

            // We need user data.
            getCurrentUser(new MRGSUserPermissionsProxy(new MRGSAuthentication.UserCallback() {
                @Override
                public void onSuccess(final MRGSUser user) {
                    // Update credentials with user info.
                    ((Credentials) credentials).setUser(user);
                    ((Credentials) credentials).setUserId(user.getUserId());

                    final MRGSAuthInfo authInfo = credentials.getAuthInfo();
                    // If either the auth info or the scopes are missing, the credentials keep
                    // their auth info as it was.
                    if (authInfo != null && grantedScopes.isPresent()) {
                        authInfo.setGrantedScopes(grantedScopes.get());
                        ((Credentials) credentials).setAuthInfo(authInfo);
                    }

                    // The social login and the user info are reported before the caller is told of
                    // success.
                    MRGSSocial.onLogin("vkontakte");
                    sendUserInfoToMRGS(user);
                    // invokeInUiThread delivers the result on the UI thread whatever thread the VK
                    // callbacks ran on.
                    MRGSThreadUtil.invokeInUiThread(() -> callback.onSuccess(credentials));
                }

                @Override
                public void onError(final MRGSError error) {
                    MRGSThreadUtil.invokeInUiThread(() -> callback.onError(error));
                }
            }));
        }

        @Override
        public void onError(final MRGSError error) {
            MRGSThreadUtil.invokeInUiThread(() -> callback.onError(error));
        }
    }

    @Override
    public void deleteGameRequest(final String requestId, final ru.pelraro.mrgservice.authentication.MRGSSocial.GameRequestDeleteCallback callback) {
        MRGSLog.function();

        // Every request guard returns right after the error, so no VK request is sent without a
        // valid token.
        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(new RqDeleteGameRequest(), new VKApiCallback<Integer>() {
            @Override
            public void success(Integer result) {
                callback.onSuccess();
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void getAccessToken(final BiConsumer<MRGSAccessToken, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");

        // Reuses the async auth info lookup; on error the auth info passed to
        // MRGSAccessTokenImpl.from is null.
        getAuthInfo((authInfo, error) -> callback.accept(MRGSAccessTokenImpl.from(authInfo), error));
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        MRGSLog.function();

        // This synchronous variant checks only that a token exists, not that it is still valid, so
        // it can return info for an expired token while the callback variant reports notLoggedIn.
        if (!optionalToken.isPresent()) {
            return null;
        }
        final MRGSAuthInfo authInfo = Utility.toAuthInfo(optionalToken.get());
        // The scopes are added to the freshly converted info, so a token with stored scopes yields
        // an auth info that carries both.
        if (grantedScopes.isPresent()) {
            authInfo.setGrantedScopes(grantedScopes.get());
        }
        return authInfo;
    }

    @Override
    public void getAuthInfo(final BiConsumer<MRGSAuthInfo, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");

        final VKAccessToken token = optionalToken.orElse(null);

        // Unlike the synchronous getAuthInfo, an expired token here counts as not logged in.
        if (token != null && token.isValid()) {
            callback.accept(getAuthInfo(), null);
        } else {
            callback.accept(null, AuthErrors.notLoggedIn());
        }
    }

    @Override
    public void getCurrentUser(MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }
        // The user id stored in the token is turned into a string so the single-user lookup can be
        // reused.
        getUserWithId(String.valueOf(optionalToken.get().getUserId()), callback);
    }

    @Override
    public void getFriends(ru.pelraro.mrgservice.authentication.MRGSSocial.FriendsCallback callback) {
        MRGSLog.function();

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(new RqFriends(), new VKApiCallback<List<MRGSUser>>() {
            @Override
            public void success(List<MRGSUser> result) {
                callback.onSuccess(result);
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void getFriendsForGameRequest(final MRGSUserIdsCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSUserIdsCallback cannot be null.");

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        // Same request class as getFriendsForInvite; only the factory method differs.
        VK.execute(RqFriendsForGameRequest.forRequest(), new VKApiCallback<List<Integer>>() {
            @Override
            public void success(List<Integer> result) {
                callback.onSuccess(result);
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void getFriendsForInvite(final MRGSUserIdsCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSUserIdsCallback cannot be null.");

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(RqFriendsForGameRequest.forInvite(), new VKApiCallback<List<Integer>>() {
            @Override
            public void success(List<Integer> result) {
                callback.onSuccess(result);
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void getGameRequests(ru.pelraro.mrgservice.authentication.MRGSSocial.GameRequestCallback callback) {
        MRGSLog.function();
        // Always fails; no request is sent.
        callback.onError(AuthErrors.notSupported("Not supported in VK."));
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        MRGSLog.function();
        return MRGSAuthenticationNetwork.VKONTAKTE;
    }

    @Override
    public void getUserAvatar(MRGSUser user, int size, int type, MRGSAvatarCallback callback) {
        MRGSLog.function();

        // size and type are not passed on: the bitmap is loaded from the user's avatar URL, and
        // both outcomes are moved to the UI thread.
        new RqAvatar(user.getAvatarUrl()).execute(new MRGSAvatarCallback() {
            @Override
            public void onError(MRGSError error) {
                MRGSThreadUtil.invokeInUiThread(() -> callback.onError(error));
            }

            @Override
            public void onSuccess(Bitmap data) {
                MRGSThreadUtil.invokeInUiThread(() -> callback.onSuccess(data));
            }
        });
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        // The two-argument form uses 0 for size and type and goes through the reordered overload
        // below to the main implementation.
        getUserAvatar(user, callback, 0, 0);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int size, int type) {
        getUserAvatar(user, size, type, callback);
    }

    @Override
    public void getUserWithId(String userId, MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();
        Preconditions.checkStringNotEmpty(userId, "userId cannot be null or empty.");
        Preconditions.checkNotNull(callback, "UserCallback cannot be null.");

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(new RqUsersInfo(userId), new VKApiCallback<List<MRGSUser>>() {
            @Override
            public void success(List<MRGSUser> result) {
                // Only the first user of the response is returned, since one id was requested.
                callback.onSuccess(result.get(0));
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void getUsersWithId(List<String> list, ru.pelraro.mrgservice.authentication.MRGSSocial.FriendsCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(list, "userId cannot be null or empty.");
        Preconditions.checkNotNull(callback, "UserCallback cannot be null.");

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(new RqUsersInfo(list), new VKApiCallback<List<MRGSUser>>() {
            @Override
            public void success(List<MRGSUser> response) {
                callback.onSuccess(response);
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void isGroupMember(String groupId, MRGSGroupCallback callback) {
        MRGSLog.function();
        Preconditions.checkStringNotEmpty(groupId, "groupId cannot be null or empty.");
        Preconditions.checkNotNull(callback, "MRGSGroupCallback cannot be null.");

        executeGroupRequest(RqGroup.isGroupMember(groupId), callback);
    }

    @Override
    public boolean isLoggedIn() {
        MRGSLog.function();

        // A stored token counts only while the SDK still reports it valid, so an expired token
        // means logged out even before onTokenExpired runs.
        return optionalToken.isPresent() && optionalToken.get().isValid();
    }

    @Override
    public void joinGroup(String groupId, MRGSGroupCallback callback) {
        MRGSLog.function();
        Preconditions.checkStringNotEmpty(groupId, "groupId cannot be null or empty.");
        Preconditions.checkNotNull(callback, "MRGSGroupCallback cannot be null.");

        executeGroupRequest(RqGroup.joinGroup(groupId), callback);
    }

    @Override
    public void leaveGroup(String groupId, MRGSGroupCallback callback) {
        Preconditions.checkStringNotEmpty(groupId, "groupId cannot be null or empty.");
        Preconditions.checkNotNull(callback, "MRGSGroupCallback cannot be null.");

        executeGroupRequest(RqGroup.leaveGroup(groupId), callback);
    }

    @Override
    public void login(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSLoginCallback cannot be null.");

        // The login screen is started from the current activity, so login cannot proceed until
        // MRGService has one attached.
        final Activity currentActivity = MRGService.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            callback.onError(AuthErrors.apiError("No activity attached"));
            return;
        }

        // A null scope list becomes an empty ArrayList, so VkLoginActivity always receives a list.
        final ArrayList<String> vkScopes = new ArrayList<>();
        if (scopes != null) {
            vkScopes.addAll(scopes);
        }

        VkLoginActivity.start(currentActivity, vkScopes, new MRGSLoginCallbackProxy(callback));
    }

    @Override
    public void login(MRGSLoginCallback callback) {
        MRGSLog.function();

        // Both convenience overloads end in login(scopes, callback); here with no extra scopes.
        loginWithScopes(Collections.<String>emptyList(), callback);
    }

    @Override
    public void loginWithScopes(final List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        login(scopes, callback);
    }

    @Override
    public void logout() {
        MRGSLog.function();
        // Clears the SDK session, the in-memory state and both storages, in that order; this
        // explicit logout does not notify the external logout listener.
        VK.logout();
        optionalToken = Optional.empty();
        grantedScopes = Optional.empty();
        vkTokenStorage.reset();
        scopesStorage.reset();
    }

    @Override
    public void postOnWall(MRGSVKPostOnWall post, MRGSPostOnWallCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(post, "MRGSVKPostOnWall cannot be null.");
        Preconditions.checkNotNull(callback, "MRGSPostOnWallCallback cannot be null.");

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(new RqPostOnWall(post), new VKApiCallback<Integer>() {
            @Override
            public void success(Integer result) {
                callback.onSuccess(result);
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    @Override
    public void sendGameRequest(String title, String message, boolean isTargeted, List<String> friends, final ru.pelraro.mrgservice.authentication.MRGSSocial.GameRequestResultCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "GameRequestResultCallback cannot be null.");

        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        // A null or empty friend list fails right away without a request.
        if (friends != null && !friends.isEmpty()) {
            // Only the first entry is sent, and it must parse as an int or parseInt throws
            // NumberFormatException; on success the whole given list is reported back.
            int id = Integer.parseInt(friends.get(0));
            VK.execute(new RqGameRequest(id, message, isTargeted), new VKApiCallback<Integer>() {
                @Override
                public void success(Integer result) {
                    callback.onSuccess(friends);
                }

                @Override
                public void fail(Exception error) {
                    callback.onError(AuthErrors.apiError(error.getMessage()));
                }
            });
        } else {
            callback.onError(AuthErrors.apiError("sendGameRequest failed, cause friends ids wasn't put"));
        }
    }

    @Override
    public void sendGameRequest(String title, String message, boolean isTargeted, ru.pelraro.mrgservice.authentication.MRGSSocial.GameRequestResultCallback callback) {
        MRGSLog.function();
        // Always fails; this overload sends no request.
        callback.onError(AuthErrors.notSupported("Not supported in VK"));
    }

    @Override
    public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
        MRGSLog.function();

        MRGSAuthentication.OnExternalLogoutListener listener = null;
        if (callback != null) {
            // Adapts the older callback type to the listener; a null callback clears the listener.
            listener = callback::onUserLogout;
        }

        setOnExternalLogoutListener(listener);
    }

    @Override
    public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener listener) {
        MRGSLog.function();
        this.externalLogoutListener = listener;

        // Delivers an expiry that happened while no listener was set, then clears the flag so it
        // is delivered only once.
        if (pendingExternalLogout && listener != null) {
            listener.onUserLogout(getNetwork());
            pendingExternalLogout = false;
        }
    }

    /**
     * Shared by the three group methods: checks login, runs the request and passes the Boolean
     * result or the wrapped error on.
     */
    private void executeGroupRequest(final RqGroup request, final MRGSGroupCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        VK.execute(request, new VKApiCallback<Boolean>() {
            @Override
            public void success(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void fail(Exception error) {
                callback.onError(AuthErrors.apiError(error.getMessage()));
            }
        });
    }

    /**
     * With no listener the notice is kept in pendingExternalLogout and sent by
     * setOnExternalLogoutListener.
     */
    private void notifyExternalLogout() {
        if (externalLogoutListener != null) {
            externalLogoutListener.onUserLogout(getNetwork());
        } else {
            pendingExternalLogout = true;
        }
    }

    private void sendUserInfoToMRGS(MRGSUser user) {
        // The user bundle is tagged with the same network name used for MRGSSocial.onLogin.
        final Bundle userInfo = UserUtils.toBundle(user, "vkontakte");

        // Uses the synchronous auth info, which is null only when no token is held; then the user
        // info is sent without token data.
        final MRGSAuthInfo authInfo = getAuthInfo();
        if (authInfo != null) {
            userInfo.putAll(authInfo.toBundle());
        } else {
            MRGSLog.d("Auth info is null, can't add it to user bundle.");
        }

        MRGSSocial.setUserInfo(userInfo);
    }
}
