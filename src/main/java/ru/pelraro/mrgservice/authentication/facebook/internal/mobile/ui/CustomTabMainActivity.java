/*
 * newIntent copies the dialog arguments into the intent's extras, and createController chooses a
 * controller from the DIALOG_TYPE entry of the arguments it is given.
 */
package ru.pelraro.mrgservice.authentication.facebook.internal.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.mrgservice.authentication.internal.WebViewActivity;
import ru.pelraro.mrgservice.authentication.internal.WebViewController;

/**
 * The screen of Facebook's web dialogs: builds the dialog's controller from its arguments.
 */
public class CustomTabMainActivity extends WebViewActivity {
    private static final String DIALOG_TYPE = "DIALOG_TYPE";

    public static Intent newIntent(Activity activity, Bundle args) {
        return new Intent(activity, CustomTabMainActivity.class).putExtras(args);
    }

    @Override
    protected WebViewController createController(Bundle args) {
        // Only "SHARE" is handled; calling equals on the constant keeps a missing type from
        // raising a NullPointerException, so that case ends in the exception below with "null" in
        // its message.
        if ("SHARE".equals(args.getString(DIALOG_TYPE))) {
            return new ShareController(this, args);
        }
        throw new IllegalArgumentException("Unknown dialog type: " + args.getString(DIALOG_TYPE));
    }
}
