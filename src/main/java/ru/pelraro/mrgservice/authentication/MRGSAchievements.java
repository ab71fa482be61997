/*
 * Callback-driven operations on a player's achievements. Each achievement can be addressed either
 * by its id or by an MRGSAchievement read from getList, and results arrive through per-operation
 * callback interfaces rather than return values.
 */
package ru.pelraro.mrgservice.authentication;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;

/**
 * The game's achievements in a network's game service.
 */
public interface MRGSAchievements {
    /**
     * Most properties appear twice, as a bare accessor and again with a get prefix.
     */
    interface MRGSAchievement {
        String achievementId();

        double completionPercent();

        int currentSteps();

        String description();

        String getAchievementId();

        /**
         * From 0 to 1.
         */
        double getCompletionPercent();

        int getCurrentSteps();

        String getDescription();

        String getName();

        int getState();

        int getTotalSteps();

        boolean isIncremental();

        String name();

        int state();

        int totalSteps();
    }

    /**
     * Delivers the whole list at once, or a single error for the fetch.
     */
    interface MRGSAchievementListCallback {
        void onSuccess(List<MRGSAchievement> achievements);

        void onError(MRGSError error);
    }

    /**
     * Both outcomes carry the achievement id, so one callback instance can serve several unlock,
     * reveal or increment calls and still tell them apart.
     */
    interface MRGSAchievementCallback {
        void onSuccess(String achievementId);

        void onError(String achievementId, MRGSError error);
    }

    /**
     * Hears only failures: once the achievements screen shows, nothing is reported.
     */
    interface MRGSShowAchievementsCallback {
        void onError(MRGSError error);
    }

    void getList(boolean forceReload, MRGSAchievementListCallback callback);

    void increment(String achievementId, int amountNumber, MRGSAchievementCallback callback);

    void increment(MRGSAchievement achievement, int amountNumber, MRGSAchievementCallback callback);

    void reveal(String achievementId, MRGSAchievementCallback callback);

    void reveal(MRGSAchievement achievement, MRGSAchievementCallback callback);

    void setSteps(String achievementId, int amountNumber, MRGSAchievementCallback callback);

    void setSteps(MRGSAchievement achievement, int amountNumber, MRGSAchievementCallback callback);

    void showAll(MRGSShowAchievementsCallback callback);

    void unlock(String achievementId, MRGSAchievementCallback callback);

    void unlock(MRGSAchievement achievement, MRGSAchievementCallback callback);
}
