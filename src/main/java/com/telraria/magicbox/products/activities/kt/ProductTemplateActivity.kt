/*
 * Shows a web page, whose address comes in the "LoadUrl" intent extra, inside a configured
 * WebView, with an optional bottom bar for stepping to the previous or next item of a course list
 * held by CourseTocActivity. onCreate reads the extras, initViews wires the bar, and
 * webViewSettings installs the settings and both clients, so the URL is loaded only after the
 * clients exist. The WebView client shows the progress bar during loads, sends same-host LTI
 * launch links to an external viewer with the stored token appended, and retries a blank page
 * once. The chrome client lays fullscreen video over the window, and on back or destroy the loaded
 * URL is returned with result code 107 for image extensions and 104 otherwise.
 */
package com.telraria.magicbox.products.activities.kt

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.library.activities.CourseTocActivity

/**
 * Whenever isKeaCourse is true, the activity casts the static CourseTocActivity.context to
 * CourseTocActivity without a check, so that reference must hold a CourseTocActivity.
 */
class ProductTemplateActivity : BaseActivity() {

    lateinit var helpWebView: WebView
    lateinit var progressbar: ProgressBar
    lateinit var mClBottomLayout: ConstraintLayout
    lateinit var mIvLeftNavigation: ImageView
    lateinit var mIvRightNavigation: ImageView
    /**
     * Identifier of the current item, looked up in CourseTocActivity's product id list to place
     * this page in the sequence.
     */
    var indexHash: String? = null
    /**
     * Direction of the last successful arrow tap; onConfigurationChanged replays it when a
     * download dialog is showing.
     */
    var isNext = false

