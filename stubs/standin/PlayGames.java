package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device's Google account and for the Play Games service's data of this game,
 * which are not part of this project: the achievements the game defines there, and each player's
 * progress, kept in memory. The classes in stubs/com/google/android/gms work on it.
 */
public final class PlayGames {
    /** One achievement as the game defines it. */
    public static final class Definition {
        public final String name;
        public final String description;
        /** 0 for an achievement that is not incremental. */
        public final int totalSteps;
        public final boolean hidden;

        Definition(String name, String description, int totalSteps, boolean hidden) {
            this.name = name;
            this.description = description;
            this.totalSteps = totalSteps;
            this.hidden = hidden;
        }
    }

    /** A player's progress on one achievement. */
    public static final class Progress {
        public boolean revealed;
        public boolean unlocked;
        public int steps;
    }

    public static final Map<String, Definition> achievements = new ConcurrentHashMap<>();
    private static final Map<String, Progress> progress = new ConcurrentHashMap<>();
    /** Loaded achievement buffers the game has not released yet. */
    public static final AtomicInteger openBuffers = new AtomicInteger();
    private static volatile String accountId;
    private static volatile String accountName;

    private PlayGames() {
    }

    /** The Google account signed in on the device; null id for none. */
    public static void setDeviceAccount(String id, String name) {
        accountId = id;
        accountName = name;
    }

    public static String accountId() {
        return accountId;
    }

    public static String accountName() {
        return accountName;
    }

    public static void defineAchievement(String id, String name, String description, int totalSteps, boolean hidden) {
        achievements.put(id, new Definition(name, description, totalSteps, hidden));
    }

    /** The player's progress on a defined achievement; null for an unknown one. */
    public static Progress progress(String playerId, String achievementId) {
        Definition definition = achievements.get(achievementId);
        if (definition == null) {
            return null;
        }
        return progress.computeIfAbsent(playerId + "/" + achievementId, key -> {
            Progress fresh = new Progress();
            fresh.revealed = !definition.hidden;
            return fresh;
        });
    }
}
