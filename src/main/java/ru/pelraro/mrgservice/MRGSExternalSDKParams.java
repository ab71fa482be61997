/*
 * Groups the optional per-module settings that the game passes to MRGService.service alongside the
 * main params. Each nested class is built only through its static init, and the outer object holds
 * the results in public fields the game sets directly. The toString method nests each module's own
 * toString and prints null for modules left out.
 */
package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.internal.utils.Preconditions;

/**
 * Settings of the external SDKs that MRGS starts. A module whose params are null is not used.
 */
public class MRGSExternalSDKParams {
    public MyGamesAuthParams myGamesAuthParams;
    public MyTrackerParams myTrackerParams;
    public VKParams vkParams;
    public GoogleGamesParams googleGamesParams;

    /**
     * Starts with every module field null; the game sets only the ones it uses.
     */
    public static MRGSExternalSDKParams newInstance() {
        return new MRGSExternalSDKParams();
    }

    @Override
    public String toString() {
        return "MRGSExternalSDKParams{myGamesAuthParams=" + myGamesAuthParams + ", myTrackerParams=" + myTrackerParams
                + ", vkParams=" + vkParams + ", googleGamesParams=" + googleGamesParams + "}";
    }

    /**
     * MyGames sign-in: the client id from the MRGS console and the MyGames auth server's URL.
     */
    public static class MyGamesAuthParams {
        private final String clientId;
        private final String serverUrl;

        private MyGamesAuthParams(String clientId, String serverUrl) {
            this.clientId = clientId;
            this.serverUrl = serverUrl;
        }

        public static MyGamesAuthParams init(String clientId, String serverUrl) {
            // Both strings go through Preconditions.checkStringNotEmpty before the object is made,
            // and the constructor is private, so init is the only way to create one.
            Preconditions.checkStringNotEmpty(clientId, "clientId cannot be null or empty.");
            Preconditions.checkStringNotEmpty(serverUrl, "serverUrl cannot be null or empty.");
            return new MyGamesAuthParams(clientId, serverUrl);
        }

        public String getClientId() {
            return clientId;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        @Override
        public String toString() {
            return "MyGamesAuthParams{clientId='" + clientId + "', serverUrl='" + serverUrl + "'}";
        }
    }

    /**
     * MyTracker: the app id from tracker.my.com.
     */
    public static class MyTrackerParams {
        private final String appId;

        private MyTrackerParams(String appId) {
            this.appId = appId;
        }

        /**
         * The app id is stored as given, null included.
         */
        public static MyTrackerParams init(String appId) {
            return new MyTrackerParams(appId);
        }

        public String getAppId() {
            return appId;
        }

        @Override
        public String toString() {
            return "MyTrackerParams{appId='" + appId + "'}";
        }
    }

    /**
     * VK sign-in: the VK app id and the VK API's endpoint.
     */
    public static class VKParams {
        private final int appId;
        private final String apiEndpoint;

        private VKParams(int appId, String apiEndpoint) {
            this.appId = appId;
            this.apiEndpoint = apiEndpoint;
        }

        public static VKParams init(int appId, String apiEndpoint) {
            // Only the endpoint is checked; appId can be any int, zero and negative included.
            Preconditions.checkStringNotEmpty(apiEndpoint, "apiEndpoint cannot be null or empty.");
            return new VKParams(appId, apiEndpoint);
        }

        public int getAppId() {
            return appId;
        }

        public String getApiEndpoint() {
            return apiEndpoint;
        }

        @Override
        public String toString() {
            return "VKParams{appId=" + appId + ", apiEndpoint='" + apiEndpoint + "'}";
        }
    }

    /**
     * Google Play Games sign-in and achievements; the game's Play Games ids are in its manifest.
     */
    public static class GoogleGamesParams {
        private GoogleGamesParams() {
        }

        /**
         * There are no settings to hold: a non-null instance on googleGamesParams is all that
         * marks the module as in use.
         */
        public static GoogleGamesParams init() {
            return new GoogleGamesParams();
        }

        @Override
        public String toString() {
            return "GoogleGamesParams{}";
        }
    }
}
