/*
 * Shows homework and assessment pages in a WebView and links them to native file capture, audio
 * and token services. onCreateView configures the WebView. loadPage then reads the arguments,
 * builds a landing page and parameter, and POSTs them to a launch URL picked by whether any
 * sign-on key is stored. CustomWebViewClient catches requests for index.html with lsType=web and
 * extracts the assignmentID. It then either starts ProductAssessmentLinkActivity or requests a
 * token through WebManager task 4, whose success loads the local assessment player. The file
 * chooser and its result launcher share mFilePathCallback and mCameraPhotoPath, and mActivity must
 * be set before onCreateView runs.
 */
package com.telraria.magicbox.homework.activities.kt

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment
import com.telraria.magicbox.assessment.utils.AssignmentJSInterface
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.model.ValidateTokenResponse
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.ResponseCodes
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebConstant
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.MagicBoxWebView
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderPageAudioPlayer
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderPageAudioRecorder
import com.telraria.magicbox.reader.interfaces.AssessmentWebInterface

import cz.msebera.android.httpclient.util.EncodingUtils

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements WebServiceListener so WebManager reports the token request back through
 * onServiceBegin, onServiceSuccess and onServiceError. The navigation listener is implemented but
 * never marks an item as selected.
 */
class AssignmentFragment() : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener, ResponseCodes, WebServiceListener {

    /**
     * Either the one-argument constructor or onAttach sets this. Reading it before either has run
     * throws UninitializedPropertyAccessException. Many methods cast it to Activity, so it must be
     * an Activity context.
     */
    lateinit var mActivity: Context

    /**
     * Lets a caller hand over a context before the fragment is attached. onAttach later overwrites
     * it with the real host.
     */
    constructor(mActivity: Context) : this() {
        this.mActivity = mActivity
    }

    private var fragmentView: View? = null
    private var progressBar: ProgressBar? = null
    private var title: String? = null
    /**
     * Starts as the "0" book id from the arguments. loadAssessmentsPage then replaces it with ""
     * or a "?<id>" suffix, and onServiceSuccess places it directly after "assignmentID=" in the
     * player path.
     */
    private  var assessmentID:String? = null
    /**
     * Copied from the "footerHeight" argument into the player URL. When absent, String.format
     * writes the text "null" in its place.
     */
    var footerHeight: String? = null
    /**
     * Keeps "" unless the "isKeaCourse" argument is present. Only a case-insensitive "true"
     * switches the player source to kea_course and makes closeAssessmentView finish the host.
     */
    private var isKeaCourse: String? = ""
    var audioPlayerPopupWindow: PopupWindow? = null
    var readerPageAudioPlayer: ReaderPageAudioPlayer? = null
    var audioRecPopupWindow: PopupWindow? = null
    var webView: MagicBoxWebView? = null
    lateinit var mProductID: String
    private var mAssessmentID: String? = null
    private var mQuestionID: String? = null
    /**
     * Blocks a second assessment from opening while one is shown. showAssessmentView callers set
     * it to true, and closeAssessmentView clears it.
     */
    private var isAssessmentShowing: Boolean = false
    var hotSpotID: String? = null
    private  var mAssessmentPlayerVersion: String? = null
    private var homeworkStatus: String? = ""
    private var notificationType: String? = ""
    var readerAudioRecorder: ReaderPageAudioRecorder? = null
    /**
     * Passed to the recorder as its type tag when showAudioRecorderDialog builds the popup.
     */
    var pageAudioRec: String = "page_rec"
    var teacherAudioRec: String = "teacher_rec"
    var deviceOrientation: Int = 0
    private var landingPageStudentPortal: String = "studentportal/index.html"
    /**
     * Two %s slots: tenant name, then assignment id. For example, tenant t1 and id 42 give
     * "isNative=true|tenant=t1#dashboard/homework/edit?assignmentId=42".
     */
    private var landingPageHomeworkDraft: String = "isNative=true|tenant=%s#dashboard/homework/edit?assignmentId=%s"
    private var landingPageHomeworkGraded: String = "isNative=true|tenant=%s#dashboard/homework/graded?assignmentId=%s"
    /**
     * Used by setLandingPageParam for every case that is not graded or draft. Tenant t1 and id 42
     * give "...#dashboard/homework/homeworkpending=42".
     */
    private var landingPageHomeworkDefault: String = "isNative=true|tenant=%s#dashboard/homework/homeworkpending=%s"
    private var landingPageLaunchpad: String = "launchpad/index.html"
    /**
     * The product id is appended with no separator, so an empty id (product 0) leaves the fragment
     * as "#/assignments".
     */
    private var landingPageParamLaunchpad: String = "isNative=true|tenant=%s#/assignments%s"
    /**
     * Three %s slots: device language, landing page and landing page parameter. For example, "en",
     * "launchpad/index.html" and "p" give
     * "hideHeaderFooter=true&lang=en&landingPage=launchpad/index.html&landingPageParam=p".
     */
    var postDataUrl: String = "hideHeaderFooter=true&lang=%s&landingPage=%s&landingPageParam=%s"
    /**
     * Assigned by checkStudentPortalV2ForHomework. loadAssignmentsPage must call that method
     * before checkSSOForHomework reads these two fields.
     */
    private lateinit var landingPageParam: String
    lateinit var landingPage:String
    /**
     * Takes eleven arguments in this order: downloads directory, domain and tenant written back to
     * back, language, assignment, question, user name, player version, token, footer height and
     * source. Adding a slot means changing the argument list in validateValidateTokenResponse.
     */
    private var validTokenPathWithQuestionID: String = "file://%s/.MagicFolder/assessment_player/ARS/index.html?lsType=android&domain=%s%s&lang=%s&assignmentID=%s&questionId=%s&username=%s&ws=false&integrated=true&showHeader=true&_=%s&token=%s&footerheight=%s&source=%s&isNativeAudioRecording=true"
    /**
     * Same as the template above but without questionId, so it takes ten arguments.
     */
    private var validTokenPathWithoutQuestionID: String = "file://%s/.MagicFolder/assessment_player/ARS/index.html?lsType=android&domain=%s%s&lang=%s&assignmentID=%s&username=%s&ws=false&integrated=true&showHeader=true&_=%s&token=%s&footerheight=%s&source=%s&isNativeAudioRecording=true"
    /**
     * The key that assignmentUrlResponse searches for and strips to leave the bare id.
     */
    val assignmentID = "assignmentID="

