/*
 * Shows a bundled HTML help page, filled in with the signed-in user's details, inside a WebView.
 * onCreate builds the toolbar, looks up the views through init, reads the html/help.html asset
 * into one string, replaces its placeholders with login values from PersistenceManager and loads
 * the result into helpWebView. The inner WebViewController keeps link navigation inside that same
 * WebView, shows the shared progressDialog when a page starts and hides it when it finishes, and
 * then moves accessibility focus to the toolbar title. The back key steps back through the WebView
 * history before it closes the activity.
 */
package com.telraria.magicbox.home.activities.kt

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.telraria.magicbox.R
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
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import me.anwarshahriar.calligrapher.Calligrapher

class MobiHelpActivity : BaseActivity() {

    /**
     * Progress bar looked up in init; it is made visible in onPageStarted and invisible in
     * onPageFinished, so it is shown only while a page is loading.
     */
    private var progressDialog: ProgressBar? = null
    /**
     * Stays null until init runs, so every helpWebView!! use in onCreate has to come after the
     * init call.
     */
    var helpWebView: WebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)
        setupToolbar(
            AppUtil.getStringResourceByName(
                R.string.READER_FEATURE_OPTION_HELP_TEXT
            ), true
        )
        // init must follow setContentView, because findViewById only finds the views once the
        // layout is inflated.
        init()
        helpWebView!!.settings.javaScriptEnabled = true
        helpWebView!!.settings.pluginState = WebSettings.PluginState.ON
        helpWebView!!.settings.allowFileAccess = true
        helpWebView!!.webViewClient = WebViewController()

        // If opening or reading the asset throws, the error is only printed and the page is built
        // from whatever text was appended before the failure, which may be none.
        val finalResult = StringBuilder()
        try {
            val inpStream = assets.open("html/help.html")
            val rd = BufferedReader(InputStreamReader(inpStream, StandardCharsets.UTF_8))
            var str = ""
            // readLine drops the line terminators, so the lines are joined with nothing between
            // them; for example "<p>a\nb</p>" becomes "<p>ab</p>".
            while (rd.readLine()?.also { str = it } != null) {
                finalResult.append(str)
            }
            rd.close()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Fill the help page placeholders with the logged-in user's details
        var modifiedHtml = finalResult.toString()
        // The user name is HTML-escaped before it is inserted, so markup characters in it stay
        // text. For example, "a<b&c" becomes "a&lt;b&amp;c".
        modifiedHtml = modifiedHtml.replace(
            "<username>",
            TextUtils.htmlEncode(PersistenceManager.getLoginDetails("userName"))
        )

        // A user name that is not a valid email address causes the "&disable[requester]=true" text
        // to be removed from the page, so that parameter no longer appears in the URL that
        // contains it.
        val isEmailUserName: Boolean = ValidationUtil.isValidEmail(
            PersistenceManager
                .getLoginDetails("userName")
        )
        if (!isEmailUserName) {
            modifiedHtml = modifiedHtml.replace(
                "&disable[requester]=true",
                ""
            )
        }
        modifiedHtml = modifiedHtml.replace(
            "<customerName>", AppConstants.CUSTOMER_NAME
        )
        // First and last name are joined with one space before escaping, so "Ann" and "O'Neil" are
        // inserted as "Ann O&#39;Neil".
        modifiedHtml = modifiedHtml.replace(
            "<fullname>", TextUtils.htmlEncode(
                PersistenceManager
                    .getLoginDetails("firstName") + " " +
                        PersistenceManager.getLoginDetails("lastName")
            )
        )
        // loadData receives the filled page text in base64, with UTF-8 named in the MIME type, so a
        // # or % stays page text and non-ASCII names from the login details render as written.
        helpWebView!!.loadData(Base64.encodeToString(modifiedHtml.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
        // Returning true consumes every long press, so the WebView never starts its default
        // long-press handling such as text selection.
        helpWebView!!.setOnLongClickListener { true }
    }

    /**
     * Any exception is caught and printed, including the one raised when progressDialog is still
     * null.
     */
    private fun hideProgressDialog() {
        try {
            progressDialog!!.visibility = View.INVISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The back button can be the toolbar's first or second child, so both positions are
        // checked; if neither is an AppCompatImageButton, no content description is set.
        if (toolbar.getChildAt(0) is AppCompatImageButton) {
            val backButton = toolbar.getChildAt(0) as AppCompatImageButton
            backButton.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        } else if (toolbar.getChildAt(1) is AppCompatImageButton) {
            val backButton = toolbar.getChildAt(1) as AppCompatImageButton
            backButton.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        }
        progressDialog = findViewById<ProgressBar>(R.id.progressor)
        helpWebView = findViewById<WebView>(R.id.privacyPolicyWebView)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the press of the key is handled, so each back press acts once rather than again on
        // release.
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Pages reached from the help page are popped one by one; only when the
                    // history is empty does back close the activity.
                    if (helpWebView!!.canGoBack()) helpWebView!!.goBack() else finish()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class WebViewController : WebViewClient() {
        /**
         * Every URL is loaded again into the same view, and returning true tells the WebView that
         * the request has been handled, so links open here and not in another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * The progress bar is shown before the base handler runs; onPageFinished hides it again.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            showProgressDialog()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            hideProgressDialog()
            if (PersistenceManager.getLoginDetails("tenantName").equals("magic", ignoreCase = true)) {
                val finalResult = StringBuilder()
                try {
                    val inpStream = assets.open("html/help.html")
                    val rd = BufferedReader(InputStreamReader(inpStream, StandardCharsets.UTF_8))
                    var str = ""
                    while (rd.readLine()?.also { str = it } != null) {
                        finalResult.append(str)
                    }
                    rd.close()
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                var modifiedHtml = finalResult.toString()
                modifiedHtml = modifiedHtml.replace(
                    "<username>",
                    PersistenceManager.getLoginDetails("userName")
                )
                val isEmailUserName: Boolean = ValidationUtil.isValidEmail(
                    PersistenceManager
                        .getLoginDetails("userName")
                )
                if (!isEmailUserName) {
                    modifiedHtml = modifiedHtml.replace(
                        "&disable[requester]=true", ""
                    )
                }
                modifiedHtml = modifiedHtml.replace(
                    "<customerName>", AppConstants.CUSTOMER_NAME
                )
                modifiedHtml = modifiedHtml.replace(
                    "<fullname>", PersistenceManager
                        .getLoginDetails("firstName") + " " +
                            PersistenceManager.getLoginDetails("lastName")
                )
                Log.e("modifiedHtml", modifiedHtml)
            }
            try {
                // Any exception while scheduling is caught and printed, so a failure here does not
                // interrupt page loading.
                val toolbar: Toolbar = findViewById(R.id.toolbar)
                // Move focus to the toolbar title shortly after the page has loaded
                val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
                // The task runs 500 ms after scheduling and sends a focus event to whichever of
                // the toolbar's first two children is the title text view.
                scheduler.schedule(Runnable {
                    if (toolbar.getChildAt(0) is AppCompatTextView) {
                        val helpTextView = toolbar.getChildAt(0) as AppCompatTextView
                        helpTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    } else if (toolbar.getChildAt(1) is AppCompatTextView) {
                        val helpTextView = toolbar.getChildAt(1) as AppCompatTextView
                        helpTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                }, 500, TimeUnit.MILLISECONDS)
                // shutdown refuses new tasks but still lets the already scheduled task run, after
                // which the executor's thread ends.
                scheduler.shutdown()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Declared in the inner class, but it sets the outer activity's progressDialog field; the
         * null check keeps it from throwing before init has run.
         */
        private fun showProgressDialog() {
            try {
                if (null != progressDialog) {
                    progressDialog!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
