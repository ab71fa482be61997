/*
 * A static entry point packs app id, client id, locale, a redirect URI built from the package
 * name, a random state and a LoginResultReceiver into the launch extras of MyGamesLoginActivity.
 * That activity builds this controller from them, loads getUrl and passes every URL through
 * shouldOverrideUrlLoading. All state lives in that one Bundle, which saveStateToBundle copies
 * back, so a recreated screen checks the same state and answers the same receiver.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;
import java.util.UUID;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.LoginResultReceiver;
import ru.pelraro.mrgservice.authentication.internal.Utility;
import ru.pelraro.mrgservice.authentication.internal.WebViewActivity;
import ru.pelraro.mrgservice.authentication.internal.WebViewController;
import ru.pelraro.mrgservice.authentication.internal.WebViewInterface;
import ru.pelraro.mrgservice.authentication.mygames.internal.request.MyGamesApi;

/**
 * The MyGames sign-in page. The redirect to the app's URI carries a code, which is traded for a
 * token; the token, or the error, reaches the login callback through the ResultReceiver in the
 * arguments.
 */
public final class MyGamesLoginController implements WebViewController {
    private static final String APP_ID = "APP_ID";
    private static final String CLIENT_ID = "CLIENT_ID";
    private static final String LOCALE = "LOCALE";
    private static final String REDIRECT_URI = "REDIRECT_URI";
    private static final String STATE = "STATE";
    private static final String RESULT_RECEIVER_KEY = "RESULT_RECEIVER_KEY";

    /**
     * Weak, so the controller does not keep the screen alive; close does nothing once the screen
     * is gone.
     */
    private final WeakReference<WebViewInterface> webViewReference;
    private final Bundle args;
    private final ResultReceiver resultReceiver;

    MyGamesLoginController(WebViewInterface webView, Bundle args) {
        this.webViewReference = new WeakReference<>(webView);
        this.args = args;
        this.resultReceiver = args.getParcelable(RESULT_RECEIVER_KEY);
    }

    private static void start(Activity activity, String appId, String clientId, String locale,
                              MRGSLoginCallback callback, boolean customTab) {
        Bundle args = new Bundle();
        args.putString(APP_ID, appId);
        args.putString(CLIENT_ID, clientId);
        args.putString(LOCALE, locale);
        args.putString(REDIRECT_URI, activity.getPackageName() + ".mygames://oauth");
        // A fresh random value for each sign-in, echoed back by the redirect and compared in
        // shouldOverrideUrlLoading.
        args.putString(STATE, UUID.randomUUID().toString());
        args.putParcelable(RESULT_RECEIVER_KEY, new LoginResultReceiver(MRGSAuthenticationNetwork.MY_GAMES, callback));
        args.putBoolean(WebViewActivity.CUSTOM_TAB, customTab);
        activity.startActivity(new Intent(activity, MyGamesLoginActivity.class).putExtras(args));
    }

    /**
     * The two entry points differ only in the CUSTOM_TAB flag that WebViewActivity reads.
     */
    public static void loginInChromeTabs(Activity activity, String appId, String clientId, String locale, MRGSLoginCallback callback) {
        start(activity, appId, clientId, locale, callback, true);
    }

    public static void loginInWebView(Activity activity, String appId, String clientId, String locale, MRGSLoginCallback callback) {
        start(activity, appId, clientId, locale, callback, false);
    }

    private void sendResult(MRGSAuthInfo authInfo, MRGSError error) {
        LoginResultReceiver.send(resultReceiver, authInfo, error);
    }

    private void close() {
        WebViewInterface webView = webViewReference.get();
        if (webView != null) {
            webView.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Called by the screen when the user leaves; it reports a canceled error and leaves the
        // closing to the screen.
        sendResult(null, AuthErrors.canceled());
    }

    @Override
    public String getUrl() {
        String locale = args.getString(LOCALE);
        // Client id, app id and redirect URI are form-encoded, while state and locale are appended
        // as they are; a null locale leaves out the lang parameter.
        return MyGamesApi.serverUrl() + "/oauth/authorize?response_type=code"
                + "&client_id=" + Utility.encodeUrl(args.getString(CLIENT_ID))
                + "&app_id=" + Utility.encodeUrl(args.getString(APP_ID))
                + "&redirect_uri=" + Utility.encodeUrl(args.getString(REDIRECT_URI))
                + "&state=" + args.getString(STATE)
                + (locale != null ? "&lang=" + locale : "");
    }

    @Override
    public void saveStateToBundle(Bundle bundle) {
        // Copies every argument, the receiver included, into the saved state that WebViewActivity
        // merges back on recreation.
        bundle.putAll(args);
    }

    /**
     * Takes over the redirect to the app's URI; the screen closes at once while the code is traded.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (!url.startsWith(args.getString(REDIRECT_URI))) {
            // Any other URL is left for the page to load.
            return false;
        }
        Bundle response = Utility.parseResponseUri(url);
        String code = response.getString("code");
        // State is checked first, so a mismatched or missing state is reported even when a code
        // came back.
        if (!args.getString(STATE).equals(response.getString("state"))) {
            sendResult(null, AuthErrors.apiError("Sign-in answer does not match the request."));
        } else if (code == null) {
            // For example, a redirect with error=access_denied and the right state but no code
            // reports "Sign-in failed: access_denied".
            sendResult(null, AuthErrors.apiError("Sign-in failed: " + response.getString("error")));
        } else {
            // The exchange runs on MyGamesApi's worker thread, and its result is sent later, after
            // this screen has already closed.
            MyGamesApi.exchangeCode(args.getString(APP_ID), args.getString(CLIENT_ID), code, args.getString(REDIRECT_URI),
                    new MRGSLoginCallback() {
                        @Override
                        public void onSuccess(MRGSCredentials credentials) {
                            sendResult(credentials.getAuthInfo(), null);
                        }

                        @Override
                        public void onError(MRGSError error) {
                            sendResult(null, error);
                        }
                    });
        }
        // Every branch closes the screen. Closing this way does not go through dismiss, so no
        // cancel follows the result sent above.
        close();
        // True keeps the WebView from loading the app's own redirect scheme.
        return true;
    }
}