    /**
     * The request code goes with checkAndRequestPermissions. mTimeLimit is shared by all
     * instances, and onCreateView resets it to the default audio limit.
     */
    companion object {
       const val REQUEST_ID_AUDIO_PERMISSIONS = 1
       var mTimeLimit: String? = null
    }

    /**
     * Returning false tells the bottom navigation not to show the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return false
    }

    /** After a rotation or restore the system re-creates the fragment through the no-argument constructor; it takes its activity here. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Overwrites any context given to the constructor, so mActivity always refers to the
        // current host after attachment.
        mActivity = context
    }

    /**
     * Actions to be performed while creating the view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain assignmentsWebView and progress_bar_webview. Every later
        // webView!! and progressBar!! depends on these lookups succeeding.
        fragmentView = inflater.inflate(R.layout.fragment_assignment_launch, container, false)
        webView = fragmentView?.findViewById(R.id.assignmentsWebView)
        progressBar = fragmentView?.findViewById(R.id.progress_bar_webview)
        mTimeLimit = AppConstants.defaultMaxAudioLimit
        webView!!.settings.javaScriptEnabled = true
        webView!!.fitsSystemWindows = true
        webView!!.settings.builtInZoomControls = false
        webView!!.settings.setSupportZoom(false)
        // Clearing the cache, the history and then all cookies makes each creation start without a
        // session left over from an earlier page.
        webView!!.clearCache(true)
        webView!!.clearHistory()
        webView!!.settings.domStorageEnabled = true
        clearCookies()
        webView!!.webViewClient = CustomWebViewClient()
        // Compatibility mode lets the page load some insecure subresources when the page itself is
        // served over HTTPS.
        webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // With multiple windows enabled, window.open and target=_blank reach onCreateWindow below
        // instead of replacing the current page.
        webView!!.settings.setSupportMultipleWindows(true)
        webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        webView!!.settings.allowFileAccess = true
        AppLogs.e("User agent :" + webView!!.settings.userAgentString)
        // Replaces the default user agent with a fixed string. The value is logged before and
        // after so the change appears in logs.
        webView!!.settings.setUserAgentString("Mozilla/5.0 (Tablet; Linux; Windows NT 6.1; WOW64; rv:47.0; rv:20.0) Chrome/26.0.1410.63 Gecko/20100101 Firefox/47.0 Gecko/20.0 Firefox/20.0")
        AppLogs.e("User agent :" + webView!!.settings.userAgentString)
        // Page scripts can call AssignmentJSInterface under the name JS_INTERFACE. The constructor
        // receives mActivity cast to Activity.
        webView!!.addJavascriptInterface(AssignmentJSInterface(mActivity as Activity), "JS_INTERFACE")
        webView!!.settings.setJavaScriptEnabled(true)
        webView!!.settings.useWideViewPort = true
        webView!!.settings.loadWithOverviewMode = true
        // Runs on every layout pass. Whenever the root view is more than 300 pixels taller than
        // the WebView, it queues a zoomOut one second later, so repeated layouts can queue
        // several.
        webView!!.viewTreeObserver.addOnGlobalLayoutListener {
            if (webView!!.rootView.height - webView!!.height > 300) {
                webView!!.postDelayed({
                    webView!!.zoomOut()
                }, 1000)
            }
            val rootViewHeight = "------------assignmentWebView.getRootView().getHeight()------------" + webView!!.rootView.height
            println(rootViewHeight)
            val assignmentWebViewHeight = "----------assignmentWebView.getHeight()--------------" + webView!!.height
            println(assignmentWebViewHeight)
        }
        webView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
                Log.e("MagicBox", "onReceivedIcon :" + view!!.url)
            }

            override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
                super.onReceivedTouchIconUrl(view, url, precomposed)
                Log.e("MagicBox", "onReceivedTouchIconUrl $url")
            }

            override fun onRequestFocus(view: WebView?) {
                super.onRequestFocus(view)
            }

            // Only one file request can be pending. Before a new one is stored, any earlier
            // callback receives null, so the page waiting on it gets a cancelled result.
            override fun onShowFileChooser(webView: WebView?, filePath: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                if (mFilePathCallback != null) {
                    mFilePathCallback!!.onReceiveValue(null)
                }
                mFilePathCallback = filePath

                var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera intent is offered only if some app can handle image capture. If no
                // app can, the intent stays in place but no output file is attached.
                if (takePictureIntent!!.resolveActivity(context!!.packageManager) != null) {
                    var photoFile: File? = null
                    try {
                        // The photo is written to a new temporary file. If creating it throws,
                        // photoFile stays null and the camera option is dropped below.
                        photoFile = createImageFile()
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                    } catch (ex: IOException) {
                        Log.e("MagicBox", "Unable to create Image File", ex)
                    }
                    if (photoFile != null) {
                        // Stored with a "file:" prefix so the result launcher can turn it straight
                        // into a Uri when the camera returns no data Intent.
                        mCameraPhotoPath = "file:" + photoFile.absolutePath
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
                    } else {
                        takePictureIntent = null
                    }
                }
                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                contentSelectionIntent.type = "*/*"
                // Either an empty array or a one-element array holding the camera intent. The
                // chooser lists it as an extra option next to the main intent.
                val intentArray = takePictureIntent?.let { arrayOf(it) }
                    ?: emptyArray()

