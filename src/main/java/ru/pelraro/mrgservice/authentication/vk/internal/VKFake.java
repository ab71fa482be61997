/*
 * Stands in for the VK module with nothing behind it: each override of MRGSVK, MRGSAuthentication
 * and MRGSSocial calls MRGSLog.function(), then logs one fixed message through
 * printInitializationProblem, and does nothing more. No callback, listener or result consumer
 * passed in is ever invoked, so a caller waiting on one gets neither a success nor an error.
 * Methods that return a value give fixed defaults: the VKONTAKTE network, false for login state
 * and null for auth info. No state is kept between calls, so the order of calls makes no
 * difference.
 */
package ru.pelraro.mrgservice.authentication.vk.internal;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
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
 * Package-private and final, so it can only be created inside this package and cannot be
 * subclassed.
 */
final class VKFake extends MRGSVK {

    /**
     * The single message that every method here logs, whatever was called.
     */
    private static final String ERROR_MESSAGE = "MRGSVK wasn't initialized.";

    @Override
    public MRGSAuthenticationNetwork getNetwork() {
        MRGSLog.function();
        printInitializationProblem();

        // Reports VKONTAKTE even though nothing is set up, unlike the other getters in this class,
        // which return empty defaults.
        return MRGSAuthenticationNetwork.VKONTAKTE;
    }

    /**
     * The callback is ignored, so a caller that waits for login to finish is never told whether it
     * succeeded or failed.
     */
    @Override
    public void login(MRGSLoginCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void login(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void logout() {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public boolean isLoggedIn() {
        MRGSLog.function();
        printInitializationProblem();

        // Reports logged out, so a check on login state finds no session.
        return false;
    }

    @Override
    public void getUserWithId(String uid, UserCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getCurrentUser(final MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getFriends(MRGSSocial.FriendsCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getUsersWithId(List<String> ids, MRGSSocial.FriendsCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void sendGameRequest(String message, String extra, boolean withFriends, GameRequestResultCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void sendGameRequest(String message, String extra, boolean withFriends, List<String> ids, GameRequestResultCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void deleteGameRequest(String requestId, GameRequestDeleteCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getGameRequests(GameRequestCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    /**
     * Like the other VK-specific methods below, this takes a callback whose onSuccess and onError
     * are both left uncalled.
     */
    @Override
    public void getFriendsForGameRequest(MRGSUserIdsCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getFriendsForInvite(MRGSUserIdsCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void postOnWall(MRGSVKPostOnWall wall, MRGSPostOnWallCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void isGroupMember(String groupId, MRGSGroupCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void joinGroup(String groupId, MRGSGroupCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void leaveGroup(String groupId, MRGSGroupCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    /**
     * The listener is not stored, so setting one here has no effect on any later logout.
     */
    @Override
    public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener listener) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    /**
     * Returns null rather than an empty object, so a caller must check the result before using it.
     */
    @Override
    public MRGSAuthInfo getAuthInfo() {
        MRGSLog.function();
        printInitializationProblem();
        return null;
    }

    /**
     * The asynchronous forms of getAuthInfo and getAccessToken never call resultCallback, with
     * either a value or an MRGSError.
     */
    @Override
    public void getAuthInfo(BiConsumer<MRGSAuthInfo, MRGSError> resultCallback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    @Override
    public void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> resultCallback) {
        MRGSLog.function();
        printInitializationProblem();
    }

    /**
     * Shared by every method, so the message text and how it is logged are kept in one place,
     * passed to MRGSLog.d.
     */
    private void printInitializationProblem() {
        MRGSLog.d(ERROR_MESSAGE);
    }
}
