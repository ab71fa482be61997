/*
 * Launcher contract for the OBB check: Init is called with the activity, flag, callbacks and
 * settings. OnStart then runs the check and calls startMainActivity when the game may start.
 */
package com.my.ifly.appservicesinterfaces;

import android.app.Activity;

/**
 * Checks the game's expansion file (OBB) before the game starts.
 */
public interface IObbDownloader {
    /**
     * The launcher's side: called once the game's data is in place.
     */
    interface Callbacks {
        void startMainActivity();
    }

    void Init(Activity activity, boolean enableObbPackFile, Callbacks callbacks, ObbDownloaderSettings settings);

    void OnStart();
}
