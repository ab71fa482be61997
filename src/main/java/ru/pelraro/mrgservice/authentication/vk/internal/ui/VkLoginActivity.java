/*
 * A short-lived activity whose intent carries the requested scope names and a result receiver. It
 * starts the VK SDK login on first creation, then in onActivityResult saves a returned token
 * through the VK wrapper and sends it as auth info, or sends a failure as an error. It finishes
 * after the first result it gets, whether or not VK handled it.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.internal.AuthErrors;
import ru.pelraro.mrgservice.authentication.internal.LoginResultReceiver;
import ru.pelraro.mrgservice.authentication.vk.MRGSVK;
import ru.pelraro.mrgservice.authentication.vk.internal.VKWrapper;
import ru.pelraro.mrgservice.authentication.vk.internal.data.Utility;

/**
 * Runs the VK SDK's login and hands its token to VKImpl and the login callback.
 */
public class VkLoginActivity extends Activity {
    private static final String SCOPES = "SCOPES";
    private static final String RESULT_RECEIVER_KEY = "RESULT_RECEIVER_KEY";

    /**
     * Scope names may be in any case but must match VKScope constant names. The callback is
     * wrapped in a receiver that travels inside the intent, so the result can reach it from this
     * activity.
     */
    public static void start(Activity activity, ArrayList<String> scopes, MRGSLoginCallback callback) {
        activity.startActivity(new Intent(activity, VkLoginActivity.class)
                .putStringArrayListExtra(SCOPES, scopes)
                .putExtra(RESULT_RECEIVER_KEY, new LoginResultReceiver(MRGSAuthenticationNetwork.VKONTAKTE, callback)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets a saved state, so this check keeps it from starting login a
        // second time.
        if (savedInstanceState == null) {
            List<VKScope> scopes = new ArrayList<>();
            for (String scope : getIntent().getStringArrayListExtra(SCOPES)) {
                // valueOf throws on an unknown name; for example, "wall" becomes WALL.
                scopes.add(VKScope.valueOf(scope.toUpperCase()));
            }
            VK.login(this, scopes);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The receiver is read before VK dispatches, so both callbacks below send to the same one.
        final ResultReceiver receiver = getIntent().getParcelableExtra(RESULT_RECEIVER_KEY);
        boolean handled = VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                ((VKWrapper) MRGSVK.getInstance()).saveAccessToken(token);
                LoginResultReceiver.send(receiver, Utility.toAuthInfo(token), null);
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // Cancellation is reported as its own error; any other code becomes an API error
                // carrying that number.
                LoginResultReceiver.send(receiver, null, errorCode == VKAuthCallback.AUTH_CANCELED
                        ? AuthErrors.canceled() : AuthErrors.apiError("VK login failed, code " + errorCode));
            }
        });
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Called even for results VK did not handle, so any result closes the activity.
        finish();
    }
}
