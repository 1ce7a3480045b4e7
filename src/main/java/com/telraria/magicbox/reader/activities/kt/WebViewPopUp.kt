/*
 * Shows one resource from the launching intent in a pop-up screen: an enlarged image, a fixed-size
 * iframe page, or a web page loaded by URL. onCreate reads the URL, title and size extras, lets
 * setContentView(Intent) pick the layout, and then either loads inline HTML that wraps the URL in
 * an iframe or calls loadWebView. A custom WebViewClient intercepts close, print, external-browser
 * and js-frame links. The static ReaderLaunchBrowserClient.openFlagWindowPopup is set true on
 * create and set back to false on every close path. The attempt and time spent are reported
 * through ReaderResourceViewUtility.mActivity whenever it and its handler exist.
 */
package com.telraria.magicbox.reader.activities.kt

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.MagicBoxWebView
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.clients.ReaderLaunchBrowserClient
import com.telraria.magicbox.reader.constants.kt.ReaderConstants
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderResourceViewUtility
import com.telraria.magicbox.reader.interfaces.AssessmentWebInterface

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale

import me.anwarshahriar.calligrapher.Calligrapher

class WebViewPopUp : BaseActivity() {

    private lateinit var btnClose: Button

    lateinit var webView: MagicBoxWebView

    /**
     * Taken from either the "LoadUrl" or the "LoadURL" extra. Nearly every method reads it, and
     * setContentView(Intent) checks its extension, so it must be assigned first.
     */
    lateinit var loadURL: String

    /**
     * Pixel sizes kept as strings, with empty meaning not supplied. Only when both width and
     * height are non-empty is the fixed-size iframe mode chosen.
     */
    private var width: String = ""

    private var height: String = ""

    private var resourceTitle: String? = null

    /**
     * True when inline HTML (gseData) is loaded instead of the URL. It also makes a configuration
     * change close the screen.
     */
    private var isQuizPopUp = false

    private lateinit var gseData: String

    /**
     * When true, the image layout is shown instead of a WebView, so onDestroy skips the WebView
     * teardown.
     */
    private var isContentNoteImage = false

    private lateinit var webViewTopBarLayout: RelativeLayout

    private lateinit var webViewPopUpLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks that a pop-up is open. onClose, the close button, onDestroy and
        // onConfigurationChanged each reset it to false.
        ReaderLaunchBrowserClient.openFlagWindowPopup = true
        val mContext: Context = this
        val calligrapher = Calligrapher(mContext)
        calligrapher.setFont(this, AppConstants.fontPath, true)
        Log.e("WebViewPopUp", "comming...")

        isContentNoteImage = intent.getBooleanExtra("is_from_contentnote", false)

