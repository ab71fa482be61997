package com.google.android.gms.games.achievement;

/**
 * Stand-in for Play Games' achievement (not served): one achievement for a player, either an entry
 * of an AchievementBuffer, readable until the buffer is released, or a frozen copy.
 */
public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final String name;
    private final String description;
    private final int type;
    private final int state;
    private final int currentSteps;
    private final int totalSteps;
    /** The buffer this entry belongs to; null for a frozen copy. */
    private AchievementBuffer buffer;

    /**
     * A class with a public constructor here, unlike Play Games, where Achievement is an interface
     * the game does not build.
     */
    public Achievement(String achievementId, String name, String description, int type, int state,
                       int currentSteps, int totalSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    Achievement entryOf(AchievementBuffer buffer) {
        Achievement entry = freeze();
        entry.buffer = buffer;
        return entry;
    }

    public Achievement freeze() {
        return new Achievement(getAchievementId(), getName(), getDescription(), getType(), getState(),
                getCurrentSteps(), getTotalSteps());
    }

    private Achievement row() {
        if (buffer != null && buffer.isClosed()) {
            throw new IllegalStateException("The achievement buffer was released.");
        }
        return this;
    }

    public String getAchievementId() {
        return row().achievementId;
    }

    public String getName() {
        return row().name;
    }

    public String getDescription() {
        return row().description;
    }

    public int getType() {
        return row().type;
    }

    public int getState() {
        return row().state;
    }

    public int getCurrentSteps() {
        return row().currentSteps;
    }

    public int getTotalSteps() {
        return row().totalSteps;
    }
}
