/*
 * Gathers integration-state flags for the SDK in one process-wide instance and turns them into a
 * diagnostic report for the host app. Other SDK code calls the void marker methods as features are
 * enabled or used: most set one flag to true, setSomeSdkWasNotInitialized clears one,
 * setNetworkRequestFailReason stores text and addProblems appends to a list, and no method here
 * resets any of them. checkIntegration is the entry point: outside debug mode it reports DISABLED;
 * if the server check request has already answered, it builds the report at once; otherwise it
 * registers a transfer delegate under the key "checkIntegration" and queues a request, and the
 * delegate builds the report when the upload finishes or fails. Each report joins the state
 * listing from getIntegrationCheck with the status and advice from getRecommendations.
 */
package ru.pelraro.mrgservice.internal.integration;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSApplication;
import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSIntegrationCheckResult;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.internal.MRGSTransferManager;
import ru.pelraro.mrgservice.internal.MRGServiceImpl;
import ru.pelraro.mrgservice.internal.utils.DeviceUtils;
import ru.pelraro.mrgservice.utils.MRGSJson;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;
import ru.pelraro.mrgservice.utils.optional.Consumer;

/**
 * Shared singleton, reached through getInstance, whose flags accumulate for the life of the
 * process.
 */
public class MRGSIntegrationCheck {
    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance when it
     * reads the field without the lock.
     */
    private static volatile MRGSIntegrationCheck instance;
    /**
     * Each boolean below starts false and is set by the marker method of the same or a similar
     * name; the report and the advice are derived only from these values.
     */
    private boolean initializationMethodCalledMoreThanOnce;
    private boolean authEnabled;
    private boolean onStartCalled;
    private boolean onStopCalled;
    private boolean authAmazonInitialized;
    private boolean authFacebookInitialized;
    private boolean authGoogleGamesInitialized;
    private boolean authVKInitialized;
    private boolean authMyGamesInitialized;
    private boolean bankEnabled;
    private boolean bankBuyProductCalled;
    private boolean bankRestoreProductsCalled;
    private boolean loadBankProductsCalled;
    private boolean bankSendPaymentInfoCalled;
    private boolean advertisingEnabled;
    private boolean loadAdvertisingWasCalled;
    private boolean loadAdvertisingWasCalledWithLoadedAdvertising;
    private boolean mrgsInitialized;
    private boolean mrgsStartedInitialization;
    private boolean atLeastOneNetworkRequestCompleted;
    private boolean integrationCheckNetworkRequestCompleted;
    private boolean showAdvertisingWasCalled;
    private boolean analyticsEnabled;
    private boolean analyticsInitialized;
    private boolean analyticsStartWasCalled;
    private boolean analyticsForwardPaymentsEnabled;
    private boolean analyticsForwardMetricsEnabled;
    private boolean myTrackerEnabled;
    private boolean myTrackerMetricsForwardingEnabled;
    private boolean trackRegistrationEventMethodCalled;
    private boolean trackLoginEventMethodCalled;
    private boolean notificationEnabled;
    private boolean pushNotificationsInitialized;
    private boolean pushTokenSentToServer;
    private boolean recSysEnabled;
    private boolean supportEnabled;
    private boolean firebaseEnabled;
    private boolean gameCenterEnabled;
    private boolean showcaseEnabled;
    private boolean showcaseLoadContentWasCalled;
    private boolean showcaseShowContentWasCalled;
    private boolean userAuthorizationSuccessful;
    /**
     * Parsed server answer to the check request; null until uploadFinished gets a body whose
     * "response" entry is a map. While null, the MRGSServerChecks section is left out of the
     * listing and the server advice is replaced by a single request-failed line.
     */
    private CheckIntegrationResult integrationResult;
    /**
     * Starts true and is only ever cleared, by setSomeSdkWasNotInitialized, so one failing SDK is
     * enough to keep it false.
     */
    private boolean allExternalSdkInitialized = true;
    private boolean networkRequestCompletedSuccessfully;
    /**
     * Empty means no failure was recorded; any non-empty text marks the network check as failed in
     * both the listing and the advice.
     */
    private String networkRequestFailReason = "";
    /**
     * Filled by addProblems and read by getRecommendations, both synchronized on this instance, so
     * appends and reads do not overlap.
     */
    private final List<String> initialisationProblems = new ArrayList<>();

