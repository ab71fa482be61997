/*
 * Starts IFlyActivity under Robolectric as a device would, optionally with its main OBB file
 * already in place, and prints which activity the launcher then started. The file is created
 * between building the activity and running its lifecycle, so ObbDownloader finds it when the
 * launcher checks.
 */
package com.my.ifly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Android's part for the launcher, played by Robolectric: the device's shared storage, the
 * expansion file that Google Play installs with the app (left out when the system property
 * "obb" is false), and the start of the launcher activity. Prints what the launcher did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so ObbDownloader's warning about a missing file
        // shows in the printed run.
        ShadowLog.stream = System.out;
        ShadowEnvironment.addExternalDir("sdcard");
        // Built but not set up yet: the activity exists, so its package and settings give the
        // file's path, but onCreate has not run.
        ActivityController<IFlyActivity> controller = Robolectric.buildActivity(IFlyActivity.class);
        IFlyActivity activity = controller.get();
        // Only the exact value "false" skips the file; an absent property still creates it.
        if (!"false".equals(System.getProperty("obb"))) {
            File obb = ObbDownloader.mainObbFile(activity, activity.GetSettings());
            // The OBB folder may not exist yet on the shadow storage, so it is created first.
            obb.getParentFile().mkdirs();
            obb.createNewFile();
        }
        controller.setup();
        // Runs work the launcher posted to the main thread, so an activity it starts from there is
        // recorded before the check below.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println(started == null ? "The launcher started nothing."
                : "The launcher started " + started.getComponent().getClassName()
                + (activity.isFinishing() ? " and finished." : "."));
    }
}
