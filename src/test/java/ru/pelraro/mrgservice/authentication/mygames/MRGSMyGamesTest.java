/*
 * Robolectric test of MRGSMyGames sessions on top of MyGamesSetup: sign-in through the login
 * screen, sessions kept per MRGS user id, the two reports sent to MRGSServer, logout, backing out
 * of the login screen, and a login through a Custom Tabs browser whose redirect comes back to
 * MyGamesLoginActivity.
 */
package ru.pelraro.mrgservice.authentication.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.my.ifly.Answers;
import com.my.ifly.MainLoop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.mygames.internal.ui.MyGamesLoginActivity;

public class MRGSMyGamesTest extends MyGamesSetup {
    @Test
    public void fakeAnswersUntilTheUserIsSetThenTheSessionIsKeptForThatUserOnly() {
        assertFalse(MRGSMyGames.getInstance().isLoggedIn());
        assertNull(MRGSMyGames.getInstance().getAuthInfo());
        assertEquals(MRGSAuthenticationNetwork.MY_GAMES, MRGSMyGames.getInstance().getNetwork());

        MRGSUsers.setUserId("u1");
        MRGSCredentials credentials = login();
        // Id and nickname come from the account registered for "ann" in MyGamesSetup.
        assertEquals("501", credentials.getUserId());
        assertEquals("annie", credentials.getUser().getNickName());
        MRGSUser current = (MRGSUser) Answers.await(a -> MRGSMyGames.getInstance().getCurrentUser(Answers.user(a)));
        assertEquals("501", current.getUserId());
        String token = credentials.getAuthInfo().accessToken();

        MRGSUsers.setUserId("u2");
        // Another MRGS user id has no MyGames session; switching back restores the first user's
        // token unchanged, with no refresh request to authServer.
        assertFalse(MRGSMyGames.getInstance().isLoggedIn());
        MRGSUsers.setUserId("u1");
        assertEquals(token, MRGSMyGames.getInstance().getAuthInfo().accessToken());
        assertEquals(0, authServer.refreshes());

        // The reports reach MRGSServer in the background, so the loop runs until both have
        // arrived: first one naming the social network, then one carrying the MyGames user id 501.
        MainLoop.runUntil(() -> mrgsServer.requests().size() == 2);
        assertEquals("mygames", mrgsServer.requests().get(0).optString("social"));
        assertEquals("501", mrgsServer.requests().get(1).optJSONObject("user").optString("userId"));

        MRGSMyGames.getInstance().logout();
        // Setting the same user id again after logout does not bring the session back, so logout
        // cleared the kept session as well as the current one.
        MRGSUsers.setUserId("u1");
        assertFalse(MRGSMyGames.getInstance().isLoggedIn());

        // The login screen is built from the intent the login started; backing out of it answers
        // CANCELED.
        Object closed = login(() -> Robolectric.buildActivity(MyGamesLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed());
        assertEquals(MRGSAuthenticationError.CANCELED.code, ((MRGSError) closed).getErrorCode());

        // Where a browser offers Custom Tabs, the page opens there and its redirect comes back.
        ComponentName browser = new ComponentName("com.browser", "com.browser.TabsService");
        ShadowPackageManager packageManager = shadowOf(game.getPackageManager());
        // Registering a service with the CustomTabsService action makes the package manager report
        // a browser that supports Custom Tabs.
        packageManager.addServiceIfNotPresent(browser);
        packageManager.addIntentFilterForService(browser, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        AtomicReference<ActivityController<MyGamesLoginActivity>> screen = new AtomicReference<>();
        Object tabLogin = login(() -> {
            screen.set(Robolectric.buildActivity(MyGamesLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup());
            Intent tab = shadowOf(screen.get().get()).getNextStartedActivity();
            String redirect = authServer.signIn(tab.getDataString(), "ann", "pw");
            // Pause, new intent, resume is the order in which Android hands a new intent to an
            // activity on screen; the redirect URL carries the sign-in result back to
            // MyGamesLoginActivity.
            screen.get().pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).resume();
        });
        assertEquals("501", ((MRGSCredentials) tabLogin).getUserId());
        assertTrue(screen.get().get().isFinishing());
    }
}