    /**
     * onCreate falls back to true when the intent has no "isKeaCourse" extra, so the navigation
     * bar appears unless the caller turns it off.
     */
    var isKeaCourse: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_notes_link)
        setupToolbar(AppUtil.printAllCharacters(intent.getStringExtra("title")), true)
        isKeaCourse = intent.getBooleanExtra("isKeaCourse", true)
        indexHash = intent.getStringExtra("indexHash")
        initViews()
        webViewSettings()
        // Only a well-formed URL is loaded; otherwise an alert is shown whose OK button dismisses
        // it and closes the activity.
        if (URLUtil.isValidUrl(intent.getStringExtra("LoadUrl")))
            helpWebView.loadUrl(intent.getStringExtra("LoadUrl")!!)
        else
            UIUtil.showAlertDialog(this, 0, AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_LIBRARY_INVALID_WEBLINK),
                View.OnClickListener {
                    UIUtil.dismissDialog()
                    finish()
                }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                null, null, null, null, true
            )
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        helpWebView.setOnLongClickListener {
            true
        }
    }

    private fun initViews() {
        helpWebView = findViewById(R.id.webView_contentNotes_link)
        progressbar = findViewById(R.id.progressbar)
        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)
        // Arrow visibility follows the item's position: the first entry hides the left arrow and
        // the last hides the right, so a one-item list hides both. An indexHash missing from the
        // list leaves both arrows visible.
        if (isKeaCourse) {
            mClBottomLayout.visibility = View.VISIBLE
            if ((CourseTocActivity.context as CourseTocActivity).getProductIdList()
                    .contains(indexHash)
            ) {
                val index = (CourseTocActivity.context as CourseTocActivity).getProductIdList()
                    .indexOf(indexHash)
                if (index == 0)
                    mIvLeftNavigation.visibility = View.INVISIBLE
                if (index == (CourseTocActivity.context as CourseTocActivity).getProductIdList().size - 1)
                    mIvRightNavigation.visibility = View.INVISIBLE
            }
        } else
            mClBottomLayout.visibility = View.GONE



        // movePrev decides whether a previous item exists. When it does, the direction is recorded
        // and the download is requested; otherwise the activity closes after 500 ms. Any
        // exception, including a failed cast, is printed and ignored.
        mIvLeftNavigation.setOnClickListener {
            try {
                if ((CourseTocActivity.context as CourseTocActivity).movePrev(
                        indexHash,
                        this
                    )
                ) {
                    isNext = false
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        false
                    )
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    }, 500)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Mirror of the left arrow: moveNext decides, isNext becomes true and the download runs
        // forward, else the activity closes after 500 ms.
        mIvRightNavigation.setOnClickListener {
            try {
                if ((CourseTocActivity.context as CourseTocActivity).moveNext(
                        indexHash,
                        this
                    )
                ) {
                    isNext = true
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        true
                    )
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    }, 500)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Zoom controls are off, and the wide viewport with overview mode fits pages to the screen
     * width. JavaScript, DOM storage, file and content access are switched on for the loaded
     * pages.
     */
    private fun webViewSettings() {
        helpWebView.settings.builtInZoomControls = false
        helpWebView.settings.defaultTextEncodingName = "utf-8"
        helpWebView.settings.loadWithOverviewMode = true
        helpWebView.settings.useWideViewPort = true
        helpWebView.settings.javaScriptEnabled = true
        helpWebView.settings.domStorageEnabled = true
        helpWebView.settings.allowContentAccess = true
        helpWebView.settings.allowFileAccess = true
        helpWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Remote debugging of web contents is turned on only when the installed app carries the
        // debuggable flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, following the
            // WebView's own rules.
            helpWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages opened from file URLs may read other file URLs, but not content from arbitrary
            // origins.
            helpWebView.settings.setAllowFileAccessFromFileURLs(true)
            helpWebView.settings.setAllowUniversalAccessFromFileURLs(false)
        }

        helpWebView.settings.loadsImagesAutomatically = true
        // Both clients are installed here, before onCreate calls loadUrl, so the first load
        // already reports to them.
        setWebViewClient()
        setWebChromeClient()
    }

    private fun setWebViewClient() {
        helpWebView.webViewClient = object : WebViewClient() {
            // Every navigation is handled here and returns true. A URL whose path contains
            // "/ltiLinkLauncher/" and whose host matches the host of the app's BASE_URL gets the
            // saved login token appended and is opened with ACTION_VIEW. Because the token is
            // joined with "&", it extends an existing query string. Any other URL loads in this
            // same WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("/ltiLinkLauncher/") &&
                    Uri.parse(url).host != null &&
                    Uri.parse(url).host == Uri.parse(MagicBoxApp.getAppInstance().getWebConstantInstance().getBASE_URL()).host
                ) {
                    val newUrl = url + "&token=" + PersistenceManager.getLoginDetails("token")
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            // The flag belongs to the client, not to a page, so over the activity's lifetime at
            // most one automatic retry happens.
            private var mReloadAttempted = false

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showProgressDialog()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideProgressDialog()
                super.onPageFinished(view, url)
                // Once progress is hidden, a page with zero content height is loaded again from
                // its URL; otherwise, a page with an empty title is reloaded. Both paths set the
                // flag first, so the retry's own onPageFinished cannot trigger another retry.
                if (view.contentHeight == 0 && !mReloadAttempted) {
                    mReloadAttempted = true
                    view.loadUrl(url)
                } else if (view.getTitle() == "" && !mReloadAttempted) {
                    mReloadAttempted = true
                    view.reload()
                }
            }
        }
    }

    private fun setWebChromeClient() {
        helpWebView.webChromeClient = object : WebChromeClient() {
            // State captured when fullscreen video appears and restored when it is hidden.
            private var mCustomView: View? = null
            private var mCustomViewCallback: CustomViewCallback? = null
            private var mOriginalOrientation = 0
            private var mOriginalSystemUiVisibility = 0
            // Poster drawn before a video starts is taken from the app's drawable resources.
            override fun getDefaultVideoPoster(): Bitmap? {
                return BitmapFactory.decodeResource(
                    applicationContext.resources,
                    R.drawable.icon_content_bottom_close
                )
            }

            // Removes the fullscreen view from the decor view, restores the saved system UI flags
            // and orientation, then reports through the callback that the view is gone. It expects
            // onShowCustomView to have stored a callback first.
            override fun onHideCustomView() {
                (window.decorView as FrameLayout).removeView(mCustomView)
                mCustomView = null
                window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
                requestedOrientation = mOriginalOrientation
                mCustomViewCallback!!.onCustomViewHidden()
                mCustomViewCallback = null
            }

            override fun onShowCustomView(
                paramView: View,
                paramCustomViewCallback: CustomViewCallback
            ) {
                // A show request that arrives while a view is already shown hides the current one
                // instead of replacing it.
                if (mCustomView != null) {
                    onHideCustomView()
                    return
                }
                mCustomView = paramView
                // Saved before the decor view is changed, so onHideCustomView can put back exactly
                // these values.
                mOriginalSystemUiVisibility = window.decorView.systemUiVisibility
                mOriginalOrientation = requestedOrientation
                // Both -1 layout parameters equal MATCH_PARENT, so the video view covers the whole
                // window.
                mCustomViewCallback = paramCustomViewCallback
                (window.decorView as FrameLayout).addView(
                    mCustomView,
                    FrameLayout.LayoutParams(-1, -1)
                )
                // Immersive fullscreen with hidden navigation
                window.decorView.systemUiVisibility = 3846
            }
        }
    }

    private fun hideProgressDialog() {
        progressbar.visibility = View.GONE
    }

    private fun showProgressDialog() {
        progressbar.visibility = View.VISIBLE
    }

    /**
     * Back walks the WebView's history first. Only when no history remains does it call
     * onBackPressed, which sets the result and closes. Returning true stops the default key
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (helpWebView.canGoBack())
                helpWebView.goBack()
            else
                onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The result carries the original LoadUrl: code 107 when it ends with ".png", ".jpg" or
     * ".jpeg", else 104. For example, "a/b.jpeg" gives 107 and "a/b.pdf" gives 104. The extra is
     * dereferenced with !!, so it must be present.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("LoadUrl", getIntent().getStringExtra("LoadUrl"))
        if (getIntent().getStringExtra("LoadUrl")!!.endsWith(".png") || getIntent().getStringExtra("LoadUrl")!!.endsWith(
                ".jpg"
            ) || getIntent().getStringExtra("LoadUrl")!!.endsWith(".jpeg")
        )
            setResult(107, returnIntent);
        else
            setResult(104, returnIntent);
        super.onBackPressed()
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("MagicBox", "onConfigurationChanged ")
        try {
            // The download is requested again only when CourseTocActivity reports itself open and
            // showing its download dialog. It is requested for the same item in the direction
            // stored in isNext, and exceptions are printed.
            if (CourseTocActivity.activityOpen) {
                if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog) {
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        isNext
                    )
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Repeats the result computation of onBackPressed, then destroys the WebView, printing any
        // exception the destroy throws.
        super.onDestroy()
        val returnIntent = Intent()
        returnIntent.putExtra("LoadUrl", intent.getStringExtra("LoadUrl"))
        if (getIntent().getStringExtra("LoadUrl")!!.endsWith(".png") || getIntent().getStringExtra("LoadUrl")!!.endsWith(
                ".jpg"
            ) || getIntent().getStringExtra("LoadUrl")!!.endsWith(".jpeg")
        )
            setResult(107, returnIntent)
        else
            setResult(104, returnIntent)
        try {
            helpWebView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }
}
