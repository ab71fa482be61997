package com.my.ifly;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSIntegrationCheckResult;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.internal.integration.MRGSIntegrationCheck;
import standin.MRGSServer;
import standin.MyGamesAuthServer;

/**
 * The SDK example: plays the game's part under Robolectric. It starts the stand-in servers, starts
 * MRGS, runs each module's calls from the game's main activity, and prints what each call answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(SdkExample.class).wasSuccessful() ? 0 : 1);
    }

    private final MRGSServer mrgsServer = new MRGSServer();
    private final MyGamesAuthServer myGamesServer = new MyGamesAuthServer();
    private final MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();
    private MRGServiceParams params;
    private Activity game;

    @Test
    public void run() throws Exception {
        mrgsServer.addApp("1234", "mrgs-secret").myGamesClientId = "ifly-client";
        myGamesServer.addUser("ann@example.com", "password",
                new JSONObject().put("id", "9001").put("nick", "Ann").put("first_name", "Ann").put("last_name", "Lee"));
        params = MRGServiceParams.init("1234", "mrgs-secret", MRGSPlatform.ANDROID, mrgsServer.url());
        params.setDebuggable(true);
        external.myGamesAuthParams = MRGSExternalSDKParams.MyGamesAuthParams.init("ifly-client", myGamesServer.url());

        MRGService.service(RuntimeEnvironment.getApplication(), params, external);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        myGames();
        checkIntegration();
    }

    private static <T> T await(AtomicReference<T> result) {
        MainLoop.runUntil(() -> result.get() != null);
        return result.get();
    }

    private static MRGSLoginCallback loginCallback(AtomicReference<Object> result) {
        return new MRGSLoginCallback() {
            @Override
            public void onSuccess(MRGSCredentials credentials) {
                result.set(credentials);
            }

            @Override
            public void onError(MRGSError error) {
                result.set(error);
            }
        };
    }

    private static Object currentUser(MRGSAuthentication module) {
        AtomicReference<Object> result = new AtomicReference<>();
        module.getCurrentUser(new MRGSAuthentication.UserCallback() {
            @Override
            public void onSuccess(MRGSUser user) {
                result.set(user);
            }

            @Override
            public void onError(MRGSError error) {
                result.set(error);
            }
        });
        return await(result);
    }

    private static Object accessToken(MRGSAuthentication module) {
        AtomicReference<Object> result = new AtomicReference<>();
        module.getAccessToken((token, error) -> result.set(error != null ? error : token.token()));
        return await(result);
    }

    private void myGames() throws Exception {
        MRGSMyGames myGames = MRGSMyGames.getInstance();
        System.out.println("MyGames before setUserId: isLoggedIn " + myGames.isLoggedIn() + ", network " + myGames.getNetwork());
        MRGSUsers.setUserId("player-42");
        AtomicReference<Object> login = new AtomicReference<>();
        myGames.login(loginCallback(login));
        User.signInMyGames(game, myGamesServer, "ann@example.com", "password");
        System.out.println("MyGames login: " + await(login));
        System.out.println("MyGames current user: " + currentUser(myGames));
        System.out.println("MyGames access token: " + accessToken(myGames));
        MRGSUsers.setUserId("player-42");
        System.out.println("MyGames after a restart: isLoggedIn " + myGames.isLoggedIn() + ", user " + currentUser(myGames));
        myGames.logout();
        System.out.println("MyGames after logout: isLoggedIn " + myGames.isLoggedIn() + ", user " + currentUser(myGames));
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
        return await(result);
    }
}
