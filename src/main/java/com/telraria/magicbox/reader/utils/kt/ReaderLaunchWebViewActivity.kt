/*
 * A screen that shows the URL from the "URL" intent extra in a WebView with zoom, JavaScript and
 * DOM storage enabled. Its close button tears the WebView down and finishes the activity. onCreate
 * must call init before touching webView, because init binds the lateinit views. The title starts
 * as a generic reader web view title. onResume then replaces it with a wiki, definition or Google
 * search label when the URL matches one of three patterns.
 */
package com.telraria.magicbox.reader.utils.kt

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil

import me.anwarshahriar.calligrapher.Calligrapher

class ReaderLaunchWebViewActivity : AppCompatActivity() {
    lateinit var webView: WebView
    lateinit var closeImageview: ImageView
    var titleTextView: TextView? = null

    lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader_launch_web_view)

        Calligrapher(this).setFont(this, AppConstants.fontPath, true);
        init()
        // The !! throws if the extra is absent, so any caller starting this activity has to supply
        // URL.
        url = intent.getStringExtra("URL")!!

        webView.settings.builtInZoomControls = true
        webView.getSettings().setDefaultTextEncodingName("utf-8")
        webView.getSettings().loadWithOverviewMode = true
        webView.getSettings().useWideViewPort = true
        webView.getSettings().javaScriptEnabled = true
        webView.getSettings().domStorageEnabled = true
        webView.getSettings().allowContentAccess = true
        webView.getSettings().allowFileAccess = true
        webView.getSettings().javaScriptCanOpenWindowsAutomatically = true

        // Remote debugging follows the app's debuggable flag: it is on for debuggable builds and
        // off otherwise. This applies only on versions above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, with the platform
            // deciding which.
            webView.getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Even with allowFileAccess on, these flags stop pages loaded from file URLs from reading
        // other file URLs or cross-origin content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false)
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false)
        }

        webView.getSettings().loadsImagesAutomatically = true

        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser. WebChromeClient supplies default handling for JavaScript dialogs and
        // similar browser UI.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl(url)
        titleTextView!!.setText(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_READER_WEBVIEW))
    }

    /**
     * This runs on every resume, after onCreate has set the default title. The first matching
     * substring wins; for example, a wikipedia.org URL gets the wiki search label.
     */
    override fun onResume() {
        super.onResume()
        if (url.contains("wikipedia.org")) {
            titleTextView!!.setText(AppUtil.getStringResourceByName(R.string.READER_MENU_WIKI_SEARCH_TEXT))
        } else if (url.contains("wiktionary.org")) {
            titleTextView!!.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_DEFINE_TEXT))
        } else if (url.contains("https://www.google.co.in/search?q=")) {
            titleTextView!!.setText(AppUtil.getStringResourceByName(R.string.READER_MENU_GOOGLE_SEARCH_TEXT))
        }
    }

    private fun init(){
        webView = findViewById<WebView>(R.id.readerLaunchWebview)
        closeImageview = findViewById<ImageView>(R.id.closeImageview)
        titleTextView = findViewById<TextView>(R.id.textviewTitle)

        // The WebView is emptied and destroyed before finish, so nothing may use webView after
        // this listener runs.
        closeImageview.setOnClickListener(View.OnClickListener {
            webView.removeAllViews()
            webView.destroy()
            finish()
        })
    }
}
