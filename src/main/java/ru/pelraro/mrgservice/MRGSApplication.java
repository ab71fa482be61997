/*
 * Gives the app id and secret from the params held by the running MRGService, or null while it
 * holds none.
 */
package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.internal.MRGServiceImpl;

/**
 * The app as the MRGS console knows it.
 */
public final class MRGSApplication {
    private static final MRGSApplication instance = new MRGSApplication();

    private MRGSApplication() {
    }

    public static MRGSApplication getInstance() {
        return instance;
    }

    public String getAppId() {
        // Assumes the service instance is an MRGServiceImpl. The params are read on every call, so
        // a later change on the service shows here.
        MRGServiceParams params = ((MRGServiceImpl) MRGService.getInstance()).getParams();
        return params == null ? null : params.getAppId();
    }

    public String getAppSecret() {
        MRGServiceParams params = ((MRGServiceImpl) MRGService.getInstance()).getParams();
        return params == null ? null : params.getAppSecret();
    }
}
