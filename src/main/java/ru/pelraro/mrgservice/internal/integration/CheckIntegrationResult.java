/*
 * Reads the check answer map through typed getters, with the flags going through one shared helper
 * and the payments message returned as text.
 */
package ru.pelraro.mrgservice.internal.integration;

import ru.pelraro.mrgservice.MRGSMap;

/**
 * The MRGS server's answer to the check request. Absent flags are false.
 */
final class CheckIntegrationResult {
    private final MRGSMap map;

    private CheckIntegrationResult(MRGSMap map) {
        this.map = map;
    }

    static CheckIntegrationResult fromMap(MRGSMap map) {
        // Wraps the given map without copying it, so later changes to the map show through.
        return new CheckIntegrationResult(map);
    }

    private boolean flag(String key) {
        // Only a Boolean true counts; a string "true", the number 1 or a missing key all give
        // false.
        return Boolean.TRUE.equals(map.get(key));
    }

    boolean isInvalidMyTrackerAppId() {
        return flag("invalidMyTrackerAppId");
    }

    boolean isEmptyMyTrackerAppId() {
        return flag("emptyMyTrackerAppId");
    }

    boolean isInvalidPlatform() {
        return flag("invalidPlatform");
    }

    boolean isEmptyPaymentsSecret() {
        return flag("emptyPaymentsSecret");
    }

    boolean isEmptyNotificationsCertificate() {
        return flag("emptyNotificationsCertificate");
    }

    boolean isInvalidMyGamesClientId() {
        return flag("invalidMyGamesClientId");
    }

    /**
     * What is wrong with the payments settings; empty, never null, when nothing is.
     */
    String getInvalidPaymentsSettings() {
        Object value = map.get("invalidPaymentsSettings");
        // Any non-null value is returned through toString, so a number or a nested map comes back
        // as its text.
        return value == null ? "" : value.toString();
    }
}
