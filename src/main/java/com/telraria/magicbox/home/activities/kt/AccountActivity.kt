/*
 * Opens a web page inside this screen's WebView. It picks the page from an Admin flag in the
 * launching intent's extras and from the stored login details. onCreate builds the toolbar, binds
 * the views through initialize and then calls launchURL. launchURL configures the WebView and
 * wipes its cache, history and cookies, then either posts a login form or loads a plain URL.
 * CustomWebViewClient keeps navigation inside the WebView, except links whose extension
 * getMimeType maps to a known non-HTML type, which go to another app through a VIEW intent; it
 * also shows the progress bar during each page load.
 */
package com.telraria.magicbox.home.activities.kt

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.MimeTypeMap
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil

import cz.msebera.android.httpclient.util.EncodingUtils

import java.io.File
import java.net.URLEncoder

import me.anwarshahriar.calligrapher.Calligrapher

class AccountActivity : BaseActivity() {

    /**
     * Bound in initialize and read with !! afterwards, so initialize must run before launchURL and
     * before onResume.
     */
    private var webView: WebView? = null
    private var backImageView: ImageView? = null
    /**
     * May be missing from the layout, in which case findViewById leaves it null; the page
     * callbacks check for null before touching it.
     */
    private var progressBar: ProgressBar? = null
    /**
     * The launching intent's extras, captured in onCreate; launchURL reads the Admin flag from
     * here, and getBoolean gives false when that key is absent.
     */
    private var bundle: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)


        val textTitle = findViewById<TextView>(R.id.textviewTitle)
        textTitle.setText(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_ACCOUNT))
        setSupportActionBar(toolbar)
        bundle = getIntent().getExtras()
        // Order matters: the views must be bound before launchURL dereferences webView.
        initialize()
        launchURL()
    }

    private fun launchURL() {
        try {
            webView!!.getSettings().setBuiltInZoomControls(true)
            webView!!.getSettings().setDefaultTextEncodingName("utf-8")
            webView!!.getSettings().setLoadWithOverviewMode(true)
            webView!!.getSettings().setUseWideViewPort(true)
            webView!!.getSettings().setJavaScriptEnabled(true)
            webView!!.getSettings().setDomStorageEnabled(true)
            webView!!.getSettings().setAllowContentAccess(true)
            webView!!.getSettings().setAllowFileAccess(true)
            webView!!.getSettings().setSupportZoom(false)
            // Cache, history and cookies are wiped before any request is made, so the login below
            // starts without state left by an earlier session.
            webView!!.clearCache(true)
            webView!!.clearHistory()
            clearCookies(applicationContext)
            webView!!.setWebViewClient(CustomWebViewClient())
            webView!!.getSettings()
                .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE) // https:// allow load http:// image
            val webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance()
            // True leads to an authenticated form post under the admin title; false leads to a
            // plain GET of the tenant's admin gateway address.
            val isAdmin =
                bundle!!.getBoolean("Admin")
            if (isAdmin) {
                val textTitle = findViewById<TextView>(R.id.textviewTitle)
                textTitle.setText(AppUtil.getStringResourceByName(R.string.TABBAR_ADMIN_TEXT))
                // All four keys empty means a password login: teachers, individual teachers and
                // school admins get the tenant password posted to the admin URL, and any other
                // role gets no page loaded at all. If any key is set, the else branch posts the
                // SSO key as the password instead.
                if (PersistenceManager.getSsoKey(getApplicationContext()) == "" && PersistenceManager.getSamlKey(
                        getApplicationContext()
                    ) == "" && PersistenceManager.getClassLinkKey(getApplicationContext()) == "" && PersistenceManager.getCleverKey(
                        getApplicationContext()
                    ) == ""
                ) {
                    if (LoginDetailsManager.isTeacher() || LoginDetailsManager.isIndividualTeacher() || LoginDetailsManager.isSchoolAdmin()) {
                        val params: String
                        params =
                            "j_username=" + URLEncoder.encode(PersistenceManager.getLoginDetails().get("userName").toString(), "UTF-8") + "&j_password=" + URLEncoder.encode(PersistenceManager.getTenantDetails(
                                "password"
                            ).toString(), "UTF-8") + "&hideHeaderFooter=true&lang=" + AppConstants.deviceLanguageCode
                        Log.d(
                            "MagicBox",
                            "Load Admin Data URL :-" + webConstant.PROTOCOL + "://" + webConstant.URL_ADMIN
                        )
                        // The session token is appended directly to the admin URL, and the form
                        // body goes in the POST.
                        webView!!.postUrl(
                            webConstant.PROTOCOL + "://" + webConstant.URL_ADMIN + PersistenceManager.getLoginDetails(
                                "token"
                            ), EncodingUtils.getBytes(params, "base64")
                        )
                    }
                } else {
                    val params: String
                    params =
                        "j_username=" + URLEncoder.encode(PersistenceManager.getLoginDetails().get("userName").toString(), "UTF-8") + "&j_password=" + URLEncoder.encode(PersistenceManager.getSsoKey(
                            getApplicationContext()
                        ).toString(), "UTF-8") + "&hideHeaderFooter=true&lang=" + AppConstants.deviceLanguageCode
                    AppLogs.e(
                        "Load Admin : " + webConstant.URL_CAMPION_ASSESSMENT_LAUNCH
                    )
                    webView!!.postUrl(
                        webConstant.URL_CAMPION_ASSESSMENT_LAUNCH + PersistenceManager.getLoginDetails(
                            "token"
                        ), EncodingUtils.getBytes(params, "base64")
                    )
                }

            } else {
                // Non-admin case: the tenant name is appended to the gateway address and loaded
                // with a GET, with no credentials sent.
                webView!!.loadUrl(webConstant.URL_GOTO_ADMIN + PersistenceManager.getTenantDetails("tenantName"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            AppLogs.e("shouldOverrideUrlLoading URL :" + url)
            val uri = Uri.parse(url)

            // Links to downloadable files are handed to another app.
            if (getMimeType(applicationContext, uri) != null) {
                if (getMimeType(applicationContext, uri) != "") {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }
            }
            // Loading the URL into this same view and returning true keeps ordinary links inside
            // the app.
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Paired with onPageStarted, so the bar is visible only while a page is loading.
            if (progressBar != null) {
                progressBar!!.setVisibility(View.GONE)
            }
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            if (progressBar != null) {
                progressBar!!.setVisibility(View.VISIBLE)
            }
            super.onPageStarted(view, url, favicon)
        }
    }

    /*
     * Returns the file extension of the uri, or an empty string for
     * web pages or when no known file type is found
     */
    private fun getMimeType(
        context: Context,
        uri: Uri
    ): String {
        // Starts empty so that any exception below falls through to the empty, not-a-download
        // answer.
        var extension = ""
        try {
            if (uri.getScheme() == ContentResolver.SCHEME_CONTENT) {
                //If scheme is a content
                val mime = MimeTypeMap.getSingleton()
                // For content URIs the resolver's MIME type is mapped back to an extension; if
                // none is found the !! throws, the catch logs it, and the empty string stands.
                extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri))!!
            } else {
                //If scheme is a File
                //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
                extension =
                    MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.getPath()!!)).toString())

                //Web pages and unknown types are not treated as downloads
                val knownType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                // Example: report.pdf keeps pdf because a MIME type is registered for it;
                // index.htm is cleared, and so is any extension with no registered MIME type.
                if (knownType == null || knownType == "text/html" || extension.equals("html", ignoreCase = true) || extension.equals("htm", ignoreCase = true)) {
                    extension = ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //return the File Extension
        return extension
    }

    /*
     * Initialization All Widget
     */
    private fun initialize() {
        webView = findViewById(R.id.webView)
        backImageView = findViewById(R.id.imageView_back)
        progressBar = findViewById(R.id.progress_bar)
    }

    override fun onResume() {
        super.onResume()
        // Attached on every resume rather than once; it relies on initialize having bound the view
        // in onCreate.
        backImageView!!.setOnClickListener { onBackPressed() }
    }

    private fun clearCookies(context: Context) {
        // From API 22 the asynchronous removeAllCookies plus flush is used; older releases wrap
        // the synchronous removal calls in a CookieSyncManager sync so the change is persisted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("Magicbox", "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1)
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            Log.d("Magicbox", "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1)
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }
}
