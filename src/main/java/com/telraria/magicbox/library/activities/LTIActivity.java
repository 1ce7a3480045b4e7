/*
 * Shows a web page in a WebView, taking the page address from the launching intent's LoadUrl extra
 * and the toolbar title from its title extra. A nested WebViewClient keeps every link inside the
 * view, showing a non-cancelable loader when a page starts and dismissing it when the page
 * finishes. The loader field is shared by these callbacks and by onDestroy. The back key walks the
 * WebView history before closing the screen.
 */
package com.telraria.magicbox.library.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;

import me.anwarshahriar.calligrapher.Calligrapher;

public class LTIActivity extends BaseActivity {

    public WebView helpWebView;
    private ProgressDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lti_tool);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, AppConstants.fontPath, true);
        setupToolbar(getIntent().getStringExtra("title"), true);
        // init assigns helpWebView, so it must run before any settings call below or those calls
        // would hit a null field.
        init();
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // File access stays allowed, but scripts loaded from file URLs may not reach other file or
        // universal origins.
        helpWebView.getSettings().setAllowFileAccess(true);
        helpWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        helpWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        helpWebView.setWebViewClient(new LTIActivity.WebViewController());
        helpWebView.loadUrl(getIntent().getStringExtra("LoadUrl"));

        // Consume long clicks so no context menu or text selection appears
        helpWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }



    /**
     * Clears the field after dismissing so that the next page start can create a fresh dialog.
     */
    private void hideProgressDialog() {
        if (loader != null) {
            if (loader.isShowing()) {
                loader.dismiss();
            }
            loader = null;
        }
    }

    private void showProgressDialog() {

        // Returns early while a dialog exists, so several page starts before a finish, such as
        // redirects, share one loader.
        if (loader != null) {
            return;
        }
        loader = new ProgressDialog(this, R.style.LoaderOnlyTheme);
        loader.setCancelable(false);
        loader.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        loader.show();
    }


    public void init() {
        helpWebView = findViewById(R.id.webView_lti_tool);
    }

    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgressDialog();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back goes to the previous WebView page while history exists and closes the screen
            // only from the first page, consuming the key either way.
            if (helpWebView.canGoBack()) {
                helpWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open loader so the dialog window is not leaked when the activity is
        // destroyed.
        hideProgressDialog();
        super.onDestroy();
    }
}
