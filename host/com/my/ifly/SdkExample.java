/*
 * Drives a full run of the MRGS modules inside Robolectric, as a JUnit test that main also
 * launches. The run method registers an app, users, friends and achievements with the local
 * servers and the PlayGames helper. It builds the service and external SDK params that point at
 * them, starts MRGService, and creates MainActivity as the game. Each module step then calls the
 * SDK through Answers.await, plays the user's part on any screen the call opens through User, and
 * prints the answer: a result or an MRGSError. The steps share the game activity, the params and
 * the servers.
 */
package com.my.ifly;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSIntegrationCheckResult;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.authentication.MRGSAchievements;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.facebook.internal.mobile.ui.ShareController;
import ru.pelraro.mrgservice.authentication.googlegames.MRGSGoogleGames;
import ru.pelraro.mrgservice.authentication.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.authentication.vk.MRGSVK;
import ru.pelraro.mrgservice.internal.integration.MRGSIntegrationCheck;

import standin.MRGSServer;
import standin.MyGamesAuthServer;
import standin.PlayGames;
import standin.VKApiServer;

/**
 * The SDK example: plays the game's part under Robolectric. It starts the stand-in servers, starts
 * MRGS, runs each module's calls from the game's main activity, and prints what each call answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    public static void main(String[] args) {
        // The exit code is 0 only when every test passed, so a script can check the run.
        System.exit(JUnitCore.runClasses(SdkExample.class).wasSuccessful() ? 0 : 1);
    }

    private final MRGSServer mrgsServer = new MRGSServer();
    private final MyGamesAuthServer myGamesServer = new MyGamesAuthServer();
    private final VKApiServer vkServer = new VKApiServer();
    /**
     * One object for all modules. The run method fills in its fields before passing it to
     * MRGService.service, and check reuses it for the integration check.
     */
    private final MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();
    private MRGServiceParams params;
    private Activity game;

    @Test
    public void run() throws Exception {
        // The app id, secret and MyGames client id registered here are the same values passed to
        // MRGServiceParams.init and MyGamesAuthParams.init below.
        mrgsServer.addApp("1234", "mrgs-secret").myGamesClientId = "ifly-client";
        myGamesServer.addUser("ann@example.com", "password",
                new JSONObject().put("id", "9001").put("nick", "Ann").put("first_name", "Ann").put("last_name", "Lee"));
        params = MRGServiceParams.init("1234", "mrgs-secret", MRGSPlatform.ANDROID, mrgsServer.url());
        params.setDebuggable(true);
        external.myGamesAuthParams = MRGSExternalSDKParams.MyGamesAuthParams.init("ifly-client", myGamesServer.url());
        // VK users 7 and 8 are made friends. User 7 is the one who signs in, so 8 is the friend
        // that the game request below is sent to.
        vkServer.addUser(7, "Ivan", "Petrov", true);
        vkServer.addUser(8, "Olga", "Ivanova", true);
        vkServer.addFriends(7, 8);
        // The VK API endpoint is the server URL followed by /method.
        external.vkParams = MRGSExternalSDKParams.VKParams.init(51000001, vkServer.url() + "/method");
        PlayGames.setDeviceAccount("g-1001", "Ann Lee");
        PlayGames.defineAchievement("first_flight", "First flight", "Take off once", 0, false);
        // The pilot achievement has 10 total steps, which the increment and setSteps calls later
        // work against.
        PlayGames.defineAchievement("pilot", "Pilot", "Fly ten times", 10, false);
        PlayGames.defineAchievement("island", "Island", "Find the hidden island", 0, true);
        external.googleGamesParams = MRGSExternalSDKParams.GoogleGamesParams.init();

        // Queried before MRGService.service runs, to print what the VK and Google Games modules
        // report before the service starts.
        System.out.println("VK before MRGS starts: isLoggedIn " + MRGSVK.getInstance().isLoggedIn()
                + ", network " + MRGSVK.getInstance().getNetwork());
        System.out.println("Google Games before MRGS starts: isLoggedIn " + MRGSGoogleGames.getInstance().isLoggedIn()
                + ", achievements " + MRGSGoogleGames.getInstance().getAchievements());
        // The service starts with the application context before the game activity exists. The
        // module steps then use that activity for the screens they open.
        MRGService.service(RuntimeEnvironment.getApplication(), params, external);
        // The setup call takes the activity through its start-up lifecycle. Its shadow records the
        // activities started from it, and User reads them from there.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        myGames();
        vk();
        googleGames();
        share();
        checkIntegration();
    }

    private static Object currentUser(MRGSAuthentication module) {
        return Answers.await(a -> module.getCurrentUser(Answers.user(a)));
    }

    private static Object accessToken(MRGSAuthentication module) {
        // The getAccessToken method takes a two-argument callback, so the lambda stores the error
        // when there is one and otherwise the token's string. This keeps await's single-slot
        // answer.
        return Answers.await(a -> module.getAccessToken((token, error) -> a.set(error != null ? error : token.token())));
    }

    private void myGames() {
        MRGSMyGames myGames = MRGSMyGames.getInstance();
        // Printed before a user id is set, for comparison with the state after login.
        System.out.println("MyGames before setUserId: isLoggedIn " + myGames.isLoggedIn() + ", network " + myGames.getNetwork());
        MRGSUsers.setUserId("player-42");
        System.out.println("MyGames login: " + Answers.await(a -> {
            // The login call comes first, so the screen it starts is already queued on the game's
            // shadow when User.signInMyGames takes the next started activity. Both run inside the
            // lambda, before await starts pumping the loop.
            myGames.login(Answers.login(a));
            User.signInMyGames(game, myGamesServer, "ann@example.com", "password");
        }));
        System.out.println("MyGames current user: " + currentUser(myGames));
        System.out.println("MyGames access token: " + accessToken(myGames));
        MRGSUsers.setUserId("player-42");
        System.out.println("MyGames after a restart: isLoggedIn " + myGames.isLoggedIn() + ", user " + currentUser(myGames));
        myGames.logout();
        System.out.println("MyGames after logout: isLoggedIn " + myGames.isLoggedIn() + ", user " + currentUser(myGames));
    }

    private void vk() {
        MRGSVK vk = MRGSVK.getInstance();
        System.out.println("VK login: " + Answers.await(a -> {
            // The three requested scopes match the FRIENDS, WALL and GROUPS bits the VK server
            // grants below. The next line prints the scopes the auth info kept.
            vk.login(List.of("friends", "wall", "groups"), Answers.login(a));
            User.signInVK(game, vkServer, 7, VKApiServer.FRIENDS | VKApiServer.WALL | VKApiServer.GROUPS);
        }));
        System.out.println("VK granted scopes: " + vk.getAuthInfo().grantedScopes());
        System.out.println("VK current user: " + currentUser(vk));
        System.out.println("VK friends: " + Answers.await(a -> vk.getFriends(Answers.users(a))));
        // String concatenation evaluates left to right, so the join finishes before the membership
        // check runs.
        System.out.println("VK join group 'ifly': " + Answers.await(a -> vk.joinGroup("ifly", Answers.group(a)))
                + ", member: " + Answers.await(a -> vk.isGroupMember("ifly", Answers.group(a))));
        MRGSVK.MRGSVKPostOnWall post = new MRGSVK.MRGSVKPostOnWall();
        post.setMessage("I fly!");
        System.out.println("VK post on wall: id " + Answers.await(a -> vk.postOnWall(post, Answers.post(a))));
        // Sent to user 8, the signed-in user's friend. The answer is the recipients list the
        // callback receives.
        System.out.println("VK game request sent to: " + Answers.await(a -> vk.sendGameRequest("iFly", "Fly with me",
                true, List.of("8"), Answers.request(a))));
        vk.logout();
        System.out.println("VK after logout: isLoggedIn " + vk.isLoggedIn());
    }

    @SuppressWarnings("unchecked")
    private static String list(MRGSAchievements achievements) {
        StringBuilder text = new StringBuilder();
        for (MRGSAchievements.MRGSAchievement item : (List<MRGSAchievements.MRGSAchievement>)
                Answers.await(a -> achievements.getList(true, Answers.achievements(a)))) {
            text.append(String.format("%n  %s '%s' state %d, %d/%d steps, completion %.1f", item.getAchievementId(),
                    item.getName(), item.getState(), item.getCurrentSteps(), item.getTotalSteps(), item.getCompletionPercent()));
        }
        return text.toString();
    }

    private void googleGames() {
        MRGSGoogleGames games = MRGSGoogleGames.getInstance();
        System.out.println("Google Games login: " + Answers.await(a -> games.login(Answers.login(a))));
        MRGSAchievements achievements = games.getAchievements();
        System.out.println("Google Games achievements:" + list(achievements));
        System.out.println("unlock: " + Answers.await(a -> achievements.unlock("first_flight", Answers.achievement(a))));
        // The pilot achievement has 10 total steps. The increment by 3 and then setSteps to 5 act
        // on it, and the second listing shows the step count the module keeps after both calls.
        System.out.println("increment by 3: " + Answers.await(a -> achievements.increment("pilot", 3, Answers.achievement(a))));
        System.out.println("reveal: " + Answers.await(a -> achievements.reveal("island", Answers.achievement(a))));
        System.out.println("set steps to 5: " + Answers.await(a -> achievements.setSteps("pilot", 5, Answers.achievement(a))));
        System.out.println("Google Games achievements now:" + list(achievements));
        // The showAll call reports only errors. Success shows up as an activity started for result
        // on the game, so the loop waits until one is queued and then takes it off the queue.
        achievements.showAll(error -> System.out.println("show achievements failed: " + error));
        MainLoop.runUntil(() -> Shadows.shadowOf(game).peekNextStartedActivityForResult() != null);
        System.out.println("show achievements: started " + Shadows.shadowOf(game).getNextStartedActivityForResult().intent);
    }

    private void share() {
        // The app id comes from the game's resources, and the redirect below is built from the
        // same value.
        String appId = game.getString(R.string.facebook_app_id);
        System.out.println("Facebook share: " + Answers.await(a -> {
            ShareController.shareWithChromeTabs(game, appId, Answers.share(a));
            // The redirect uses the fb-prefixed app id scheme with two to[] query values.
            // Answers.share stores whatever recipients list the share callback answers.
            User.finishFacebookDialog(game, "fb" + appId + "://authorize?to[0]=1001&to[1]=1002");
        }));
    }

    private void checkIntegration() {
        // Same app and server but without setDebuggable, to print how the check answers outside
        // debug mode; only its status is printed.
        MRGServiceParams release = MRGServiceParams.init("1234", "mrgs-secret", MRGSPlatform.ANDROID, mrgsServer.url());
        System.out.println("checkIntegration without debug mode: " + check(release).getStatus());
        MRGSIntegrationCheckResult result = check(params);
        System.out.println("checkIntegration: " + result.getStatus() + "\n" + result.getCheckResult());
    }

    private MRGSIntegrationCheckResult check(MRGServiceParams params) {
        // The check's callback is a::set directly, so the answer is whatever result object it
        // passes, and the cast assumes it is an MRGSIntegrationCheckResult.
        return (MRGSIntegrationCheckResult) Answers.await(a -> MRGSIntegrationCheck.getInstance().checkIntegration(params, external, a::set));
    }
}
