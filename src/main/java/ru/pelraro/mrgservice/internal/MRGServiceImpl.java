/*
 * start takes effect once. It keeps the application context and both param sets, hooks the
 * activity lifecycle callbacks, and installs the VK and Google Games implementations into their
 * wrappers when their params are present, reporting each step to MRGSIntegrationCheck. setUserId
 * installs MyGames only after start has stored params. MRGSTransferManager reads params and
 * delegates from its worker thread, which is why those fields are volatile or concurrent, while
 * the current activity is guarded by the instance lock.
 */
package ru.pelraro.mrgservice.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.authentication.googlegames.MRGSGoogleGames;
import ru.pelraro.mrgservice.authentication.googlegames.internal.GoogleGamesImpl;
import ru.pelraro.mrgservice.authentication.googlegames.internal.GoogleGamesWrapper;
import ru.pelraro.mrgservice.authentication.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.authentication.mygames.internal.MyGamesImpl;
import ru.pelraro.mrgservice.authentication.mygames.internal.MyGamesWrapper;
import ru.pelraro.mrgservice.authentication.vk.MRGSVK;
import ru.pelraro.mrgservice.authentication.vk.internal.VKImpl;
import ru.pelraro.mrgservice.authentication.vk.internal.VKWrapper;
import ru.pelraro.mrgservice.internal.integration.MRGSIntegrationCheck;

/**
 * Keeps the started SDK's context and params, tracks the app's current activity and holds the
 * delegates that hear the MRGS server's answers, by request action.
 */
public final class MRGServiceImpl extends MRGService implements Application.ActivityLifecycleCallbacks {
    /**
     * Maps an action name to its delegates. A list is created on first use by either register or
     * getDelegates; lists are emptied but never removed from the map.
     */
    private final Map<String, List<MRGSTransferManager.MRGSTransferManagerDelegate>> delegates = new ConcurrentHashMap<>();
    /**
     * Volatile because other threads read these without the lock; params also serves as the
     * started flag.
     */
    private volatile Context context;
    private volatile MRGServiceParams params;
    private MRGSExternalSDKParams externalParams;
    /**
     * The activity most recently resumed and not yet paused, or null; guarded by the instance
     * lock.
     */
    private Activity currentActivity;

    /**
     * externalParams must not be null, because its fields are read without a check. A repeated
     * call is logged and reported and changes nothing.
     */
    public synchronized void start(Context context, MRGServiceParams params, MRGSExternalSDKParams externalParams) {
        final MRGSIntegrationCheck check = MRGSIntegrationCheck.getInstance();
        check.mrgsStartedInitialization();
        if (this.params != null) {
            MRGSLog.error("MRGService.service was already called, this call is ignored.");
            check.initializationMethodCalledMoreThanOnce();
            return;
        }
        // Only the application context is kept, so no activity is held past its life; it is cast
        // to Application below to register the callbacks.
        this.context = context.getApplicationContext();
        this.params = params;
        this.externalParams = externalParams;
        ((Application) this.context).registerActivityLifecycleCallbacks(this);
        MRGSDevice.getInstance().collectAdvertisingId(this.context);
        // Auth is reported as enabled when any one of the three networks has params.
        if (externalParams.myGamesAuthParams != null || externalParams.vkParams != null
                || externalParams.googleGamesParams != null) {
            check.authEnabled();
        }
        if (externalParams.vkParams != null) {
            VK.initialize(this.context);
            // Starts from the config VK already holds and overrides only the app id and the API
            // endpoint.
            VK.setConfig(new VKApiConfig.Builder(VK.apiManager.getConfig())
                    .setAppId(externalParams.vkParams.getAppId())
                    .setCustomApiEndpoint(externalParams.vkParams.getApiEndpoint())
                    .build());
            ((VKWrapper) MRGSVK.getInstance()).setBase(new VKImpl());
            check.authVKInitialized();
        }
        if (externalParams.googleGamesParams != null) {
            ((GoogleGamesWrapper) MRGSGoogleGames.getInstance()).setBase(new GoogleGamesImpl());
            check.authGoogleGamesInitialized();
        }
        check.mrgsInitialized();
    }

    /**
     * Installs MyGames sign-in for this user, when its params are given.
     */
    public synchronized void setUserId(String userId) {
        final MRGSIntegrationCheck check = MRGSIntegrationCheck.getInstance();
        check.userAuthorizationSuccessful();
        // Before start, or without MyGames params, the authorization is only reported and nothing
        // is installed. Each later call installs a new MyGamesImpl for the new user.
        if (params != null && externalParams.myGamesAuthParams != null) {
            ((MyGamesWrapper) MRGSMyGames.getInstance()).setBase(
                    new MyGamesImpl(params.getAppId(), userId, externalParams.myGamesAuthParams));
            check.authMyGamesInitialized();
        }
    }

    public Context getContext() {
        return context;
    }

    public MRGServiceParams getParams() {
        return params;
    }

    public MRGSExternalSDKParams getExternalParams() {
        return externalParams;
    }

    @Override
    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerTransferManagerDelegate(String action, MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        // Registering the same delegate twice adds it twice, so it is then called twice for each
        // answer.
        delegates.computeIfAbsent(action, key -> new CopyOnWriteArrayList<>()).add(delegate);
    }

    public void unregisterTransferManagerDelegate(String action, MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        List<MRGSTransferManager.MRGSTransferManagerDelegate> list = delegates.get(action);
        if (list != null) {
            // Removes one occurrence; an action that was never registered is ignored.
            list.remove(delegate);
        }
    }

    /**
     * A copy-on-write list: a delegate may unregister itself while it is being called.
     */
    List<MRGSTransferManager.MRGSTransferManagerDelegate> getDelegates(String action) {
        // Gives an empty list for an unknown action rather than null, so callers can loop over it
        // without a check.
        return delegates.computeIfAbsent(action, key -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The onStart and onStop of every activity in the app are forwarded to the integration
        // check.
        MRGSIntegrationCheck.getInstance().onStartCalled();
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Set on resume and cleared on pause, so getCurrentActivity is null while no activity is
        // resumed.
        currentActivity = activity;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // This check stops the old activity's pause, arriving after the next activity has resumed,
        // from clearing the new one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MRGSIntegrationCheck.getInstance().onStopCalled();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
