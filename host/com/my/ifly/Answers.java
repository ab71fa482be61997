/*
 * Turns each MRGS callback interface into one shape: every factory method takes an AtomicReference
 * and returns a callback whose success and error branches both store into it. This way an
 * asynchronous SDK answer becomes a single Object. The await method creates the reference and
 * hands it to the caller's lambda, which starts the SDK call with one of these callbacks. It then
 * drives the main loop through MainLoop.runUntil until the reference is non-null. Callers tell
 * success from failure by checking whether the result is an MRGSError, then cast it.
 */
package com.my.ifly;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAchievements;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSSocial;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.vk.MRGSVK;

/**
 * The game's callbacks for the SDK's calls: each puts its answer, a result or an MRGSError, into
 * the reference it is given.
 */
public final class Answers {
    private Answers() {
    }

    /**
     * Makes the call with a reference for its answer, and runs the main loop until it comes.
     */
    public static Object await(Consumer<AtomicReference<Object>> call) {
        // A fresh reference for each call, so an answer left over from one call can never end the
        // wait of the next.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The lambda runs on this thread and only starts the SDK call. Its callback may fire
        // during this call or later, from work posted to the main looper, and the wait below
        // covers both cases.
        call.accept(answer);
        // Null means not answered yet. A callback that stores null makes this wait until MainLoop
        // gives up after ten seconds and throws IllegalStateException.
        MainLoop.runUntil(() -> answer.get() != null);
        // Returns whatever was stored: the success value, an MRGSError, or, for callers that call
        // set themselves, whatever they stored.
        return answer.get();
    }

    /**
     * Every factory below follows this pattern, and each callback writes only into the reference
     * it was given, so callbacks from separate await calls never share state.
     */
    public static MRGSLoginCallback login(AtomicReference<Object> answer) {
        return new MRGSLoginCallback() {
            @Override
            public void onSuccess(MRGSCredentials credentials) {
                answer.set(credentials);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSAuthentication.UserCallback user(AtomicReference<Object> answer) {
        return new MRGSAuthentication.UserCallback() {
            @Override
            public void onSuccess(MRGSUser user) {
                answer.set(user);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSSocial.FriendsCallback users(AtomicReference<Object> answer) {
        return new MRGSSocial.FriendsCallback() {
            @Override
            public void onSuccess(List<MRGSUser> users) {
                // The list itself is stored, so an empty friends list still counts as an answer
                // and ends the wait.
                answer.set(users);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSVK.MRGSGroupCallback group(AtomicReference<Object> answer) {
        return new MRGSVK.MRGSGroupCallback() {
            @Override
            public void onSuccess(boolean result) {
                // The boolean is boxed to Boolean, so even false is non-null and ends the wait.
                answer.set(result);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSVK.MRGSUserIdsCallback ids(AtomicReference<Object> answer) {
        return new MRGSVK.MRGSUserIdsCallback() {
            @Override
            public void onSuccess(List<Integer> ids) {
                answer.set(ids);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSVK.MRGSPostOnWallCallback post(AtomicReference<Object> answer) {
        return new MRGSVK.MRGSPostOnWallCallback() {
            @Override
            public void onSuccess(int postId) {
                // The post id is boxed to Integer, so a zero id still ends the wait; only null
                // keeps await polling.
                answer.set(postId);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSSocial.GameRequestResultCallback request(AtomicReference<Object> answer) {
        return new MRGSSocial.GameRequestResultCallback() {
            @Override
            public void onSuccess(List<String> recipients) {
                answer.set(recipients);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSSocial.ShareCallback share(AtomicReference<Object> answer) {
        return new MRGSSocial.ShareCallback() {
            @Override
            public void onSuccess(List<String> recipients) {
                answer.set(recipients);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    /** Answers "deleted" on success. */
    public static MRGSSocial.GameRequestDeleteCallback deleted(AtomicReference<Object> answer) {
        return new MRGSSocial.GameRequestDeleteCallback() {
            @Override
            public void onSuccess() {
                // The callback has no value to give and await stops only on non-null, so a fixed
                // marker string stands for success.
                answer.set("deleted");
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSAvatarCallback avatar(AtomicReference<Object> answer) {
        return new MRGSAvatarCallback() {
            @Override
            public void onSuccess(Bitmap avatar) {
                answer.set(avatar);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    public static MRGSAchievements.MRGSAchievementListCallback achievements(AtomicReference<Object> answer) {
        return new MRGSAchievements.MRGSAchievementListCallback() {
            @Override
            public void onSuccess(List<MRGSAchievements.MRGSAchievement> achievements) {
                answer.set(achievements);
            }

            @Override
            public void onError(MRGSError error) {
                answer.set(error);
            }
        };
    }

    /** Answers the achievement's id on success. */
    public static MRGSAchievements.MRGSAchievementCallback achievement(AtomicReference<Object> answer) {
        return new MRGSAchievements.MRGSAchievementCallback() {
            @Override
            public void onSuccess(String achievementId) {
                answer.set(achievementId);
            }

            @Override
            public void onError(String achievementId, MRGSError error) {
                // The achievement id that comes with the error is dropped and only the MRGSError
                // is stored, so the caller knows which achievement failed only from the call it
                // made.
                answer.set(error);
            }
        };
    }
}
