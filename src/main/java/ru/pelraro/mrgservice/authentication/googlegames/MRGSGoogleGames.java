/*
 * Lazily creates one GoogleGamesWrapper as this network's singleton, and adds achievements and
 * leaderboards to the MRGSAuthentication contract.
 */
package ru.pelraro.mrgservice.authentication.googlegames;

import ru.pelraro.mrgservice.authentication.MRGSAchievements;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSLeaderBoards;
import ru.pelraro.mrgservice.authentication.googlegames.internal.GoogleGamesWrapper;

/**
 * Sign-in through Google Play Games, and the game's achievements there.
 */
public abstract class MRGSGoogleGames implements MRGSAuthentication {
    private static volatile MRGSGoogleGames instance;

    /**
     * Double-checked locking on the volatile field; the instance is always a wrapper, so callers
     * may keep the reference while the wrapper's implementation is swapped.
     */
    public static MRGSGoogleGames getInstance() {
        MRGSGoogleGames result = instance;
        if (result == null) {
            synchronized (MRGSGoogleGames.class) {
                result = instance;
                if (result == null) {
                    instance = result = new GoogleGamesWrapper();
                }
            }
        }
        return result;
    }

    /**
     * The signed-in player's achievements.
     */
    public abstract MRGSAchievements getAchievements();

    /**
     * GoogleGamesImpl returns null here, so callers must check.
     */
    public abstract MRGSLeaderBoards getLeaderBoards();
}
