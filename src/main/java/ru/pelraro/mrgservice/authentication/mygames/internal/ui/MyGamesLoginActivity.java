/*
 * Binds the shared web sign-in screen to MyGamesLoginController, which gets this activity as its
 * screen along with the merged launch and saved arguments.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal.ui;

import android.os.Bundle;

import ru.pelraro.mrgservice.authentication.internal.WebViewActivity;
import ru.pelraro.mrgservice.authentication.internal.WebViewController;

/**
 * The MyGames sign-in screen.
 */
public class MyGamesLoginActivity extends WebViewActivity {
    @Override
    protected WebViewController createController(Bundle args) {
        return new MyGamesLoginController(this, args);
    }
}
