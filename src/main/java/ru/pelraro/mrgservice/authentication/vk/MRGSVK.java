package ru.pelraro.mrgservice.authentication.vk;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSSocial;
import ru.pelraro.mrgservice.authentication.vk.internal.VKWrapper;

/**
 * VK module.
 *
 * In addition to basic capabilities, this module also allows you to do some work with the social network VK.com:
 *   - join to groups;
 *   - app requests;
 *   - invites support;
 *   - wall's posting;
 *   - getting friends;
 *
 */
@SuppressWarnings("unused")
public abstract class MRGSVK implements MRGSAuthentication, MRGSSocial {

    /**
     * Result callbacks for the asynchronous VK calls. Each operation reports through either
     * onSuccess or onError.
     */
    public interface MRGSUserIdsCallback {
        void onSuccess(List<Integer> ids);

        void onError(MRGSError error);
    }

    public interface MRGSGroupCallback {
        void onSuccess(boolean result);

        void onError(MRGSError error);
    }

    public interface MRGSPostOnWallCallback {
        void onSuccess(int postId);

        void onError(MRGSError error);
    }

    /**
     * Volatile is needed for the double-checked locking below. Without it another thread could see
     * a non-null reference to a not yet fully constructed object.
     */
    private static volatile MRGSVK instance;

    /**
     * Method receives instance of the module, creating it on the first call.
     *
     * @return The module
     */
    public static MRGSVK getInstance() {
        // The field is read once into a local, so the common path after creation costs a single
        // volatile read.
        MRGSVK localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSVK.class) {
                // Read the field again under the lock. Another thread may have created the
                // instance between the first check and taking the lock, and skipping this would
                // create a second one.
                localInstance = instance;
                if (localInstance == null) {
                    // Only a VKWrapper is ever created here. Once set, the same object is returned
                    // for the life of the process.
                    instance = localInstance = new VKWrapper();
                }
            }
        }
        return localInstance;
    }

    /**
     * Method allows you to get a list of UIDs of your friends for game requests.
     * <p>
     * If error occurred, the MRGSError will be sent to the {@link MRGSUserIdsCallback#onError(MRGSError)}.
     * When operation is successfully ended, you will get a list of VK UIDs.
     *
     * @param callback
     */
    public abstract void getFriendsForGameRequest(MRGSUserIdsCallback callback);

    /**
     * Method allows you to receive a list of UIDs of your friends for invites.<br/>
     * <p>
     * If error occurred, the MRGSError will be sent to the {@link MRGSUserIdsCallback#onError(MRGSError)}.
     * When operation is successfully ended, you will get a list of VK UIDs.
     *
     * @param callback
     */
    public abstract void getFriendsForInvite(MRGSUserIdsCallback callback);

    /**
     * Method allows you to check if the user in a particular group.
     * <p>
     * If error occurred, the MRGSError will be sent to the {@link MRGSGroupCallback#onError(MRGSError)}.
     * You will get the result (true or false) when operation will be successfully completed.
     *
     * @param groupId - group identifier
     * @param callback
     */
    public abstract void isGroupMember(String groupId, MRGSGroupCallback callback);

    /**
     * Method allowed you to enter the user into the group specified by the identifier.
     * <p>
     * If error occurred, the MRGSError will be sent to the {@link MRGSGroupCallback#onError(MRGSError)}.
     *
     * @param groupId      - group identifier
     * @param callback
     */
    public abstract void joinGroup(String groupId, MRGSGroupCallback callback);

    /**
     * Method separates the user from the group with the group id.
     * <p>
     * If error occurred, the MRGSError will be sent to the {@link MRGSGroupCallback#onError(MRGSError)}.
     *
     * @param groupId      - group identifier
     * @param callback
     */
    public abstract void leaveGroup(String groupId, MRGSGroupCallback callback);

    /**
     * Method allows you to post on wall.
     * <p>
     * If error occurred, the MRGSError will be sent to the {@link MRGSPostOnWallCallback#onError(MRGSError)}.
     * When operation is successfully ended, you will get the post id.
     *
     * @param wall - post parameters: message, photo uris, target user id and friends-only flag
     * @param callback
     */
    public abstract void postOnWall(MRGSVKPostOnWall wall, MRGSPostOnWallCallback callback);

    /**
     * Plain mutable holder for postOnWall with no validation. Unset fields stay null, and
     * friendsOnly defaults to false.
     */
    public static class MRGSVKPostOnWall {
        private String message;
        private List<String> photoUris;
        private String userId;
        private boolean friendsOnly;

        public MRGSVKPostOnWall() {
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<String> getPhotoUris() {
            return photoUris;
        }

        /**
         * Stores the caller's list by reference, not a copy. Later changes to that list are
         * visible through getPhotoUris.
         */
        public void setPhotoUris(List<String> photoUris) {
            this.photoUris = photoUris;
        }

        public boolean isFriendsOnly() {
            return friendsOnly;
        }

        public void setFriendsOnly(boolean friendsOnly) {
            this.friendsOnly = friendsOnly;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
