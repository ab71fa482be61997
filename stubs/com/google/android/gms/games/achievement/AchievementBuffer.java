package com.google.android.gms.games.achievement;

import java.util.List;

import standin.PlayGames;

/**
 * Stand-in for Play Games' achievement buffer (not served): the called members only. The service
 * keeps its data, counted in PlayGames.openBuffers, until it is released.
 */
public class AchievementBuffer {
    private final List<Achievement> achievements;
    private boolean closed;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
        PlayGames.openBuffers.incrementAndGet();
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position).entryOf(this);
    }

    boolean isClosed() {
        return closed;
    }

    public void release() {
        if (!closed) {
            closed = true;
            PlayGames.openBuffers.decrementAndGet();
        }
    }
}
