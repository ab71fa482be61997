/*
 * Holds one lazily created MRGServiceImpl behind the abstract MRGService type. The static entry
 * points validate their input, then cast the instance and delegate to it, so service and
 * getAppContext reach the same object.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;

import ru.pelraro.mrgservice.internal.MRGServiceImpl;
import ru.pelraro.mrgservice.internal.utils.Preconditions;

/**
 * The SDK's entry point: MRGService.service starts MRGS and the modules whose params are given.
 */
public abstract class MRGService {
    private static volatile MRGService instance;

    public static MRGService getInstance() {
        // Double-checked locking: the volatile field is read once into a local, and the lock is
        // taken only while it is still null, so two racing first callers get the same instance.
        MRGService result = instance;
        if (result == null) {
            synchronized (MRGService.class) {
                result = instance;
                if (result == null) {
                    instance = result = new MRGServiceImpl();
                }
            }
        }
        return result;
    }

    /**
     * Starts MRGS. Call it once, from the application's onCreate or the first activity.
     */
    public static void service(Context context, MRGServiceParams params, MRGSExternalSDKParams externalParams) {
        MRGSLog.function();
        Preconditions.checkNotNull(context, "context cannot be null.");
        Preconditions.checkNotNull(params, "params cannot be null.");
        ((MRGServiceImpl) getInstance()).start(context, params,
                externalParams != null ? externalParams : MRGSExternalSDKParams.newInstance());
    }

    public static Context getAppContext() {
        return ((MRGServiceImpl) getInstance()).getContext();
    }

    /**
     * The resumed activity of the app, or null when none is.
     */
    public abstract Activity getCurrentActivity();
}
