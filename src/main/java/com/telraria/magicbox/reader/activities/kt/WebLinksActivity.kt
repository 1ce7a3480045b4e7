/*
 * Shows a web page, whose URL comes from the "LoadUrl" extra, in a WebView under a themed toolbar
 * titled by the "title" extra. onCreate applies the font, toolbar colour and WebView settings,
 * then loads the URL. The inner WebViewController keeps every navigation inside the same WebView
 * and shows a loading dialog that cannot be cancelled from page start until page finish. That
 * dialog lives in the shared loader field. Back presses first step through the WebView history.
 * Once the history is used up, the activity returns the launch URL to its caller with a result
 * code chosen by the URL's file extension.
 */
package com.telraria.magicbox.reader.activities.kt

import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.databinding.ActivityContentNotesLinkBinding
import com.telraria.magicbox.reader.constants.kt.ReaderConstants
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import me.anwarshahriar.calligrapher.Calligrapher

class WebLinksActivity : BaseActivity() {
    /**
     * Loading dialog shared by showProgressDialog and hideProgressDialog; null means no dialog
     * currently exists.
     */
    private var loader: Dialog? = null
    private lateinit var binding : ActivityContentNotesLinkBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContentNotesLinkBinding.inflate(layoutInflater)
        setContentView(binding.layout)


        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        setupToolbar(intent.getStringExtra("title"), true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // If themeDict is null or has no "Header" entry, the !! below throws and the catch applies
        // R.color.temporarytheme. The same fallback applies when the colour string cannot be
        // parsed by Color.parseColor.
        var themeItem: ThemeItem? = ReaderThemeParser.themeDict?.get("Header")
        try {
            var backgroundcolor = themeItem!!.backgroundColor.normalColor
            toolbar.background = ColorDrawable(Color.parseColor(backgroundcolor))
        } catch (Ex: Exception) {
            Ex.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this@WebLinksActivity, R.color.temporarytheme))
        }

        // page load with zoom fit and in pixels.
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.builtInZoomControls = false
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.defaultTextEncodingName = "utf-8" // to display Unicode special Chars
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.loadWithOverviewMode = true // Zoom out so the page fits the screen width.
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.useWideViewPort = true // Expand max width.

        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.javaScriptEnabled = true
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.domStorageEnabled = true
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.allowContentAccess = true
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.allowFileAccess = true
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.javaScriptCanOpenWindowsAutomatically = true
        // Remote debugging of the page contents is enabled only when the app itself is built
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Compatibility mode leaves it to the WebView which HTTP subresources an HTTPS page may
        // load.
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            binding.contentNotesLinkLayout.webViewContentNotesLink.settings.allowFileAccessFromFileURLs = false
            binding.contentNotesLinkLayout.webViewContentNotesLink.settings.allowUniversalAccessFromFileURLs = false
        }
        binding.contentNotesLinkLayout.webViewContentNotesLink.settings.loadsImagesAutomatically = true

        binding.contentNotesLinkLayout.webViewContentNotesLink.setWebViewClient(WebViewController())
        binding.contentNotesLinkLayout.webViewContentNotesLink.setWebChromeClient(WebChromeClient())
        // The "LoadUrl" extra is required; if it is missing, the !! throws and onCreate does not
        // finish.
        binding.contentNotesLinkLayout.webViewContentNotesLink.loadUrl(intent.getStringExtra("LoadUrl")!!)

        // Swallow long presses so no context menu appears.
        binding.contentNotesLinkLayout.webViewContentNotesLink.setOnLongClickListener { true }
    }

    /**
     * Dismisses the dialog only if it is showing, but always clears loader so the next page start
     * builds a new one. Exceptions are printed and swallowed, so callers such as onDestroy carry
     * on.
     */
    private fun hideProgressDialog() {
        try {
            if (loader != null) {
                if (loader!!.isShowing) {
                    loader!!.dismiss()
                }
                loader = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns early while a dialog already exists. Two onPageStarted calls without an
     * onPageFinished in between, as with a redirect, therefore still show only one dialog.
     */
    private fun showProgressDialog() {
        try {
            if (null != loader) {
                return
            }
            loader = Dialog(this@WebLinksActivity, R.style.DialogTheme)
            loader!!.setContentView(R.layout.progress_dialog)

            if (loader!!.window != null) {
                loader!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            // The user cannot dismiss it; it goes away only through hideProgressDialog.
            loader!!.setCancelable(false)
            loader!!.show()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    inner class WebViewController : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps every clicked link in this WebView instead
         * of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            showProgressDialog()
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Each finished page clears loader, pairing with the show call in onPageStarted.
         */
        override fun onPageFinished(view: WebView, url: String) {
            hideProgressDialog()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key on ACTION_DOWN is consumed: it either steps back in history or runs
        // onBackPressed. Every other key goes to the superclass.
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (binding.contentNotesLinkLayout.webViewContentNotesLink.canGoBack()) {
                        binding.contentNotesLinkLayout.webViewContentNotesLink.goBack()
                    } else {
                        onBackPressed()
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        var intent = Intent()
        // The result carries the URL the activity was launched with, not the page the WebView ends
        // on. The endsWith checks are case-sensitive: "a.jpg" gives PRODUCT_RES_IMAGE, but "a.JPG"
        // gives PRODUCT_RES_URL.
        intent.putExtra("LoadUrl", this@WebLinksActivity.intent.getStringExtra("LoadUrl"))
        // Image links report 107, all other links 104.
        if (this@WebLinksActivity.intent.getStringExtra("LoadUrl")!!.endsWith(".png") || this@WebLinksActivity.intent.getStringExtra("LoadUrl")!!.endsWith(".jpg") || this@WebLinksActivity.intent.getStringExtra("LoadUrl")!!.endsWith(".jpeg")) {
            setResult(ReaderConstants.PRODUCT_RES_IMAGE, intent)
        } else {
            setResult(ReaderConstants.PRODUCT_RES_URL, intent)
        }
        // Resets the shared interactivity flag before the activity finishes.
        AppConstants.isInteractivityLink = false
        super.onBackPressed()

    }

    /**
     * Dismisses any open loading dialog before the activity's window is destroyed.
     */
    override fun onDestroy() {
        hideProgressDialog()
        super.onDestroy()
    }

}
