/*
 * Shows one piece of course content in an embedded WebView, loading the URL from the launching
 * intent after filling the cookie store with stored access values, a JWT and the tenant domain.
 * When the isKeaCourse extra is true (its default), bottom arrows step through CourseTocActivity's
 * productIdList through that activity's static context, which runs the previous or next download.
 * The page client shows a progress bar, retries once on an empty page, and sends same-host
 * launcher links to an external viewer with the login token appended. On back or destroy it
 * returns the original URL with result 107 for image URLs and 104 otherwise. callValidateToken
 * starts a token check, and a re-login if needed, that reloads the page when it succeeds.
 */
package com.telraria.magicbox.products.activities.kt

import android.annotation.SuppressLint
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
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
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
import com.telraria.magicbox.authentication.model.GetTokenRequest
import com.telraria.magicbox.authentication.model.GetTokenResponse
import com.telraria.magicbox.authentication.model.ValidateTokenResponse
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.StaticWebConstants
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.library.activities.CourseTocActivity

/**
 * Also acts as the WebServiceListener for the token-validation call, and only that task code is
 * acted on.
 */
class ProductActivityURLActivity : BaseActivity(), WebServiceListener {
    /**
     * Id of this content inside CourseTocActivity.productIdList; it decides which arrows show and
     * is passed back for previous/next downloads.
     */
    var indexHash: String? = null

    lateinit var progressbar: ProgressBar
    lateinit var dialog: LoaderAnimation
    lateinit var helpWebView: WebView
    lateinit var mClBottomLayout: ConstraintLayout
    lateinit var mIvLeftNavigation: ImageView
    lateinit var mIvRightNavigation: ImageView