                // Prefers the intent built from the page's file input parameters. Only when those
                // are null does it fall back to GET_CONTENT for any openable type.
                val chooserIntent = Intent.createChooser(fileChooserParams?.createIntent() ?: contentSelectionIntent, null)
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
                fileChooserResultLauncher.launch(chooserIntent)
                // Returning true tells the WebView that this fragment now owns filePath and will
                // complete it through fileChooserResultLauncher.
                return true
            }

            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                // The hit-test extra holds the link under the last touch, and that link is opened
                // in an external ACTION_VIEW app. Any failure to parse or start is only printed.
                val result = view!!.hitTestResult
                val data = result.extra
                val context = view.context
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                    context.startActivity(browserIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning false means no new WebView window is created, so the page's
                // window.open gets no child window.
                return false
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                // Leaves the decision to the base class, which does not grant the page's camera or
                // microphone requests. Recording goes through the native recorder instead.
                super.onPermissionRequest(request)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Echoes page console output to standard output with a marker prefix so it can be
                // found in logs.
                val consoleMsg = "---><><" + consoleMessage.message()
                println(consoleMsg)
                return super.onConsoleMessage(consoleMessage)
            }
        })

        // The page starts loading before the permission launcher is registered. Nothing in
        // loadPage reads requestPermissionLauncher, so this order works.
        loadPage()
        // Registered here, before the fragment starts, as registerForActivityResult requires.
        // runTimePermissionsForPageLevelAudioRecording launches it, and calling that before
        // onCreateView throws on the lateinit.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    try {
                        // Reuses the time limit that runTimePermissionsForPageLevelAudioRecording
                        // saved in ProductAssessmentLinkActivity.mTimeLimit, because the
                        // permission result carries only a Boolean.
                        showAudioRecorderDialog(ProductAssessmentLinkActivity.mTimeLimit)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // After a denial the dialog shows only OK, with no shortcut to the settings
                    // screen.
                    showDialogOK(AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG_ON_DENIAL), false)
                }
        }

        return fragmentView
    }


    private fun loadPage() {
        // All values come from the fragment arguments. With no arguments every value is null,
        // neither title test matches, and nothing loads.
        val bookId = arguments?.getString("bookID")

        val selectedAssignment = arguments?.getString("selectedAssignment")
        footerHeight = arguments?.getString("footerHeight")
        title = arguments?.getString("title")
        notificationType = arguments?.getString("notificationType")
        homeworkStatus = arguments?.getString("homeworkStatus")
        // The value is replaced only when the argument exists, so a missing argument keeps the
        // default "".
        if(arguments?.getString("isKeaCourse") != null){
            isKeaCourse = arguments?.getString("isKeaCourse")

        }


        // An assignment loads only when book id is "0". The selected assignment is converted with
        // toInt outside loadAssignmentsPage's try, so a non-numeric value throws
        // NumberFormatException out of onCreateView.
        if (title == "ASSIGNMENT" && bookId == "0") {
            // to load web URL page
            if (selectedAssignment != null) {
                loadAssignmentsPage(selectedAssignment.toInt())
            }
        } else if (title == "ASSESSMENT") {
            // to load web URL page
            webView!!.setWebInterface(AssessmentWebInterface(this))
            // Cached here, and read again by showAssessmentView before each token request.
            mAssessmentPlayerVersion = PersistenceManager.getAssessmentPlayerVersion()
            if (bookId == "0") {
                // Reached only when bookId is "0", so loadAssessmentsPage always receives 0 from
                // this path and builds an empty id suffix.
                assessmentID = bookId
                loadAssessmentsPage(assessmentID!!.toInt())
            }
        }
    }

    /**
     * Created during construction, as registerForActivityResult requires. The lambda reads
     * mFilePathCallback only when a result arrives, so the later declaration of that field does
     * not matter.
     */
    private val fileChooserResultLauncher: ActivityResultLauncher<Intent> = createFileChooserResultLauncher()
     private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    private fun createFileChooserResultLauncher(): ActivityResultLauncher<Intent> {
        // Each pending callback receives exactly one value and is then cleared. OK with no data
        // Intent sends the camera path; OK with data sends its dataString; any other result sends
        // null.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (mFilePathCallback != null) {
                var results: Array<Uri>? = null

                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.data == null) {
                        mCameraPhotoPath?.let {
                            results = arrayOf(Uri.parse(it))
                        }
                    } else {
                        result.data!!.dataString?.let {
                            results = arrayOf(Uri.parse(it))
                        }
                    }
                }

                mFilePathCallback!!.onReceiveValue(results)
                mFilePathCallback = null
            }
        }
    }


    override fun onStop() {
        println("---onStop")
        super.onStop()
    }

    override fun onPause() {
        println("---onPause")
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cookies and history are cleared again and the page is replaced with about:blank, so
        // scripts of the last page stop when the fragment is destroyed.
        clearCookies()
        webView!!.clearHistory()
        webView!!.loadUrl("about:blank")
    }

    private fun clearCookies() {
        Log.d("MagicBox", "Using clearCookies code for API >=22")
        // Passing null means no completion callback. flush then writes the emptied cookie store to
        // disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun loadAssignmentsPage(productID: Int) {
        try {
            val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
            // Any id of zero or less becomes "". For example, 0 yields the launchpad parameter
            // "...#/assignments" with no id.
            mProductID = if (productID > 0) productID.toString() else ""
            //loading the pre login page
            checkStudentPortalV2ForHomework(mProductID)
            // Uses the landingPage and landingPageParam fields just set by the call above. Any
            // exception in either step is printed, and the WebView keeps its previous content.
            checkSSOForHomework(webConstant,landingPage,landingPageParam )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun checkStudentPortalV2ForHomework(productID: String){
        // The config value is cast to String?. Null or anything other than a case-insensitive
        // "true" selects the launchpad page, and a non-String value throws ClassCastException into
        // the caller's catch.
        var studentPortalV2Enabled = PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("studentPortalV2Enabled") as String?
        if(studentPortalV2Enabled.toBoolean()){
            landingPage = landingPageStudentPortal
            landingPageParam = setLandingPageParam(productID)
            }else{
            landingPage = landingPageLaunchpad
            landingPageParam = String.format(
                landingPageParamLaunchpad,
                PersistenceManager.getLoginDetails("tenantName"),
                productID)
            }
    }

    fun setLandingPageParam(productID: String): String{
        var landingURL:String = ""
        // Decision table: "evaluate-assignment" gives the graded page. "feedback-assignment" gives
        // graded for EVALUATED, the draft page for DRAFT, and the pending page for a null or any
        // other status. Every other notification type, including null, gives the pending page.
        if(notificationType != null)
            {
            if(notificationType == "evaluate-assignment")
                {
                landingURL = String.format(
                    landingPageHomeworkGraded,
                    PersistenceManager.getLoginDetails("tenantName"),
                    productID)
                } else if(notificationType == "feedback-assignment")
                {
                    // For example, feedback-assignment with status DRAFT, tenant t1 and id 42
                    // returns "isNative=true|tenant=t1#dashboard/homework/edit?assignmentId=42".
                    if(homeworkStatus == null)
                    {
                        landingURL = String.format(
                            landingPageHomeworkDefault,
                            PersistenceManager.getLoginDetails("tenantName"),
                            productID)
                    }else if(homeworkStatus == "EVALUATED")
                    {
                        landingURL = String.format(
                            landingPageHomeworkGraded,
                            PersistenceManager.getLoginDetails("tenantName"),
                            productID)
                    }else if(homeworkStatus == "DRAFT")
                    {
                        landingURL = String.format(
                            landingPageHomeworkDraft,
                            PersistenceManager.getLoginDetails("tenantName"),
                            productID)
                    }else{
                        landingURL = String.format(
                            landingPageHomeworkDefault,
                            PersistenceManager.getLoginDetails("tenantName"),
                            productID)
                    }
                }else {
                landingURL = String.format(
                    landingPageHomeworkDefault,
                    PersistenceManager.getLoginDetails("tenantName"),
                    productID)
                }
            }else {
            landingURL = String.format(
                landingPageHomeworkDefault,
                PersistenceManager.getLoginDetails("tenantName"),
                productID)
            }

        return landingURL
    }

    private fun checkSSOForHomework(webConstant: WebConstant, landingPage: String, landingPageParam: String){
        // The default launch path is used only when all four stored sign-on keys equal "". If any
        // one is set, the request goes to URL_CAMPION_ASSESSMENT_LAUNCH instead.
        if (PersistenceManager.getSsoKey(context) == "" && PersistenceManager.getSamlKey(context) == "" && PersistenceManager.getClassLinkKey(context) == "" && PersistenceManager.getCleverKey(context) == "" ) {
            val postDataStr = String.format(
                postDataUrl,
                AppConstants.deviceLanguageCode, landingPage,
                landingPageParam
            )
            AppLogs.e("ASSIGNMENT Url :" + webConstant.URL_ASSIGNMENT_LAUNCH + "\n  Post Data :" + postDataStr)
            // The token is appended straight after the launch path, so URL_ASSIGNMENT_LAUNCH has
            // to end where a token value belongs. The body is the formatted postDataUrl turned
            // into bytes by EncodingUtils.
            webView!!.postUrl(webConstant.PROTOCOL + "://" + webConstant.URL_ASSIGNMENT_LAUNCH + PersistenceManager.getLoginDetails("token"), EncodingUtils.getBytes(postDataStr, "base64"))
        } else {
            val postDataStr = String.format(
                postDataUrl,
                AppConstants.deviceLanguageCode, landingPage,
                landingPageParam
            )
            AppLogs.e("ASSESSMENT : " + webConstant.URL_CAMPION_ASSESSMENT_LAUNCH + "\n  Post Data :" + postDataStr)
            // No PROTOCOL prefix is added on this branch, so URL_CAMPION_ASSESSMENT_LAUNCH has to
            // carry its own scheme.
            webView!!.postUrl(webConstant.URL_CAMPION_ASSESSMENT_LAUNCH + PersistenceManager.getLoginDetails("token"), EncodingUtils.getBytes(postDataStr, "base64"))
        }
    }

    private fun checkSSOForAssessment( webConstant: WebConstant, landingPage: String, landingPageParam: String){
        if (PersistenceManager.getSsoKey(context) == "" && PersistenceManager.getSamlKey(context) == "" && PersistenceManager.getClassLinkKey(context) == "" && PersistenceManager.getCleverKey(context) == "") {
            // Students and individual learners get the landing page and parameter passed in. Every
            // other role receives the fixed assessment-bank page, and the parameter is ignored.
            if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()  ) {
                val postDataStr = String.format(
                    postDataUrl,
                    AppConstants.deviceLanguageCode, landingPage,
                    landingPageParam
                )
                AppLogs.e("ASSESSMENT : " + webConstant.PROTOCOL +  "://" + webConstant.URL_ADMIN + "\n  Post Data :" + postDataStr)
                webView!!.postUrl(webConstant.PROTOCOL +  "://" + webConstant.URL_ADMIN + PersistenceManager.getLoginDetails("token"), EncodingUtils.getBytes(postDataStr, "base64"))
            } else {
                // Built by hand rather than from postDataUrl, so it has no landingPageParam field.
                // The URL below also gains an extra hideHeaderFooter query parameter.
                val postDataStr = "hideHeaderFooter=true&lang=" + AppConstants.deviceLanguageCode + "&landingPage=assessment/authoring/assessment-bank.htm"
                AppLogs.e("ASSESSMENT : " + webConstant.PROTOCOL +  "://" + webConstant.URL_ADMIN + "\n  Post Data :" + postDataStr)
                webView!!.postUrl(webConstant.PROTOCOL +  "://" + webConstant.URL_ADMIN + PersistenceManager.getLoginDetails("token") + "&hideHeaderFooter=true", EncodingUtils.getBytes(postDataStr, "base64"))
            }
        } else {
            // With a sign-on key present, the role check is skipped and the same POST as the
            // homework sign-on branch is sent.
            val postDataStr = String.format(
                postDataUrl,
                AppConstants.deviceLanguageCode, landingPage,
                landingPageParam
            )
            AppLogs.e("ASSESSMENT : " + webConstant.URL_CAMPION_ASSESSMENT_LAUNCH + "\n  Post Data :" + postDataStr)
            webView!!.postUrl(webConstant.URL_CAMPION_ASSESSMENT_LAUNCH + PersistenceManager.getLoginDetails("token"), EncodingUtils.getBytes(postDataStr, "base64"))
        }
    }

    fun loadAssessmentsPage(assessmentID: Int) {
        try {
            val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
            // An Int's string form is never empty, so only the zero test decides. 0 gives "" and
            // 57 gives "?57", and the result is stored in the field for later use by
            // onServiceSuccess.
            this.assessmentID = if (assessmentID.toString().equals("", ignoreCase = true) || assessmentID == 0) "" else "?$assessmentID"
            var landingPage:String = ""
            var landingPageParam:String = ""
            // Same tenant flag and cast rules as checkStudentPortalV2ForHomework. Here a
            // ClassCastException is caught by this method's own try.
            var studentPortalV2Enabled = PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("studentPortalV2Enabled") as String?
            if(studentPortalV2Enabled.toBoolean()){
                landingPage = landingPageStudentPortal
                // Unlike the homework templates, this parameter starts with "|". Tenant t1 and id
                // 57 give "|isNative=true|tenant=t1#dashboard/assessment/assessmentpending?57".
                landingPageParam = "|isNative=true|tenant="+PersistenceManager.getLoginDetails("tenantName")+"#dashboard/assessment/assessmentpending"+this.assessmentID
                checkSSOForAssessment(webConstant,landingPage, landingPageParam)
            }else {
                landingPage = landingPageLaunchpad
                // The launchpad form for the same inputs is
                // "|isNative=true|tenant=t1#assessment?57".
                landingPageParam ="|isNative=true|tenant="+PersistenceManager.getLoginDetails("tenantName")+"#assessment"+this.assessmentID
                checkSSOForAssessment(webConstant,landingPage, landingPageParam)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class CustomWebViewClient : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // This callback runs off the main thread, which is why the stop and the following work
            // are posted to the UI thread.
            val url = request!!.url.toString()
            // Only a request whose URL contains both index.html and lsType=web is handled. Every
            // other request passes through untouched.
            if (url.contains("index.html") && url.contains("lsType=web")) {
                (mActivity as Activity).runOnUiThread(Runnable {
                    view!!.stopLoading()
                    // Splits on "&" and acts on the first piece that contains assignmentID. For
                    // "x/index.html?lsType=web&assignmentID=57&y=1" that piece is
                    // "assignmentID=57". If the key follows "?" directly, the piece still has the
                    // path in front, and assignmentUrlResponse cuts that off with indexOf.
                    val arrValues = url.split("&").toTypedArray()
                    for (keyValuePairs in arrValues) {
                        if ((keyValuePairs.contains("assignmentID"))) {
                            assignmentUrlResponse(keyValuePairs)
                            return@Runnable
                        }
                    }
                })
            }
            // Returns the base response, so the WebView itself still fetches this request. Only
            // the stopLoading posted above halts the page.
            return super.shouldInterceptRequest(view, request)
        }

        private fun assignmentUrlResponse(url: String) {
            // Cuts from the key to the end and removes the key, so "index.html?assignmentID=57"
            // becomes "57". The same expression is computed twice, and the first copy is only
            // logged.
            val id = url.substring(url.indexOf(assignmentID)).replace(assignmentID, "")
            println("getAssessmentValue id : $id")
            val assessmentId = url.substring(url.indexOf(assignmentID)).replace(assignmentID, "")
            // portrait_only is a boolean resource. When it is true, the tenant must also allow
            // assessments on phones, or an alert is shown and nothing opens. Otherwise both
            // branches run the same logic.
            if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                if (!TenantSettingsManager.getInstance()
                        .isAssessmentOnPhoneVisibility()
                ) {
                    UIUtil.showAlertDialog(
                        activity, -1, AppUtil.getStringResourceByName(
                            R.string.app_name
                        ), AppUtil.getStringResourceByName(
                            R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_ASSESSMENT_MSG
                        ), null, null, null, null, null, AppUtil.getStringResourceByName(
                            R.string.ALERT_OK_BUTTON_TEXT
                        ), true
                    )
                } else {
                    // When assessment V2 is enabled, the id is converted with toInt and handed to
                    // ProductAssessmentLinkActivity. A non-numeric id throws NumberFormatException
                    // inside the posted Runnable.
                    if (TenantSettingsManager.getInstance().isAssessmentV2Visibility()) {
                        val intent = Intent(mActivity, ProductAssessmentLinkActivity::class.java)
                        intent.putExtra("title", AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT))
                        intent.putExtra("assessmentId", assessmentId.toInt())
                        intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0])
                        intent.putExtra("isKeaCourse", false)
                        intent.putExtra("indexHash", "")
                        mActivity.startActivity(intent)
                        UIUtil.hideSoftKeyboard(activity as Activity?)
                    } else {
                        // While an assessment is already shown, a centred toast is displayed
                        // instead of opening another.
                        if (isAssessmentShowing) {
                            val toast = Toast.makeText(
                                mActivity, AppUtil.getStringResourceByName(
                                    R.string.ASSESSMENT_CLOSE_MSG
                                ), Toast.LENGTH_LONG
                            )
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        } else {
                            // The in-fragment player needs a network connection and a stored,
                            // non-empty player version. The flag is set before showAssessmentView
                            // starts the token request.
                            if (AppUtil.isInternetAvailableOnDevice()) {
                                if (PersistenceManager.getAssessmentPlayerVersion() != null && PersistenceManager.getAssessmentPlayerVersion() != "") {
                                    isAssessmentShowing = true
                                    showAssessmentView(assessmentId)
                                } else {
                                    isAssessmentShowing = false
                                    UIUtil.showAlertDialog(
                                        mActivity, -1, AppUtil.getStringResourceByName(
                                            R.string.app_name
                                        ), AppUtil.getStringResourceByName(
                                            R.string.ALERT_ASSESSMENT_PLAYER_NOT_AVAILABLE
                                        ), null, null, null, null, null, AppUtil.getStringResourceByName(
                                            R.string.ALERT_OK_BUTTON_TEXT
                                        ), true
                                    )
                                }
                            } else {
                                UIUtil.showAlertDialog(
                                    mActivity, -1, AppUtil.getStringResourceByName(
                                        R.string.app_name
                                    ), AppUtil.getStringResourceByName(
                                        R.string.ALERT_INTERNET_UNAVAILABLE_MSG
                                    ), null, null, null, null, null, AppUtil.getStringResourceByName(
                                        R.string.ALERT_OK_BUTTON_TEXT
                                    ), true
                                )
                            }
                        }
                    }
                }
            } else {
                // Same path as the phone branch above, without the tenant's phone visibility
                // check.
                if (TenantSettingsManager.getInstance().isAssessmentV2Visibility()) {
                    val intent = Intent(mActivity, ProductAssessmentLinkActivity::class.java)
                    intent.putExtra("title", AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT))
                    intent.putExtra("assessmentId", assessmentId.toInt())
                    intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0])
                    intent.putExtra("isKeaCourse", false)
                    intent.putExtra("indexHash", "")
                    mActivity.startActivity(intent)
                    UIUtil.hideSoftKeyboard(activity as Activity?)
                } else {
                    if (isAssessmentShowing) {
                        val toast = Toast.makeText(
                            mActivity, AppUtil.getStringResourceByName(
                                R.string.ASSESSMENT_CLOSE_MSG
                            ), Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {
                        if (AppUtil.isInternetAvailableOnDevice()) {
                            if (PersistenceManager.getAssessmentPlayerVersion() != null && PersistenceManager.getAssessmentPlayerVersion() != "") {
                                isAssessmentShowing = true
                                showAssessmentView(assessmentId)
                            } else {
                                isAssessmentShowing = false
                                UIUtil.showAlertDialog(
                                    mActivity, -1, AppUtil.getStringResourceByName(
                                        R.string.app_name
                                    ), AppUtil.getStringResourceByName(
                                        R.string.ALERT_ASSESSMENT_PLAYER_NOT_AVAILABLE
                                    ), null, null, null, null, null, AppUtil.getStringResourceByName(
                                        R.string.ALERT_OK_BUTTON_TEXT
                                    ), true
                                )
                            }
                        } else {
                            UIUtil.showAlertDialog(
                                mActivity, -1, AppUtil.getStringResourceByName(
                                    R.string.app_name
                                ), AppUtil.getStringResourceByName(
                                    R.string.ALERT_INTERNET_UNAVAILABLE_MSG
                                ), null, null, null, null, null, AppUtil.getStringResourceByName(
                                    R.string.ALERT_OK_BUTTON_TEXT
                                ), true
                            )
                        }
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Only navigation in the main frame and its children comes here. The sub-resource
            // requests in shouldInterceptRequest are separate.
            val requestedURL = request!!.url.toString()
            AppLogs.e("shouldOverrideUrlLoading URL :$requestedURL")

            //Open file content in an external app
            if (requestedURL.contains(".mp3") || requestedURL.contains(".wav") || requestedURL.contains(".ogg") || requestedURL.contains(
                    ".txt"
                )
                || requestedURL.contains(".xls") || requestedURL.contains(".xlsx") || requestedURL.contains(
                    ".pdf"
                ) || requestedURL.contains(".doc") || requestedURL.contains(
                    ".docx"
                )
                || requestedURL.contains(".ppt") || requestedURL.contains(".pptx") || requestedURL.contains(
                    ".pot"
                ) || requestedURL.contains(".mp4") || requestedURL.contains(".mov")
                || requestedURL.contains(".png") || requestedURL.contains(".jpg") || requestedURL.contains(
                    ".jpeg"
                )
            ) {
                // The match is a substring test anywhere in the URL, so ".doc" also matches
                // ".docx" and a query such as "?f=a.pdf" counts too. Matching URLs are handed to
                // an external viewer.
                val intent = Intent(Intent.ACTION_VIEW, request.url)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                // Returns true even when no app could open the file, so the WebView never
                // navigates to these URLs.
                return true
            }
            // All other URLs load inside the WebView.
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // The bar is hidden when a page finishes and shown again when the next one starts.
            progressBar!!.visibility = View.GONE
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            progressBar!!.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The prefix looks like "JPEG_20240101_120000_". createTempFile then adds a random part
        // and ".jpg", so two calls in the same second still get distinct files.
        val imageFileName = "JPEG_" + timeStamp + "_"
        // Saved under the app's external Pictures directory. If that directory is unavailable and
        // null is returned, createTempFile falls back to the system temporary directory.
        return File.createTempFile(imageFileName, ".jpg", MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    fun getMimeType(context: Context, uri: Uri): String? {
        // Returns a file extension rather than a MIME type. The value stays "" when the extension
        // is excluded or an exception is caught, and is null when a content type has no known
        // extension.
        var extension: String? = ""
        // For content URIs, the resolver's MIME type is mapped back to an extension. A null or
        // unknown type gives null.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            //If scheme is a content
            val mime = MimeTypeMap.getSingleton()
            extension = mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            try {
                // A file path is re-encoded through Uri.fromFile so spaces and special characters
                // do not stop getFileExtensionFromUrl from finding an extension. A null path
                // throws here and is caught below.
                val fileName = Uri.fromFile(File(uri.path!!)).toString()
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName)
                //Exclude .html and .htm file extensions
                if (!"html".equals(fileExtension, ignoreCase = true) && !"htm".equals(fileExtension, ignoreCase = true)) {
                    extension = fileExtension
                }
            } catch (exe: Exception) {
                exe.printStackTrace()
            }
        }
        return extension
    }

    /**
     * Method for showing the assessment view
     */
     fun showAssessmentView(assessmentID: String) {
        // Stores the id for validateValidateTokenResponse, which runs after the token request
        // returns. mQuestionID is left as set by any earlier two-argument call.
        mAssessmentID = assessmentID
        mAssessmentPlayerVersion = PersistenceManager.getAssessmentPlayerVersion()
        if (AppUtil.isInternetAvailableOnDevice()) {
            // Task code 4 ties this request to the loader and the token handling in
            // onServiceBegin, onServiceSuccess and onServiceError.
            WebManager.getService(4, this).getData()
        } else {
            UIUtil.showAlertDialog(
                activity,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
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
     * Method for showing the assessment view
     */
    fun showAssessmentView(assessmentID: String, questionID: String) {
        // A question id other than null, "" or "0" makes validateValidateTokenResponse choose the
        // template with questionId.
        mAssessmentID = assessmentID
        mQuestionID = questionID
        mAssessmentPlayerVersion = PersistenceManager.getAssessmentPlayerVersion()
        if (AppUtil.isInternetAvailableOnDevice()) {
            WebManager.getService(4, this).getData()
        } else {
            UIUtil.showAlertDialog(
                mActivity,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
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


    override fun onServiceBegin(taskCode: Int) {
        // Only the token request shows the blocking loader.
        if (taskCode == 4) {
            showProgress()
        }
    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        // The response is force-cast and force-unwrapped, so a null or differently typed response
        // throws before hideProgress runs.
        if (taskCode == 4) {
            val tokenResponse = masterResponse as ValidateTokenResponse?
            validateValidateTokenResponse(tokenResponse!!) // Handling of response
            hideProgress()
        }
        else {
            // Any other task code is also treated as a token response. The player path is built by
            // string concatenation from the assessmentID field, such as "" or "?57", rather than
            // from mAssessmentID.
            val response = masterResponse as ValidateTokenResponse
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.innerObjects.code, 200)) {
                    // A case-insensitive "true" in isKeaCourse sends source=kea_course, and
                    // anything else sends assessment_tab.
                    val kea_course = if (isKeaCourse.equals("true", ignoreCase = true)) "kea_course" else "assessment_tab"
                    println("response is 200")
                    val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
                    val path: String
                    // Points at the player copied under the app's external Downloads directory.
                    // That directory must exist, or the !! throws.
                    path = "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path + "/.MagicFolder/assessment_player/ARS/index.html?lsType=android&domain=" + webConstant.URL_ADMIN + "&assignmentID=" + assessmentID + "&username=" + PersistenceManager.getUserLoginDetails(
                        "userName"
                    ) + "&ws=false&integrated=true&showHeader=true&_=" + mAssessmentPlayerVersion + "&token=" + PersistenceManager.getUserLoginDetails(
                        "token"
                    ) + "&footerHeight=" + footerHeight + "&source=" + kea_course + "&isNativeAudioRecording=true"
                    webView!!.visibility = View.VISIBLE
                    webView!!.loadUrl(path)
                }
            }
        }
    }
    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {
    }

    /**
     * Validating the response
     */
    fun validateValidateTokenResponse(response: ValidateTokenResponse) {
        // An empty response does nothing here. The caller still hides the loader afterwards.
        if (!AppUtil.isObjectEmpty(response)) {
            if (AppUtil.isEqual(response.innerObjects.code, 200)) {
                // The token details are persisted before the path is built, so later requests can
                // use the new token.
                PersistenceManager.persistKeaTokenDetails(response)
                val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
                val path: String
                val assessment_tab = "assessment_tab"
                val kea_course = if (isKeaCourse.equals("true", ignoreCase = true)) "kea_course" else assessment_tab
                // Example: mQuestionID "0" selects the template without questionId, while "12"
                // writes questionId=12 into the URL.
                if (mQuestionID != null && mQuestionID != "" && mQuestionID != "0") {
                    path = String.format(
                        validTokenPathWithQuestionID,
                        MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
                            .getPath(),
                        webConstant.URL_ASSESSMENT,
                        PersistenceManager.getUserLoginDetails("tenantName"),
                        AppConstants.deviceLanguageCode,
                        mAssessmentID,
                        mQuestionID,
                        PersistenceManager.getLoginDetails("userName"),
                        mAssessmentPlayerVersion,
                        PersistenceManager.getLoginDetails("token"),
                        footerHeight,
                        kea_course
                    )
                } else {
                    path = String.format(
                        validTokenPathWithoutQuestionID,
                        MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
                            .getPath(),
                        webConstant.URL_ASSESSMENT,
                        PersistenceManager.getUserLoginDetails("tenantName"),
                        AppConstants.deviceLanguageCode,
                        mAssessmentID,
                        PersistenceManager.getLoginDetails("userName"),
                        mAssessmentPlayerVersion,
                        PersistenceManager.getLoginDetails("token"),
                        footerHeight,
                        kea_course
                    )
                }
                // The file URL loads in the same WebView, so closeAssessmentView's goBack returns
                // to the page shown before it.
                webView!!.loadUrl(path)
                webView!!.visibility = View.VISIBLE
            } else {
                // Any code other than 200 shows a token validation failure alert, and the WebView
                // stays on its current page.
                UIUtil.showAlertDialog(
                    mActivity,
                    -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_LTI_TOKEN_VALIDATION_FAILURE_MSG),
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
    }

    override fun onValidationError(validationError: Array<ValidationError?>?, taskCode: Int) {
    }

    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {
        // The loader is hidden only for task 4. The alert below always shows the message for 503,
        // whatever message and errorType were received.
        if (taskCode == 4) {
            hideProgress()
        }
        UIUtil.showAlertDialog(
            mActivity,
            -1,
            AppUtil.getStringResourceByName(R.string.app_name),
            AppUtil.getErrorMessage(503),
            null,
            null,
            null,
            null,
            null,
            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
            false
        )
    }

    /**
     * Holds at most one loader dialog. It is null whenever no loader is on screen.
     */
    var dialog: LoaderAnimation? = null
    fun showProgress() {
        // A new dialog is created only when none exists, so repeated begin events do not stack
        // loaders.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = LoaderAnimation(mActivity, "")
            dialog!!.setCancelable(false)
            dialog!!.show()
        }
    }

    fun hideProgress() {
        // Setting the field to null after dismissing lets the next showProgress create a fresh
        // dialog.
        if (!AppUtil.isObjectEmpty(dialog)) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
            AppLogs.e("Close loader on Reader WebView")
        }
    }

    /* READ PAGE AUDIO PLAYER */
    // Method is used to show the Player dialog
    fun showAudioPlayerDialog(audioFileSystemPath: String,
                              objectID: String?,
                              pageTitle: String?,
                              caller: String,
                              infoHashMap: HashMap<String, String>) {
        // Refuses to play while the recorder popup is showing. Otherwise it stops and dismisses
        // any current player before creating a new one, so only one player popup exists at a time.
        println("audioFileSystemPath >>>>>> $audioFileSystemPath")
        // Checks the recorder object first. The popup field is set on the UI thread after the
        // recorder is created, so it can still be null just after creation.
        if (readerAudioRecorder != null) {
            if (audioRecPopupWindow!!.isShowing) {
                Toast.makeText(
                    mActivity,
                    AppUtil.getStringResourceByName(R.string.AUDIO_RECORDING_IN_PROGRESS_MSG),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }
        if (audioPlayerPopupWindow != null) {
            if (readerPageAudioPlayer != null) {
                readerPageAudioPlayer!!.cancelAudioPlaying()
            }
            audioPlayerPopupWindow!!.dismiss()
        }
        // A new player object is created for every call, and the popup comes from
        // getAudioRecorderPlayer, anchored to the activity's content view.
        readerPageAudioPlayer = ReaderPageAudioPlayer()
        audioPlayerPopupWindow = readerPageAudioPlayer!!.getAudioRecorderPlayer(
            (mActivity as Activity).window.decorView.findViewById(
                android.R.id.content
            ), this, audioFileSystemPath, caller, infoHashMap, true
        )
        // Safe calls are used because getAudioRecorderPlayer may return no popup.
        audioPlayerPopupWindow?.setOutsideTouchable(true)
        audioPlayerPopupWindow?.setFocusable(true)
        audioPlayerPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.BLUE))
        // Playback errors are only printed, and the popup stays open.
        try {
            readerPageAudioPlayer!!.playAudio()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Method is used to send the audio file as base64 to the web view using 'webView.loadUrl'
    fun uploadAudioAssessmentFile(path: String?) {
        // The file's base64 text is placed inside single quotes in a javascript: URL, which calls
        // the page bridge's completeAudioRecordingB64 with the recording.
        val base64 = AppUtil.getBase64FromPath(path)
        webView!!.loadUrl("javascript:_objCommunicationBridge.completeAudioRecordingB64('$base64')")
        try {
            // auto close the audio player if opened
            if (audioPlayerPopupWindow?.isShowing == true) {
                // After the upload, any open player or recorder popup is closed. Errors while
                // closing are printed and do not undo the upload.
                if (readerPageAudioPlayer != null) readerPageAudioPlayer!!.closeDialog()
            }

            // auto close the audio recorder if opened
            if (audioRecPopupWindow!!.isShowing) {
                if (readerAudioRecorder != null) readerAudioRecorder!!.closeDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /* READ PAGE AUDIO RECORDER */
    @Throws(Exception::class)
    fun showAudioRecorderDialog(timeLimit: String?) {
        // Any playing audio is stopped first, so the player and the recorder are never open
        // together.
        if (audioPlayerPopupWindow != null) {
            if (audioPlayerPopupWindow!!.isShowing) {
                try {
                    if (readerPageAudioPlayer != null) readerPageAudioPlayer!!.cancelAudioPlaying()
                    audioPlayerPopupWindow!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // When a recorder popup already exists, this call cancels the recording and dismisses the
        // popup on the UI thread, then returns without building a new one.
        if (audioRecPopupWindow != null) {
            try {
                (mActivity as Activity).runOnUiThread {
                    if (readerAudioRecorder != null) readerAudioRecorder!!.cancelAudioRecording()
                    audioRecPopupWindow!!.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // The recorder object is created here, but its popup is only assigned later on the UI
        // thread.
        readerAudioRecorder = ReaderPageAudioRecorder()
        (mActivity as Activity).runOnUiThread {
            // The arguments include a fixed file name, the page_rec type tag, an empty map, and
            // the time limit passed in.
            audioRecPopupWindow = readerAudioRecorder!!.getAudioRecorder(
                (mActivity as Activity).window.decorView.findViewById(
                    android.R.id.content
                ), this@AssignmentFragment, "0", "Audio_file_name", null, pageAudioRec, HashMap<String, String>(), true, "0", timeLimit
            )
            audioRecPopupWindow!!.setOutsideTouchable(true)
            audioRecPopupWindow!!.setFocusable(true)
            audioRecPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.BLUE))
            // A touch outside the popup dismisses it. Returning false lets the popup continue its
            // normal handling of the event.
            audioRecPopupWindow!!.setTouchInterceptor(View.OnTouchListener { v: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    audioRecPopupWindow!!.dismiss()
                }
                false
            })
        }
    }

    fun runTimePermissionsForPageLevelAudioRecording(timeLimit: String?) {
        // Saved in a static field so the permission launcher's callback can pass the same limit
        // after the user answers.
        ProductAssessmentLinkActivity.mTimeLimit = timeLimit
        // Permission already granted: the recorder opens at once, and any exception is printed.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                showAudioRecorderDialog(timeLimit)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // When the system reports the user declined before, the app explains why before asking
            // again. The dialog offers Open Settings instead of a new request.
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO))
            {
                // Show an expanation asynchronously
                val permissionMessage = AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG)
                showDialogOK(permissionMessage, true)
            } else {
                // The user's answer arrives in the callback registered in onCreateView.
                requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    private fun showDialogOK(message: String, openSettings: Boolean) {
        // openSettings true gives Open Settings and Cancel buttons, while false gives a single OK.
        // Both call requireActivity, which throws if the fragment is detached.
        if (openSettings) {
            // Opens this app's details page in system settings, where the user can grant the
            // permission by hand.
            UIUtil.showAlertDialog(requireActivity(), 0, AppUtil.getStringResourceByName(R.string.app_name), message, View.OnClickListener { view: View? ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", requireActivity().packageName, null)
                intent.data = uri
                startActivity(intent)
                UIUtil.dismissDialog()
            }, "Open Settings", View.OnClickListener { view: View? -> UIUtil.dismissDialog() }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true)
        } else {
            UIUtil.showAlertDialog(requireActivity(), 0, AppUtil.getStringResourceByName(R.string.app_name), message, View.OnClickListener { view: View? -> UIUtil.dismissDialog() }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null, null, null, true)
        }
    }

    private fun checkAndRequestPermissions(): Boolean {

        // Uses the older request API. The result goes to the host activity under
        // REQUEST_ID_AUDIO_PERMISSIONS, not to requestPermissionLauncher.
        val permissionRECORDAUDIO = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
        val listPermissionsNeeded: MutableList<String> = ArrayList()
        if (permissionRECORDAUDIO != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO)
        }

        // Returns true only when the permission is already granted. Otherwise it starts a request
        // and returns false.
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(mActivity as Activity, listPermissionsNeeded.toTypedArray(), REQUEST_ID_AUDIO_PERMISSIONS
            )
            return false
        }
        return true
    }

    fun closeAssessmentView() {
        (mActivity as Activity).runOnUiThread {
            // Runs on the UI thread because the page's bridge can call it from another thread.
            // Clearing the flag lets the next assessment open.
            isAssessmentShowing = false
            // Returns from the player file URL to the page loaded before it.
            webView!!.goBack()
            try {
                // For a kea course the host is cast to AssignmentActivity and finished. Any other
                // host type throws ClassCastException, which is caught and printed.
                if (isKeaCourse.equals("true", ignoreCase = true)) {
                    (mActivity as AssignmentActivity).finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The WebView callback that the file chooser currently owes a result. onShowFileChooser sets
     * it, and the result launcher completes and clears it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The "file:"-prefixed path of the most recent capture file. It is used when the camera
     * returns RESULT_OK with no data Intent.
     */
    private var mCameraPhotoPath: String? = null
}