    /**
     * getRecommendations runs first, so the status and the advice come from the same snapshot of
     * flags that the listing is built from right after. The text wraps both in banner lines and
     * appends the toString output of both parameter objects, so it is only as redacted as those
     * methods make it.
     */
    private MRGSIntegrationCheckResult getCheckIntegrationResult(final MRGServiceParams params, final MRGSExternalSDKParams externalParams) {
        final Pair<MRGSIntegrationCheckResult.Status, String> status = getRecommendations();
        final String checkIntegrationInfo = getIntegrationCheck(externalParams);
        final String checkResult = "checkIntegration\n" +
                "---------------------------------------------------------------------------\n" +
                "---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n" +
                "---------------------------------------------------------------------------\n" +
                "MRGS integration check results: \n" + checkIntegrationInfo +
                "\n\n---------------------------------------------------------------------------\n" +
                "MRGS integration recommendations:\n" + status.second +
                "---------------------------------------------------------------------------\n\n" +
                "MRGS settings: \n\t" + params.toString() +
                "\n\n" +
                "MRGS external SDK settings:\n\t" + externalParams.toString() +
                "\n---------------------------------------------------------------------------\n" +
                "---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n" +
                "---------------------------------------------------------------------------\n";
        // The status is the one getRecommendations chose; the long text becomes the result's check
        // text, which callers log through getCheckResult.
        return IntegrationCheckResult.newInstance(status.first, checkResult);
    }

