/*
 * The static send packs a token or an error into one Bundle and posts it to a receiver;
 * onReceiveResult unpacks it and calls onError or onSuccess on the stored callback.
 */
package ru.pelraro.mrgservice.authentication.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;

/**
 * Carries a login's token, or its error, from the login screen to the login callback, on the main
 * thread.
 */
public final class LoginResultReceiver extends ResultReceiver {
    private static final String AUTH_INFO = "AUTH_INFO";
    private static final String ERROR = "ERROR";

    private final MRGSAuthenticationNetwork network;
    private final MRGSLoginCallback callback;

    public LoginResultReceiver(MRGSAuthenticationNetwork network, MRGSLoginCallback callback) {
        // Results are delivered through this main-looper Handler, so the callback runs on the main
        // thread even when send is called from MyGamesApi's worker thread.
        super(new Handler(Looper.getMainLooper()));
        this.network = network;
        this.callback = callback;
    }

    public static void send(ResultReceiver receiver, MRGSAuthInfo authInfo, MRGSError error) {
        Bundle result = new Bundle();
        result.putParcelable(AUTH_INFO, authInfo);
        result.putParcelable(ERROR, error);
        // The result code is always 0; success and failure are told apart only by the ERROR entry.
        receiver.send(0, result);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        MRGSError error = resultData.getParcelable(ERROR);
        // An error wins: when both entries are set, only onError runs.
        if (error != null) {
            callback.onError(error);
            return;
        }
        // These credentials carry only the network and auth info; user id and user remain null.
        Credentials credentials = new Credentials(network);
        credentials.setAuthInfo(resultData.getParcelable(AUTH_INFO));
        callback.onSuccess(credentials);
    }
}
