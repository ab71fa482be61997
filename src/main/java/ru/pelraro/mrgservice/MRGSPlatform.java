/*
 * Store platforms for the app id; platformName is the lowercase text MRGServiceParams.toString
 * prints.
 */
package ru.pelraro.mrgservice;

/**
 * The store platform that the MRGS app id is registered for.
 */
public enum MRGSPlatform {
    ANDROID("android");

    public final String platformName;

    MRGSPlatform(String platformName) {
        this.platformName = platformName;
    }
}
