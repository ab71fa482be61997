/*
 * Fetches an image over plain HTTP and reports it through the avatar callback, either as a bitmap
 * or as an error. Except for a missing URL, the callback runs on the new worker thread, not the
 * caller's, so UI work inside it needs posting to the main thread.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.internal.utils.NetworkUtils;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

/**
 * Downloads the picture at the avatar URL on a background thread.
 */
public class RqAvatar {
    private final String url;

    public RqAvatar(String url) {
        this.url = url;
    }

    public void execute(final MRGSAvatarCallback callback) {
        // A missing URL fails at once, on the calling thread, and no thread is started.
        if (MRGSStringUtils.isEmpty(url)) {
            callback.onError(AuthErrors.apiError("The user has no avatar."));
            return;
        }
        new Thread(() -> {
            try {
                NetworkUtils.Response response = NetworkUtils.request("GET", url, null);
                // Any code other than 200, or bytes that don't decode as an image, leave avatar
                // null and end as an API error carrying the code.
                Bitmap avatar = response.code == 200 ? BitmapFactory.decodeByteArray(response.body, 0, response.body.length) : null;
                if (avatar != null) {
                    callback.onSuccess(avatar);
                } else {
                    callback.onError(AuthErrors.apiError("Can not load avatar: HTTP " + response.code));
                }
            } catch (IOException e) {
                // A failed connection is reported as no connection rather than as an API error.
                callback.onError(AuthErrors.noConnection(e.toString()));
            }
        }, "RqAvatar").start();
    }
}