        // A missing extras bundle throws here. The exception is caught and printed, so the title
        // and both sizes keep their defaults.
        try {
            // "LoadUrl" from the page links, "LoadURL" from the bridges and the resources list.
            loadURL = intent.extras!!.getString("LoadUrl") ?: intent.extras!!.getString("LoadURL")!!
            resourceTitle = intent.extras!!.getString("resourceTitle")
            // Reports the attempt under the "animation" category, but only when the reader
            // activity and its handler are both present.
            if (ReaderResourceViewUtility.mActivity != null && ReaderResourceViewUtility.mActivity!!.nativeReaderTinCanHandler != null) {
                ReaderResourceViewUtility.mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt("animation", loadURL)
            }
            width = intent.extras!!.getString("width") ?: ""
            height = intent.extras!!.getString("height") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Must follow the extras read, because the image branch inspects loadURL.
        setContentView(intent)
        val issmall = intent.extras!!.getBoolean("IsSmallSize", false)
        webViewTopBarLayout = findViewById(R.id.webViewTopBarLayout)
        webViewPopUpLayout = findViewById(R.id.webview_pop_layout)
        webView = findViewById(R.id.webView)
        findViewById<TextView>(R.id.resource_textviewId)?.text = resourceTitle
        val settings = webView.settings
        settings.javaScriptEnabled = true
        webView.setWebInterface(AssessmentWebInterface(this))

        if (height != "" && width != "") {
            isQuizPopUp = true
            webViewTopBarLayout.visibility = View.GONE
            // The iframe fills the whole WebView with scrolling off, and FixedLayoutSupport.js is
            // loaded from the app assets.
            gseData = """<!DOCTYPE html><html><head><style>#iframeDiv{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;} iframe{width:100%; height:100%; }html{width:100%; height:100%;}body{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;}</style><script src='file:///android_asset/Support/FixedLayoutSupport.js'></script></head><body><div id ="iframeDiv"><iframe src="$loadURL" frameBorder="0" scrolling="no" border="5px" border-color="red"> </iframe></div></body></html>"""
            val params = webView.layoutParams as LinearLayout.LayoutParams
            params.width = width.toDouble().toInt()
            params.height = height.toDouble().toInt()
            webView.layoutParams = params

            // A transparent background leaves only the sized WebView visible.
            webViewPopUpLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
        } else {
            // Small mode shrinks the top bar to 20dp by 500dp and the WebView to 500dp square. The
            // iframe is drawn at 98% with a grey border.
            if (issmall) {
                val topBarParams = webViewTopBarLayout.layoutParams as LinearLayout.LayoutParams
                topBarParams.height = AppUtil.convertDpToPixel(20f, mContext).toInt()
                topBarParams.width = AppUtil.convertDpToPixel(500f, mContext).toInt()

                isQuizPopUp = true
                gseData = "<!DOCTYPE html><html><head><style>iframe{width:98%; height:98%; }" +
                        "html{width:100%; height:100%;}body{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;}</style>" +
                        "</head><body><iframe src=\"" + loadURL + "\" style=\"border: 3px solid grey; padding: 10px;\"> </iframe></body></html>"
                val param = webView.layoutParams as LinearLayout.LayoutParams
                param.width = AppUtil.convertDpToPixel(500f, mContext).toInt()
                param.height = AppUtil.convertDpToPixel(500f, mContext).toInt()
                webView.layoutParams = param

                webViewPopUpLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
            }
        }

        btnClose = findViewById(R.id.btnClose)

        // Lets scripts in file-scheme pages reach content from any origin.
        settings.allowUniversalAccessFromFileURLs = true
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.displayZoomControls = false
        // LOAD_NO_CACHE makes each opening fetch fresh content rather than a cached copy.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The client is installed before any load, so even the first navigation passes its URL
        // checks.
        setWebViewClient()
        if (isQuizPopUp) {
            // A null base URL means the iframe's src alone decides where the content comes from.
            webView.loadDataWithBaseURL(null, gseData, "text/html", "utf-8", null)
        } else {
            loadWebView(settings)
        }
        webView.setInitialScale(100)
        // The default result is OK with the path. A "key_content_note_path" extra replaces it with
        // RESULT_CANCELED carrying that path, and onBackPressed later overrides both.
        val returnIntent = Intent()
        returnIntent.putExtra("path", loadURL)
        setResult(RESULT_OK, returnIntent)
        val notePath = intent.getStringExtra("key_content_note_path")
        if (notePath != null) {
            val i = Intent()
            i.putExtra("key_content_note_path", notePath)
            setResult(RESULT_CANCELED, i)
        }
    }

