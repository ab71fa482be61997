/*
 * Robolectric test of MRGSVK login on top of VKSetup: a login canceled in VkLoginActivity, a
 * successful one with two scopes, a fresh VKImpl that restores the saved session, and that session
 * ending once VKApiServer expires the tokens.
 */
package ru.pelraro.mrgservice.authentication.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.my.ifly.Answers;
import com.my.ifly.MainLoop;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.vk.internal.VKImpl;
import ru.pelraro.mrgservice.authentication.vk.internal.ui.VkLoginActivity;

import standin.VKApiServer;

public class MRGSVKLoginTest extends VKSetup {
    @Override
    void beforeStart() {
        // Runs from VKSetup before MRGService starts, so these checks see the module before any
        // initialisation.
        assertFalse(MRGSVK.getInstance().isLoggedIn());
        assertNull(MRGSVK.getInstance().getAuthInfo());
        assertEquals(MRGSAuthenticationNetwork.VKONTAKTE, MRGSVK.getInstance().getNetwork());
    }

    @Test
    public void loginGivesUserAndScopesWhichARestartRestoresUntilTheTokenExpires() {
        Object canceled = Answers.await(a -> {
            MRGSVK.getInstance().login(List.of("friends"), Answers.login(a));
            // VkLoginActivity is built from the intent login started; it then starts an activity
            // for result, and handing RESULT_CANCELED back to it ends the login with CANCELED.
            Activity screen = Robolectric.buildActivity(VkLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        });
        assertEquals(MRGSAuthenticationError.CANCELED.code, ((MRGSError) canceled).getErrorCode());

        // The permission bits are ORed, one for each requested scope; the granted scopes come back
        // in the requested order.
        MRGSCredentials credentials = (MRGSCredentials) login(List.of("friends", "wall"), VKApiServer.FRIENDS | VKApiServer.WALL);
        assertEquals("1", credentials.getUserId());
        assertEquals("Ivan Petrov", credentials.getUser().getFullName());
        assertEquals(List.of("friends", "wall"), credentials.getAuthInfo().grantedScopes());

        int answered = vkServer.answered();
        // A new VKImpl plays a restart: it finds the saved session without logging in again.
        VKImpl restarted = new VKImpl();
        assertTrue(restarted.isLoggedIn());
        assertEquals(credentials.getAuthInfo().accessToken(), restarted.getAuthInfo().accessToken());
        assertEquals(List.of("friends", "wall"), restarted.getAuthInfo().grantedScopes());

        // The restored session's own user and permissions calls are done before the token expires.
        MainLoop.runUntil(() -> vkServer.answered() == answered + 2);
        List<MRGSAuthenticationNetwork> logouts = new ArrayList<>();
        restarted.setOnExternalLogoutListener(logouts::add);
        // Once tokens expire, the next API call fails, the listener hears VKONTAKTE once, and
        // neither this instance nor a new one is logged in, so the saved session was removed too.
        vkServer.expireTokens();
        assertTrue(Answers.await(a -> restarted.getFriends(Answers.users(a))) instanceof MRGSError);
        assertEquals(List.of(MRGSAuthenticationNetwork.VKONTAKTE), logouts);
        assertFalse(restarted.isLoggedIn());
        assertFalse(new VKImpl().isLoggedIn());
    }
}
