/*
 * Callback contracts for reading users and friends and for sending, listing and deleting game
 * requests on a social network; every operation reports back through its own callback type.
 */
package ru.pelraro.mrgservice.authentication;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;

/**
 * A social network's users, friends and game requests.
 */
public interface MRGSSocial {
    interface FriendsCallback {
        void onSuccess(List<MRGSUser> users);

        void onError(MRGSError error);
    }

    interface GameRequestResultCallback {
        void onSuccess(List<String> recipients);

        void onError(MRGSError error);
    }

    interface GameRequestDeleteCallback {
        void onSuccess();

        void onError(MRGSError error);
    }

    /**
     * Has only onError, so a successful getGameRequests reports nothing through this interface.
     */
    interface GameRequestCallback {
        void onError(MRGSError error);
    }

    interface ShareCallback {
        void onSuccess(List<String> recipients);

        void onError(MRGSError error);
    }

    /**
     * Returns its single user through the authentication module's UserCallback rather than a
     * callback of its own.
     */
    void getUserWithId(String userId, MRGSAuthentication.UserCallback callback);

    void getUsersWithId(List<String> ids, FriendsCallback callback);

    void getFriends(FriendsCallback callback);

    void sendGameRequest(String title, String message, boolean isTargeted, GameRequestResultCallback callback);

    void sendGameRequest(String title, String message, boolean isTargeted, List<String> friends, GameRequestResultCallback callback);

    void deleteGameRequest(String requestId, GameRequestDeleteCallback callback);

    void getGameRequests(GameRequestCallback callback);
}
