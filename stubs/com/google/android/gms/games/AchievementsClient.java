package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.PlayGames;

/**
 * Stand-in for Play Games' achievements client (not served): changes and lists the player's
 * progress kept by standin.PlayGames. Calls on an unknown achievement fail their task, or are
 * dropped where there is no task.
 */
public class AchievementsClient {
    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    /**
     * forceReload is ignored: every load reads the current progress, unlike Play Games, which may
     * answer from its cache when it is false.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, PlayGames.Definition> entry : new TreeMap<>(PlayGames.achievements).entrySet()) {
            PlayGames.Definition definition = entry.getValue();
            PlayGames.Progress progress = PlayGames.progress(playerId, entry.getKey());
            int state = progress.unlocked ? Achievement.STATE_UNLOCKED
                    : progress.revealed ? Achievement.STATE_REVEALED : Achievement.STATE_HIDDEN;
            list.add(new Achievement(entry.getKey(), definition.name, definition.description,
                    definition.totalSteps > 0 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                    state, progress.steps, definition.totalSteps));
        }
        // The tasks are already complete when this stub returns them, while Play Games completes
        // them asynchronously.
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public void unlock(String id) {
        PlayGames.Progress progress = PlayGames.progress(playerId, id);
        if (progress != null) {
            progress.revealed = true;
            progress.unlocked = true;
        }
    }

    public void increment(String id, int numSteps) {
        PlayGames.Progress progress = PlayGames.progress(playerId, id);
        if (progress != null && PlayGames.achievements.get(id).totalSteps > 0) {
            setSteps(id, progress, progress.steps + numSteps);
        }
    }

    public Task<Void> revealImmediate(String id) {
        PlayGames.Progress progress = PlayGames.progress(playerId, id);
        if (progress == null) {
            return Tasks.forException(new IllegalArgumentException("Unknown achievement " + id));
        }
        progress.revealed = true;
        return Tasks.forResult(null);
    }

    /**
     * Steps only grow, up to the total, which unlocks the achievement. Answers whether it is
     * unlocked.
     */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        PlayGames.Progress progress = PlayGames.progress(playerId, id);
        if (progress == null || PlayGames.achievements.get(id).totalSteps == 0) {
            return Tasks.forException(new IllegalArgumentException("Not an incremental achievement: " + id));
        }
        setSteps(id, progress, numSteps);
        return Tasks.forResult(progress.unlocked);
    }

    private static void setSteps(String id, PlayGames.Progress progress, int steps) {
        int total = PlayGames.achievements.get(id).totalSteps;
        progress.steps = Math.max(progress.steps, Math.min(steps, total));
        progress.revealed = true;
        progress.unlocked |= progress.steps == total;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
