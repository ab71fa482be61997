/*
 * Builds the request map for the integration check. Its action key makes MRGSTransferManager route
 * the answer to delegates registered for checkIntegration, and the other keys carry the ids and
 * flags as given.
 */
package ru.pelraro.mrgservice.internal.integration;

import ru.pelraro.mrgservice.MRGSMap;

/**
 * The MRGS server's check request: it validates the ids sent against the app's console settings.
 */
final class CheckIntegrationRequest {
    private CheckIntegrationRequest() {
    }

    static MRGSMap createRequest(String myTrackerAppId, String myGamesClientId, boolean bankEnabled,
                                 boolean pushNotificationsInitialized, String platform) {
        MRGSMap request = new MRGSMap();
        // This value is also the name delegates register under to hear the answer.
        request.put("action", "checkIntegration");
        request.put("myTrackerAppId", myTrackerAppId);
        request.put("myGamesClientId", myGamesClientId);
        request.put("bankEnabled", bankEnabled);
        request.put("pushNotificationsInitialized", pushNotificationsInitialized);
        request.put("platform", platform);
        return request;
    }
}
