/*
 * Builds the friends-list call in one of two modes, each factory setting the type parameter, and
 * parses the answer's items array into a list of ids.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * apps.getFriendsList: the ids of the friends who can get a game request (they play the game) or
 * an invite (they don't yet).
 */
public class RqFriendsForGameRequest extends VKRequest<List<Integer>> {
    /**
     * Private, so type can only be one of the two values the factories pass.
     */
    private RqFriendsForGameRequest(String type) {
        super("apps.getFriendsList", null);
        addParam("type", type);
    }

    public static RqFriendsForGameRequest forRequest() {
        return new RqFriendsForGameRequest("request");
    }

    public static RqFriendsForGameRequest forInvite() {
        return new RqFriendsForGameRequest("invite");
    }

    @Override
    public List<Integer> parse(JSONObject response) {
        JSONArray items = response.optJSONObject("response").optJSONArray("items");
        List<Integer> ids = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) {
            // An item that isn't a number becomes 0 instead of failing the parse.
            ids.add(items.optInt(i));
        }
        return ids;
    }
}
