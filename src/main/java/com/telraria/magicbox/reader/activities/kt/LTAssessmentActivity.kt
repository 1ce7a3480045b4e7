/*
 * Shows an HTML page passed in through intent extras in a WebView, under a toolbar titled from the
 * "title" extra. onCreate sets the layout, font and toolbar, colours the toolbar from the reader
 * theme's "Header" entry, then calls init. init finds the views, calls settingWebView to configure
 * the WebView, and only then loads the "postData" HTML against the "launchURL" base. The lateinit
 * view fields are assigned in onCreate and init, so they can't be read before those run.
 */
package com.telraria.magicbox.reader.activities.kt

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.home.interfaces.PrivacyPolicyJSInterface
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import me.anwarshahriar.calligrapher.Calligrapher

class LTAssessmentActivity : BaseActivity() {
    private val tag = "LTAssessmentActivity"
    private lateinit var toolbarBack: ImageButton
    lateinit var toolbar: Toolbar
    /**
     * The JVM name is changed because a property named title would otherwise compile to a
     * getTitle() that clashes with the inherited Activity getTitle().
     */
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var privacyPolicyWebView: WebView
    lateinit var progressDialog: ProgressBar

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        setupToolbar(intent.getStringExtra("title"), true)
        toolbar = findViewById(R.id.toolbar)
        // headerTheme is null when the theme dictionary has no "Header" entry.
        var headerTheme =
            if (null != ReaderThemeParser.themeDict["Header"]) ReaderThemeParser.themeDict["Header"]!!
                .backgroundColor else null
        try {
            // If headerTheme is null, the !! throws. The colour string may also fail to parse.
            // Either way, the catch applies the R.color.temporarytheme fallback.
            toolbar.background = ColorDrawable(Color.parseColor(headerTheme!!.normalColor))
        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.temporarytheme))
        }
        init()
    }

    fun init() {
        try {
            // This assumes the back button is the toolbar's second child. If that child isn't an
            // ImageButton, the cast throws and the content description is skipped while init
            // carries on.
            toolbarBack = toolbar.getChildAt(1) as ImageButton
            toolbarBack.contentDescription =
                AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
                return
            }
        }

        try {
            privacyPolicyWebView = findViewById(R.id.privacyPolicyWebView)
            settingWebView()
            privacyPolicyWebView.loadDataWithBaseURL(intent.getStringExtra("launchURL"),
                intent.getStringExtra("postData")!!, "text/html; charset=utf-8", "UTF-8", null)
            // Returning true consumes every long press, so the WebView's own long-press handling
            // never runs.
            privacyPolicyWebView.setOnLongClickListener { true }
            progressDialog = findViewById(R.id.progressor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun settingWebView() {
        privacyPolicyWebView.settings.builtInZoomControls = false
        privacyPolicyWebView.settings.defaultTextEncodingName = "utf-8"
        privacyPolicyWebView.settings.loadWithOverviewMode = true
        privacyPolicyWebView.settings.useWideViewPort = true
        privacyPolicyWebView.settings.javaScriptEnabled = true
        privacyPolicyWebView.settings.domStorageEnabled = true
        privacyPolicyWebView.settings.allowContentAccess = true
        privacyPolicyWebView.settings.allowFileAccess = true
        privacyPolicyWebView.settings.javaScriptCanOpenWindowsAutomatically = true;

        // Remote WebView debugging follows the FLAG_DEBUGGABLE bit. It is on only in builds that
        // are marked debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With this mode, a secure page can't load insecure sub-resources. The setting needs
            // API 21, hence the version check.
            privacyPolicyWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // These two settings keep file-scheme pages from reading other file or cross-origin
        // content, even though allowFileAccess is true above.
        privacyPolicyWebView.settings.allowFileAccessFromFileURLs = false
        privacyPolicyWebView.settings.allowUniversalAccessFromFileURLs = false
        privacyPolicyWebView.settings.loadsImagesAutomatically = true
        // Script in the loaded page can reach the PrivacyPolicyJSInterface object under the name
        // JS_INTERFACE.
        privacyPolicyWebView.addJavascriptInterface(PrivacyPolicyJSInterface(this), "JS_INTERFACE")

        // Only onReceivedHttpError adds behaviour: it logs the response's encoding, MIME type,
        // reason phrase and status code. The other overrides just defer to the base class.
        privacyPolicyWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                Log.d(tag,
                    "onReceivedHttpError: getEncoding:" + errorResponse.encoding)
                Log.d(tag,
                    "onReceivedHttpError: getMimeType:" + errorResponse.mimeType)
                Log.d(tag,
                    "onReceivedHttpError: getReasonPhrase:" + errorResponse.reasonPhrase)
                Log.d(tag,
                    "onReceivedHttpError: getStatusCode:" + errorResponse.statusCode)
            }

        }

        privacyPolicyWebView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                Log.d(tag,"onPermissionRequest")
                // Grant permissions only to pages loaded from local files
                runOnUiThread {
                    Log.d(tag, request.origin.toString());
                    if(request.origin.toString().equals("file:///")) {
                        Log.d(tag,"GRANTED");
                        // The request is granted every resource it asked for.
                        request.grant(request.resources);
                    } else {
                        Log.d(tag,"DENIED");
                        request.deny();
                    }
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning true tells the WebView that this override is handling the file-chooser
                // request.
                return true
            }
        }
    }
}
