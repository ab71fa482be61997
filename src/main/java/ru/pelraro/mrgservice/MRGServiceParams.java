/*
 * Holds the connection settings plus two mutable flags. The only way in is init, which rejects a
 * null or empty id, secret or URL and a null platform, so every getter returns a set value;
 * toString prints them all for logs.
 */
package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.internal.utils.Preconditions;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

/**
 * MRGS settings: the app id and secret from the MRGS console, the platform, and the MRGS server's
 * URL.
 */
public class MRGServiceParams {
    private final String appId;
    private final String appSecret;
    private final MRGSPlatform platform;
    private final String serverUrl;
    /**
     * Both flags start false; unlike the other fields they can change after init.
     */
    private boolean debuggable;
    private boolean testDevice;

    private MRGServiceParams(String appId, String appSecret, MRGSPlatform platform, String serverUrl) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.platform = platform;
        this.serverUrl = serverUrl;
    }

    /**
     * Each check throws before construction, e.g. init("id", "", ANDROID, url) stops at the
     * appSecret check and no object is built.
     */
    public static MRGServiceParams init(String appId, String appSecret, MRGSPlatform platform, String serverUrl) {
        Preconditions.checkStringNotEmpty(appId, "appId cannot be null or empty.");
        Preconditions.checkStringNotEmpty(appSecret, "appSecret cannot be null or empty.");
        Preconditions.checkNotNull(platform, "platform cannot be null.");
        Preconditions.checkStringNotEmpty(serverUrl, "serverUrl cannot be null or empty.");
        return new MRGServiceParams(appId, appSecret, platform, serverUrl);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public MRGSPlatform getPlatform() {
        return platform;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Debug mode: the integration check works only with it.
     */
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isTestDevice() {
        return testDevice;
    }

    /**
     * Stored only; nothing in this class reads it except the getter and toString.
     */
    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    @Override
    public String toString() {
        // The secret goes through MRGSStringUtils.cutCredentials while the id and URL print whole;
        // platform can be dereferenced because init rejected null.
        return "MRGServiceParams{appId='" + appId + "', appSecret='" + MRGSStringUtils.cutCredentials(appSecret)
                + "', platform=" + platform.platformName + ", serverUrl='" + serverUrl
                + "', debuggable=" + debuggable + ", testDevice=" + testDevice + "}";
    }
}
