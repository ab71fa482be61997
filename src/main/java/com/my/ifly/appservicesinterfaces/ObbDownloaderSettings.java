/*
 * Holds the main expansion file's version number, fixed at construction, for building the file
 * name.
 */
package com.my.ifly.appservicesinterfaces;

/**
 * Which expansion file the game needs: main.&lt;mainVersion&gt;.&lt;packageName&gt;.obb.
 */
public class ObbDownloaderSettings {
    public final int mainVersion;

    public ObbDownloaderSettings(int mainVersion) {
        this.mainVersion = mainVersion;
    }
}
