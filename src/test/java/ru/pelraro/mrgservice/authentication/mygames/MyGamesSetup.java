/*
 * Shared @Before setup for the MyGames tests: registers app "10" with MRGSServer and the account
 * "ann" with MyGamesAuthServer, starts MRGService with MyGames auth params aimed at authServer,
 * then resumes MainActivity. The two login helpers call MRGSMyGames.login inside Answers.await and
 * then play the user's steps, returning whatever the callback answered.
 */
package ru.pelraro.mrgservice.authentication.mygames;

import android.app.Activity;

import com.my.ifly.Answers;
import com.my.ifly.MainActivity;
import com.my.ifly.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;

import standin.MRGSServer;
import standin.MyGamesAuthServer;

/**
 * MRGS started with MyGames against the stand-in servers, the game's activity resumed, a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MyGamesSetup {
    final MRGSServer mrgsServer = new MRGSServer();
    final MyGamesAuthServer authServer = new MyGamesAuthServer();
    Activity game;

    @Before
    public void startMrgs() throws Exception {
        // The same id and secret are given to MRGServiceParams below.
        mrgsServer.addApp("10", "secret");
        authServer.addUser("ann", "pw", new JSONObject().put("id", "501").put("nick", "annie"));
        MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();
        external.myGamesAuthParams = MRGSExternalSDKParams.MyGamesAuthParams.init("client", authServer.url());
        // The service starts before the activity is built, so the activity resumes into a running
        // MRGS.
        MRGService.service(RuntimeEnvironment.getApplication(),
                MRGServiceParams.init("10", "secret", MRGSPlatform.ANDROID, mrgsServer.url()), external);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the login, plays the user's part, and waits for the answer. */
    Object login(Runnable user) {
        return Answers.await(answer -> {
            MRGSMyGames.getInstance().login(Answers.login(answer));
            // The user's steps run after login is called, since login is what opens the screen
            // they act on.
            user.run();
        });
    }

    MRGSCredentials login() {
        // Casts to credentials, so a failed sign-in shows up as ClassCastException.
        return (MRGSCredentials) login(() -> User.signInMyGames(game, authServer, "ann", "pw"));
    }
}
