package com.telraria.magicbox.home.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "JS_INTERFACE" bridge of the info pages shown in a WebView: the page closes its screen.
 */
public class PrivacyPolicyJSInterface {
    private final Activity activity;

    public PrivacyPolicyJSInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
