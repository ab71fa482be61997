/*
 * Adapts a Play Games achievement to the achievements interface. Each short accessor is paired
 * with a get-prefixed twin that returns the same value, and step counts are reported as zero for
 * achievements that are not incremental.
 */
package ru.pelraro.mrgservice.authentication.googlegames.internal;

import com.google.android.gms.games.achievement.Achievement;

import ru.pelraro.mrgservice.authentication.MRGSAchievements;

final class GoogleGamesAchievement implements
        MRGSAchievements.MRGSAchievement {

    private final Achievement achievement;

    GoogleGamesAchievement(Achievement achievement) {
        this.achievement = achievement;
    }

    @Override
    public String achievementId() {
        return achievement.getAchievementId();
    }

    @Override
    public double completionPercent() {
        return getCompletionPercent();
    }

    @Override
    public int currentSteps() {
        return getCurrentSteps();
    }

    @Override
    public String description() {
        return achievement.getDescription();
    }

    @Override
    public String getAchievementId() {
        return achievement.getAchievementId();
    }

    /**
     * Returns a fraction, not a percentage. Non-incremental achievements give 1 when unlocked and
     * 0 otherwise, an incremental one with zero total steps gives -1, and 3 of 10 steps gives 0.3.
     */
    @Override
    public double getCompletionPercent() {
        if (!isIncremental()) {
            return getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
        }
        if (getTotalSteps() == 0) {
            return -1;
        }
        return getCurrentSteps() / (double) getTotalSteps();
    }

    /**
     * Non-incremental achievements report 0 instead of reading steps from the wrapped achievement.
     */
    @Override
    public int getCurrentSteps() {
        return isIncremental() ? achievement.getCurrentSteps() : 0;
    }

    @Override
    public String getDescription() {
        return achievement.getDescription();
    }

    @Override
    public String getName() {
        return achievement.getName();
    }

    @Override
    public int getState() {
        return achievement.getState();
    }

    @Override
    public int getTotalSteps() {
        return isIncremental() ? achievement.getTotalSteps() : 0;
    }

    @Override
    public boolean isIncremental() {
        return achievement.getType() == Achievement.TYPE_INCREMENTAL;
    }

    @Override
    public String name() {
        return achievement.getName();
    }

    @Override
    public int state() {
        return achievement.getState();
    }

    @Override
    public int totalSteps() {
        return getTotalSteps();
    }
}