    /**
     * Picks one of three ways to load loadURL: an "activity.html" page whose companion screen file
     * is patched first, a "main.html" page with text autosizing and zoom controls, or a plain
     * loadUrl.
     */
    private fun loadWebView(webSettings: WebSettings) {
        if (loadURL.lowercase(Locale.ROOT).endsWith("activity.html".lowercase(Locale.ROOT))) {
            // Both splits use regexes, so each dot matches any character. For
            // ".../com.telraria.magicboxstaging/books/b1/activity.html", urlParts[1] is
            // "/books/b1/activity.html". That gives activityPathParts[0] "/books/b1/" and a file
            // path of basePackagePath plus "/books/b1/activities/vocabulary/screen/screen.html". A
            // URL without the package segment makes urlParts[1] throw.
            val urlParts: Array<String> =
                loadURL.split("com.telraria.magicboxstaging".toRegex())
                    .toTypedArray()
            val activityPathParts: Array<String> =
                urlParts[1].split("activity.html".toRegex())
                    .toTypedArray()
            val filePath = AppConstants.basePackagePath +
                    activityPathParts[0].replace("%20", " ") + "activities/vocabulary/screen/screen.html"
            val file = File(filePath)

            val text = StringBuilder()
            // An IOException is swallowed, so an unreadable file passes empty text on to
            // sourceReceived.
            try {
                val br = BufferedReader(FileReader(file))
                var line: String?

                while ((br.readLine().also { line = it }) != null) {
                    text.append(line)
                    text.append('\n')
                }
                br.close()
            } catch (e: IOException) {
            }
            // The patched file is screen.html, but the page loaded afterwards is still loadURL.
            sourceReceived(text.toString(), filePath)
        } else {
            if (loadURL.lowercase(Locale.ROOT)
                    .endsWith("main.html".lowercase(Locale.ROOT))
            ) {
                webSettings.layoutAlgorithm =
                    WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                webView.fitsSystemWindows = true
                webSettings.displayZoomControls = true
                webView.loadUrl(loadURL)
            } else {
                webView.loadUrl(loadURL)
            }
        }
    }

