/*
 * Shows a self-assessment page in a WebView below a themed toolbar. onCreate inflates the binding,
 * then applies the font, the title and the header color, and finally calls init. init labels the
 * toolbar's back button for accessibility, configures the WebView through settingWebView and only
 * then loads the URL from the launchURL extra. The WebView runs JavaScript with DOM storage and
 * file access, blocks mixed content and cross-file reads from file pages, and screens page
 * permission requests by their origin.
 */
package com.telraria.magicbox.reader.activities

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.databinding.ActivitySelfAssessmentBinding
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import me.anwarshahriar.calligrapher.Calligrapher

class LTSelfAssessmentActivity : BaseActivity() {
    private lateinit var binding: ActivitySelfAssessmentBinding
    @get:JvmName("getTitle_2")
    val title: TextView? = null
    private val TAG = LTSelfAssessmentActivity::class.qualifiedName
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelfAssessmentBinding.inflate(layoutInflater)
        setContentView(binding.layout)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_SELF_ASSESSMENT), true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val item = ReaderThemeParser.themeDict["Header"]
        try {
            // A missing Header entry makes item!! throw, and a malformed color string makes
            // parseColor throw. Both cases fall into the catch, which uses the temporarytheme
            // color instead.
            toolbar.setBackground(ColorDrawable(Color.parseColor(item!!.backgroundColor.normalColor)))
        } catch (e1: Exception) {
            e1.printStackTrace()
            toolbar.setBackgroundColor(resources.getColor(R.color.temporarytheme))
        }
        init()
    }
    fun init() {
        try {
            // Assumes the toolbar's second child is the navigation ImageButton. If that child is
            // missing or has another type, the cast throws and the trace is printed, and WebView
            // setup still goes ahead.
            val bkBtn = binding.toolbar.getChildAt(1) as ImageButton

            bkBtn.setContentDescription(bkBtn.resources.getString(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT));

        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
                return
            }
        }
        try {
            // Settings are applied before loadUrl, so the first page load already runs with them.
            settingWebView()
            val webView = binding.includeLayout.selfAssessmentWebView
            val url = intent.getStringExtra("launchURL")
            // Without a launchURL extra nothing is loaded and the WebView stays blank.
            if (url != null) webView.loadUrl(url)
            // Returning true consumes every long press, so the WebView's own long-press handling,
            // such as text selection, does not start.
            webView.setOnLongClickListener { true }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun settingWebView() {
        val myWebView = binding.includeLayout.selfAssessmentWebView
        val webSetting = myWebView.getSettings()

        webSetting.builtInZoomControls = false
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        webSetting.allowContentAccess = true
        webSetting.allowFileAccess = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true

        // Remote inspection is switched on only for debuggable builds. The call is static, so it
        // applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // An HTTPS page cannot load HTTP subresources. Pages loaded from file URLs can still open,
        // but their scripts cannot read other files or other origins.
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSetting.allowFileAccessFromFileURLs = false
        webSetting.allowUniversalAccessFromFileURLs = false
        webSetting.loadsImagesAutomatically = true

        myWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                Log.d(TAG, "onPermissionRequest")
                this@LTSelfAssessmentActivity.runOnUiThread(Runnable {
                    Log.d(TAG, request.origin.toString())
                    // Only local file content may use the requested resources
                    if (request.origin.toString() == "file:///") {
                        Log.d(TAG, "GRANTED")
                        request.grant(request.resources)
                    } else {
                        Log.d(TAG, "DENIED")
                        request.deny()
                    }
                })
            }

            // Returning true tells the WebView that this request is taken over here.
            // filePathCallback is never invoked, so no file reaches the page.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                return true
            }
        });
    }
}
