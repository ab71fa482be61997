/*
 * Plays the user on the SDK's login and dialog screens. Each method takes the next activity the
 * game started, builds that screen under Robolectric, and feeds it the answer the page or the
 * external app would give.
 */
package com.my.ifly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import ru.pelraro.mrgservice.authentication.facebook.internal.mobile.ui.CustomTabMainActivity;
import ru.pelraro.mrgservice.authentication.mygames.internal.ui.MyGamesLoginActivity;
import ru.pelraro.mrgservice.authentication.vk.internal.ui.VkLoginActivity;

import standin.MyGamesAuthServer;
import standin.VKApiServer;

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
    public static void signInMyGames(Activity game, MyGamesAuthServer server, String login, String password) {
        // Takes the intent off the game's started-activity queue, so each screen can be taken only
        // once, and the SDK call must already have started it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MyGamesLoginActivity.class, intent).setup().get();
        // The login screen's content view is its WebView; the cast fails if the screen lays out
        // anything else.
        WebView webView = (WebView) shadowOf(screen).getContentView();
        ShadowWebView web = shadowOf(webView);
        // The server checks the credentials against the page the screen loaded and returns the
        // redirect URL that the page would send the browser to.
        String redirect = server.signIn(web.getLastLoadedUrl(), login, password);
        // Calling the WebViewClient directly is what the WebView does on a navigation, and it is
        // how the screen receives the sign-in result.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
    }

    /**
     * Opens the Facebook dialog screen the game started; the dialog's page, once the user is done,
     * sends the WebView to the given URL.
     */
    public static Activity finishFacebookDialog(Activity game, String redirect) {
        // Reads the same queue as signInMyGames, so this must follow the share call that started
        // the dialog.
        Activity screen = Robolectric.buildActivity(CustomTabMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) shadowOf(screen).getContentView();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        // Returned so callers can inspect the dialog screen after it has handled the redirect.
        return screen;
    }

    /**
     * Opens the VK login screen the game started and, on VK's sign-in screen that it opens, lets
     * the app in with the given permissions for an hour.
     */
    public static void signInVK(Activity game, VKApiServer server, int userId, int permissions) {
        Activity screen = Robolectric.buildActivity(VkLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The VK login screen opens VK's own sign-in screen for result, and its intent is needed
        // to match the result below to that request.
        ShadowActivity.IntentForResult vkScreen = shadowOf(screen).getNextStartedActivityForResult();
        // RESULT_OK, with the token data under extra-token-data, is the answer the screen reads.
        // The server issues the token for the given user and permission bits, valid for 3600
        // seconds.
        shadowOf(screen).receiveResult(vkScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra-token-data", server.authorize(userId, permissions, 3600)));
    }
}
