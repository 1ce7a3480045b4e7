/*
 * Shows a product page, an assessment, an account page or a locally launched activity in the main
 * web view, choosing one of these in loadPage from the launching intent's extras. onCreate reads
 * those extras, registers a screen-state receiver, wires the views and the permission launcher,
 * and then calls loadPage and layoutVisibility; onDestroy unregisters that receiver again. In
 * assessment mode, links that carry "params=" are intercepted and passed to
 * loadStandaloneAssessment and showAssessmentView. Those start a token-validation call and load a
 * local assessment player page into a second web view. Course navigation, text-selection
 * annotation menus and the audio recorder and player popups are also handled here, and recording
 * needs the RECORD_AUDIO runtime permission.
 */
package com.telraria.magicbox.products.activities.kt

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MenuItem.OnMenuItemClickListener
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.model.ValidateTokenResponse
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.ResponseCodes
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.StaticWebConstants
import com.telraria.magicbox.common.network.WebConstant
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.MagicBoxWebView
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.products.interfaces.ActivityWebInterface
import com.telraria.magicbox.products.receivers.kt.ScreenReceiver
import com.telraria.magicbox.products.recorderPlayer.AudioPlayer
import com.telraria.magicbox.products.recorderPlayer.AudioRecorder
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.interfaces.AssessmentWebInterface
import com.telraria.magicbox.reader.model.kt.GetAnnotationsRequest
import com.telraria.magicbox.reader.model.kt.GetAnnotationsResponse

