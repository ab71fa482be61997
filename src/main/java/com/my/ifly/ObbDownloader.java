/*
 * Decides at launch whether the game may start. When OBB files are enabled, it starts the main
 * activity only if the main expansion file is in the app's OBB folder. Init stores the activity,
 * flag, callbacks and settings that OnStart later reads, so Init must come first.
 */
package com.my.ifly;

import android.app.Activity;
import android.util.Log;

import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;

import java.io.File;

/**
 * Starts the game once its main expansion file is in the app's OBB folder. Downloading a missing
 * file is Google Play's part and is not done here.
 */
class ObbDownloader implements IObbDownloader {
    private static final String TAG = "ObbDownloader";

    private Activity activity;
    private boolean enableObbPackFile;
    private Callbacks callbacks;
    private ObbDownloaderSettings settings;

    static File mainObbFile(Activity activity, ObbDownloaderSettings settings) {
        // For mainVersion 3 and package com.my.ifly, the name is main.3.com.my.ifly.obb.
        String name = "main." + settings.mainVersion + "." + activity.getPackageName() + ".obb";
        File dir = activity.getObbDir();
        // The getObbDir call gives null when shared storage is unavailable; the caller then gets
        // null, and OnStart treats that as a missing file.
        return dir == null ? null : new File(dir, name);
    }

    @Override
    public void Init(Activity activity, boolean enableObbPackFile, Callbacks callbacks, ObbDownloaderSettings settings) {
        this.activity = activity;
        this.enableObbPackFile = enableObbPackFile;
        this.callbacks = callbacks;
        this.settings = settings;
    }

    @Override
    public void OnStart() {
        // With OBB files turned off, the launcher starts at once and never looks at storage.
        if (!enableObbPackFile) {
            callbacks.startMainActivity();
            return;
        }
        File obb = mainObbFile(activity, settings);
        // The isFile check rejects a directory of that name as well as a missing file.
        if (obb != null && obb.isFile()) {
            callbacks.startMainActivity();
        } else {
            // No callback on this path, so the launcher does not move on to the game.
            Log.w(TAG, "The game's expansion file is missing: " + obb + "; not starting the game.");
        }
    }
}
