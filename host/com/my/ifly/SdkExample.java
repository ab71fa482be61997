package com.my.ifly;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSIntegrationCheckResult;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.internal.integration.MRGSIntegrationCheck;
import standin.MRGSServer;

/**
 * The SDK example: plays the game's part under Robolectric. It starts the stand-in servers, starts
 * MRGS from the game's main activity, and prints what each call answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(SdkExample.class).wasSuccessful() ? 0 : 1);
    }

    private final MRGSServer mrgsServer = new MRGSServer();
    private MRGServiceParams params;
    private final MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();

    @Test
    public void run() {
        mrgsServer.addApp("1234", "mrgs-secret").myGamesClientId = "ifly-client";
        params = MRGServiceParams.init("1234", "mrgs-secret", MRGSPlatform.ANDROID, mrgsServer.url());
        params.setDebuggable(true);

        MRGService.service(RuntimeEnvironment.getApplication(), params, external);
        Robolectric.buildActivity(MainActivity.class).setup();
        MRGSUsers.setUserId("player-42");
        checkIntegration();
    }

    private void checkIntegration() {
        MRGServiceParams release = MRGServiceParams.init("1234", "mrgs-secret", MRGSPlatform.ANDROID, mrgsServer.url());
        System.out.println("checkIntegration without debug mode: " + check(release).getStatus());
        MRGSIntegrationCheckResult result = check(params);
        System.out.println("checkIntegration: " + result.getStatus() + "\n" + result.getCheckResult());
    }

    private MRGSIntegrationCheckResult check(MRGServiceParams params) {
        AtomicReference<MRGSIntegrationCheckResult> result = new AtomicReference<>();
        MRGSIntegrationCheck.getInstance().checkIntegration(params, external, result::set);
        MainLoop.runUntil(() -> result.get() != null);
        return result.get();
    }
}
