/*
 * getUser sends a GET with the app id in the query and the stored token as a bearer header, then
 * maps the JSON answer onto an AuthUser for the MyGames network.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal.request;

import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.internal.AuthUser;
import ru.pelraro.mrgservice.authentication.internal.Utility;

/**
 * The profile of the token's user.
 */
public final class UserRequest {
    private final String appId;
    private final String token;

    public UserRequest(String appId, String token) {
        this.appId = appId;
        this.token = token;
    }

    public void getUser(final MRGSAuthentication.UserCallback callback) {
        MyGamesApi.call("GET", "/oauth/user?app_id=" + Utility.encodeUrl(appId), null, token, (json, error) -> {
            if (error != null) {
                callback.onError(error);
                return;
            }
            // optString turns missing fields into empty strings, so a first_name of "Ann" with no
            // last name gives the full name "Ann "; middle name and avatar URL stay null, and the
            // callback runs on MyGamesApi's worker thread.
            callback.onSuccess(AuthUser.builder(json.optString("id"), MRGSAuthenticationNetwork.MY_GAMES)
                    .withNickName(json.optString("nick"))
                    .withFirstName(json.optString("first_name"))
                    .withLastName(json.optString("last_name"))
                    .withFullName(json.optString("first_name") + " " + json.optString("last_name"))
                    .withBirthDate(json.optString("birthday"))
                    .withGender(json.optString("gender"))
                    .build());
        });
    }
}
