/*
 * Implements achievement calls against the Play Games achievements client for one optional
 * signed-in account. Each operation, directly or through the overload it forwards to, rejects a
 * null callback or id. It then reports a not-logged-in error when the account is absent, or an
 * activity-not-attached error when the service has no current activity, and only then builds a
 * client from that activity and account. reveal, setSteps and getList report from the task's
 * completion, and showAll reports only failures. increment and unlock report success as soon as
 * the request is handed to the client.
 */
package ru.pelraro.mrgservice.authentication.googlegames.internal;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAchievements;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.internal.utils.Preconditions;
import ru.pelraro.mrgservice.utils.optional.Optional;

final class GoogleGamesAchievements implements MRGSAchievements {

    /**
     * Request code passed with the achievements screen intent; the result comes back to the
     * current activity's onActivityResult with this code.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * Empty means not logged in. The account is fixed at construction, so every call on this
     * instance sees the same login state.
     */
    private final Optional<GoogleSignInAccount> signInAccount;

    GoogleGamesAchievements(Optional<GoogleSignInAccount> signInAccount) {
        this.signInAccount = signInAccount;
    }

    /**
     * Every operation checks this before fetching the activity, so a missing account is reported
     * ahead of a missing activity.
     */
    private boolean isNotLoggedIn() {
        return !signInAccount.isPresent();
    }

    /**
     * forceReload is passed straight to load. Results arrive asynchronously through the completion
     * listener, and a failed task, a missing buffer or a success each call exactly one callback
     * method.
     */
    @Override
    public void getList(boolean forceReload, MRGSAchievementListCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSShowAchievementsCallback cannot be null");
        if (isNotLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        // The client is built from the current activity, so calls made while no activity is
        // attached fail here without contacting the service.
        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(AuthErrors.activityNotAttached());
            return;
        }

        Games.getAchievementsClient(activity, signInAccount.get())
                .load(forceReload).addOnCompleteListener(achievementsTask -> {
                    if (!achievementsTask.isSuccessful()) {
                        callback.onError(AuthErrors.apiError("Couldn't get achievements."));
                        return;
                    }

                    // getResult().get() unwraps the loaded data; a null buffer is reported as an
                    // API error rather than as an empty list.
                    final AchievementBuffer buffer = achievementsTask.getResult().get();
                    if (buffer == null) {
                        callback.onError(AuthErrors.apiError("AchievementBuffer is null."));
                        return;
                    }
                    // Every buffer entry is wrapped in order as a frozen copy, so the list matches
                    // the buffer's order and count and outlives the released buffer.
                    final List<MRGSAchievement> achievements = new ArrayList<>(buffer.getCount());
                    for (int i = 0; i < buffer.getCount(); i++) {
                        achievements.add(new GoogleGamesAchievement(buffer.get(i).freeze()));
                    }
                    buffer.release();
                    callback.onSuccess(achievements);
                });
    }

    /**
     * amountNumber is forwarded unchanged, with no range check made here.
     */
    @Override
    public void increment(String achievementId, int amountNumber, MRGSAchievementCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
        Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");
        if (isNotLoggedIn()) {
            callback.onError(achievementId, AuthErrors.notLoggedIn());
            return;
        }

        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(achievementId, AuthErrors.activityNotAttached());
            return;
        }

        // No completion listener is attached, so the success below means the request was handed to
        // the client, not that the service applied it.
        Games.getAchievementsClient(activity, signInAccount.get())
                .increment(achievementId, amountNumber);
        callback.onSuccess(achievementId);
    }

    /**
     * achievement must not be null, since its id is read before any check runs.
     */
    @Override
    public void increment(MRGSAchievement achievement, int amountNumber, MRGSAchievementCallback callback) {
        MRGSLog.function();
        increment(achievement.getAchievementId(), amountNumber, callback);
    }

    @Override
    public void reveal(String achievementId, MRGSAchievementCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
        Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");
        if (isNotLoggedIn()) {
            callback.onError(achievementId, AuthErrors.notLoggedIn());
            return;
        }

        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(achievementId, AuthErrors.activityNotAttached());
            return;
        }

        // revealImmediate returns a task, and the callback waits for its outcome.
        Games.getAchievementsClient(activity, signInAccount.get())
                .revealImmediate(achievementId)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        callback.onSuccess(achievementId);
                    } else {
                        callback.onError(achievementId, AuthErrors.apiError("Can not reveal achievement"));
                    }
                });
    }

    @Override
    public void reveal(MRGSAchievement achievement, MRGSAchievementCallback callback) {
        MRGSLog.function();
        reveal(achievement.getAchievementId(), callback);
    }

    @Override
    public void setSteps(String achievementId, int amountNumber, MRGSAchievementCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
        Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");
        if (isNotLoggedIn()) {
            callback.onError(achievementId, AuthErrors.notLoggedIn());
            return;
        }

        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(achievementId, AuthErrors.activityNotAttached());
            return;
        }

        // Unlike increment, this waits for the task and reports its outcome.
        Games.getAchievementsClient(activity, signInAccount.get())
                .setStepsImmediate(achievementId, amountNumber).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        callback.onSuccess(achievementId);
                    } else {
                        callback.onError(achievementId, AuthErrors.apiError("Couldn't set achievement step."));
                    }
                });
    }

    @Override
    public void setSteps(MRGSAchievement achievement, int amountNumber, MRGSAchievementCallback callback) {
        MRGSLog.function();
        setSteps(achievement.getAchievementId(), amountNumber, callback);
    }

    /**
     * Success starts the achievements screen with RC_ACHIEVEMENT_UI and never calls the callback.
     * Only a failure to obtain the intent reaches it, with the exception message in the error.
     */
    @Override
    public void showAll(MRGSShowAchievementsCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "MRGSShowAchievementsCallback cannot be null");
        if (isNotLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(AuthErrors.activityNotAttached());
            return;
        }

        Games.getAchievementsClient(activity, signInAccount.get())
                .getAchievementsIntent()
                .addOnSuccessListener(intent -> activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI))
                .addOnFailureListener(exception -> {
                    callback.onError(AuthErrors.apiError("GoogleGamesAchievements showAll error: " + exception.getMessage()));
                });
    }

    @Override
    public void unlock(String achievementId, MRGSAchievementCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
        Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");
        if (isNotLoggedIn()) {
            callback.onError(achievementId, AuthErrors.notLoggedIn());
            return;
        }

        Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(achievementId, AuthErrors.activityNotAttached());
            return;
        }

        // Follows the same pattern as increment: success is reported right after the unlock
        // request is made.
        Games.getAchievementsClient(activity, signInAccount.get())
                .unlock(achievementId);
        callback.onSuccess(achievementId);
    }

    @Override
    public void unlock(MRGSAchievement achievement, MRGSAchievementCallback callback) {
        MRGSLog.function();
        unlock(achievement.getAchievementId(), callback);
    }
}
