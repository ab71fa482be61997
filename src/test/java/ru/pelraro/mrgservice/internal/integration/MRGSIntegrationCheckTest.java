/*
 * Tests MRGSIntegrationCheck against an MRGSServer that the test controls. The check helper waits
 * for each result, so every check is synchronous for the test. The second test is one ordered
 * scenario: a check refused for an unknown app, an answered check once the app is added, a cached
 * report after the server stops, and a report of a second initialization.
 */
package ru.pelraro.mrgservice.internal.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.my.ifly.MainActivity;
import com.my.ifly.MainLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSIntegrationCheckResult;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGSSocial;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.internal.MRGSTransferManager;
import ru.pelraro.mrgservice.internal.MRGServiceImpl;
import standin.MRGSServer;

@RunWith(RobolectricTestRunner.class)
public class MRGSIntegrationCheckTest {
    /**
     * The callback stores the result, and MainLoop.runUntil keeps the loop running until it is
     * there, so the check's work and its callback finish before this returns.
     */
    private static MRGSIntegrationCheckResult check(MRGServiceParams params, MRGSExternalSDKParams external) {
        AtomicReference<MRGSIntegrationCheckResult> result = new AtomicReference<>();
        MRGSIntegrationCheck.getInstance().checkIntegration(params, external, result::set);
        MainLoop.runUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void disabledWithoutDebugMode() {
        // These params are never made debuggable, and the check answers DISABLED.
        MRGServiceParams params = MRGServiceParams.init("1", "secret", MRGSPlatform.ANDROID, "http://localhost:9");
        assertEquals(MRGSIntegrationCheckResult.Status.DISABLED,
                check(params, MRGSExternalSDKParams.newInstance()).getStatus());
    }

    @Test
    public void reportFromTheServersAnswerIsCachedAndShowsLaterFailures() {
        MRGSServer server = new MRGSServer();
        MRGServiceParams params = MRGServiceParams.init("77", "app-secret", MRGSPlatform.ANDROID, server.url());
        // The first test lacks debug mode; with it, the check runs and contacts the server.
        params.setDebuggable(true);
        MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();
        // Initialization, the activity setup and the user id are the steps the later report
        // confirms as mrgsInitialized, onStartCalled and userAuthorizationSuccessful.
        MRGService.service(RuntimeEnvironment.getApplication(), params, external);
        Robolectric.buildActivity(MainActivity.class).setup();
        MRGSUsers.setUserId("user-1");

        // The console does not know the app yet: the server refuses the check.
        String refused = check(params, external).getCheckResult();
        assertTrue(refused, refused.contains("networkRequestCompletedSuccessfully: false"));
        assertTrue(refused.contains("Check integration request failed"));
        assertFalse(refused.contains("MRGSServerChecks"));

        // Adding the app lets requests pass the server's checks. The payments key is set but the
        // push key stays empty, so payments show as up to date while notifications fail and the
        // status is FAILED.
        MRGSServer.App app = server.addApp("77", "app-secret");
        app.paymentsKey = "payments";
        MRGSIntegrationCheckResult answered = check(params, external);
        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, answered.getStatus());
        String report = answered.getCheckResult();
        assertTrue(report, report.contains("networkRequestCompletedSuccessfully: true"));
        assertFalse(report.contains("Failed to connect"));
        assertTrue(report.contains("mrgsInitialized: true"));
        assertTrue(report.contains("onStartCalled: true"));
        assertTrue(report.contains("userAuthorizationSuccessful: true"));
        assertTrue(report.contains("MRGSAppIdPlatformIsValid: true"));
        assertTrue(report.contains("PaymentsSecretAreUpToDate: true"));
        assertTrue(report.contains("NotificationsCertificateAreUpToDate: false"));
        assertTrue(report.contains("Push notifications server key was not added"));
        assertFalse(report.contains("Check integration request failed"));
        // The refused first request is not counted, since MRGSServer stores a request only after
        // its app id and signature checks pass.
        assertEquals(1, server.requests().size());

        // With the server stopped, a social login starts a transfer that fails. The delegate
        // registered for socialLogin captures its message, and the loop runs until it has.
        server.stop();
        AtomicReference<String> failure = new AtomicReference<>();
        ((MRGServiceImpl) MRGService.getInstance()).registerTransferManagerDelegate("socialLogin",
                new MRGSTransferManager.MRGSTransferManagerDelegate() {
                    @Override
                    public void uploadFailed(MRGSMap request, String message, MRGSMap response) {
                        failure.set(message);
                    }

                    @Override
                    public void uploadFinished(String responseData, MRGSMap extra) {
                    }
                });
        MRGSSocial.onLogin("mygames");
        MainLoop.runUntil(() -> failure.get() != null);
        // The count stays at 1, so this report comes from the cache without a new request, yet it
        // shows the connection failure met since.
        String cached = check(params, external).getCheckResult();
        assertTrue(cached, cached.contains("Failed to connect to MRGS server. Network failure reason: java.net.ConnectException"));
        assertEquals(1, server.requests().size());

        // A second call to service is recorded, and the next report shows it.
        MRGService.service(RuntimeEnvironment.getApplication(), params, external);
        assertTrue(check(params, external).getCheckResult().contains("Initialization method called more than once"));
    }
}
