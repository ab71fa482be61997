/*
 * Requests the friend list with the same profile fields as users.get and maps each item through
 * RqUsersInfo's shared parser.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONObject;

import java.util.List;

import ru.pelraro.mrgservice.authentication.MRGSUser;

/**
 * friends.get: the user's friends with their profiles.
 */
public class RqFriends extends VKRequest<List<MRGSUser>> {
    public RqFriends() {
        super("friends.get", null);
        addParam("fields", RqUsersInfo.USER_FIELDS);
    }

    @Override
    public List<MRGSUser> parse(JSONObject response) {
        // Friends arrive wrapped in an object with an items array, unlike users.get, which answers
        // the array directly.
        return RqUsersInfo.toUsers(response.optJSONObject("response").optJSONArray("items"));
    }
}
