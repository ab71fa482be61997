/*
 * Robolectric test walking MRGSGoogleGames through achievements against PlayGames: its state
 * before MRGS starts, the NOT_LOGGED_IN answer before login, sign-in with the device account,
 * listing, unlocking, incrementing, setting steps and revealing, the achievements screen, and the
 * answer once the game activity is paused. Answers.await turns each callback answer, a result or
 * an MRGSError, into a return value, so every step is checked in order.
 */
package ru.pelraro.mrgservice.authentication.googlegames;

import static com.my.ifly.Answers.achievement;
import static com.my.ifly.Answers.achievements;
import static com.my.ifly.Answers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.my.ifly.Answers;
import com.my.ifly.MainActivity;
import com.my.ifly.MainLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSExternalSDKParams;
import ru.pelraro.mrgservice.MRGSPlatform;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.authentication.MRGSAchievements;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;

import standin.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class MRGSGoogleGamesTest {
    private static int code(Object answer) {
        // An answer that is not an MRGSError fails the test here with ClassCastException.
        return ((MRGSError) answer).getErrorCode();
    }

    @SuppressWarnings("unchecked")
    private static MRGSAchievements.MRGSAchievement find(MRGSAchievements achievements, String id) {
        // Each lookup asks getList again, passing true, so every check reads the list after the
        // latest change; null comes back when no achievement has the id.
        for (MRGSAchievements.MRGSAchievement item : (List<MRGSAchievements.MRGSAchievement>) await(a -> achievements.getList(true, achievements(a)))) {
            if (item.getAchievementId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void achievementsChangeThroughPlayGamesOnceSignedIn() {
        MRGSGoogleGames games = MRGSGoogleGames.getInstance();
        // Before MRGService.service runs, the module is reachable but signed out and has no
        // achievements object yet.
        assertFalse(games.isLoggedIn());
        assertNull(games.getAchievements());
        assertEquals(MRGSAuthenticationNetwork.GOOGLE_GAMES, games.getNetwork());

        PlayGames.setDeviceAccount("g-77", "Ann");
        // first_flight and secret are defined with 0 as the fourth argument and pilot with 10;
        // secret alone has true as the last argument and starts in state 2 below.
        PlayGames.defineAchievement("first_flight", "First flight", "Take off", 0, false);
        PlayGames.defineAchievement("pilot", "Pilot", "Fly 10 times", 10, false);
        PlayGames.defineAchievement("secret", "Secret", "Find the island", 0, true);
        MRGSExternalSDKParams external = MRGSExternalSDKParams.newInstance();
        external.googleGamesParams = MRGSExternalSDKParams.GoogleGamesParams.init();
        // After the service starts with googleGamesParams and the game activity resumes,
        // getAchievements is no longer null.
        MRGService.service(RuntimeEnvironment.getApplication(),
                MRGServiceParams.init("10", "secret", MRGSPlatform.ANDROID, "http://localhost:9"), external);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();

        // The achievements object exists now but refuses to list before login.
        assertEquals(MRGSAuthenticationError.NOT_LOGGED_IN.code, code(await(a -> games.getAchievements().getList(false, achievements(a)))));
        // The login credentials carry the PlayGames device account id.
        assertEquals("g-77", ((MRGSCredentials) await(a -> games.login(Answers.login(a)))).getUserId());
        MRGSAchievements achievements = games.getAchievements();

        assertEquals(3, ((List<?>) await(a -> achievements.getList(false, achievements(a)))).size());
        // openBuffers at 0 after listing shows that every buffer opened to read the achievements
        // was closed again.
        assertEquals(0, PlayGames.openBuffers.get());
        assertEquals(0, find(achievements, "first_flight").getCompletionPercent(), 0);
        assertEquals("first_flight", await(a -> achievements.unlock("first_flight", achievement(a))));
        // For an achievement without steps, unlocking takes completion from 0 to 1; completion is
        // a fraction, not a percentage.
        assertEquals(1, find(achievements, "first_flight").getCompletionPercent(), 0);

        assertEquals("pilot", await(a -> achievements.increment("pilot", 3, achievement(a))));
        MRGSAchievements.MRGSAchievement pilot = find(achievements, "pilot");
        assertEquals(3, pilot.getCurrentSteps());
        // Worked value: 3 of 10 steps gives 3 / 10 = 0.3, compared with a small tolerance for
        // floating-point rounding.
        assertEquals(0.3, pilot.getCompletionPercent(), 1e-9);
        // setSteps takes the achievement object rather than its id; 10 of 10 steps gives
        // completion 1.
        assertEquals("pilot", await(a -> achievements.setSteps(pilot, 10, achievement(a))));
        assertEquals(1, find(achievements, "pilot").getCompletionPercent(), 0);

        // secret starts in state 2 and reveal moves it to state 1; an id PlayGames does not know
        // answers API_ERROR.
        assertEquals(2, find(achievements, "secret").getState());
        assertEquals("secret", await(a -> achievements.reveal("secret", achievement(a))));
        assertEquals(1, find(achievements, "secret").getState());
        assertEquals(MRGSAuthenticationError.API_ERROR.code, code(await(a -> achievements.reveal("unknown", achievement(a)))));

        // Any error from showAll fails the test by throwing from the callback.
        achievements.showAll(error -> {
            throw new AssertionError(error.toString());
        });
        // The screen opens asynchronously, so the main loop runs until the game activity has
        // started something for result; only then is the intent's action checked.
        MainLoop.runUntil(() -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(game.get()).getNextStartedActivityForResult().intent.getAction());

        // Once the game activity is paused, calls that need an activity answer
        // ACTIVITY_NOT_ATTACHED.
        game.pause();
        assertEquals(MRGSAuthenticationError.ACTIVITY_NOT_ATTACHED.code, code(await(a -> achievements.unlock("pilot", achievement(a)))));
    }
}