    /**
     * Lazy creation with double-checked locking: the unsynchronized read avoids taking the lock
     * after the first call, and the second read inside the lock stops two racing threads from each
     * creating an instance.
     */
    public static MRGSIntegrationCheck getInstance() {
        if (instance == null) {
            synchronized (MRGSIntegrationCheck.class) {
                if (instance == null) {
                    instance = new MRGSIntegrationCheck();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the "results" part of the report as lines of the form "key: value", grouped into
     * sections that each begin on a new line; features that are switched off collapse to a single
     * "Name: Disabled" line.
     */
    private String getIntegrationCheck(final MRGSExternalSDKParams externalSDKParams) {
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("MRGService:");
        sb.append("\n\t");
        sb.append("versionName: ");
        // The version name and code are fixed literals in this method, not read at runtime.
        sb.append("5.0.4");
        sb.append("\n\t");
        sb.append("versionCode: ");
        sb.append("11349");

        sb.append("\n");
        sb.append("BaseSettings:");
        final MRGSApplication application = MRGSApplication.getInstance();
        sb.append("\n\t");
        sb.append("appID: ");
        sb.append(application.getAppId());
        sb.append("\n\t");
        sb.append("appSecret: ");
        // The app secret goes through MRGSStringUtils.cutCredentials instead of being appended as
        // is.
        sb.append(MRGSStringUtils.cutCredentials(application.getAppSecret()));
        sb.append("\n\t");
        sb.append("isTestDevice: ");
        sb.append(DeviceUtils.isTestDevice());
        final MRGSDevice device = MRGSDevice.getInstance();
        // The deviceID line is added only when an advertising id is already known; otherwise it is
        // left out, with no placeholder.
        if (!MRGSStringUtils.isEmpty(device.getAdvertisingId())) {
            sb.append("\n\t");
            sb.append("deviceID: ");
            sb.append(device.getAdvertisingId());
        }
        sb.append("\n");
        sb.append("InitialisationProcess:");
        sb.append("\n\t");
        sb.append("mrgsStartedInitialization: ");
        sb.append(mrgsStartedInitialization);
        sb.append("\n\t");
        sb.append("mrgsInitialized: ");
        sb.append(mrgsInitialized);
        sb.append("\n\t");
        sb.append("initializationMethodCalledOnlyOnce: ");
        // The stored flag records a repeated call, so the printed value is its negation: true
        // means init was called once.
        sb.append(!initializationMethodCalledMoreThanOnce);
        sb.append("\n\t");
        sb.append("onStartCalled: ");
        sb.append(onStartCalled);
        sb.append("\n\t");
        sb.append("onStopCalled: ");
        sb.append(onStopCalled);
        sb.append("\n\t");
        sb.append("advertisingIdentifierCollected: ");
        sb.append(DeviceUtils.hasAdvertisingId());
        sb.append("\n\t");
        sb.append("allExternalSDKStarted: ");
        sb.append(allExternalSdkInitialized);

        sb.append("\nNetwork:");
        // Failure here is based only on the reason text; a null or empty reason counts as no
        // failure.
        final boolean networkFailed = networkRequestFailReason != null && networkRequestFailReason.length() > 0;
        sb.append("\n\t");
        sb.append("networkRequestCompletedSuccessfully: ");
        // Success needs both the success flag and no recorded reason; for example, if a request
        // finished but a later failure set a reason, this prints false.
        sb.append(!networkFailed && networkRequestCompletedSuccessfully);
        sb.append("\n\t");
        sb.append("atLeastOneNetworkRequestCompleted: ");
        sb.append(atLeastOneNetworkRequestCompleted);
        sb.append("\n\t");
        sb.append("integrationCheckNetworkRequestCompleted: ");
        sb.append(integrationCheckNetworkRequestCompleted);
        sb.append("\nMyTrackerSettings");
        sb.append("\n\t");
        sb.append("MyTrackerEnabled: ");
        sb.append(myTrackerEnabled);
        sb.append("\n\t");
        sb.append("MyTrackerMetricsForwardingEnabled: ");
        sb.append(myTrackerMetricsForwardingEnabled);
        sb.append("\n\t");
        sb.append("trackRegistrationEventMethodCalled: ");
        sb.append(trackRegistrationEventMethodCalled);
        sb.append("\n\t");
        sb.append("trackLoginEventMethodCalled: ");
        sb.append(trackLoginEventMethodCalled);
        sb.append("\nUsers:");
        sb.append("\n\t");
        sb.append("userAuthorizationSuccessful: ");
        sb.append(userAuthorizationSuccessful);

        // Each line below prints the negation of a problem flag from the server answer, so true
        // means the server reported no such problem.
        if (integrationResult != null) {
            sb.append("\nMRGSServerChecks:");
            sb.append("\n\t");
            sb.append("MyTrackerAppIdIsValid: ");
            sb.append(integrationResult != null && !integrationResult.isInvalidMyTrackerAppId());
            sb.append("\n\t");
            sb.append("MyTrackerAppIdIsAddedToMRGSConsole: ");
            sb.append(integrationResult != null && !integrationResult.isEmptyMyTrackerAppId());
            sb.append("\n\t");
            sb.append("MRGSAppIdPlatformIsValid: ");
            sb.append(integrationResult != null && !integrationResult.isInvalidPlatform());
            sb.append("\n\t");
            sb.append("PaymentsSecretAreUpToDate: ");
            sb.append(integrationResult != null && !integrationResult.isEmptyPaymentsSecret());
            sb.append("\n\t");
            sb.append("NotificationsCertificateAreUpToDate: ");
            sb.append(integrationResult != null && !integrationResult.isEmptyNotificationsCertificate());
            sb.append("\n\t");
            sb.append("PaymentsSettingOnWebIsCorrect: ");
            // An empty invalid-settings string means the server found nothing wrong with the
            // payment settings.
            sb.append(integrationResult != null && integrationResult.getInvalidPaymentsSettings().length() == 0);

            // Shown only when MyGames auth was initialized and its params exist, the same case in
            // which requestIntegrationData sends a client id for the server to check.
            if (authMyGamesInitialized && externalSDKParams.myGamesAuthParams != null) {
                sb.append("\n\t");
                sb.append("MyGamesClientIdentifierIsCorrect: ");
                sb.append(integrationResult != null && !integrationResult.isInvalidMyGamesClientId());
            }
        }

        // The advertising details are shown only when advertising was enabled; the same holds for
        // each feature section that follows.
        if (advertisingEnabled) {
            sb.append("\nAdvertising:");
            sb.append("\n\t");
            sb.append("loadAdvertisingWasCalled: ");
            sb.append(loadAdvertisingWasCalled);
            sb.append("\n\t");
            sb.append("loadAdvertisingWasCalledWithLoadedAdvertising: ");
            sb.append(loadAdvertisingWasCalledWithLoadedAdvertising);
            sb.append("\n\t");
            sb.append("showAdvertisingWasCalled: ");
            sb.append(showAdvertisingWasCalled);
        } else {
            sb.append("\nAdvertising: Disabled");
        }

        if (authEnabled) {
            sb.append("\nAuthentication:");
            sb.append("\n\t");
            sb.append("AmazonInitialized: ");
            sb.append(authAmazonInitialized);
            sb.append("\n\t");
            sb.append("FacebookInitialized: ");
            sb.append(authFacebookInitialized);
            sb.append("\n\t");
            sb.append("GoogleGamesInitialized: ");
            sb.append(authGoogleGamesInitialized);
            sb.append("\n\t");
            sb.append("MyGamesInitialized: ");
            sb.append(authMyGamesInitialized);
            sb.append("\n\t");
            sb.append("VKInitialized: ");
            sb.append(authVKInitialized);
        } else {
            sb.append("\nAuthentication: Disabled");
        }

        if (analyticsEnabled) {
            sb.append("\nAnalytics:");
            sb.append("\n\t");
            sb.append("initialized: ");
            sb.append(analyticsInitialized);
            sb.append("\n\t");
            sb.append("startWasCalled: ");
            sb.append(analyticsStartWasCalled);
            sb.append("\n\t");
            sb.append("forwardPaymentsEnabled: ");
            sb.append(analyticsForwardPaymentsEnabled);
            sb.append("\n\t");
            sb.append("forwardMetricsEnabled: ");
            sb.append(analyticsForwardMetricsEnabled);
        } else {
            sb.append("\nAnalytics: Disabled");
        }

        if (bankEnabled) {
            sb.append("\nBank:");
            sb.append("\n\t");
            sb.append("AllBankMethodsWasCalled: ");
            // Uses the same rule as the bank advice: either payment info was sent, or both product
            // loading and buying were called.
            sb.append(isAllBankMethodsWereCalled());
        } else {
            sb.append("\nBank: Disabled");
        }

        if (firebaseEnabled) {
            sb.append("\nFirebase: Enabled");
        } else {
            sb.append("\nFirebase: Disabled");
        }

        if (gameCenterEnabled) {
            sb.append("\nGameCenter: Enabled");
        } else {
            sb.append("\nGameCenter: Disabled");
        }

        if (notificationEnabled) {
            sb.append("\nPushNotification:");
            sb.append("\n\t");
            sb.append("initialized: ");
            sb.append(pushNotificationsInitialized);
            sb.append("\n\t");
            sb.append("tokenSentToServer: ");
            sb.append(pushTokenSentToServer);
        } else {
            sb.append("\nPushNotification: Disabled");
        }

        if (recSysEnabled) {
            sb.append("\nRecSys: Enabled");
        } else {
            sb.append("\nRecSys: Disabled");
        }

        if (showcaseEnabled) {
            sb.append("\nShowcase:");
            sb.append("\n\t");
            sb.append("loadShowcaseWasCalled: ");
            sb.append(showcaseLoadContentWasCalled);
            sb.append("\n\t");
            sb.append("showShowcaseWasCalled: ");
            sb.append(showcaseShowContentWasCalled);
        } else {
            sb.append("\nShowcase: Disabled");
        }

        if (supportEnabled) {
            sb.append("\nSupport: Enabled");
        } else {
            sb.append("\nSupport: Disabled");
        }

        return sb.toString();
    }

    /**
     * Returns the status plus the advice text. Any appended line, including the test-device
     * notice, makes the status FAILED. The two initialization checks return at once, because
     * nothing later is meaningful before MRGS has finished initializing. Synchronized with
     * addProblems, whose list it reads.
     */
    synchronized private Pair<MRGSIntegrationCheckResult.Status, String> getRecommendations() {
        final StringBuilder sb = new StringBuilder();
        // The messages are appended in a fixed order, so the advice text always lists
        // initialization, network, user, bank, advertising, tracker, server and external SDK
        // topics in that sequence.
        if (!mrgsStartedInitialization) {
            sb.append("MRGS was not initialized at all. You should call method MRGService.service() to start MRGS.\n");
            return new Pair<>(MRGSIntegrationCheckResult.Status.FAILED, sb.toString());
        }
        if (!mrgsInitialized) {
            sb.append("MRGS initialization was not finished. Please, look for some exceptions in log.\n");
            return new Pair<>(MRGSIntegrationCheckResult.Status.FAILED, sb.toString());
        }
        if (DeviceUtils.isTestDevice()) {
            sb.append("Turn off testDevice setting in MRGService.xml or in mrgs initialization params.\n");
        }
        if (initializationMethodCalledMoreThanOnce) {
            sb.append("Initialization method called more than once - you should call init method only once\n");
        }
        // Three network cases: no request completed at all; some request completed but not the
        // check request; or the check request completed, in which case a failure is reported if
        // the success flag is unset or a reason was recorded.
        if (atLeastOneNetworkRequestCompleted) {
            if (integrationCheckNetworkRequestCompleted) {
                if (!networkRequestCompletedSuccessfully || MRGSStringUtils.isNotEmpty(networkRequestFailReason)) {
                    sb.append("Failed to connect to MRGS server. ");
                    // A recorded reason takes precedence; the "unknown reason" line appears only
                    // when the success flag is missing and there is no reason text.
                    if (MRGSStringUtils.isNotEmpty(networkRequestFailReason)) {
                        sb.append(String.format("Network failure reason: %s. " +
                                "Maybe you wrote wrong MRGS appId or signature?\n", networkRequestFailReason));
                    } else {
                        sb.append("Unknown reason. Please, contact us.\n");
                    }
                }
            } else {
                // uploadFailed does not set integrationCheckNetworkRequestCompleted, so a report
                // built after a failed check request falls into this branch rather than the
                // connection-failure one.
                sb.append("No response-based network requests was completed to MRGS server. " +
                        "Just now we've added a special response-based request to server. " +
                        "Please, call this method later, to see, if networking is correct.\n");
            }
        } else {
            sb.append("No network requests was completed to MRGS server, " +
                    "please, call this method later, to see, if networking is correct.\n");
        }

        // Checked on every run, whatever else passed.
        if (!userAuthorizationSuccessful) {
            sb.append("User was not authorized! You MUST to authorize user by calling MRGSUsers.setUserId(<USER_ID>);.\n");
        }
        // With the bank enabled, each missing call gets its own hint, but only when the summary
        // rule fails; for example, with products loaded and an item bought, no bank hint is added
        // even if restore was never called.
        if (bankEnabled) {
            if (!isAllBankMethodsWereCalled()) {
                if (!loadBankProductsCalled) {
                    sb.append("If You are using MRGS Billing API, please call requestProductsInfoWithRequest " +
                            "(or requestProductsInfo() in Unity) method to load information about bank products.\n");
                }
                if (!bankBuyProductCalled) {
                    sb.append("If You are using MRGS Billing API, please call buyItem " +
                            "(or purchaseProduct() in Unity) method to make a purchase.\n");
                }
                if (!bankRestoreProductsCalled) {
                    sb.append("If You are using MRGS Billing API, please call restoreTransaction " +
                            "(or restorePurchase in Unity) method to restore uncompleted billing transactions on application start.\n");
                }
            }
        } else {
            // With the bank disabled, the only requirement is that payment info was sent through
            // the metrics path.
            if (!bankSendPaymentInfoCalled) {
                sb.append("If You are not using MRGS Billing API, please provide purchase info with method MRGSMetrics.addPurchase.\n");
            }
        }

        // Show-only and load-only are each flagged; when both load and show were called, neither
        // hint appears, while reloading an already loaded ad is flagged on its own.
        if (advertisingEnabled) {
            if (showAdvertisingWasCalled && !loadAdvertisingWasCalled) {
                sb.append("Only show advertising method call detected. You should call load advertising method before show advertising method.\n");
            }
            if (loadAdvertisingWasCalled && !showAdvertisingWasCalled) {
                sb.append("Only load advertising method call was detected. You should call show method to display mrgs advertising.\n");
            }
            if (loadAdvertisingWasCalledWithLoadedAdvertising) {
                sb.append("Load advertising method call detected, while advertising is already loaded." +
                        " You should call load method only if canShowContent method returns false.\n");
            }
        }
        // Added whenever the tracker flag is off, independent of what the server check found.
        if (!myTrackerEnabled) {
            sb.append("MyTracker is disabled. MyTracker is required to be integrated." +
                    " So, either you forgot to set it up, or you are integrating it separately from MRGS.\n");
        }
        // Server advice needs both a completed check request and a parsed answer; uploadFinished
        // sets the completed flag even when the body cannot be parsed, and that case also lands in
        // the else branch.
        if (integrationCheckNetworkRequestCompleted && integrationResult != null) {
            if (integrationResult.isInvalidMyTrackerAppId()) {
                sb.append("MyTracker secret is incorrect. Please get valid appId from https://tracker.my.com." +
                        " Learn more: https://mrgs.my.games/Doc/ru/track/mytracker/#mrgsmytracker\n");
            }
            // The empty-appId hint also requires the tracker to be enabled, because
            // requestIntegrationData sends an empty appId whenever it is disabled, which the
            // server would report as empty.
            if (integrationResult.isEmptyMyTrackerAppId() && myTrackerEnabled) {
                sb.append("MyTracker appId wasn't added to MRGS console. Please get your appId from `tracker.my.com` " +
                        "and add it to `mrgs.my.games` in integrations section in app editing window.\n");
            }
            if (integrationResult.isInvalidPlatform()) {
                sb.append("MRGS appId is incorrect. Maybe you took it from IOS application." +
                        " Please get valid appId from https://mrgs.my.games." +
                        " Learn more: https://mrgs.my.games/Doc/ru/install/\n");
            }
            if (integrationResult.isEmptyPaymentsSecret()) {
                sb.append("Payments validation key was not added to https://mrgs.my.games. " +
                        "We can't track payments without it. Please add a valid payments validation key " +
                        "in app settings at https://mrgs.my.games. Learn more: " +
                        "https://mrgs.my.games/Doc/ru/payments/environment-setting/#android\n");
            }
            if (integrationResult.isEmptyNotificationsCertificate()) {
                sb.append("Push notifications server key was not added to https://mrgs.my.games. " +
                        "We can't send push notifications without it. Please add a valid push notifications server key " +
                        "in app settings at https://mrgs.my.games. " +
                        "Learn more: https://mrgs.my.games/Doc/ru/notification/add-keys/#android\n");
            }
            // A non-empty invalid-settings string is appended as is after the fixed prefix.
            if (MRGSStringUtils.isNotEmpty(integrationResult.getInvalidPaymentsSettings())) {
                sb.append("Payments settings of application at mrgs.my.games are incorrect: ");
                sb.append(integrationResult.getInvalidPaymentsSettings());
                sb.append("\n");
            }
            if (this.integrationResult.isInvalidMyGamesClientId()) {
                sb.append("MyGames client identifier is incorrect. " +
                        "Please get valid one at mrgs.my.games in app setting view in integrations section.\n");
            }
        } else {
            sb.append("Check integration request failed . Please check initialization params: MRGS APP_ID and MRGS SIGNATURE\n");
        }

        // Problems recorded through addProblems are printed only when some SDK was also marked as
        // not started; on their own they add no advice.
        if (!allExternalSdkInitialized) {
            sb.append("Failed to start all external SDKs. Check linking of all external SDKs, " +
                    "which are enabled in MRGS settings.\n");
            if (!initialisationProblems.isEmpty()) {
                sb.append("SDKs problems:").append("\n");
                for (final String problem : initialisationProblems) {
                    sb.append("\t- ");
                    sb.append(problem);
                    sb.append("\n");
                }
            }
        }

        // The status is fixed before the success sentence is appended, so that sentence does not
        // make an otherwise empty result FAILED.
        final MRGSIntegrationCheckResult.Status resultStatus = sb.length() == 0  ?
                MRGSIntegrationCheckResult.Status.PASSED: MRGSIntegrationCheckResult.Status.FAILED;

        if (sb.length() == 0) {
            sb.append("All checks have passed correctly.\n");
        }
        return new Pair<>(resultStatus, sb.toString());
    }

    /**
     * && binds tighter than ||, so this is send-payment-info OR (load AND buy); for example,
     * load=true, buy=false, send=false gives false, while send=true alone gives true.
     */
    private boolean isAllBankMethodsWereCalled() {
        return bankSendPaymentInfoCalled || loadBankProductsCalled && bankBuyProductCalled;
    }

    /**
     * Connects the check request to the report: the delegate is registered under
     * "checkIntegration" before requestIntegrationData queues the request, and each callback
     * unregisters it, builds the report, logs it and hands it to the completion, which may be
     * null.
     */
    private void loadIntegrationData(
            final MRGServiceParams params,
            final MRGSExternalSDKParams externalParams,
            final Consumer<MRGSIntegrationCheckResult> completion
    ) {
        final MRGSTransferManager.MRGSTransferManagerDelegate delegate = new MRGSTransferManager.MRGSTransferManagerDelegate() {
            @Override
            public void uploadFailed(MRGSMap request, String message, MRGSMap response) {
                // The message becomes the failure reason used by both the listing and the advice.
                // Because the completed flag is left unset, a later checkIntegration call
                // registers a new delegate and sends a new request.
                networkRequestFailReason = message;
                ((MRGServiceImpl) MRGService.getInstance()).unregisterTransferManagerDelegate("checkIntegration", this);

                final MRGSIntegrationCheckResult result = getCheckIntegrationResult(params, externalParams);
                MRGSLog.d(result.getCheckResult());

                if (completion != null) {
                    completion.accept(result);
                }
            }

            @Override
            public void uploadFinished(String responseData, MRGSMap extra) {
                // Setting the completed flag here makes later checkIntegration calls build the
                // report straight from the stored state without another request.
                networkRequestCompletedSuccessfully = true;
                integrationCheckNetworkRequestCompleted = true;
                ((MRGServiceImpl) MRGService.getInstance()).unregisterTransferManagerDelegate("checkIntegration", this);

                // If the body does not parse, or its "response" entry is not a map,
                // integrationResult keeps its previous value (null on the first try), so the
                // server sections stay out of the report.
                final MRGSMap response = MRGSJson.mapWithString(responseData);
                if (response != null) {
                    final Object map = response.get("response");
                    if (map instanceof MRGSMap) {
                        integrationResult = CheckIntegrationResult.fromMap((MRGSMap) map);
                    } else {
                        MRGSLog.error("MRGSIntegrationCheck request failed, cause response invalid: " + responseData);
                    }
                }
                final MRGSIntegrationCheckResult result = getCheckIntegrationResult(params, externalParams);
                MRGSLog.d(result.getCheckResult());

                if (completion != null) {
                    completion.accept(result);
                }
            }
        };
        ((MRGServiceImpl) MRGService.getInstance()).registerTransferManagerDelegate("checkIntegration", delegate);
        requestIntegrationData(params, externalParams);
    }

    /**
     * Sends an empty appId when the tracker is off or its params are missing, and an empty client
     * id when MyGames auth was not initialized or its params are missing; the bank and push flags
     * and the platform name go along as they stand.
     */
    private void requestIntegrationData(
            final MRGServiceParams service,
            final MRGSExternalSDKParams params
    ) {
        String myTrackerAppId = "";
        if (myTrackerEnabled) {
            if (params.myTrackerParams != null) {
                myTrackerAppId = params.myTrackerParams.getAppId();
            }
        }
        String clientId = "";
        if (authMyGamesInitialized) {
            if (params.myGamesAuthParams != null) {
                clientId = params.myGamesAuthParams.getClientId();
            }
        }
        final String platform = service.getPlatform().platformName;
        final MRGSMap request = CheckIntegrationRequest.createRequest(myTrackerAppId, clientId, bankEnabled, pushNotificationsInitialized, platform);
        // The request is only queued in the transfer manager's sending buffer here; the outcome
        // arrives through the delegate callbacks set up in loadIntegrationData.
        MRGSTransferManager.addToSendingBuffer(request);
    }

    /**
     * Stores each entry as "service: problem"; for example, addProblems("Ads", "no key") stores
     * "Ads: no key". Duplicates are kept.
     */
    synchronized public void addProblems(final String service, final String problem) {
        initialisationProblems.add(service + ": " + problem);
    }

    /**
     * Decides whether the advertising section and the advertising advice appear at all.
     */
    public void advertisingEnabled() {
        advertisingEnabled = true;
    }

    public void analyticsEnabled() {
        analyticsEnabled = true;
    }

    public void analyticsForwardMetricsEnabled() {
        analyticsForwardMetricsEnabled = true;
    }

    public void analyticsForwardPaymentsEnabled() {
        analyticsForwardPaymentsEnabled = true;
    }

    public void analyticsInitialized() {
        analyticsInitialized = true;
    }

    public void analyticsStartWasCalled() {
        analyticsStartWasCalled = true;
    }

    /**
     * Separates "no request ever completed" from "the check request has not completed" in the
     * network advice.
     */
    public void atLeastOneNetworkRequestCompleted() {
        atLeastOneNetworkRequestCompleted = true;
    }

    public void authAmazonInitialized() {
        authAmazonInitialized = true;
    }

    public void authEnabled() {
        authEnabled = true;
    }

    public void authFacebookInitialized() {
        authFacebookInitialized = true;
    }

    public void authGoogleGamesInitialized() {
        authGoogleGamesInitialized = true;
    }

    /**
     * Also controls whether a client id is sent to the server and whether the client-id line
     * appears in the server checks.
     */
    public void authMyGamesInitialized() {
        authMyGamesInitialized = true;
    }

    public void authVKInitialized() {
        authVKInitialized = true;
    }

    public void bankBuyProductCalled() {
        bankBuyProductCalled = true;
    }

    /**
     * Switches the bank advice from the per-call hints to the send-payment-info hint, and is sent
     * to the server as part of the check request.
     */
    public void bankEnabled() {
        bankEnabled = true;
    }

    public void bankRestoreProductsCalled() {
        bankRestoreProductsCalled = true;
    }

    /**
     * Runs one integration check and delivers the result to completion, which may be null;
     * depending on state, the result is delivered before this method returns or later from a
     * transfer callback.
     */
    public void checkIntegration(
            final MRGServiceParams serviceParams,
            final MRGSExternalSDKParams externalParams,
            final Consumer<MRGSIntegrationCheckResult> completion
    ) {
        // Outside debug mode nothing is collected or sent; the caller gets a DISABLED result that
        // carries only the fail message.
        if (!serviceParams.isDebuggable()) {
            final String failMessage = "checkIntegration failed. Please enable debug mode";
            Log.d("MRGService", failMessage);
            if (completion != null) {
                completion.accept(IntegrationCheckResult.newInstance(MRGSIntegrationCheckResult.Status.DISABLED, failMessage));
            }
            return;
        }
        // Once a check request has succeeded, its stored answer is reused, so only the first
        // successful call touches the network.
        if (integrationCheckNetworkRequestCompleted) {
            final MRGSIntegrationCheckResult result = getCheckIntegrationResult(serviceParams, externalParams);
            MRGSLog.d(result.getCheckResult());
            if (completion != null) {
                completion.accept(result);
            }
        } else {
            loadIntegrationData(serviceParams, externalParams, completion);
        }
    }

    public void firebaseEnabled() {
        firebaseEnabled = true;
    }

    public void gameCenterEnabled() {
        gameCenterEnabled = true;
    }

    /**
     * A single repeated init call is enough; the flag is never cleared, so the warning stays in
     * every later report.
     */
    public void initializationMethodCalledMoreThanOnce() {
        initializationMethodCalledMoreThanOnce = true;
    }

    public void loadAdvertisingWasCalled() {
        loadAdvertisingWasCalled = true;
    }

    /**
     * This flag is reported whether or not show was called, and it adds its own advice line.
     */
    public void loadAdvertisingWasCalledWithLoadedAdvertising() {
        loadAdvertisingWasCalledWithLoadedAdvertising = true;
    }

    public void loadBankProductsCalled() {
        loadBankProductsCalled = true;
    }

    /**
     * Without this flag, getRecommendations stops after the not-finished message and skips all
     * other checks.
     */
    public void mrgsInitialized() {
        mrgsInitialized = true;
    }

    /**
     * Checked before everything else; if it is unset, the report gives only the not-initialized
     * advice.
     */
    public void mrgsStartedInitialization() {
        mrgsStartedInitialization = true;
    }

    /**
     * Also decides whether the tracker appId is sent with the check request and whether the
     * empty-appId hint can appear.
     */
    public void myTrackerEnabled() {
        myTrackerEnabled = true;
    }

    public void myTrackerMetricsForwardingEnabled() {
        myTrackerMetricsForwardingEnabled = true;
    }

    /**
     * uploadFinished sets the same flag directly; either way, it counts as success only while no
     * failure reason is stored.
     */
    public void networkRequestCompletedSuccessfully() {
        networkRequestCompletedSuccessfully = true;
    }

    public void notificationEnabled() {
        notificationEnabled = true;
    }

    public void onStartCalled() {
        onStartCalled = true;
    }

    public void onStopCalled() {
        onStopCalled = true;
    }

    /**
     * Sent to the server as part of the check request, besides being shown in the push section.
     */
    public void pushNotificationsInitialized() {
        pushNotificationsInitialized = true;
    }

    public void pushTokenSentToServer() {
        pushTokenSentToServer = true;
    }

    public void recSysEnabled() {
        recSysEnabled = true;
    }

    /**
     * Sending payment info alone satisfies the bank rule in isAllBankMethodsWereCalled.
     */
    public void setBankSendPaymentInfoCalled() {
        bankSendPaymentInfoCalled = true;
    }

    /**
     * Overwrites any earlier reason; an empty string returns the network state to no-failure, and
     * the listing also treats null as no failure.
     */
    public void setNetworkRequestFailReason(final String failReason) {
        networkRequestFailReason = failReason;
    }

    /**
     * The only way to clear allExternalSdkInitialized; pair it with addProblems to get per-SDK
     * details in the advice.
     */
    public void setSomeSdkWasNotInitialized() {
        allExternalSdkInitialized = false;
    }

    public void showAdvertisingWasCalled() {
        showAdvertisingWasCalled = true;
    }

    public void showcaseEnabled() {
        showcaseEnabled = true;
    }

    public void showcaseLoadContentCalled() {
        showcaseLoadContentWasCalled = true;
    }

    public void showcaseShowContentCalled() {
        showcaseShowContentWasCalled = true;
    }

    public void supportEnabled() {
        supportEnabled = true;
    }

    public void trackLoginEventMethodCalled() {
        trackLoginEventMethodCalled = true;
    }

    public void trackRegistrationEventMethodCalled() {
        trackRegistrationEventMethodCalled = true;
    }

    /**
     * Without this call, every report after initialization includes the user-authorization advice.
     */
    public void userAuthorizationSuccessful() {
        userAuthorizationSuccessful = true;
    }
}
