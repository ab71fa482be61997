/*
 * Runs a share dialog in a web view and reports its outcome to a callback across an activity
 * boundary. shareWithChromeTabs packs the app id, a ShareResultReceiver wrapping the callback and
 * the dialog type into a Bundle, then starts the activity built by
 * CustomTabMainActivity.newIntent. The constructor reads the same keys back to build the dialog
 * URL. When a page load reaches the redirect URL, the outcome is parsed, sent through the receiver
 * and the web view is dismissed. dismiss reports a cancellation instead.
 */
package ru.pelraro.mrgservice.authentication.facebook.internal.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSSocial;
import ru.pelraro.mrgservice.authentication.facebook.internal.FacebookUtils;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.Utility;
import ru.pelraro.mrgservice.authentication.internal.WebViewController;
import ru.pelraro.mrgservice.authentication.internal.WebViewInterface;
import ru.pelraro.mrgservice.utils.MRGSPair;

public class ShareController implements WebViewController {

    /**
     * These keys are shared by sendResultToReceiver, ShareResultReceiver, createShareIntent,
     * saveStateToBundle and the constructor, so every side must use the same names.
     */
    private static final String RESPONSE_ERROR = "RESPONSE_ERROR";
    private static final String RESPONSE_KEY = "RESPONSE_KEY";
    private static final String RESULT_RECEIVER_KEY = "RESULT_RECEIVER_KEY";

    /**
     * Filled in order with the app id, the encoded redirect URL and the encoded link; Locale.US
     * keeps the formatting independent of the device locale.
     */
    private static final String SHARE_PATH = "send?app_id=%s&redirect_uri=%s&display=popup&link=%s";
    /**
     * ShareResultReceiver checks for this result code and ignores results sent with any other
     * code.
     */
    private static final int WEB_VIEW_RESULT = 1233123;

    private final String callbackUrl;
    private final ResultReceiver resultReceiver;
    private final String requestUrl;
    private final WeakReference<WebViewInterface> webViewReference;

    /**
     * Expects args holding the app id under facebook_app_id and a ResultReceiver under
     * RESULT_RECEIVER_KEY, as createShareIntent writes them.
     */
    ShareController(WebViewInterface webView, Bundle args) {
        webViewReference = new WeakReference<>(webView);

        String appId = args.getString("facebook_app_id");
        this.callbackUrl = FacebookUtils.getRedirectUrl(appId);
        // The redirect and link are URL-encoded so their own reserved characters do not break the
        // dialog's query string.
        this.requestUrl = "https://m.facebook.com/dialog/" + String.format(Locale.US, SHARE_PATH,
                appId, Utility.encodeUrl(callbackUrl), Utility.encodeUrl("https://sdk-share.example"));
        this.resultReceiver = args.getParcelable(RESULT_RECEIVER_KEY);
    }

    private void close() {
        final WebViewInterface webView = webViewReference.get();
        if (webView != null) {
            webView.dismiss();
        }
    }

    private static Intent createShareIntent(Activity activity, String appId, MRGSSocial.ShareCallback callback) {
        Bundle args = new Bundle();
        args.putString("facebook_app_id", appId);
        args.putParcelable(RESULT_RECEIVER_KEY, new ShareResultReceiver(callback));
        args.putString("DIALOG_TYPE", "SHARE");
        return CustomTabMainActivity.newIntent(activity, args);
    }

    /**
     * Each part is put only when present. The receiver treats any error as failure and otherwise
     * reports the list, which is null when neither part was sent.
     */
    private void sendResultToReceiver(ArrayList<String> response, MRGSError error) {
        final Bundle resultBundle = new Bundle();
        if (error != null) {
            resultBundle.putParcelable(RESPONSE_ERROR, error);
        }
        if (response != null) {
            resultBundle.putStringArrayList(RESPONSE_KEY, response);
        }
        resultReceiver.send(WEB_VIEW_RESULT, resultBundle);
    }

    public static void shareWithChromeTabs(Activity activity, String appId, MRGSSocial.ShareCallback callback) {
        activity.startActivity(createShareIntent(activity, appId, callback));
    }

    private MRGSPair<ArrayList<String>, MRGSError> tryParseResponse(String url) {
        Bundle values = Utility.parseResponseUri(url);
        final ArrayList<String> toList = values.getStringArrayList("to");
        if (toList != null) {
            return new MRGSPair<>(toList, null);
        } else {
            return new MRGSPair<>(null, AuthErrors.apiError("Can not get users list"));
        }
    }

    @Override
    public void dismiss() {
        sendResultToReceiver(null, AuthErrors.canceled());
    }

    @Override
    public String getUrl() {
        return requestUrl;
    }

    /**
     * Writes the same receiver and dialog type as createShareIntent, so a recreated controller
     * reports to the original callback.
     */
    @Override
    public void saveStateToBundle(Bundle bundle) {
        bundle.putParcelable(RESULT_RECEIVER_KEY, resultReceiver);
        bundle.putString("DIALOG_TYPE", "SHARE");
    }

    /**
     * Any load whose URL starts with the redirect URL is consumed: the result is sent before the
     * web view is closed, and returning true stops the load. Other URLs load normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (url.startsWith(callbackUrl)) {
            final MRGSPair<ArrayList<String>, MRGSError> parsedResponse = tryParseResponse(url);
            sendResultToReceiver(parsedResponse.first, parsedResponse.second);
            close();
            return true;
        }
        return false;
    }

    private static class ShareResultReceiver extends ResultReceiver {

        private final MRGSSocial.ShareCallback callback;

        ShareResultReceiver(MRGSSocial.ShareCallback callback) {
            // Results are posted to the main looper, so the callback runs on the main thread.
            super(new Handler(Looper.getMainLooper()));
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Other result codes are ignored. Success carries the "to" list from RESPONSE_KEY.
            if (resultCode == WEB_VIEW_RESULT) {
                final MRGSError error = resultData.getParcelable(RESPONSE_ERROR);
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(resultData.getStringArrayList(RESPONSE_KEY));
                }
            }
        }
    }
}
