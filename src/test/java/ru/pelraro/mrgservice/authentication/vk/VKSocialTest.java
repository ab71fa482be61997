/*
 * Checks MRGSVK's VK social calls against the server object vkServer that VKSetup provides. Each
 * asynchronous call gets a callback that an Answers adapter, such as users or group, builds from
 * a, and await returns what that callback received: a result or an MRGSError. The test runs as one
 * sequence, so the membership, wall post and requests set by earlier steps are what later steps
 * read back from the client or from vkServer.
 */
package ru.pelraro.mrgservice.authentication.vk;

import static com.my.ifly.Answers.avatar;
import static com.my.ifly.Answers.await;
import static com.my.ifly.Answers.deleted;
import static com.my.ifly.Answers.group;
import static com.my.ifly.Answers.ids;
import static com.my.ifly.Answers.post;
import static com.my.ifly.Answers.request;
import static com.my.ifly.Answers.user;
import static com.my.ifly.Answers.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSUser;

import standin.VKApiServer;

public class VKSocialTest extends VKSetup {
    private final MRGSVK vk = MRGSVK.getInstance();

    /**
     * A successful answer where an error is expected fails the test here with a ClassCastException
     * rather than an assertion.
     */
    private static int code(Object answer) {
        return ((MRGSError) answer).getErrorCode();
    }

    @Test
    public void socialCallsReachTheVkApiOnlyWhenLoggedIn() {
        assertEquals(MRGSAuthenticationError.NOT_LOGGED_IN.code, code(await(a -> vk.getFriends(users(a)))));
        assertEquals(MRGSAuthenticationError.NOT_LOGGED_IN.code, code(await(a -> vk.joinGroup("g1", group(a)))));
        // Grants the friends, wall and groups scopes along with the server's matching flags,
        // combined by bitwise OR, and every later call runs logged in.
        login(List.of("friends", "wall", "groups"), VKApiServer.FRIENDS | VKApiServer.WALL | VKApiServer.GROUPS);

        MRGSUser olga = (MRGSUser) await(a -> vk.getUserWithId("2", user(a)));
        assertEquals("Olga Ivanova", olga.getFullName());
        assertEquals(2, ((List<?>) await(a -> vk.getUsersWithId(List.of("2", "3"), users(a)))).size());
        assertEquals(2, ((List<?>) await(a -> vk.getFriends(users(a)))).size());
        // Of the two friends, only 2 is offered for game requests and only 3 for invites.
        assertEquals(List.of(2), await(a -> vk.getFriendsForGameRequest(ids(a))));
        assertEquals(List.of(3), await(a -> vk.getFriendsForInvite(ids(a))));

        // These calls share server state, so their order matters: not a member, then a member
        // after joining, then not a member again after leaving.
        assertEquals(false, await(a -> vk.isGroupMember("g1", group(a))));
        assertEquals(true, await(a -> vk.joinGroup("g1", group(a))));
        assertEquals(true, await(a -> vk.isGroupMember("g1", group(a))));
        assertEquals(true, await(a -> vk.leaveGroup("g1", group(a))));
        assertEquals(false, await(a -> vk.isGroupMember("g1", group(a))));

        MRGSVK.MRGSVKPostOnWall post = new MRGSVK.MRGSVKPostOnWall();
        post.setMessage("I reached level 5");
        assertEquals(1, await(a -> vk.postOnWall(post, post(a))));
        assertEquals("I reached level 5", vkServer.posts().get(0).optString("message"));

        // Both recipient ids come back, yet the server records a single app request, addressed to
        // 2.
        assertEquals(List.of("2", "3"), await(a -> vk.sendGameRequest("Help", "Send me a life", true, List.of("2", "3"), request(a))));
        assertEquals(2, vkServer.appRequests().get(0).optInt("to_id"));
        assertEquals(1, vkServer.appRequests().size());
        // An empty recipient list gives API_ERROR, while the overload without recipients and
        // getGameRequests are not supported at all.
        assertEquals(MRGSAuthenticationError.API_ERROR.code, code(await(a -> vk.sendGameRequest("Help", "Life", true, List.of(), request(a)))));
        assertEquals(MRGSAuthenticationError.NOT_SUPPORTED.code, code(await(a -> vk.sendGameRequest("Help", "Life", true, request(a)))));
        assertEquals(MRGSAuthenticationError.NOT_SUPPORTED.code, code(await(a -> vk.getGameRequests(a::set))));
        assertEquals("deleted", await(a -> vk.deleteGameRequest("1", deleted(a))));

        // The avatar of the user fetched above decodes to a Bitmap 4 pixels wide.
        Object avatar = await(a -> vk.getUserAvatar(olga, avatar(a)));
        assertTrue(avatar instanceof Bitmap);
        assertEquals(4, ((Bitmap) avatar).getWidth());
    }
}
