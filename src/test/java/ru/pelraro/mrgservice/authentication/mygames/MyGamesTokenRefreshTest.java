/*
 * Robolectric test of MRGSMyGames token refresh with tokenLifetime set to 60: concurrent
 * getAuthInfo calls share one refresh, an unreachable auth server gives NO_CONNECTION but keeps
 * the session, and a refused refresh logs out and is reported to the external logout listener.
 */
package ru.pelraro.mrgservice.authentication.mygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.my.ifly.MainLoop;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;

public class MyGamesTokenRefreshTest extends MyGamesSetup {
    private List<Object> authInfo(int callers) {
        List<Object> answers = new ArrayList<>();
        for (int i = 0; i < callers; i++) {
            // All calls are made before the loop runs, so they are in flight together; each answer
            // is the error when there is one, otherwise the auth info.
            MRGSMyGames.getInstance().getAuthInfo((info, error) -> answers.add(error != null ? error : info));
        }
        MainLoop.runUntil(() -> answers.size() == callers);
        return answers;
    }

    @Test
    public void almostExpiredTokenIsRefreshedOnceKeptOfflineAndRefusedRefreshLogsOut() {
        authServer.tokenLifetime = 60;
        MRGSUsers.setUserId("u1");
        String old = login().getAuthInfo().accessToken();
        List<Object> answers = authInfo(2);
        // Two callers, one refresh: the second caller receives the same renewed token as the
        // first.
        assertEquals(1, authServer.refreshes());
        String renewed = ((MRGSAuthInfo) answers.get(0)).accessToken();
        assertNotEquals(old, renewed);
        assertEquals(renewed, ((MRGSAuthInfo) answers.get(1)).accessToken());

        authServer.offline = true;
        // A lost connection is not taken as a refused token, so the user stays logged in.
        assertEquals(MRGSAuthenticationError.NO_CONNECTION.code, ((MRGSError) authInfo(1).get(0)).getErrorCode());
        assertTrue(MRGSMyGames.getInstance().isLoggedIn());

        authServer.offline = false;
        authServer.revokeTokens();
        // Revoked tokens make the refresh fail with API_ERROR and end the session.
        assertEquals(MRGSAuthenticationError.API_ERROR.code, ((MRGSError) authInfo(1).get(0)).getErrorCode());
        assertFalse(MRGSMyGames.getInstance().isLoggedIn());
        List<MRGSAuthenticationNetwork> logouts = new ArrayList<>();
        // The logout happened before any listener was set, yet it is reported, as MY_GAMES,
        // exactly once although a listener is set twice.
        MRGSMyGames.getInstance().setOnExternalLogoutListener(logouts::add);
        MRGSMyGames.getInstance().setOnExternalLogoutListener(logouts::add);
        assertEquals(List.of(MRGSAuthenticationNetwork.MY_GAMES), logouts);
    }
}