import cz.msebera.android.httpclient.util.EncodingUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class ProductLaunchActivity : BaseActivity(), ResponseCodes, WebServiceListener,
    View.OnClickListener {

    /**
     * Starts every form body posted to the admin or assessment URL. The device language code is
     * appended directly after "lang=", so the next tag must begin with "&".
     */
    private val hideHeaderFooterLangTag = "hideHeaderFooter=true&lang="
    /**
     * Appended to the request URL after the login token, not to the posted body.
     */
    private val hideHeaderFooterTag = "&hideHeaderFooter=true"
    /**
     * Comes just before the pipe-separated parameter string that loadPage or loadAssessment
     * builds. The text after "landingPageParam=" is that string, for example
     * "productId=42|isNative=true|tenant=T#blog".
     */
    private val landingPageLaunchpadUrlTag = "&landingPage=launchpad/index.html&landingPageParam="
    /**
     * onDestroy loads this to blank the page, and isNotAssessment treats URLs containing it as
     * in-page navigation rather than documents.
     */
    private val aboutLink = "about:blank"
    /**
     * Prefix of the local assessment player URL, which is built from the app's external downloads
     * directory.
     */
    private val fileSaprator = "file://"
    /**
     * Comes from the "ProductID" extra. When it is non-null and the launch is neither an
     * assessment nor an individual account, loadPage posts the product page.
     * parseGetAnnotationsResponse also uses it as the key for bookmark lookups.
     */
    var productID: String? = null
    var title: String? = null
    lateinit var wv: MagicBoxWebView
    lateinit var bundle: Bundle
    /**
     * Set from the "IsGame" extra, and only on the landscape/local launch path.
     */
    var isGameProduct = false
    private var isAssessment = false
    var isIndAccount = false
    /**
     * parseGetAnnotationsResponse reads contentId from this, so it must be assigned before a
     * get-annotations response arrives, or the lateinit access throws.
     */
    lateinit var getAnnotationsRequest: GetAnnotationsRequest
    /**
     * When true, parseGetAnnotationsResponse still replaces the stored annotations but no longer
     * touches the reader's bookmarks or page.
     */
    var isBookClosed = false

    /**
     * Holds the raw id given to loadAssessment, which may be empty.
     */
    lateinit var assessmentID: String
    /**
     * Built in onCreate from URL_ASSESSMENT, the stored tenant name and the device language code.
     */
    private var assessmentURL: String? = null
    /**
     * From the "isKeaCourse" extra. It decides whether layoutVisibility shows the bottom
     * previous/next bar.
     */
    var isKeaCourse = false
    var deviceOrientation = 0

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    lateinit var mReceiver: BroadcastReceiver
    lateinit var mClBottomLayout: ConstraintLayout
    lateinit var mIvLeftNavigation: ImageView
    lateinit var webConstant: WebConstant
    /**
     * Remembers the direction of the last successful previous/next move, so onConfigurationChanged
     * can restart the download in the same direction.
     */
    var isNext = false

    lateinit var mIvRightNavigation: ImageView
    lateinit var mReadOfflineDBHandler: ReadOfflineDatabaseHandler

    /**
     * The player and recorder each have a controller and a popup. A popup is assigned only after
     * its controller has been created, and the code below relies on that pairing when it
     * dereferences them with !!.
     */
    var readerPageAudioPlayer: AudioPlayer? = null
    var audioPlayerPopupWindow: PopupWindow? = null
    var readerAudioRecorder: AudioRecorder? = null
    var audioRecPopupWindow: PopupWindow? = null
    /**
     * Identifies the current item in CourseTocActivity.productIdList. It fixes where the
     * navigation arrows point and is passed to the move and download calls.
     */
    var indexHash: String? = null
    /**
     * A second web view that stays hidden until showAssessmentView or a successful token
     * validation loads the local player page into it.
     */
    lateinit var assessmentWebView: MagicBoxWebView

    /**
     * These are stored by showAssessmentView so that the validate-token success callback can
     * rebuild the same player URL once the response arrives.
     */
    lateinit var mAssessmentID: String
    lateinit var mAssessmentPlayerVersion: String

    /**
     * onServiceBegin checks whether this is initialized, but the annotation branches of
     * onServiceSuccess and onServiceError use it directly. It must therefore be set before any
     * get-annotations request is made.
     */
    private lateinit var readerActivity: ReaderLaunchActivity
    /**
     * Registered in onCreate, because registerForActivityResult has to be called before the
     * activity reaches STARTED.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    lateinit var progressBar: ProgressBar

    lateinit var textViewTitle: TextView
    /**
     * The launching intent must carry extras, because intent.extras!! throws otherwise. The title,
     * course flag and index hash are read before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras!!
        title = AppUtil.printAllCharacters(bundle.getString("title"))
        isKeaCourse = intent.getBooleanExtra("isKeaCourse", false)
        indexHash = intent.getStringExtra("indexHash")
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_product_launch)
        webConstant = MagicBoxApp.getAppInstance().webConstantInstance
        assessmentURL =
            webConstant.URL_ASSESSMENT + PersistenceManager.getLoginDetails("tenantName") + "&lang=" + AppConstants.deviceLanguageCode
        // Screen on, screen off and user-present broadcasts go to a ScreenReceiver built with this
        // activity.
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        mReceiver = ScreenReceiver(this)
        registerReceiver(mReceiver, filter)
        setupToolbar("", true)
        mReadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(this)


        progressBar = findViewById<ProgressBar>(R.id.progressor)
        mClBottomLayout = findViewById<ConstraintLayout>(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById<ImageView>(R.id.left_navigation)
        mIvRightNavigation = findViewById<ImageView>(R.id.right_navigation)
        assessmentWebView = findViewById<MagicBoxWebView>(R.id.assessmentWebView)
        // Attaches an AssessmentWebInterface bound to this activity to the assessment player web
        // view.
        assessmentWebView.setWebInterface(AssessmentWebInterface(null, this, null))
        textViewTitle = findViewById<TextView>(R.id.textViewProductLaunchTitle)
        textViewTitle.text = title
        // Both arrows go to onClick, which tells them apart by view id.
        mIvLeftNavigation.setOnClickListener(this)
        mIvRightNavigation.setOnClickListener(this)
        wv = findViewById<MagicBoxWebView>(R.id.blogview)
        // This default client only hides the progress bar when a page finishes. The assessment and
        // landscape paths in loadPage replace it, so it stays in place only for product and
        // account pages.
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    progressBar!!.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Passing true also removes the disk cache, so the first load below fetches fresh content.
        wv.clearCache(true)
        productID = bundle.getString("ProductID")
        isAssessment = bundle.getBoolean("isAssessment")
        // loadPage runs before layoutVisibility, and both run before the permission launcher is
        // registered, still within onCreate.
        loadPage()
        layoutVisibility()

        // Result handler for the request made in runTimePermissionsForPageLevelAudioRecording. A
        // grant opens the recorder; a denial shows an OK-only message, because isDenied is passed
        // as false.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                try {
                    showAudioRecorderDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showDialogOK(
                    AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG_ON_DENIAL),
                    false
                )
            }
        }
    }

    /**
     * Picks exactly one load path, checked in this order: the assessment flag, then the
     * "isIndAccount" extra, then a non-null productID, and otherwise the local launch path. For
     * example, isAssessment=false, isIndAccount=false and ProductID="42" posts the product page.
     */
    fun loadPage() {
        if (isAssessment) {
            setWebViewClient()

            // The int extra "id" is turned into text, so 7 becomes "7". A missing key gives "",
            // and loadAssessment then leaves out the "?id" suffix.
            val assessmentId: String =
                if (bundle.containsKey("id")) "" + bundle.getInt(
                    "id"
                ) else ""
            loadAssessment(assessmentId)
        } else {
            if (bundle.getBoolean("isIndAccount")) {
                try {
                    loadIndAccount()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (productID != null) {
                // Only the second assignment takes effect, which lets the screen rotate with the
                // sensor in all four directions.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                webConstant = MagicBoxApp.getAppInstance().webConstantInstance
                // With productID "42" and tenant "T", this gives
                // "productId=42|isNative=true|tenant=T#blog". The values are concatenated without
                // URL encoding.
                val param = "productId=" + productID + "|" +
                        "isNative=" + "true|" +
                        "tenant=" + PersistenceManager.getTenantDetails("tenantName") + "#blog"
                // The complete body reads
                // "hideHeaderFooter=true&lang=<code>&landingPage=launchpad/index.html&landingPageParam="
                // followed by the param string above.
                val postData =
                    (hideHeaderFooterLangTag + AppConstants.deviceLanguageCode + landingPageLaunchpadUrlTag +
                            param)
                val url =
                    webConstant.URL_ADMIN + PersistenceManager.getLoginDetails("token") + hideHeaderFooterTag
                // postUrl sends a POST with these bytes as the body; Kotlin's toByteArray encodes
                // them as UTF-8.
                wv.postUrl(url, postData.toByteArray())
            } else {
                loadLandScapePage()
            }
        }
    }

    /**
     * Any exception, including a failed cast of CourseTocActivity.context, is caught and the bar
     * keeps its layout state. Example: with a list of 3 items, index 0 hides the left arrow and
     * index 2 hides the right one. With a single item both arrows are hidden. If indexHash is not
     * in the list, both stay visible.
     */
    private fun layoutVisibility() {
        try{
            if (isKeaCourse) {
                mClBottomLayout.visibility = View.VISIBLE
                if ((CourseTocActivity.context as CourseTocActivity).productIdList
                        .contains(indexHash)
                ) {
                    val currentIndex =
                        (CourseTocActivity.context as CourseTocActivity).productIdList
                            .indexOf(
                                indexHash
                            )
                    if (currentIndex == 0) {
                        // INVISIBLE rather than GONE keeps the arrow's space, so the other arrow
                        // does not move.
                        mIvLeftNavigation.visibility = View.INVISIBLE
                    }
                    if (currentIndex == (CourseTocActivity.context as CourseTocActivity).productIdList.size - 1) {
                        mIvRightNavigation.visibility = View.INVISIBLE
                    }
                }
            } else {
                mClBottomLayout.visibility = View.GONE
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * The landscape-only and game flags come straight from the intent extras. The launch URL is
     * AppConstants.launchPath.
     */
    private fun loadLandScapePage() {
        val isLandscapeOnly = intent.extras!!.getBoolean("IsLandscapeOnly")
        isGameProduct = intent.extras!!.getBoolean("IsGame")

        // The custom client installed here is replaced two lines later by a plain WebViewClient.
        // On this path, link handling and progress toggling therefore come from that plain client.
        setWebViewClient()
        wv.webChromeClient = WebChromeClient()
        wv.webViewClient = WebViewClient()

        // JavaScript is needed for the ACTIVITY_INTERFACE bridge added below. Media may start
        // playing without a user tap.
        wv.settings.javaScriptEnabled = true
        wv.settings.mediaPlaybackRequiresUserGesture = false
        if (isLandscapeOnly) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // The final value allows both landscape directions, following the sensor.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            val launchPath = AppConstants.launchPath
            // The action bar stays visible only when the launch path contains "audio.htm".
            if (!launchPath.contains("audio.htm")) {
                try {
                    val actionBar = getActionBar()
                    actionBar?.hide()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        }
        wv.loadUrl(AppConstants.launchPath)
        // Exposes an ActivityWebInterface for this activity to page scripts under the global name
        // ACTIVITY_INTERFACE.
        wv.addJavascriptInterface(ActivityWebInterface(this), "ACTIVITY_INTERFACE")
    }

    /**
     * Installs the client shared by the assessment path and the landscape path. How it decides on
     * a link depends on isAssessment at the moment the link is followed.
     */
    private fun setWebViewClient() {
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                var flag = false
                if (isAssessment) {
                    // In assessment mode, only URLs containing "params=" are consumed; any other
                    // URL returns false, and the web view loads it itself.
                    val link = request?.url.toString()
                    if (link.contains("params=")) {
                        // Example: ".../x?params=12,34" is split into ["...x?", "12,34"], and the
                        // second part is split on commas into ["12", "34"]. Only "12" is loaded,
                        // and the rest of the list is ignored.
                        val id = link.split("params=").toTypedArray()
                        if (id.size > 1) {
                            val assessmentId = id[1].split(",").toTypedArray()
                            if (assessmentId.isNotEmpty()) {
                                // Load the first assessment id from the params
                                loadStandaloneAssessment(
                                    assessmentId[0]
                                )
                            }
                        }
                        // Returning true stops the web view from following the params link,
                        // whether or not an id was found.
                        flag = true
                    }
                } else {
                    // The Boolean returned by isNotAssessment is not used. The decision comes from
                    // the superclass, so the web view still loads the URL after any side effect
                    // such as finish() or opening a document.
                    isNotAssessment(request!!)
                    flag = super.shouldOverrideUrlLoading(view, request)
                }
                return flag
            }

            // Shows the progress bar when a page starts loading, and onPageFinished hides it
            // again.
            override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
                progressBar!!.visibility = View.VISIBLE
                super.onPageStarted(view, url, icon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                progressBar!!.visibility = View.GONE
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * URLs with the "js-frame:" scheme act as messages from the page. They are URL-decoded as
     * UTF-8, and one containing "closeContentViewer" closes this activity. Every path returns
     * true.
     */
    private fun isNotAssessment(request: WebResourceRequest): Boolean {
        var decodedUrl: String?
        val url = request.url.toString()
        if (url.startsWith("js-frame:")) {
            decodedUrl = try {
                URLDecoder.decode(request.url.toString(), "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                null
            }
            if (decodedUrl!!.contains("closeContentViewer")) {
                finish()
            }
            return true
        }
        val urls = request.url.toString()
        // Links to "index.html", "about:blank" or "?iframe" count as in-viewer navigation. Any
        // other link is offered to openDocs, which may hand it to an external app.
        if (!urls.contains("index.html") && !request.url.toString()
                .contains(aboutLink) && !request.url.toString()
                .contains("?iframe")
        ) {
            try {
                openDocs(request.url.toString())
            } catch (e: ActivityNotFoundException) {
                // An ActivityNotFoundException message ends with the intent's description, whose
                // last field is the MIME type. A message ending in "pdf }" therefore means the PDF
                // branch of openDocs found no viewer app, and askToDownloadApp is told so.
                val ErrorMessage = e.message
                val isDocFileType = ErrorMessage!!.endsWith("pdf }")
                AppUtil.getAppUtilInstance(this).askToDownloadApp(this, isDocFileType)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Posts the account-detail landing page. Unlike loadPage and loadAssessment, this URL is
     * prefixed with PROTOCOL and "://". loadPage calls it inside a try block, so an exception here
     * is only printed.
     */
    private fun loadIndAccount() {
        progressBar!!.visibility = View.VISIBLE
        val webConstant = MagicBoxApp.getAppInstance().webConstantInstance

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        // The body becomes "hideHeaderFooter=true&lang=<code>&landingPage=accountdetail.htm", with
        // no landingPageParam.
        val postData = ((hideHeaderFooterLangTag + AppConstants.deviceLanguageCode
                + "&landingPage=accountdetail.htm"))

        Log.d(
            "MagicBox", "LoadAccount Data :" + postData + "URL :- " + (webConstant.PROTOCOL
                    + "://" + webConstant.URL_ADMIN + PersistenceManager.getUserLoginDetails(
                "tenantName"
            ) + hideHeaderFooterTag)
        )

        val url = (webConstant.PROTOCOL
                + "://" + webConstant.URL_ADMIN
                + PersistenceManager.getLoginDetails("token") + hideHeaderFooterTag)
        wv.postUrl(url, postData.toByteArray())
    }


    /**
     * Checks are substring tests made in order: "pdf" anywhere wins first, and "doc" also covers
     * "docx". Spreadsheets match only on an "xls" or "xlsx" suffix. For example, "report.xls"
     * opens as Excel and "a.pdf?x=1" as PDF. false means no intent was started. startActivity can
     * throw ActivityNotFoundException, which the caller handles.
     */
    private fun openDocs(url: String): Boolean {
        // Open the document in an external viewer chosen by its type
        if (url.contains("pdf")) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            startActivity(intent)
            return true
        } else if (url.contains("doc") || url.contains("docx")) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.parse(url), "application/msword")
            startActivity(intent)
            return true
        } else if (url.endsWith("xls") || url.endsWith("xlsx")) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.parse(url), "application/vnd.ms-excel")
            startActivity(intent)
            return true
        }
        return false
    }


    /**
     * Adds two always-shown items to each text-selection action mode. Both items share one
     * listener, which ignores the item ids 100 and 200.
     */
    override fun onActionModeStarted(mode: ActionMode?) {
        val menuListener =
            OnMenuItemClickListener { menuItem ->
                val colorString = menuItem.title
                // The item title, including the leading space added below, is passed as a quoted
                // argument to the page's handleAnnotations. Finishing the mode then closes the
                // selection toolbar.
                wv.loadUrl("javascript:MG.ScrollViewOperator.prototype.handleAnnotations('$colorString')")
                mode!!.finish()
                true
            }
        super.onActionModeStarted(mode)
        val menu = mode!!.menu
        menu.add(
            Menu.NONE,
            100,
            Menu.NONE,
            " " + AppUtil.getStringResourceByName(R.string.NATIVE_READER_ACTIVITY_ADD_HIGHLIGHT)
        )
            .setOnMenuItemClickListener(
                menuListener
            )
            .setShowAsActionFlags(
                MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT
            )
        menu.add(
            Menu.NONE,
            200,
            Menu.NONE,
            " " + AppUtil.getStringResourceByName(R.string.READER_FEATURES_OPTION_ADD_NOTE_LABEL)
        )
            .setOnMenuItemClickListener(
                menuListener
            )
            .setShowAsActionFlags(
                MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT
            )
    }

    /**
     * Clears the static AppConstants.productLaunchActivity reference and resets the simulation
     * flag on the AppUtil instance.
     */
    override fun onDestroy() {
        AppConstants.productLaunchActivity = null
        if (AppUtil.getAppUtilInstance(this).simulationLaunched) {
            AppUtil.getAppUtilInstance(this).simulationLaunched = false
        }
        super.onDestroy()
        // Loading a blank page after super.onDestroy stops the current page's content. The
        // receiver registered in onCreate is then released, and calling unregisterReceiver a
        // second time would throw.
        wv.loadUrl(aboutLink)
        unregisterReceiver(mReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The toolbar's home arrow closes the activity, and other items go to the base class.
        return if (itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }


    /**
     * When the course TOC activity is still open and showing its download dialog, the
     * next/previous download is restarted with the stored direction. Any exception, such as a
     * failed cast of the static context, is only printed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (CourseTocActivity.activityOpen
                && (CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog()
            ) {
                (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                    indexHash,
                    this,
                    isNext
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds params like "|isNative=true|tenant=T#assessment?7" for id "7", or ending in
     * "#assessment" for an empty id. The body is the same in both branches below. Only the target
     * URL depends on whether an SSO key is stored.
     */
    fun loadAssessment(assessmentID: String) {
        this.assessmentID = assessmentID
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
        val assessmentId: String =
            if (assessmentID.equals("", ignoreCase = true)) "" else "?$assessmentID"
        val params =
            ("|isNative=" + "true|" + "tenant=" +
                    PersistenceManager.getLoginDetails("tenantName") + "#" + "assessment" + assessmentId)
        val mSSOKey = PersistenceManager.getSsoKey(applicationContext)
        var postData: String
        var url: String
        if (mSSOKey.length > 0) {
            postData = (hideHeaderFooterLangTag + AppConstants.deviceLanguageCode +
                    landingPageLaunchpadUrlTag + params)
            // With an SSO key, the URL is URL_CAMPION_ASSESSMENT_LAUNCH plus the login token,
            // without hideHeaderFooterTag.
            url = (webConstant.URL_CAMPION_ASSESSMENT_LAUNCH
                    + PersistenceManager.getLoginDetails("token"))
            AppLogs.e("ASSESSMENT : $url\n  Post Data :$postData")
            // The body bytes come from EncodingUtils.getBytes with the charset name "base64".
            wv.postUrl(url, EncodingUtils.getBytes(postData, "base64"))
        } else {
            postData = (hideHeaderFooterLangTag + AppConstants.deviceLanguageCode +
                    landingPageLaunchpadUrlTag + params)
            // Without an SSO key, the request goes to the admin URL, the same way as a product
            // launch.
            url = (webConstant.URL_ADMIN + PersistenceManager.getLoginDetails("token") +
                    hideHeaderFooterTag)
            AppLogs.e(
                "ASSESSMENT : " + webConstant.URL_ADMIN + PersistenceManager.getLoginDetails("token") +
                        "\n  Post Data :" + postData
            )
            wv.postUrl(url, EncodingUtils.getBytes(postData, "base64"))
        }
    }

    //Load Assessment
    /*
     * id -> assessmentId
     * */
    private fun loadStandaloneAssessment(id: String) {
        // An empty stored player version means no assessment player can be shown, so the user gets
        // an alert and nothing loads.
        val playerVersion = PersistenceManager.getAssessmentPlayerVersion()
        if (playerVersion == "") {
            UIUtil.showAlertDialog(
                applicationContext,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ASSESSMENT_PLAYER_NOT_AVAILABLE_MSG),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                false
            )
            return
        }
        println("getAssessmentValue id : $id")
        // A connection is required before the player view is opened; otherwise only a
        // live-internet alert is shown.
        if (AppUtil.isInternetAvailableOnDevice()) {
            showAssessmentView(id, playerVersion)
        } else {
            UIUtil.showAlertDialog(
                applicationContext,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ID_DEVICE_ACCESS_LIVE_INTERNET_MSG),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                false
            )
        }
    }

    /**
     * Stores the id and version for onServiceSuccess, then starts the validate-token request when
     * online or shows an alert when offline. The player page below is loaded immediately in either
     * case, and a successful validation loads the same URL again.
     */
    fun showAssessmentView(assessmentID: String, assessmentPlayerVersion: String) {
        mAssessmentID = assessmentID
        mAssessmentPlayerVersion = assessmentPlayerVersion
        if (AppUtil.isInternetAvailableOnDevice()) {
            WebManager.getService(StaticWebConstants.WS_CODE_VALIDATE_TOKEN, this).getData()
        } else {
            UIUtil.showAlertDialog(
                this, -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                null, null, null, null, null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false
            )
        }
        val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws.
        val mFileBasePath = MagicBoxApp.appContext
            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
        val mUrlAddress =
            fileSaprator + mFileBasePath + "/.MagicFolder/assessment_player/ARS/index.html" + "?lsType=" + "android" + "&domain=" + webConstant.URL_ADMIN + PersistenceManager.getLoginDetails(
                "token"
            ) +
                    "&assignmentID=" + assessmentID +
                    "&username=" + PersistenceManager.getUserLoginDetails(
                "userName"
            ) +
                    "&ws=false" + "&integrated=true" + "&showHeader=true" +
                    "&_=" + mAssessmentPlayerVersion + "&token=" +
                    PersistenceManager.getUserLoginDetails("token")
        // Prints only the part before "&token=", so the user token is left out of the output.
        println("path  " + mUrlAddress.substringBefore("&token="))
        assessmentWebView.loadUrl(mUrlAddress)
        assessmentWebView.visibility = View.VISIBLE
    }

    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {}

    /**
     * Shows the reader's progress indicator for every task, but only once a reader activity has
     * been attached.
     */
    override fun onServiceBegin(taskCode: Int) {
        if (::readerActivity.isInitialized) readerActivity.showProgress()
    }

    /**
     * Dispatches on task code. Validate-token responses and get-annotations responses are the only
     * ones acted on, and other codes are ignored.
     */
    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        when (taskCode) {
            StaticWebConstants.WS_CODE_VALIDATE_TOKEN -> {
                val validateTokenResponse = masterResponse as ValidateTokenResponse
                // Only a non-empty response with inner code 200 reloads the player; any other
                // result leaves the already loaded page as it is.
                if (!AppUtil.isObjectEmpty(validateTokenResponse)
                    && AppUtil.isEqual(validateTokenResponse.innerObjects.code, 200)
                ) {
                    println("response is 200")
                    val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
                    val mFileBasePath = MagicBoxApp.appContext
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
                    // Rebuilt from mAssessmentID and mAssessmentPlayerVersion, so it matches the
                    // URL produced in showAssessmentView for the same call.
                    val mUrlAddress =
                        fileSaprator + mFileBasePath + "/.MagicFolder/assessment_player/ARS/index.html" + "?lsType=" +
                                "android" + "&domain=" + webConstant.URL_ADMIN +
                                PersistenceManager.getLoginDetails("token") +
                                "&assignmentID=" + mAssessmentID +
                                "&username=" + PersistenceManager.getUserLoginDetails(
                            "userName"
                        ) +
                                "&ws=false" + "&integrated=true" + "&showHeader=true" +
                                "&_=" + mAssessmentPlayerVersion + "&token=" +
                                PersistenceManager.getUserLoginDetails("token")
                    assessmentWebView.loadUrl(mUrlAddress)
                    assessmentWebView.visibility = View.VISIBLE
                }
            }
            // The cast assumes this task code always carries a GetAnnotationsResponse. The
            // progress indicator is hidden before parsing.
            StaticWebConstants.WS_CODE_GET_ANNOTATIONS -> {
                readerActivity.hideProgress()
                parseGetAnnotationsResponse(masterResponse as GetAnnotationsResponse)
            }
        }
    }

    /**
     * Only the annotation task reacts to errors, by hiding the reader's progress indicator. A
     * failed token validation gives no feedback here.
     */
    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {
        if (taskCode == StaticWebConstants.WS_CODE_GET_ANNOTATIONS) {
            readerActivity.hideProgress()
        }
    }

    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {}

    /**
     * Replaces stored annotations for the current user and content id: the delete runs first so
     * the insert does not add duplicates to older rows. While the book is open, it then reloads
     * bookmarks and moves the reader to the saved page.
     */
    private fun parseGetAnnotationsResponse(jsonObject: GetAnnotationsResponse) {
        // delete old annotation data for the contentId
        mReadOfflineDBHandler!!.deleteAnnotations(
            MagicBoxApp.loginDetails.userName,
            getAnnotationsRequest.contentId
        )
        mReadOfflineDBHandler.insertAnnotations(jsonObject.annotations.toString());

        if (!isBookClosed) {
            var currentPage = 0
            readerActivity.bookmarksDict =
                mReadOfflineDBHandler.getBookMarksDataForProduct(
                    productID,
                    MagicBoxApp.loginDetails.userName, 0
                )
            readerActivity.rootPageAnno = mReadOfflineDBHandler
                .getAutoBookMarkForProductAndUser(
                    productID,
                    MagicBoxApp.loginDetails.userName
                )
            if (readerActivity.rootPageAnno != null) {
                // object_id holds a page number counted from 1, so "5" gives currentPage 4. A
                // missing or empty value leaves page 0, and a non-numeric one throws inside the
                // empty catch and also leaves 0.
                if (!readerActivity.rootPageAnno.optString("object_id", "").equals("")) {
                    try {
                        val page = readerActivity.rootPageAnno.optString("object_id")
                        currentPage = page.toInt() - 1
                    } catch (e: Exception) {
                    }
                }
            }
            // Collaboration launches keep their current page instead of jumping to the saved one.
            if (!readerActivity.isCollaborationLaunch) {
                readerActivity.moveToRecentPage(currentPage)
            }
        }
    }

    /**
     * Each arrow asks CourseTocActivity to move from indexHash. On success, the direction is
     * recorded and the adjacent item is downloaded. When the move is refused, the activity
     * finishes after a 500 ms delay on the main looper.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_navigation -> {
                try {
                    if ((CourseTocActivity.context as CourseTocActivity).movePrev(indexHash, this)) {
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
            R.id.right_navigation -> {
                try {
                    if ((CourseTocActivity.context as CourseTocActivity).moveNext(indexHash, this)) {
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
    }

    /**
     * Opens the recorder at once when RECORD_AUDIO is already granted. When the system suggests a
     * rationale, a dialog is shown with an app-settings button. Otherwise the launcher registered
     * in onCreate asks the user, and its callback finishes the flow.
     */
    fun runTimePermissionsForPageLevelAudioRecording() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                showAudioRecorderDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                showDialogOK(
                    AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG),
                    true
                )
            } else {
                requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    /**
     * isDenied=true shows two buttons: one opens this app's system settings page through a
     * "package:" URI, and one cancels. false shows a single OK button. Every button dismisses the
     * dialog through UIUtil.
     */
    private fun showDialogOK(message: String, isDenied: Boolean) {
        if (isDenied) {
            UIUtil.showAlertDialog(this, 0,
                AppUtil.getStringResourceByName(R.string.app_name), message,
                { view ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                    UIUtil.dismissDialog()
                },
                "Open Settings", { view -> UIUtil.dismissDialog() },
                AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT),
                null, null, true
            )
        } else {
            UIUtil.showAlertDialog(this, 0,
                AppUtil.getStringResourceByName(R.string.app_name), message,
                { view -> UIUtil.dismissDialog() },
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                null, null, null, null, true
            )
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it requests the permission
     * with request code 15550, and the result goes to onRequestPermissionsResult, not to the
     * launcher.
     */
    private fun checkAndRequestPermissions(): Boolean {
        val recordAudio =
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.RECORD_AUDIO)
        val listPermissionsNeeded: MutableList<String> = ArrayList()
        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO)
        }
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                listPermissionsNeeded.toTypedArray(),
                15550
            )
            return false
        }
        return true
    }

    /**
     * Any playing audio popup is stopped and dismissed first. If a recorder popup has already been
     * created, this call cancels the recording and dismisses it instead of opening a new one.
     */
    fun showAudioRecorderDialog() {
        if (audioPlayerPopupWindow != null) {
            if (audioPlayerPopupWindow!!.isShowing) {
                try {
                    readerPageAudioPlayer!!.cancelAudioPlaying()
                    audioPlayerPopupWindow!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (audioRecPopupWindow != null) {
            try {
                // PopupWindow work must happen on the main thread. runOnUiThread runs the block at
                // once when already there and posts it otherwise.
                runOnUiThread {
                    readerAudioRecorder!!.cancelAudioRecording()
                    audioRecPopupWindow!!.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // The controller is created before the posted block runs, so readerAudioRecorder can
            // be non-null while audioRecPopupWindow is still null.
            readerAudioRecorder = AudioRecorder()
            runOnUiThread {
                audioRecPopupWindow = readerAudioRecorder!!.getAudioRecorder(
                    this@ProductLaunchActivity.window.decorView
                        .findViewById(android.R.id.content), this@ProductLaunchActivity, "0"
                )
                audioRecPopupWindow!!.isOutsideTouchable = true
                audioRecPopupWindow!!.isFocusable = true
                audioRecPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.BLUE))
                // A touch outside the popup closes it. Returning false lets the popup process the
                // event normally.
                audioRecPopupWindow!!.setTouchInterceptor { v, event ->
                    if (event.action == MotionEvent.ACTION_OUTSIDE) {
                        audioRecPopupWindow!!.dismiss()
                    }
                    false
                }
            }
        }
    }

    /**
     * Refuses to play while the recorder popup is showing. Otherwise it stops and replaces any
     * existing player popup, builds a new one anchored to the content view, and starts playback.
     * Playback exceptions are printed and not rethrown.
     */
    fun showAudioPlayerDialog(audioFileSystemPath: String) {
        AppLogs.e("audioFileSystemPath >>>>>> $audioFileSystemPath")
        if (readerAudioRecorder != null) {
            if (audioRecPopupWindow!!.isShowing) {
                Toast.makeText(
                    this, R.string.AUDIO_RECORDING_IN_PROGRESS_MSG,
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }
        if (audioPlayerPopupWindow != null) {
            readerPageAudioPlayer!!.cancelAudioPlaying()
            audioPlayerPopupWindow!!.dismiss()
        }
        readerPageAudioPlayer = AudioPlayer()
        audioPlayerPopupWindow = readerPageAudioPlayer!!.getAudioRecorderPlayer(
            this@ProductLaunchActivity
                .window.decorView.findViewById(android.R.id.content), this@ProductLaunchActivity, audioFileSystemPath
        )
        audioPlayerPopupWindow!!.isOutsideTouchable = true
        audioPlayerPopupWindow!!.isFocusable = true
        audioPlayerPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.BLUE))
        try {
            readerPageAudioPlayer!!.playAudio()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes whichever recorder or player dialogs exist whenever the activity leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        readerAudioRecorder?.closeDialog()
        readerPageAudioPlayer?.closeDialog()
    }
}
