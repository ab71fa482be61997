package ru.pelraro.mrgservice.authentication.internal;

/**
 * The screen that shows a WebViewController's page.
 */
public interface WebViewInterface {
    /**
     * Closes the screen.
     */
    void dismiss();
}
