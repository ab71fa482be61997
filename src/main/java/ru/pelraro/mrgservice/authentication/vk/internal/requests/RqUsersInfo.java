/*
 * Fetches user profiles by id and maps each JSON profile into the SDK's user model. toUsers and
 * USER_FIELDS are shared with RqFriends, so both calls build users the same way.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.internal.AuthUser;

/**
 * users.get: the profiles of the given users.
 */
public class RqUsersInfo extends VKRequest<List<MRGSUser>> {
    /**
     * Extra fields requested so that toUsers can fill nickname, birth date, gender and avatar;
     * changing this list changes what those builder calls receive.
     */
    static final String USER_FIELDS = "nickname,bdate,sex,photo_100";

    public RqUsersInfo(String userId) {
        super("users.get", null);
        addParam("user_ids", userId);
        addParam("fields", USER_FIELDS);
    }

    /**
     * Ids are joined with commas into the single user_ids parameter, so [1, 2] becomes "1,2".
     */
    public RqUsersInfo(List<String> userIds) {
        this(String.join(",", userIds));
    }

    static List<MRGSUser> toUsers(JSONArray items) {
        List<MRGSUser> users = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // sex 1 maps to female and 2 to male; anything else, including a missing field read as
            // 0, gives an empty gender.
            int sex = item.optInt("sex");
            // The numeric id becomes the user's string id, and the full name joins first and last
            // name with one space.
            users.add(AuthUser.builder(String.valueOf(item.optInt("id")), MRGSAuthenticationNetwork.VKONTAKTE)
                    .withNickName(item.optString("nickname"))
                    .withFirstName(item.optString("first_name"))
                    .withLastName(item.optString("last_name"))
                    .withFullName(item.optString("first_name") + " " + item.optString("last_name"))
                    .withBirthDate(item.optString("bdate"))
                    .withGender(sex == 1 ? "female" : sex == 2 ? "male" : "")
                    .withAvatarUrl(item.optString("photo_100"))
                    .build());
        }
        return users;
    }

    @Override
    public List<MRGSUser> parse(JSONObject response) {
        return toUsers(response.optJSONArray("response"));
    }
}
