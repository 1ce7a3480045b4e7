/*
 * Shows a help page in a WebView, either by loading a tenant-supplied URL directly or by reading a
 * bundled HTML asset and filling its user placeholders. onCreate configures the WebView and picks
 * the source. The inner WebViewController keeps all navigation inside the view and drives a
 * progress dialog held in the activity's loader field. onKeyDown uses the WebView's history for
 * the back key, and a delayed accessibility event moves focus to the toolbar title after each page
 * finishes.
 */
package com.telraria.magicbox.home.activities.kt

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.validation.ValidationUtil

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

class LocalHelpActivity : BaseActivity() {

    /**
     * Progress dialog shared by showProgressDialog and hideProgressDialog; non-null means a dialog
     * is current, so at most one is created per page load.
     */
    private var loader: Dialog? = null
    /**
     * Assigned only in init, and used with !! elsewhere, so init must run before any access.
     */
    var helpWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)
        setupToolbar(AppUtil.getStringResourceByName(R.string.READER_FEATURE_OPTION_HELP_TEXT), true)
        // Must come before the settings below, since helpWebView is null until init assigns it.
        init()

        helpWebView!!.settings.javaScriptEnabled = true
        helpWebView!!.settings.setPluginState(WebSettings.PluginState.ON)
        helpWebView!!.settings.allowFileAccess = true
        helpWebView!!.webViewClient = WebViewController(this)

        if (!(TenantUIManager.getInstance().localHelpURL.contains("file:///")))
            helpWebView!!.loadUrl(TenantUIManager.getInstance().localHelpURL)
        else {
            var readerHTMLFileURL = "html/help.html"

            // Lines are appended with no separator, so "a\nb" in the asset becomes "ab".
            var html: StringBuilder? = StringBuilder()
            try {
                val `is` = assets.open(readerHTMLFileURL)
                val reader = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
                var line: String?
                line = reader.readLine()
                while (line != null) {
                    html!!.append(line)
                    line = reader.readLine()
                }

                reader.close()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            var str = html.toString()

            // Fill the user placeholders of the bundled help page
            str = str.replace("<username>",TextUtils.htmlEncode(PersistenceManager.getLoginDetails("userName")))
            // When the stored user name is not an email address, the "&disable[requester]=true"
            // fragment is removed from the page.
            if(!ValidationUtil.isValidEmail(PersistenceManager.getLoginDetails("userName")))
            {
                str = str.replace("&disable[requester]=true","")
            }
            val tenantName = AppConstants.CUSTOMER_NAME
            str = str.replace("<customerName>",TextUtils.htmlEncode(tenantName))

            // Values are HTML-encoded before substitution so names cannot inject markup, e.g.
            // "A&B" becomes "A&amp;B".
            str = str.replace("<fullname>",TextUtils.htmlEncode(PersistenceManager.getLoginDetails("firstName") +" "+ PersistenceManager.getLoginDetails("lastName")))

            var modifiedHtml = str

            // Passing the page as base64 keeps characters such as '#' or '%' in the markup from
            // being read as URL syntax by loadData.
            helpWebView!!.loadData(Base64.encodeToString(modifiedHtml.toByteArray(), Base64.NO_PADDING),"text/html; charset=utf-8", "base64")
            // Consuming long clicks suppresses the WebView's default selection and context menu.
            helpWebView!!.setOnLongClickListener(View.OnLongClickListener { true })
        }
    }

    /**
     * Labels the toolbar's navigation button for accessibility; it may be the first or second
     * child depending on toolbar layout, so both positions are checked.
     */
    fun init()
    {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar.getChildAt(0) is AppCompatImageButton) {
            val toolbarChild: AppCompatImageButton = toolbar.getChildAt(0) as AppCompatImageButton
            toolbarChild.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        } else if (toolbar.getChildAt(1) is AppCompatImageButton) {
            val toolbarChild: AppCompatImageButton = toolbar.getChildAt(1) as AppCompatImageButton
            toolbarChild.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        }

        helpWebView = findViewById(R.id.privacyPolicyWebView)
    }

    /**
     * A back press steps back through WebView history and only finishes the activity when there is
     * none; the event is consumed either way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpWebView!!.canGoBack()) helpWebView!!.goBack() else finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class WebViewController(private val mActivity: Activity?) : WebViewClient() {
        /**
         * Every link is loaded in this same WebView; returning true stops the system from handling
         * the URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * Called for each page start, including links followed above; showProgressDialog returns
         * early when loader is already set.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            showProgressDialog()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            hideProgressDialog()

            // For the tenant name "magic", compared ignoring case, the asset is read again and the
            // same placeholder substitutions as in onCreate are applied, without HTML encoding,
            // into a local string.
            if (PersistenceManager.getLoginDetails("tenantName").equals("magic", ignoreCase = true)) {
                var readerHTMLFileURL = "html/help.html"

                var html: StringBuilder? = StringBuilder()
                try {
                    val `is` = assets.open(readerHTMLFileURL)
                    val reader = BufferedReader(InputStreamReader(`is`, StandardCharsets.UTF_8))
                    var line: String?
                    line = reader.readLine()
                    while (line != null) {
                        html!!.append(line)
                        line = reader.readLine()
                    }

                    reader.close()
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                var str = html.toString()

                str = str.replace("<username>",PersistenceManager.getLoginDetails("userName"))
                if(!ValidationUtil.isValidEmail(PersistenceManager.getLoginDetails("userName")))
                {
                    str = str.replace("&disable[requester]=true","")
                }
                val tenantName = AppConstants.CUSTOMER_NAME
                str = str.replace("<customerName>",tenantName)

                str = str.replace("<fullname>",PersistenceManager.getLoginDetails("firstName") +" "+ PersistenceManager.getLoginDetails("lastName"))

                var modifiedHtml = str

            }

            // Exceptions from finding the toolbar or posting are printed rather than allowed to
            // escape the WebView callback.
            try {
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                // Move accessibility focus to the toolbar title once the page has loaded
                val runnable = Runnable {
                    // The title view, like the back button in init, may sit at child index 0 or 1.
                    if (toolbar.getChildAt(0) is AppCompatTextView) {
                        val toolbarChild: AppCompatTextView = toolbar.getChildAt(0) as AppCompatTextView
                        toolbarChild.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    } else if (toolbar.getChildAt(1) is AppCompatTextView) {
                        val toolbarChild: AppCompatTextView = toolbar.getChildAt(1) as AppCompatTextView
                        toolbarChild.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                }
                // The focus event is sent 500 ms after the page finishes, on the UI thread.
                toolbar.postDelayed(runnable, 500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Dismisses only a showing dialog whose activity is not finishing, but clears loader
         * whenever it is set, so the next page start builds a fresh dialog.
         */
        private fun hideProgressDialog() {
            if (loader != null) {
                if (loader!!.isShowing && !mActivity?.isFinishing!!) {
                    loader!!.dismiss()
                }
                loader = null
            }
        }

        /**
         * Builds a non-cancelable dialog on a transparent window; if the activity is finishing it
         * is not shown but is still kept in loader until hideProgressDialog clears it.
         */
        private fun showProgressDialog() {
            if (loader != null) return
            loader = Dialog(this@LocalHelpActivity, R.style.DialogTheme).apply {
                setContentView(R.layout.progress_dialog)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (!mActivity?.isFinishing!!) {
                    setCancelable(false)
                    show()
                }
            }
        }
    }
}
