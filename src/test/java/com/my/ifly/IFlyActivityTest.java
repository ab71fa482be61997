/*
 * Robolectric tests of IFlyActivity's launch decision: with the main expansion file present on
 * shared storage it starts MainActivity and finishes itself, and without it it starts nothing and
 * stays open. launch prepares the file before the lifecycle runs, since the check happens once
 * setup starts the activity. A third test drives the downloader proxy from LoadProxy directly.
 */
package com.my.ifly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class IFlyActivityTest {
    /** Plays the device: shared storage with the app's OBB folder, the expansion file there or not. */
    private IFlyActivity launch(boolean withObb) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        ActivityController<IFlyActivity> controller = Robolectric.buildActivity(IFlyActivity.class);
        // get() returns the activity before onCreate, which is enough to ask ObbDownloader where
        // the expansion file belongs without starting anything.
        IFlyActivity activity = controller.get();
        File obb = ObbDownloader.mainObbFile(activity, activity.GetSettings());
        // Deleting first keeps a file from an earlier launch from deciding this case;
        // createNewFile then makes an empty file, and an empty one is enough for the activity.
        obb.delete();
        if (withObb) {
            obb.getParentFile().mkdirs();
            assertTrue(obb.createNewFile());
        }
        controller.setup();
        // Runs tasks posted during setup, so the game has been started, or not, before the asserts
        // look.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startsTheGameAndFinishes() throws Exception {
        IFlyActivity activity = launch(true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheExpansionFileStartsNothing() throws Exception {
        IFlyActivity activity = launch(false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withTheExpansionFileOffStartsTheGameAtOnce() {
        AtomicBoolean started = new AtomicBoolean();
        IObbDownloader downloader = IFlyActivity.LoadProxy();
        // Init gets a bare Activity and false as its second argument; the callback must run inside
        // OnStart itself, since the test asserts without idling the looper.
        downloader.Init(Robolectric.buildActivity(Activity.class).get(), false, () -> started.set(true), new ObbDownloaderSettings(1));
        downloader.OnStart();
        assertTrue(started.get());
    }
}
