/*
 * Shows the tenant's about-us page in a WebView, reusing the privacy-policy layout. onCreate sets
 * up the toolbar and font and then runs init, which finds the views, labels the back button,
 * configures the WebView once, starts a load and shows the spinner. It then calls settingWebView,
 * which applies the full settings, the JavaScript bridge and a fresh client, and it loads the URL
 * again. WebViewController handles all navigation: mailto links become email intents, links on the
 * page's own host stay in the view, and other links go to external apps. It also toggles the
 * spinner and moves accessibility focus to the toolbar title when a page finishes.
 */
package com.telraria.magicbox.home.activities.kt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.pm.ApplicationInfo
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.home.interfaces.PrivacyPolicyJSInterface

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

class AboutUsActivity : BaseActivity() {

    /**
     * A ProgressBar, despite the name; the client shows it at page start and hides it at page
     * finish.
     */
    private var progressDialog: ProgressBar? = null
    private var aboutUsWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        setupToolbar( AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_ABOUT_US), true)
        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)
        init()
        settingWebView()
        aboutUsWebView?.loadUrl(TenantUIManager.getInstance().aboutUsURL)
    }

    @SuppressLint("SuspiciousIndentation", "JavascriptInterface")
    fun settingWebView() {
        // Requires init to have run first; the !! throws if aboutUsWebView is still null.
        val webSettings: WebSettings = aboutUsWebView!!.settings
        webSettings.builtInZoomControls = false
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Remote debugging of web contents is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // In compatibility mode, an HTTPS page may load some insecure subresources, such as
        // images, but not others.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Pages loaded from file URLs cannot read other files or other origins, even though file
        // access itself is allowed above.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.loadsImagesAutomatically = true
        // Set javascript interface for call javascript
        aboutUsWebView?.addJavascriptInterface(PrivacyPolicyJSInterface(this), "JS_INTERFACE")
        // Replaces the client set in init with a new instance of the same class.
        aboutUsWebView?.webViewClient = WebViewController(this)
    }

    private fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The navigation button may be the toolbar's first or second child depending on what the
        // toolbar has added, so both positions are checked.
        if (toolbar.getChildAt(0) is AppCompatImageButton) {
            (toolbar.getChildAt(0) as AppCompatImageButton).contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        } else if (toolbar.getChildAt(1) is AppCompatImageButton) {
            (toolbar.getChildAt(1) as AppCompatImageButton).contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        }
        aboutUsWebView = findViewById(R.id.privacyPolicyWebView)
        aboutUsWebView?.settings!!.javaScriptEnabled = true
        aboutUsWebView?.webViewClient = WebViewController(this)
        aboutUsWebView?.loadUrl(TenantUIManager.getInstance().aboutUsURL)
        aboutUsWebView?.addJavascriptInterface(PrivacyPolicyJSInterface(this), "JS_INTERFACE")
        // Returning true consumes long presses, so the WebView's default long-press behaviour does
        // not start.
        aboutUsWebView?.setOnLongClickListener { return@setOnLongClickListener true }

        progressDialog = findViewById(R.id.progressor)
        if (progressDialog != null) {
            try {
                progressDialog?.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * An inner class so it can reach the activity's progressDialog, startActivity and
     * findViewById.
     */
    inner class WebViewController(private val mActivity: Activity?) :
        WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // If mActivity is null, a mailto link is silently dropped, because the method still
            // returns true.
            if (url.startsWith("mailto:")) {
                if (mActivity != null) {
                    val mailTo = MailTo.parse(url)
                    // Parts missing from the link come back as null
                    val to = mailTo.to ?: ""
                    val subject = mailTo.subject ?: ""
                    val text = mailTo.body ?: ""
                    val cc = mailTo.cc ?: ""
                    newEmailIntent(mActivity, to, subject, text, cc)
                    // Reloads the current page after handing the email off to another app.
                    view.reload()
                }
            } else {
                val pageHost = Uri.parse(TenantUIManager.getInstance().aboutUsURL).host
                if (Uri.parse(url).host == pageHost) {
                    view.loadUrl(url)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (ex: ActivityNotFoundException) {
                        ex.printStackTrace()
                    }
                }
            }
            // Returning true means the WebView never navigates on its own; every load goes through
            // one of the branches above.
            return true
        }

        private fun newEmailIntent(
            context: Activity,
            address: String,
            subject: String,
            body: String,
            cc: String
        ) {
            val intent = Intent(Intent.ACTION_SEND)
            // The rfc822 type narrows the choice of handlers to email clients; the EXTRA_EMAIL and
            // EXTRA_CC extras take arrays, so each single address is wrapped in a one-element
            // array.
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            intent.putExtra(Intent.EXTRA_CC, arrayOf(cc))
            try {
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // Shown when no installed app can handle the send intent.
                Toast.makeText(
                    mActivity, AppUtil.getStringResourceByName(R.string.GMAIL_NOT_INSTALLED_MSG), Toast.LENGTH_LONG
                ).show()
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Runs for every page start, including same-host links loaded by
            // shouldOverrideUrlLoading.
            showProgressDialog()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            try {
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                // The toolbar title may be the first or second child, so both are checked; the
                // focus event lets a screen reader announce it.
                val runnable = Runnable {
                    if (toolbar.getChildAt(0) is AppCompatTextView) {
                        (toolbar.getChildAt(0) as AppCompatTextView).sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED
                        )
                    } else if (toolbar.getChildAt(1) is AppCompatTextView) {
                        (toolbar.getChildAt(1) as AppCompatTextView).sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED
                        )
                    }
                }

                val executor = Executors.newSingleThreadScheduledExecutor()
                // The 500 ms delay gives the page time to settle; shutdown still lets this already
                // scheduled task run.
                executor.schedule(runnable, 500, TimeUnit.MILLISECONDS)
                executor.shutdown()
                hideProgressDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun hideProgressDialog() {
            try {
                if (progressDialog != null) {
                    // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the
                    // content does not shift.
                    progressDialog?.visibility = View.INVISIBLE
                }
            } catch ( e: Exception) {
                e.printStackTrace()
            }
        }

        private fun showProgressDialog() {
            try {
                if (progressDialog != null) {
                    progressDialog?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
