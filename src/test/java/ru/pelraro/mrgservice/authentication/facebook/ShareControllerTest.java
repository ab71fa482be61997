/*
 * Robolectric tests of ShareController's share dialog with app id "123": each test shares from a
 * resumed MainActivity and checks that the ShareCallback answers exactly once. Two tests deliver a
 * redirect through User.finishFacebookDialog; the third opens CustomTabMainActivity from the
 * intent the share started and backs out of it.
 */
package ru.pelraro.mrgservice.authentication.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.my.ifly.MainActivity;
import com.my.ifly.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationError;
import ru.pelraro.mrgservice.authentication.MRGSSocial;
import ru.pelraro.mrgservice.authentication.facebook.internal.mobile.ui.CustomTabMainActivity;
import ru.pelraro.mrgservice.authentication.facebook.internal.mobile.ui.ShareController;

@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own game activity and an
     * empty results list.
     */
    private final Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Holds recipient lists and error codes in arrival order; comparing the whole list proves a
     * single answer, not just the right one.
     */
    private final List<Object> results = new ArrayList<>();

    /** Shares; every answer the callback hears goes to results. */
    private void share() {
        ShareController.shareWithChromeTabs(game, "123", new MRGSSocial.ShareCallback() {
            @Override
            public void onSuccess(List<String> recipients) {
                results.add(recipients);
            }

            @Override
            public void onError(MRGSError error) {
                results.add(error.getErrorCode());
            }
        });
    }

    private Activity redirect(String url) {
        share();
        Activity screen = User.finishFacebookDialog(game, url);
        // Runs whatever the redirect posted to the main thread before results is checked.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void redirectWithRecipientsGivesThemOnceAndCloses() {
        // to[0] and to[1] become the recipients "5" and "6", in index order, inside one list.
        Activity screen = redirect("fb123://authorize?to[0]=5&to[1]=6");
        assertEquals(List.of(List.of("5", "6")), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void redirectWithoutRecipientsGivesOneApiError() {
        // A redirect carrying no to[] entries answers API_ERROR rather than an empty recipient
        // list.
        Activity screen = redirect("fb123://authorize?error=denied");
        assertEquals(List.of(MRGSAuthenticationError.API_ERROR.code), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingTheDialogGivesCanceled() {
        share();
        // The share started this activity from game; its content view is a WebView that has loaded
        // the send dialog for the same app id.
        Activity screen = Robolectric.buildActivity(CustomTabMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((WebView) shadowOf(screen).getContentView()).getLastLoadedUrl().startsWith("https://m.facebook.com/dialog/send?app_id=123"));
        // Backing out with no redirect answers CANCELED and closes the screen.
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(MRGSAuthenticationError.CANCELED.code), results);
        assertTrue(screen.isFinishing());
    }
}
