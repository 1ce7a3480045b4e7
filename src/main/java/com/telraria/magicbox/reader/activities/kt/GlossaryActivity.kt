/*
 * Shows a grade's glossary page inside a WebView. The page address is fetched first: after the
 * toolbar is styled and the WebView is configured, an authenticated GET returns JSON, and the
 * first element of its "data" array is loaded as the page. A modal loader covers the network call.
 * A separate progress bar follows each page load and is driven by the WebView client. If the fetch
 * or parse fails, an alert appears whose OK closes the screen, and init has to run before the
 * request because the success handler uses the WebView field.
 */
package com.telraria.magicbox.reader.activities.kt

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.MailTo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.CoroutineAsyncTask
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import me.anwarshahriar.calligrapher.Calligrapher

import org.json.JSONException
import org.json.JSONObject

class GlossaryActivity : BaseActivity() {

    /**
     * Both views are assigned in init; the response handler and WebViewController read them, so
     * they must be set before callGlossaryService runs.
     */
    private lateinit var glossaryWebView: WebView
    private lateinit var progressDialog: ProgressBar
    /**
     * Modal loader created by MyTask and cleared by hideProgress; null means no loader is tracked,
     * which is what lets showProgress build a new one.
     */
    private var dialog: LoaderAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glossary)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        setupToolbar(this.resources.getString(R.string.TEXT_GLOSSARY), true)
        init()
        // The request is sent only after init, so the WebView already exists when the response
        // arrives.
        callGlossaryService()
    }

    fun init() {
        try {
            glossaryWebView = findViewById(R.id.privacyPolicyWebView)
            settingWebView()
            // Returning true consumes long presses, so the WebView shows no selection or context
            // menu.
            glossaryWebView.setOnLongClickListener { // do nothing, make it inactive
                true
            }
            progressDialog = findViewById(R.id.progressor)

            val mToolBar = findViewById<Toolbar>(R.id.toolbar)
            try {
                // Uses the theme's "Header" background colour; a missing entry (the !! throws) or
                // an unparsable colour string falls to the catch and uses temporarytheme instead.
                val colors = ReaderThemeParser.themeDict["Header"]
                mToolBar.background = ColorDrawable(Color.parseColor(colors!!.backgroundColor.normalColor))
            } catch (e: Exception) {
                e.printStackTrace()
                mToolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callGlossaryService() {
        val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
        val queue = Volley.newRequestQueue(MagicBoxApp.getAppInstance())

        val prefs = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)

        var http_txt = "http://"
        val httpsEnabled = PersistenceManager.getHttpsEnabled("httpsEnabled")
        if (httpsEnabled) {
            http_txt = "https://"
        }

        // The host comes from tenant-config preferences, and the inner lookup repeats the same
        // key, so only the literal default applies when the key is absent.
        val serviceUrl = prefs.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                prefs.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "api-stage.example"))

        // The gradeId extra is appended as is; if the extra is absent, Kotlin string concatenation
        // inserts the text "null".
        val url = http_txt + serviceUrl + webConstant.URL_GET_LT_GLOSSARY_DATA + intent.getStringExtra("gradeId")


        // The loader goes up before the request is queued; both the success and error listeners
        // take it down.
        showProgress()
        AppLogs.e("URL $url")
        try {

            // A new queue is made for each call, so stopping it in either listener ends only this
            // request's queue.
            val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener { response ->
                hideProgress()
                queue.stop()

                AppLogs.e("Response Check :" + response)

                try {
                    val jsonObj = JSONObject(response)
                    // Only element 0 is used; a missing "data" key or an empty array throws
                    // JSONException and ends in the failure alert.
                    val jsonArray = jsonObj.getJSONArray("data")

                    AppLogs.e("booking Response Check :" + jsonArray.get(0))

                    glossaryWebView.loadUrl(jsonArray.get(0).toString())


                } catch (e: JSONException) {
                    e.printStackTrace()
                    showLaunchFailed()
                }
            }, Response.ErrorListener { error ->
                hideProgress()
                queue.stop()

                showLaunchFailed()
                Log.e("VOLLEY", error.toString())
            }) {
                // The stored JWT is sent unchanged as the Authorization value on every request.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    val jwtToken = PersistenceManager.getJWTToken()
                    headers["Authorization"] = jwtToken
                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }

            }

            queue.add(stringRequest)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** The alert shown when the glossary's address can't be fetched or read; its OK closes the screen. */
    private fun showLaunchFailed() {
        // Passes -1 and several nulls to UIUtil, so only the single OK button is configured.
        UIUtil.showAlertDialog(this,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ID_MOBYREAD_LAUNCH_FAIL_MSG),
                View.OnClickListener { v ->
                    UIUtil.dismissDialog()
                    finish()
                },
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null, null, null, false)
    }

    /**
     * Called from init once the WebView has been found; it sets the client here, so link handling
     * and the progress bar depend on this call.
     */
    fun settingWebView() {

        glossaryWebView.settings.builtInZoomControls = false
        glossaryWebView.settings.defaultTextEncodingName = "utf-8"
        glossaryWebView.settings.loadWithOverviewMode = true
        glossaryWebView.settings.useWideViewPort = true
        glossaryWebView.settings.javaScriptEnabled = true
        glossaryWebView.settings.domStorageEnabled = true
        glossaryWebView.settings.allowContentAccess = true
        // File access, and scripts reaching other content from file URLs, stay off, while
        // JavaScript and DOM storage are on for the loaded page.
        glossaryWebView.settings.allowFileAccess = false
        glossaryWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Remote inspection of the WebView is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        // Compatibility mode lets a secure page still load some insecure subresources, such as
        // images.
        glossaryWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        glossaryWebView.settings.allowFileAccessFromFileURLs = false
        glossaryWebView.settings.allowUniversalAccessFromFileURLs = false

        glossaryWebView.settings.loadsImagesAutomatically = true
        glossaryWebView.webViewClient = (WebViewController(this))
        glossaryWebView.webChromeClient = (WebChromeClient())

    }


    /**
     * Receives every navigation from the glossary page and drives the progress bar as pages start
     * and finish.
     */
    inner class WebViewController(private val mActivity: Activity) : WebViewClient() {
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            if (uri.toString().startsWith("mailto:")) {
                if (mActivity != null) {
                    val mailto = MailTo.parse(uri.toString())
                    val to = mailto.to
                    val subject = mailto.subject
                    val body = mailto.body
                    val cc = mailto.cc
                    newEmailIntent(mActivity, to, subject, body, cc)
                    view.reload()
                }
            } else {
                view.loadUrl(uri.toString())
            }
            return true
        }
        /**
         * Builds an ACTION_SEND intent, where the message/rfc822 type narrows the choice to email
         * apps, with a single recipient.
         */
        private fun newEmailIntent(context: Activity, address: String?, subject: String?, body: String?, cc: String?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            // When there is no cc, the let yields null, so the extra is stored as null rather than
            // as an empty array.
            intent.putExtra(Intent.EXTRA_CC, cc?.let { arrayOf(it) })

            try {
                // When no app can handle the intent, a long toast shows the not-installed message
                // instead.
                context.startActivity(intent)
            } catch (nie: ActivityNotFoundException) {
                val toastMessage = AppUtil.getStringResourceByName(R.string.GMAIL_NOT_INSTALLED_MSG)
                Toast.makeText(mActivity, toastMessage, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * The progress bar is visible from the start of each page load until onPageFinished hides
         * it.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            showProgressDialog()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            hideProgressDialog()
        }

        /**
         * The catch guards against progressDialog not yet being assigned if init failed part way.
         */
        private fun hideProgressDialog() {
            try {
                progressDialog.visibility = View.INVISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun showProgressDialog() {
            try {
                progressDialog.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Creates the loader through MyTask; onPreExecute builds one only when none is tracked, so
     * repeated calls do not stack dialogs.
     */
    @Synchronized
    fun showProgress() {
        val task = MyTask()
        task.execute()
    }

    /**
     * Dismisses the loader and forgets it only when it is showing; a loader that exists but is
     * hidden stays referenced.
     */
    fun hideProgress() {
        try {
            if (!AppUtil.isObjectEmpty(dialog)) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Exists only for onPreExecute, which shows the loader; the background and post steps do
     * nothing.
     */
    inner class MyTask : CoroutineAsyncTask<Void?, Void, Void?>() {
        override fun onPreExecute() {
            if (AppUtil.isObjectEmpty(this@GlossaryActivity.dialog)) {

                dialog = LoaderAnimation(this@GlossaryActivity, "")
                // The loader cannot be cancelled by the user, so it stays up until hideProgress
                // runs from a Volley listener.
                dialog!!.setCancelable(false)
                dialog!!.show()

            }
        }

        override fun doInBackground(vararg voids: Void?): Void? {

            return null
        }

        override fun onPostExecute(result: Void?) {

        }
    }
}
