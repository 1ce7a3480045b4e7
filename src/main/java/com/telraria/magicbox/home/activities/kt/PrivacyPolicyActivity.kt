/*
 * Shows either the terms-of-use page or the privacy-policy page in a WebView. The boolean extra
 * "isTermsOfUse" decides which, and it is read three times: in onCreate for the toolbar title, in
 * init for the first URL, and in WebViewController on every navigation. onCreate sets up the
 * toolbar and then calls init. init finds the WebView, configures it through settingWebView and
 * loads the tenant URL from TenantUIManager. WebViewController then sends mailto links to an email
 * intent, keeps same-host links inside the WebView, hands other links to an external ACTION_VIEW
 * activity, and shows or hides the progress bar around each page load.
 */
package com.telraria.magicbox.home.activities.kt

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
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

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

class PrivacyPolicyActivity : BaseActivity() {
    var privacyPolicyWebView: WebView? = null
    private var progressDialog: ProgressBar? = null
    private var toolBarBack // back button of toolbar
            : ImageButton? = null
    private var title: TextView? = null
    /**
     * The extra defaults to false, so the privacy-policy title is used unless the caller asks for
     * terms of use; init uses the same extra to pick the matching URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)

        // check if is term use or not
        if (intent.getBooleanExtra("isTermsOfUse", false)) {
            setupToolbar(
                AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_TERMS_OF_USE), true
            )
        } else {
            setupToolbar(
                AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_PRIVACY_POLICY), true
            )
        }
        init()
    }

    /**
     * Any failure in the whole setup only prints a stack trace. The inner try keeps a failed
     * back-button lookup from stopping the page load.
     */
    fun init() {
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            try {
                // If the child at index 1 is missing or is not an ImageButton, the cast throws and
                // the inner catch swallows it, leaving toolBarBack null.
                toolBarBack = toolbar.getChildAt(1) as ImageButton
                toolBarBack!!.contentDescription = AppUtil.getStringResourceByName(
                    R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            privacyPolicyWebView = findViewById(R.id.privacyPolicyWebView)
            settingWebView()

            // load url according intent
            if (intent.getBooleanExtra("isTermsOfUse", false)) {
                privacyPolicyWebView?.loadUrl(TenantUIManager.getInstance()
                    .getTermsOfUseLink())
            } else {
                privacyPolicyWebView?.loadUrl(TenantUIManager.getInstance()
                    .getPrivacyPolicyURL())
            }
            // Returning true consumes the long press, so the WebView's own long-press handling
            // never runs.
            privacyPolicyWebView?.setOnLongClickListener { true }
            // This lookup happens after loadUrl. Until it is assigned, showProgressDialog and
            // hideProgressDialog do nothing because of their null checks.
            progressDialog = findViewById(R.id.progressor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requires privacyPolicyWebView to be set already; each !! throws otherwise, and init's outer
     * catch then absorbs the exception.
     */
    fun settingWebView() {
        privacyPolicyWebView!!.settings.builtInZoomControls = false
        privacyPolicyWebView!!.settings.defaultTextEncodingName = "utf-8"
        // Together with useWideViewPort, this lays the page out at its viewport width and zooms
        // out so the page fits the screen.
        privacyPolicyWebView!!.settings.loadWithOverviewMode = true
        privacyPolicyWebView!!.settings.useWideViewPort = true
        privacyPolicyWebView!!.settings.javaScriptEnabled = true
        privacyPolicyWebView!!.settings.domStorageEnabled = true
        privacyPolicyWebView!!.settings.allowContentAccess = true
        privacyPolicyWebView!!.settings.allowFileAccess = true
        privacyPolicyWebView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        // This is a static, process-wide switch, so it affects every WebView in the app. It is on
        // only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        privacyPolicyWebView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // File URLs may not read other file URLs or content from any origin, even though
        // allowFileAccess is true above.
        privacyPolicyWebView!!.settings.setAllowFileAccessFromFileURLs(false)
        privacyPolicyWebView!!.settings.setAllowUniversalAccessFromFileURLs(false)
        privacyPolicyWebView!!.settings.loadsImagesAutomatically = true
        // Page scripts can reach PrivacyPolicyJSInterface under the name "JS_INTERFACE"; only its
        // @JavascriptInterface methods are callable.
        privacyPolicyWebView!!.addJavascriptInterface(PrivacyPolicyJSInterface(this), "JS_INTERFACE")
        val webViewClient = WebViewController(this)
        privacyPolicyWebView!!.webViewClient = webViewClient
    }

    /**
     * Declared inner so it can read the activity's intent, progressDialog and title, and call
     * startActivity and findViewById.
     */
    inner class WebViewController(
        private val mActivity: Activity?) : WebViewClient() {
        /**
         * Returns true on every path, so the WebView never navigates on its own. Same-host pages
         * are loaded explicitly through view.loadUrl, and a mailto link with a null mActivity is
         * simply dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("mailto:")) {
                if (mActivity != null) {
                    val mt = MailTo.parse(url)
                    newEmailIntent(
                        mActivity,
                        mt.to,
                        mt.subject,
                        mt.body,
                        mt.cc
                    )
                    view.reload()
                    return true
                }
            } else {
                // Only hosts are compared, so scheme and path do not matter. For example, a link
                // on the same host as the tenant page but with a different path stays in the
                // WebView, while any other host opens externally.
                val pageUrl = if (intent.getBooleanExtra("isTermsOfUse", false)) TenantUIManager.getInstance().getTermsOfUseLink() else TenantUIManager.getInstance().getPrivacyPolicyURL()
                if (Uri.parse(url).host == Uri.parse(pageUrl).host) {
                    view.loadUrl(url)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            return true
        }

        /**
         * Only a single To address and a single CC address are supported. When cc is null,
         * EXTRA_CC is omitted.
         */
        private fun newEmailIntent(
            context: Activity, address: String?, subject: String?,
            body: String?, cc: String?
        ) {
            val intent = Intent(Intent.ACTION_SEND)
            // The "message/rfc822" type limits the matching activities to email apps. If none is
            // installed, ActivityNotFoundException leads to the toast.
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            if (cc != null) intent.putExtra(Intent.EXTRA_CC, arrayOf(cc))
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    mActivity,
                    AppUtil.getStringResourceByName(R.string.GMAIL_NOT_INSTALLED_MSG),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            showProgressDialog()
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Looks up the toolbar's child at index 1 as the title on every page finish, then moves
         * accessibility focus to it one second later.
         */
        override fun onPageFinished(view: WebView, url: String) {
            hideProgressDialog()
            val toolbar: Toolbar = findViewById(R.id.toolbar)
            title = toolbar.getChildAt(1) as TextView
            val executor = Executors.newSingleThreadScheduledExecutor()
            executor.schedule(
                Runnable {
                    title!!.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 1 /*delay*/,
                TimeUnit.SECONDS
            )
            // Shutting down right after scheduling still lets the one delayed task run, because
            // the default scheduled executor keeps executing already-delayed tasks after shutdown;
            // its thread then exits.
            executor.shutdown()
        }

        private fun hideProgressDialog() {
            try {
                if (progressDialog != null) {
                    progressDialog!!.visibility = View.INVISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun showProgressDialog() {
            try {
                if (progressDialog != null) {
                    progressDialog!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
