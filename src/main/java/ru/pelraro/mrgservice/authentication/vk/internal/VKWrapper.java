/*
 * Every MRGSVK method is passed unchanged to the current base and returns what the base returns;
 * the wrapper adds no logic of its own. Calls made before setBase therefore reach the VKFake, and
 * later calls reach whatever base was installed last.
 */
package ru.pelraro.mrgservice.authentication.vk.internal;

import com.vk.api.sdk.auth.VKAccessToken;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSSocial;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.vk.MRGSVK;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

/**
 * Forwards every call to base, which starts as VKFake until setBase installs VKImpl. The object
 * returned by MRGSVK.getInstance therefore never changes across initialization.
 */
public final class VKWrapper extends MRGSVK {
    /**
     * The single delegate shared by every forwarding method; only the constructor and setBase
     * write it.
     */
    private MRGSVK base;

    public VKWrapper() {
        // Starting with a VKFake means calls made before setup reach an object instead of failing
        // on a null base.
        this.base = new VKFake();
    }

    @Override
    public void deleteGameRequest(String requestId, MRGSSocial.GameRequestDeleteCallback callback) {
        base.deleteGameRequest(requestId, callback);
    }

    @Override
    public void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> callback) {
        // Asynchronous calls are answered by whatever the base does with the callback; the wrapper
        // never calls a callback itself.
        base.getAccessToken(callback);
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        // The synchronous getAuthInfo answers from the base of the moment, so its result can
        // differ before and after setBase.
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
    public void getFriends(MRGSSocial.FriendsCallback callback) {
        base.getFriends(callback);
    }

    @Override
    public void getFriendsForGameRequest(MRGSUserIdsCallback callback) {
        base.getFriendsForGameRequest(callback);
    }

    @Override
    public void getFriendsForInvite(MRGSUserIdsCallback callback) {
        base.getFriendsForInvite(callback);
    }

    @Override
    public void getGameRequests(MRGSSocial.GameRequestCallback callback) {
        base.getGameRequests(callback);
    }

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        return base.getNetwork();
    }

    @Override
    public void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback) {
        // Each of the three getUserAvatar overloads goes to its matching overload on the base, so
        // how they relate is decided there.
        base.getUserAvatar(user, width, height, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        base.getUserAvatar(user, callback);
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        base.getUserAvatar(user, callback, width, height);
    }

    @Override
    public void getUserWithId(String userId, MRGSAuthentication.UserCallback callback) {
        base.getUserWithId(userId, callback);
    }

    @Override
    public void getUsersWithId(List<String> ids, MRGSSocial.FriendsCallback callback) {
        base.getUsersWithId(ids, callback);
    }

    @Override
    public void isGroupMember(String groupId, MRGSGroupCallback callback) {
        base.isGroupMember(groupId, callback);
    }

    @Override
    public boolean isLoggedIn() {
        // Reflects only the current base; replacing the base can change the answer without any
        // login or logout here.
        return base.isLoggedIn();
    }

    @Override
    public void joinGroup(String groupId, MRGSGroupCallback callback) {
        base.joinGroup(groupId, callback);
    }

    @Override
    public void leaveGroup(String groupId, MRGSGroupCallback callback) {
        base.leaveGroup(groupId, callback);
    }

    @Override
    public void login(List<String> scopes, MRGSLoginCallback callback) {
        // The three login variants are forwarded one to one rather than funnelled into one, so
        // each base overload keeps its own behaviour.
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
        // Logs out of the current base only; a base replaced earlier is not told.
        base.logout();
    }

    @Override
    public void postOnWall(MRGSVKPostOnWall post, MRGSPostOnWallCallback callback) {
        base.postOnWall(post, callback);
    }

    @Override
    public void sendGameRequest(String title, String message, boolean isTargeted, MRGSSocial.GameRequestResultCallback callback) {
        base.sendGameRequest(title, message, isTargeted, callback);
    }

    @Override
    public void sendGameRequest(String title, String message, boolean isTargeted, List<String> friends, MRGSSocial.GameRequestResultCallback callback) {
        base.sendGameRequest(title, message, isTargeted, friends, callback);
    }

    @Override
    public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
        // Listeners and callbacks are handed to the base present at call time; setBase does not
        // carry them over to a new base.
        base.setOnExternalLogoutCallback(callback);
    }

    @Override
    public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener listener) {
        base.setOnExternalLogoutListener(listener);
    }

    /**
     * Replaces the delegate outright: no state, listener or token moves from the old base to the
     * new one.
     */
    public void setBase(MRGSVK base) {
        this.base = base;
    }

    /**
     * Only a VKImpl base keeps the token; before one is installed it is dropped.
     */
    public void saveAccessToken(VKAccessToken token) {
        // The type is checked on every call, so a token saved after setBase installs a VKImpl
        // reaches it at once.
        if (base instanceof VKImpl) {
            ((VKImpl) base).saveAccessToken(token);
        }
    }
}
