/*
 * Converts a VK SDK access token into the SDK's own auth info, reading the expiry from the bundle
 * the token writes when saved.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.data;

import android.os.Bundle;

import com.vk.api.sdk.auth.VKAccessToken;

import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;

public final class Utility {
    private Utility() {
    }

    /**
     * The token as auth info; a token without expiry gets the expiration date 0.
     */
    public static MRGSAuthInfo toAuthInfo(VKAccessToken token) {
        Bundle saved = new Bundle();
        token.save(saved);
        Bundle fields = saved.getBundle("vk_access_token");
        long expiresIn = Long.parseLong(fields.getString("expires_in", "-1"));
        // The lifetime in seconds is scaled by 1000 and added to the creation time: created
        // 1000000 with expires_in 3600 gives 4600000, while 0 or the default -1 gives 0.
        long expirationDate = expiresIn > 0 ? token.getCreated() + expiresIn * 1000 : 0;
        return new MRGSAuthInfo(token.getAccessToken(), token.getSecret(), expirationDate);
    }
}
