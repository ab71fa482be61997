/*
 * Builds a single call whose type parameter is picked by the targeted flag, and reads back the
 * integer answer, which is 0 when absent.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONObject;

/**
 * apps.sendRequest: a game request to a friend who plays, or an invite; answers the request id.
 */
public class RqGameRequest extends VKRequest<Integer> {
    public RqGameRequest(int userId, String text, boolean isTargeted) {
        super("apps.sendRequest", null);
        addParam("user_id", userId);
        addParam("text", text);
        // True sends type request and false sends invite, the same two modes
        // RqFriendsForGameRequest lists friends for.
        addParam("type", isTargeted ? "request" : "invite");
    }

    @Override
    public Integer parse(JSONObject response) {
        return response.optInt("response");
    }
}
