/*
 * Starts the Facebook SDK and turns on app event logging for the game's Application.
 */
package com.my.ifly.fbevents;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events for the game.
 */
public class FBEventsProxy {
    public static void Init(Context context) {
        FacebookSdk.sdkInitialize(context);
        // The context must be the Application itself; any other Context fails this cast with
        // ClassCastException.
        AppEventsLogger.activateApp((Application) context);
    }
}
