package com.my.ifly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import standin.MyGamesAuthServer;

/**
 * The user's part on the sign-in screens, as a person and the WebView would do it.
 */
public final class User {
    private User() {
    }

    /**
     * Opens the screen the game started, signs in on the MyGames page shown there, and lets the
     * WebView follow the page's redirect.
     */
    public static void signInMyGames(Activity game, MyGamesAuthServer server, String login, String password) throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        WebView webView = (WebView) shadowOf(screen).getContentView();
        ShadowWebView web = shadowOf(webView);
        String redirect = server.signIn(web.getLastLoadedUrl(), login, password);
        web.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
    }
}
