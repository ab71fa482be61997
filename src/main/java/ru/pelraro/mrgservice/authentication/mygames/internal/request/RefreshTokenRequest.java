/*
 * getToken posts the stored app id and refresh token as a refresh_token grant through
 * MyGamesApi.token, so success yields credentials holding only the new auth info, delivered on
 * MyGamesApi's worker thread.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal.request;

import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.internal.Utility;

/**
 * Trades the refresh token for a new token.
 */
public final class RefreshTokenRequest {
    private final String appId;
    private final String refreshToken;

    public RefreshTokenRequest(String appId, String refreshToken) {
        this.appId = appId;
        this.refreshToken = refreshToken;
    }

    public void getToken(MRGSLoginCallback callback) {
        MyGamesApi.token("grant_type=refresh_token&refresh_token=" + Utility.encodeUrl(refreshToken)
                + "&app_id=" + Utility.encodeUrl(appId), callback);
    }
}