    /**
     * Chooses the layout in this order: a content-note image from the "content_note_image_path"
     * extra, then a loadURL ending in ".jpg" or ".png" (checked case-sensitively), then the
     * WebView pop-up.
     */
    private fun setContentView(intentContentNote: Intent) {
        if (isContentNoteImage) {
            setContentView(R.layout.content_note_enlarge_image)
            val imageView = findViewById<ImageView>(R.id.iv_content_note_enlarge)
            val options = BitmapFactory.Options()
            // A sample size of 4 decodes at a quarter of the width and height. It is used only
            // when the image is over 1280 high and over 960 wide, so a 2000×1500 file is shown at
            // 500×375.
            options.inSampleSize = 4
            val sBitmap = BitmapFactory.decodeFile(intentContentNote.getStringExtra("content_note_image_path"))
            val height = sBitmap.height
            val width = sBitmap.width
            if (height > 1280 && width > 960) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(intentContentNote.getStringExtra("content_note_image_path"), options))
                println("Need to resize")
            } else {
                imageView.setImageBitmap(sBitmap)
                println("WORKS")
            }
        } else if (loadURL.endsWith(".jpg") || loadURL.endsWith(".png")) {
            setContentView(R.layout.content_note_enlarge_image)
            val imageView = findViewById<ImageView>(R.id.iv_content_note_enlarge)
            imageView.setImageURI(Uri.parse(loadURL))
        } else {
            setContentView(R.layout.webview_popup)
        }
    }

    /**
     * set WebView client
     */
    private fun setWebViewClient() {
        // The checks run in a fixed order. An http link with "openBrowser" is handled first, then
        // "launch.htm", "printScreen" and "js-frame" are matched anywhere in the URL. Anything
        // else gets the default handling.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                // "openBrowser=true" hands the link to an external viewer. Any other "openBrowser"
                // link returns the default result at once, and http links without it fall through
                // to the checks below.
                if (url.startsWith("http")) {
                    if (url.contains("openBrowser")) {
                        return if (url.contains("openBrowser=true")) {
                            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(i)
                            true
                        } else {
                            super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
                // A "launch.htm" link is treated as a close request.
                if (url.contains("launch.htm")) {
                    onClose(null)
                    return true
                } else if (url.contains("printScreen")) {
                    AppLogs.e("---print content---")
                    // Printing is posted to the UI thread of the static
                    // ReaderLaunchActivity.readerLaunchActivity instance.
                    ReaderLaunchActivity.readerLaunchActivity.runOnUiThread {
                        createWebPagePrint()
                    }
                    return true
                }
                // Navigation to "js-frame" URLs is cancelled.
                if (url.contains("js-frame")) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }


    /**
     * Takes a View so it can act as a click handler; the WebViewClient passes null. Unlike the
     * close button, it also clears AppConstants.isInteractivityLink.
     */
    fun onClose(v: View?) {
        try {
            ReaderLaunchBrowserClient.openFlagWindowPopup = false
            if (ReaderResourceViewUtility.mActivity != null && ReaderResourceViewUtility.mActivity!!.nativeReaderTinCanHandler != null) {
                ReaderResourceViewUtility.mActivity!!.nativeReaderTinCanHandler.setProductResourceTimeSpend("animation", loadURL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppConstants.isInteractivityLink = false
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The listener is reassigned on every resume. It reports time spent and resets the flag
        // like onClose, but leaves isInteractivityLink untouched.
        btnClose.setOnClickListener {
            try {
                ReaderLaunchBrowserClient.openFlagWindowPopup = false
                if (ReaderResourceViewUtility.mActivity != null && ReaderResourceViewUtility.mActivity!!.nativeReaderTinCanHandler != null) {
                    ReaderResourceViewUtility.mActivity!!.nativeReaderTinCanHandler.setProductResourceTimeSpend("animation", loadURL)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finish()
        }
    }

    /**
     * Does nothing when the history has no earlier page. moveNext likewise does nothing with no
     * later page.
     */
    fun movePrevious(v: View?) {
        if (webView.canGoBack()) {
            webView.goBack()
        }
    }

    fun moveNext(v: View?) {
        if (webView.canGoForward()) {
            webView.goForward()
        }
    }

    /**
     * Content-note images never use a WebView, so the teardown and flag reset run only in the
     * other modes.
     */
    override fun onDestroy() {
        if (!isContentNoteImage) {
            webView.removeAllViews()
            ReaderLaunchBrowserClient.openFlagWindowPopup = false
            webView.destroy()
        }
        super.onDestroy()
    }

    /**
     * Inline iframe pop-ups are closed on a configuration change rather than laid out again at
     * their fixed pixel size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isQuizPopUp) {
            webView.destroy()
            ReaderLaunchBrowserClient.openFlagWindowPopup = false
            finish()
        }
    }

    /**
     * Prints the WebView at ISO A5. The job state is read right after print() returns, so a toast
     * appears only if the job has already completed or failed by then.
     */
    fun createWebPagePrint() {
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
        val printAdapter = webView.createPrintDocumentAdapter()
        val jobName = "" + AppUtil.getStringResourceByName(R.string.app_name) + " Document"
        val builder = PrintAttributes.Builder()
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5)
        val printJob = printManager.print(jobName, printAdapter,
                builder.build())
        if (printJob.isCompleted) {
            Toast.makeText(this, AppUtil.getStringResourceByName(R.string.PRINT_COMPLETED_TEXT), Toast.LENGTH_LONG).show()
        } else if (printJob.isFailed) {
            Toast.makeText(this, AppUtil.getStringResourceByName(R.string.PRINT_FAILED_TEXT), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * If the HTML lacks "printScreen", the file is rewritten so the text "printbut" gains an
     * onclick opening 'printScreen', which the client turns into a print. For example,
     * id="printbut" becomes id="printbut" onclick="window.open('printScreen');". The contains
     * check stops the patch from being applied twice.
     */
    private fun sourceReceived(containsClosetag: String, path: String) {
        var containsClosetag = containsClosetag
        if (!containsClosetag.contains("printScreen")) {
            AppUtil.deleteFile(path)
            containsClosetag = containsClosetag.replace("printbut", "printbut\" onclick=\"window.open('printScreen');")
            AppUtil.createAndSaveFile(path, containsClosetag)
        }
        AppLogs.e("modifiedHtml after :: ", containsClosetag)
        webView.loadUrl(loadURL)
    }

    /**
     * Returns the URL under ReaderConstants.PRODUCT_RES_ANIMATION, replacing the result set in
     * onCreate.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("LoadUrl", loadURL)
        setResult(ReaderConstants.PRODUCT_RES_ANIMATION, returnIntent)
        super.onBackPressed()
        finish()
    }

}
