/*
 * createController receives the launch extras merged with any saved state, and onSaveInstanceState
 * writes the controller's state back, so a recreated screen rebuilds an equivalent controller. In
 * Custom Tab mode no view is set; onResume counts its calls so that a later return without a
 * handled redirect counts as a cancel.
 */
package ru.pelraro.mrgservice.authentication.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen that shows a WebViewController's page: in a WebView, or in a browser's Custom Tab when
 * its arguments say CUSTOM_TAB, the redirect then coming back to this screen as a new intent. Each
 * URL goes to the controller first; closing the screen by hand dismisses the controller.
 */
public abstract class WebViewActivity extends Activity implements WebViewInterface {
    public static final String CUSTOM_TAB = "CUSTOM_TAB";
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    private WebViewController controller;
    private boolean customTab;
    private int resumes;

    protected abstract WebViewController createController(Bundle args);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy, so merging saved state never alters the intent's extras; saved values replace
        // extras that have the same key.
        Bundle args = new Bundle(getIntent().getExtras());
        if (savedInstanceState != null) {
            args.putAll(savedInstanceState);
        }
        controller = createController(args);
        customTab = args.getBoolean(CUSTOM_TAB);
        if (customTab) {
            Bundle session = new Bundle();
            // Under the Custom Tabs protocol, the presence of this session extra, here with a null
            // binder, asks the browser to open the page in a tab.
            session.putBinder(EXTRA_SESSION, null);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(controller.getUrl())).putExtras(session));
            // No content view is set in this mode; the screen stays behind the tab until a
            // redirect or a resume.
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return controller.shouldOverrideUrlLoading(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(controller.getUrl());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            // The controller's return value is ignored here; with no page to load, only its side
            // effects count.
            controller.shouldOverrideUrlLoading(intent.getDataString());
        }
    }

    /**
     * Back here from the Custom Tab without a redirect: the user closed the tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and is skipped. After a redirect the controller has
        // already called finish, so isFinishing is true and no cancel is sent; any other later
        // resume, such as after the user closes the tab, goes through onBackPressed.
        if (customTab && resumes++ > 0 && !isFinishing()) {
            onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveStateToBundle(outState);
    }

    @Override
    public void onBackPressed() {
        // The controller is told first so it can report the cancel, then the screen finishes;
        // super.onBackPressed is never called.
        controller.dismiss();
        dismiss();
    }

    @Override
    public void dismiss() {
        finish();
    }
}
