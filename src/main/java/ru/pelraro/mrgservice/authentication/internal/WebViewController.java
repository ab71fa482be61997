/*
 * The contract WebViewActivity drives: it loads getUrl, routes each URL to
 * shouldOverrideUrlLoading, saves state through saveStateToBundle and calls dismiss when the user
 * leaves.
 */
package ru.pelraro.mrgservice.authentication.internal;

import android.os.Bundle;

/**
 * A web dialog's logic: its page, the URLs it takes over, and its end.
 */
public interface WebViewController {
    /**
     * The screen was closed by the user.
     */
    void dismiss();

    String getUrl();

    void saveStateToBundle(Bundle bundle);

    /**
     * True when the controller handles the URL and the page must not load it.
     */
    boolean shouldOverrideUrlLoading(String url);
}