    /**
     * Set in onCreate before any load, and read again by the token callbacks when they reload;
     * reading it before onCreate assigns it would throw.
     */
    lateinit var url: String
    var isKeaCourse: Boolean = false
    /**
     * Last navigation direction, replayed by onConfigurationChanged if the download dialog is
     * still showing.
     */
    var isNext: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_notes_link)
        setupToolbar(AppUtil.printAllCharacters(intent.getStringExtra("title")), true)
        // isKeaCourse and indexHash must be set before initViews, which reads both to lay out the
        // arrows.
        isKeaCourse = intent.getBooleanExtra("isKeaCourse", true)
        indexHash = intent.getStringExtra("indexHash")
        initViews()
        webViewSettings()
        // The template turns a missing extra into the text "null", which URLUtil.isValidUrl
        // rejects, so loadUrl shows the invalid-link alert instead of crashing.
        url = "${intent.getStringExtra("LoadUrl")}"
        loadUrl(url)
        // Consume long presses so no text selection or context menu appears
        helpWebView.setOnLongClickListener { true }
    }

    /**
     * Binds the views, creates the loader dialog that showProgress and hideProgress use, and wires
     * the previous and next arrows to CourseTocActivity.
     */
    private fun initViews() {
        dialog = LoaderAnimation(this, "")
        helpWebView = findViewById(R.id.webView_contentNotes_link)
        progressbar = findViewById(R.id.progressbar)
        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)
        // When true, CourseTocActivity.context must hold a CourseTocActivity; this cast is not
        // inside a try, so any other value throws during onCreate.
        if (isKeaCourse) {
            mClBottomLayout.visibility = VISIBLE
            if ((CourseTocActivity.context as CourseTocActivity).productIdList.contains(indexHash)) {
                val indexOf =
                    (CourseTocActivity.context as CourseTocActivity).productIdList.indexOf(
                        indexHash
                    )
                // Example: with productIdList [a, b, c], "a" hides the left arrow and "c" hides
                // the right; a one-item list hides both, and an id not in the list leaves both
                // visible.
                if (indexOf == 0) {
                    mIvLeftNavigation.visibility = INVISIBLE
                }
                if (indexOf == (CourseTocActivity.context as CourseTocActivity).productIdList.size - 1) {
                    mIvRightNavigation.visibility = INVISIBLE
                }
            }
        } else {
            mClBottomLayout.visibility = GONE
        }


        // Left navigation content click
        mIvLeftNavigation.setOnClickListener {
            // A failed cast or any error from CourseTocActivity is caught and printed, so a tap
            // that fails does nothing.
            try {
                if ((CourseTocActivity.context as CourseTocActivity).movePrev(
                        indexHash,
                        this
                    )
                ) {
                    // isNext is recorded before the download so a configuration change during the
                    // download can repeat it in the same direction.
                    isNext = false
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        false
                    )
                } else {
                    // When movePrev reports no previous item, the screen closes after a 500 ms
                    // delay rather than at once.
                    Handler(Looper.getMainLooper()).postDelayed({ this.finish() }, 500)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        // Right navigation content click
        mIvRightNavigation.setOnClickListener {
            try {
                if ((CourseTocActivity.context as CourseTocActivity).moveNext(
                        indexHash,
                        this
                    )
                ) {
                    // Mirror of the left arrow: moveNext decides, and true requests the next
                    // item's download.
                    isNext = true
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        true
                    )
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({ this.finish() }, 500)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Applies WebView settings, then installs both clients; it must run after initViews, which
     * assigns helpWebView.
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
        helpWebView.settings.databaseEnabled = true
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the installed app carries the
            // debuggable flag.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the WebView load some non-HTTPS subresources on HTTPS pages
            // instead of blocking all of them.
            helpWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // file: pages may read other file: URLs but not content from other origins.
            helpWebView.settings.allowFileAccessFromFileURLs = true
            helpWebView.settings.allowUniversalAccessFromFileURLs = false
        }
        helpWebView.settings.loadsImagesAutomatically = true

        setWebViewClient()
        setWebChromeClient()
    }

    private fun setWebViewClient() {
        helpWebView.webViewClient = object : WebViewClient() {
            // Shared by every page load in this client, so at most one automatic retry happens for
            // the whole life of the activity.
            private var reloadTried = false

            // Always returns true, so the WebView never navigates by itself. A link whose path
            // contains /ltiLinkLauncher/ and whose host equals the configured base URL's host goes
            // to an external ACTION_VIEW handler; every other link is loaded again in this
            // WebView.
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("/ltiLinkLauncher/") &&
                    Uri.parse(url).host != null &&
                    Uri.parse(url).host == Uri.parse(MagicBoxApp.getAppInstance().getWebConstantInstance().getBASE_URL()).host
                ) {
                    // The token is added with "&", so a launcher URL that already has a query
                    // string gets one more parameter, for example ?id=5 becomes ?id=5&token=….
                    val urlWithToken = url + "&token=" + PersistenceManager.getLoginDetails("token")
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(urlWithToken))
                    startActivity(i)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showProgressDialog()
                super.onPageStarted(view, url, favicon)
            }

            // Hides the progress bar, then injects a listener that writes the detail of each
            // 'ca-testrunner-results-shown' event to the console, where onConsoleMessage logs it.
            override fun onPageFinished(view: WebView, url: String) {
                hideProgressDialog()
                view.loadUrl("javascript:window.addEventListener('ca-testrunner-results-shown', function ( e ) { console.log(e.detail); });");
                super.onPageFinished(view, url)

                // An empty body leads to a single reload of the finished URL; because the flag is
                // then set, the empty-title check below cannot trigger a second one.
                if (view.contentHeight == 0 && !reloadTried) {
                    reloadTried = true
                    view.loadUrl(url)
                }
                if (view.title == "" && !reloadTried) {
                    reloadTried = true
                    view.reload()
                }
            }
        }
    }

    /**
     * Handles full-screen video, console logging and JavaScript dialogs; the four fields hold the
     * state of the one custom view shown at a time.
     */
    private fun setWebChromeClient() {
        helpWebView.webChromeClient = object : WebChromeClient() {
            private var mCustomView: View? = null
            private var mCustomViewCallback: CustomViewCallback? = null
            private var mOriginalOrientation = 0
            private var mOriginalSystemUiVisibility = 0

            // Uses the app icon as the poster shown before a video starts.
            override fun getDefaultVideoPoster(): Bitmap? {
                return BitmapFactory.decodeResource(applicationContext.resources, R.drawable.app_icon)
            }

            // Undoes onShowCustomView: removes the full-screen view and restores the saved system
            // UI flags and orientation. It requires a prior show, since the callback is
            // dereferenced with !!.
            override fun onHideCustomView() {
                (window.decorView as FrameLayout).removeView(mCustomView)
                mCustomView = null
                window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
                requestedOrientation = mOriginalOrientation
                mCustomViewCallback!!.onCustomViewHidden()
                mCustomViewCallback = null
            }

            // Overlays the player's view on the whole decor view and saves the current UI flags
            // and orientation so onHideCustomView can restore them. A second request while one is
            // already showing hides the current one instead of stacking another.
            @SuppressLint("SourceLockedOrientationActivity", "WrongConstant")
            override fun onShowCustomView(
                paramView: View,
                paramCustomViewCallback: CustomViewCallback
            ) {
                if (mCustomView != null) {
                    onHideCustomView()
                    return
                }
                mCustomView = paramView
                mOriginalSystemUiVisibility = window.decorView.systemUiVisibility
                mOriginalOrientation = requestedOrientation
                mCustomViewCallback = paramCustomViewCallback
                (window.decorView as FrameLayout).addView(
                    mCustomView,
                    FrameLayout.LayoutParams(-1, -1)
                )
                window.decorView.systemUiVisibility = 3846
            }

            // Returning true marks the message as handled; each line is logged with its source
            // line and file, including the test-runner events forwarded by onPageFinished.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                AppLogs.e(
                    "MyApplication", consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId()
                )
                return true
            }

            // No dialog is shown: alerts are logged and confirmed at once, so the page script
            // carries on as if the user pressed OK.
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                AppLogs.e("js alert : $url message $message")
                result.confirm()
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                AppLogs.e("js confirm : $url message $message")
                // Confirms resolve as cancelled, so the page always sees false.
                result.cancel()
                return true
            }

            override fun onJsPrompt(
                view: WebView,
                url: String,
                message: String,
                defaultValue: String,
                result: JsPromptResult
            ): Boolean {
                AppLogs.e("js prompt : $url message $message")
                // Prompts are also cancelled, so the page receives null rather than defaultValue.
                result.cancel()
                return true
            }
        }
    }

    /**
     * The argument is used only to validate the link and to scope the cookies; the page loaded is
     * read again from the intent's LoadUrl extra.
     */
    private fun loadUrl(url: String) {
        if (URLUtil.isValidUrl(url)) {
            // Clears all stored cookies, turns cookie acceptance on for this WebView including
            // third-party cookies, then sets each stored value for the URL.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            CookieManager.getInstance().acceptCookie()
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(helpWebView, true)
            // Each stored value is set as one "name=value" cookie string for the URL, so an unset
            // value is sent as whatever text PersistenceManager returns.
            CookieManager.getInstance().setCookie(
                url,
                "CloudFront-Key=" + PersistenceManager.getActivityCookies("cloudFrontKey")
            )
            CookieManager.getInstance().setCookie(
                url,
                "CloudFront-Policy=" + PersistenceManager.getActivityCookies("cloudFrontPolicy")
            )
            CookieManager.getInstance().setCookie(
                url,
                "CloudFront-Signature=" + PersistenceManager.getActivityCookies("cloudFrontSignature")
            )
            CookieManager.getInstance().setCookie(
                url,
                "CloudFront-Key-Pair-Id=" + PersistenceManager.getActivityCookies("cloudFrontKeyPairId")
            )
            CookieManager.getInstance().setCookie(
                url,
                "Cloudfront-domain=" + PersistenceManager.getActivityCookies("cloudfrontDomain")
            )
            CookieManager.getInstance().setCookie(
                url,
                "jwt_token=" + PersistenceManager.getJWTToken()
            )
            CookieManager.getInstance().setCookie(
                url,
                "primary_domain=" + PersistenceManager.getUserLoginDetails("tenantPrimaryDomain")
            )
            helpWebView.loadUrl(intent.getStringExtra("LoadUrl")!!)
        } else {
            // An invalid link shows a one-button alert whose OK both dismisses the dialog and
            // closes this screen.
            UIUtil.showAlertDialog(this, 0, AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(
                    R.string.ALERT_LIBRARY_INVALID_WEBLINK
                ), { UIUtil.dismissDialog() ; finish() },
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                null, null, null, null,true
            )
        }
    }

    private fun hideProgressDialog() {
        progressbar.visibility = GONE
    }

    private fun showProgressDialog() {
        progressbar.visibility = VISIBLE
    }

    /**
     * Back first steps through the WebView's history; only when it has no history does it fall
     * through to onBackPressed. Every other key, and every non-down action, goes to the default
     * handler.
     */
    @SuppressLint("WrongConstant", "SourceLockedOrientationActivity")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event)
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (helpWebView.canGoBack()) {
            helpWebView.goBack()
        } else {
            onBackPressed()
        }
        return true
    }

    /**
     * Returns the original URL with code 107 when it ends in .png, .jpg or .jpeg and 104
     * otherwise. The match is case-sensitive, so "photo.PNG" gives 104, and the LoadUrl extra must
     * be present or !! throws.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("LoadUrl", intent.getStringExtra("LoadUrl"))
        if (intent.getStringExtra("LoadUrl")!!.endsWith(".png") || intent.getStringExtra(
                "LoadUrl"
            )!!.endsWith(".jpg") ||
            intent.getStringExtra("LoadUrl")!!.endsWith(".jpeg")
        ) {
            setResult(107, returnIntent)
        } else {
            setResult(104, returnIntent)
        }
        super.onBackPressed()
        finish()
    }

    /**
     * If CourseTocActivity is open and still showing its download dialog, the download is
     * requested again in the direction saved in isNext; errors are printed and ignored.
     */
    @SuppressLint("NewApi")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("MagicBox", "onConfigurationChanged ")
        try {
            if (CourseTocActivity.activityOpen && (CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog) {
                (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                    indexHash, this, isNext
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sets the same result as onBackPressed, then destroys the WebView, catching any error from
     * that call.
     */
    override fun onDestroy() {
        super.onDestroy()
        val returnIntent = Intent()
        returnIntent.putExtra("LoadUrl", intent.getStringExtra("LoadUrl"))
        if ((intent.getStringExtra("LoadUrl")!!.endsWith(".png")) || (intent.getStringExtra("LoadUrl")!!.endsWith(".jpg")) ||
            (intent.getStringExtra("LoadUrl")!!.endsWith(".jpeg"))
        ) {
            setResult(107, returnIntent)
        } else {
            setResult(104, returnIntent)
        }
        try {
            helpWebView.destroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        finish()
    }

    /**
     * Only the validate-token task shows the loader; other task codes are ignored here and in
     * onServiceSuccess.
     */
    override fun onServiceBegin(taskCode: Int) {
        if (taskCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN) {
            showProgress()
        }
    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        if (taskCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN) {
            validateValidateTokenResponse(masterResponse as ValidateTokenResponse)
        }
    }
    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {}

    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {}

    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {}

    /**
     * Both branches make the loader non-cancelable before showing it; the first also recreates it
     * when AppUtil reports it empty.
     */
    fun showProgress() {
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = LoaderAnimation(this, "")
            dialog.setCancelable(false)
            dialog.show()
        } else {
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Dismisses the loader only when it is currently showing.
     */
    fun hideProgress() {
            if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing && dialog != null) {
                dialog.dismiss()
            }

    }
    /**
     * Code 200 reloads the current url and hides the loader. Any other code requests a new token
     * with the stored user name and password; that result goes to validateGetTokenResponse. Errors
     * are printed.
     */
    fun validateValidateTokenResponse(response: ValidateTokenResponse) {
        try {

            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.innerObjects.code, 200)) {
                    loadUrl(url)
                    hideProgress()
                } else {
                    val request = GetTokenRequest()
                    request.`object`.email = PersistenceManager.getUserLoginDetails("userName")
                    request.`object`.password = PersistenceManager.getUserLoginDetails("password")
                    // The credentials are passed through UIUtil.encryptCredentials before the
                    // request is sent.
                    UIUtil.encryptCredentials(request)
                    // Only success is acted on in this listener; errors and validation failures
                    // from the token call are not handled.
                    val loginService = WebManager.getService(StaticWebConstants.WS_CODE_GET_TOKEN, object : WebServiceListener {
                        override fun onServiceBegin(taskCode: Int) {
                        }

                        override fun onServiceSuccess(masterResponse: MasterResponse, taskCode: Int) {
                            validateGetTokenResponse(masterResponse as GetTokenResponse)
                        }

                        override fun onServiceError(message: String, taskCode: Int, errorType: Int) {
                        }

                        override fun onValidationError(
                            validationError: Array<ValidationError>,
                            taskCode: Int
                        ) {
                        }

                        override fun onServiceSuccessStringResponse(
                            masterResponse: String,
                            taskCode: Int
                        ) {

                        }
                    })
                    loginService.getData(request)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    /**
     * An empty response just hides the loader. Only code 200 with deviceViewName equal to one of
     * the two accepted values saves the new login and reloads the page; any other view name only
     * hides the loader, and a non-200 code changes nothing.
     */
    fun validateGetTokenResponse(response: GetTokenResponse) {
        if (AppUtil.isObjectEmpty(response)) {
            hideProgress()
            return
        }
        if (response.objectClass.code == 200) {
            if (AppUtil.isEqual(
                    response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE"
                ) ||
                AppUtil.isEqual(
                    response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO"
                )
            ) {
                PersistenceManager.persistLoginDetails(response)
                // Stores the returned user name together with AppConstants.LOGIN_PASSWORD for
                // later logins.
                PersistenceManager.setUserLoginDetails(
                    response.objectClass.userDetail.userName, AppConstants.LOGIN_PASSWORD
                )
                loadUrl(url)
                hideProgress()
            } else {
                hideProgress()
            }

        }

    }
    /**
     * Entry point of the token path; the results come back to this activity's onServiceBegin and
     * onServiceSuccess.
     */
    fun callValidateToken() {
        WebManager.getService(StaticWebConstants.WS_CODE_VALIDATE_TOKEN, this).getData()
    }
}
