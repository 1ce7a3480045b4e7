/*
 * Shows the tenant's reset-password page from TenantUIManager in a WebView with JavaScript on and
 * a PrivacyPolicyJSInterface bridge exposed as JS_INTERFACE. The inner WebViewController routes
 * every clicked link: mailto links become an email send intent, links with the same scheme, host
 * and port as the reset URL stay in the WebView, and anything else goes to other apps through
 * ACTION_VIEW. It also shows a loader while each page loads and, after loading ends, sends an
 * accessibility focus event to the toolbar title. The loader field is shared between the activity
 * and the controller.
 */
package com.telraria.magicbox.authentication.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.telraria.magicbox.R;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.interfaces.PrivacyPolicyJSInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ResetPasswordWebView extends BaseActivity {

    public WebView privacyPolicyWebView;
    private TextView title;
    /**
     * At most one loader is kept; showProgressDialog dismisses any existing one before creating
     * the next.
     */
    private ProgressDialog loader;
    private ImageButton toolbar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_FORGOT_PASSWORD), true);
        init();
    }

    public void init() {

        // The navigation button may be the toolbar's first or second child, so both positions are
        // checked; if neither is an AppCompatImageButton, no description is set.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar.getChildAt(0) instanceof AppCompatImageButton) {
            AppCompatImageButton backButton0 = ((AppCompatImageButton) toolbar.getChildAt(0));
            backButton0.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT));

        } else if (toolbar.getChildAt(1) instanceof AppCompatImageButton) {
            AppCompatImageButton backButton1 = ((AppCompatImageButton) toolbar.getChildAt(1));
            backButton1.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT));
        }

        privacyPolicyWebView = findViewById(R.id.privacyPolicyWebView);
        privacyPolicyWebView.getSettings().setJavaScriptEnabled(true);
        privacyPolicyWebView.setWebViewClient(new WebViewController(this));
        privacyPolicyWebView.getSettings().setLoadWithOverviewMode(true);
        privacyPolicyWebView.getSettings().setUseWideViewPort(true);
        privacyPolicyWebView.getSettings().setBuiltInZoomControls(true);
        privacyPolicyWebView.loadUrl(TenantUIManager.getInstance().getResetPasswordURL());
        privacyPolicyWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        privacyPolicyWebView.addJavascriptInterface(new PrivacyPolicyJSInterface(this), "JS_INTERFACE");
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        privacyPolicyWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }



    public class WebViewController extends WebViewClient {
        private Activity mActivity;

        public WebViewController(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {
                if (mActivity != null) {
                    MailTo mt = MailTo.parse(url);
                    newEmailIntent(mActivity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());

                    view.reload();
                }
            } else if (isResetPasswordOrigin(url)) {

                view.loadUrl(url);
            } else if (mActivity != null) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        private boolean isResetPasswordOrigin(String url) {
            String baseUrl = TenantUIManager.getInstance().getResetPasswordURL();
            if (url == null || baseUrl == null) {
                return false;
            }
            Uri target = Uri.parse(url);
            Uri base = Uri.parse(baseUrl);
            return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                    && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                    && target.getPort() == base.getPort();
        }

        /**
         * A null cc leaves EXTRA_CC as a null extra; if no app handles the send intent, a toast
         * with the GMAIL_NOT_INSTALLED_MSG text is shown instead.
         */
        private void newEmailIntent(Activity context, String address, String subject,
                                    String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.GMAIL_NOT_INSTALLED_MSG), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start replaces any loader left from an earlier page.
            showProgressDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The loader goes first; the title focus event is posted with a 500 ms delay and looks
            // for the title at toolbar child 0, then 1, so a page that loads without a matching
            // title child sends no event.
            hideProgressDialog();

            try {

                final Toolbar toolbar = findViewById(R.id.toolbar);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (toolbar.getChildAt(0) instanceof AppCompatTextView) {
                            AppCompatTextView appCompatTextView = ((AppCompatTextView) toolbar.getChildAt(0));
                            appCompatTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                        } else if (toolbar.getChildAt(1) instanceof AppCompatTextView) {
                            AppCompatTextView appCompatTextView = ((AppCompatTextView) toolbar.getChildAt(1));
                            appCompatTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

                        }
                    }
                };

                toolbar.postDelayed(runnable, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Dismisses only while showing and while the activity is not finishing, but clears the
         * field in every case so no stale dialog is reused.
         */
        private void hideProgressDialog() {
            if (loader != null) {
                if (loader.isShowing() && !mActivity.isFinishing()) {
                    loader.dismiss();
                }
                loader = null;
            }
        }

        /**
         * When the activity is finishing, the dialog is still created but never shown, and the
         * next hideProgressDialog simply clears it.
         */
        private void showProgressDialog() {
            hideProgressDialog();
            loader = new ProgressDialog(mActivity, R.style.LoaderOnlyTheme);
            if (!mActivity.isFinishing()) {
                loader.setCancelable(false);
                loader.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                loader.show();
            }
        }
    }
}
