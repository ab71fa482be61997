package ru.pelraro.mrgservice.authentication.facebook.internal;

public final class FacebookUtils {
    private FacebookUtils() {
    }

    /**
     * Where Facebook's dialogs send the app's answer.
     */
    public static String getRedirectUrl(String appId) {
        return "fb" + appId + "://authorize";
    }
}
