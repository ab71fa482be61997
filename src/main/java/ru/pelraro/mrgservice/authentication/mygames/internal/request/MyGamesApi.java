/*
 * Every request goes through call, which queues it on one shared daemon thread, so requests run
 * one at a time in submission order and never keep the process alive. token turns a token response
 * into Credentials; exchangeCode and RefreshTokenRequest differ only in the form they post.
 * Callbacks run on that worker thread, so results meant for UI need a thread switch, which
 * LoginResultReceiver provides.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal.request;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.Credentials;
import ru.pelraro.mrgservice.authentication.internal.Utility;
import ru.pelraro.mrgservice.internal.MRGServiceImpl;
import ru.pelraro.mrgservice.internal.utils.NetworkUtils;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

/**
 * HTTP calls to the MyGames auth server, whose URL the MyGames params hold. Each call runs on a
 * background thread and answers there: a failed connection with NO_CONNECTION, any other failure
 * with an API error.
 */
public final class MyGamesApi {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MyGamesApi");
        thread.setDaemon(true);
        return thread;
    });

    private MyGamesApi() {
    }

    public static String serverUrl() {
        // Looked up on every call, so each request uses the server URL held by the MyGames params
        // at that moment.
        return ((MRGServiceImpl) MRGService.getInstance()).getExternalParams().myGamesAuthParams.getServerUrl();
    }

    static void call(final String method, final String path, final String form, final String accessToken,
                     final BiConsumer<JSONObject, MRGSError> callback) {
        executor.execute(() -> {
            NetworkUtils.Response response;
            try {
                // The form is sent as UTF-8 bytes; with no token, the Authorization header is sent
                // with an empty value.
                response = NetworkUtils.request(method, serverUrl() + path,
                        form == null ? null : form.getBytes(StandardCharsets.UTF_8),
                        "Content-Type", "application/x-www-form-urlencoded",
                        "Authorization", accessToken == null ? "" : "Bearer " + accessToken);
            } catch (IOException e) {
                // Only a request that throws IOException counts as no connection; the message is
                // the exception's text.
                callback.accept(null, AuthErrors.noConnection(e.toString()));
                return;
            }
            try {
                JSONObject json = new JSONObject(response.text());
                // The body is parsed as JSON whatever the status; a non-200 answer reports its
                // "error" field, or for example "HTTP 401" when that field is absent.
                if (response.code == 200) {
                    callback.accept(json, null);
                } else {
                    callback.accept(null, AuthErrors.apiError(json.optString("error", "HTTP " + response.code)));
                }
            } catch (Exception e) {
                // A body that is not JSON, such as an HTML page with status 502, becomes "HTTP
                // 502: " followed by the raw body.
                callback.accept(null, AuthErrors.apiError("HTTP " + response.code + ": " + response.text()));
            }
        });
    }

    /**
     * Asks for a token; the credentials hold only the auth info.
     */
    static void token(String form, final MRGSLoginCallback callback) {
        call("POST", "/oauth/token", form, null, (json, error) -> {
            if (error != null) {
                callback.onError(error);
                return;
            }
            Credentials credentials = new Credentials(MRGSAuthenticationNetwork.MY_GAMES);
            // expires_in is in seconds and becomes an absolute epoch time in milliseconds: 3600 at
            // time T gives T + 3600000. A missing field gives 0, an expiry of now, which
            // AuthInfoUtils reports as almost expired; missing tokens become empty strings.
            credentials.setAuthInfo(new MRGSAuthInfo(json.optString("access_token"), json.optString("refresh_token"),
                    System.currentTimeMillis() + json.optLong("expires_in") * 1000));
            callback.onSuccess(credentials);
        });
    }

    /**
     * Trades the code of a finished sign-in for a token.
     */
    public static void exchangeCode(String appId, String clientId, String code, String redirectUri, MRGSLoginCallback callback) {
        // Each value is form-encoded, so the ':' and '/' of a redirect URI arrive as %3A and %2F.
        token("grant_type=authorization_code&code=" + Utility.encodeUrl(code) + "&client_id=" + Utility.encodeUrl(clientId)
                + "&app_id=" + Utility.encodeUrl(appId) + "&redirect_uri=" + Utility.encodeUrl(redirectUri), callback);
    }
}
