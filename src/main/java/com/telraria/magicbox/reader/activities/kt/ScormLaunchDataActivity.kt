/*
 * Shows a packaged HTML course page in a WebView. onCreate reads the HTML file named by the "path"
 * extra, inserts a script that sets window.productId and window.scormData after each literal
 * <body> tag, and loads the result with a file base URL built from "product_path". Pages call back
 * through a ScormWebInterface registered as ACTIVITY_INTERFACE, and the activity can open audio
 * recorder and player popups after a microphone permission check. When the "isKeaCourse" extra is
 * set, bottom arrows step through CourseTocActivity's product list by asking that activity,
 * reached through its static context, to move and download the neighbouring item. Full-screen
 * video, popup windows and back presses are handled by the chrome client and onKeyDown, which
 * share the custom-view fields.
 */
package com.telraria.magicbox.reader.activities.kt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.WebBackForwardList
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.products.recorderPlayer.AudioPlayer
import com.telraria.magicbox.products.recorderPlayer.AudioRecorder
import com.telraria.magicbox.reader.interfaces.ScormWebInterface

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

import me.anwarshahriar.calligrapher.Calligrapher

class ScormLaunchDataActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created fresh by showAudioRecorderDialog, checked by showAudioPlayerDialog to refuse
     * playback while recording, and told to close its dialog in onPause.
     */
    var readerAudioRecorder: AudioRecorder? = null
    /**
     * Replaced on each showAudioPlayerDialog call after the previous player is cancelled.
     */
    var readerPageAudioPlayer: AudioPlayer? = null

    /**
     * Read from the intent; it picks which persisted launch data is injected and whether the
     * bottom navigation is shown.
     */
    var isKeaCourse = false
    /**
     * Key of this page in CourseTocActivity's product id list; used to find the page's position
     * and passed to the move and download calls.
     */
    var indexHash: String? = null
    lateinit var helpWebView: WebView
    lateinit var mClBottomLayout: ConstraintLayout
    lateinit var mIvLeftNavigation: ImageView
    lateinit var mIvRightNavigation: ImageView
    var deviceOrientation = 0
    /**
     * Direction of the last arrow press that CourseTocActivity accepted, true for next;
     * onConfigurationChanged passes it again to request the download once more.
     */
    var isNext = false


    /**
     * Set once a player popup has been built and not set back to null in this class, so a non-null
     * value means one was created; isShowing tells whether it is on screen.
     */
    var audioPlayerPopupWindow: PopupWindow? = null
    lateinit var progressBar: ProgressBar
    /**
     * Assigned inside a runOnUiThread block and not set back to null in this class, so once a
     * recorder popup exists, showAudioRecorderDialog only cancels and dismisses it.
     */
    var audioRecPopupWindow: PopupWindow? = null
    /**
     * Registered in init, during onCreate, as registerForActivityResult requires before the
     * activity starts; its callback opens the recorder on grant or shows a notice without a
     * settings button on denial.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    lateinit var webViewClient: WebViewClient
    /**
     * Kept so onKeyDown can call onHideCustomView on the same client that holds the full-screen
     * state.
     */
    var webChromeClient: WebChromeClient? = null

    // State saved while a full-screen custom view (e.g. video) is shown
    private var mCustomView: View? = null
    /**
     * Callback received in onShowCustomView; onHideCustomView notifies it and then clears it.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Orientation and system UI flags captured when full screen starts and restored when it ends.
     */
    private var mOriginalOrientation = 0
    private var mOriginalSystemUiVisibility = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scrom_launch)

        isKeaCourse = intent.getBooleanExtra("isKeaCourse", false)
        indexHash = intent.getStringExtra("indexHash")

        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)

        // The keep-screen-on flag is cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setupToolbar(AppUtil.printAllCharacters(intent.getStringExtra("title")), true)
        // init must run first: it assigns helpWebView and the other lateinit views that the
        // following lines use.
        init()
        setWebChromeClient()
        // Compatibility mode lets a secure page load some insecure subresources; the setting
        // exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helpWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        helpWebView.settings.pluginState = WebSettings.PluginState.ON
        // Shows the progress bar from page start until page finish, for the injected page and for
        // any page it navigates to.
        helpWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showProgressDialog()
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgressDialog()

            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this view.
                return false
            }
        }
        // Pages reach the activity through this object by the name ACTIVITY_INTERFACE; onDestroy
        // removes it under the same name.
        helpWebView.addJavascriptInterface(ScormWebInterface(this), "ACTIVITY_INTERFACE")
        val stringBuilder = StringBuilder()
        val path = intent.getStringExtra("path")
        val file = path?.let { File(it) }

        // Reads the file line by line and appends a newline after each, so a three-line file
        // yields text ending in a newline. An IOException is printed and whatever was read up to
        // that point is still loaded.
        try {
            val br = BufferedReader(FileReader(file!!))
            var line: String? = ""
            // The run block assigns the next line and yields it, so the loop ends when readLine
            // returns null at end of file.
            while (run {
                    line = br.readLine()
                    line
                } != null) {
                stringBuilder.append(line)
                stringBuilder.append('\n')
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val html = stringBuilder.toString()
        loadDataWithBaseUrl(html)
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        helpWebView.setOnLongClickListener { true }

        // In KEA mode the arrows are hidden at the list ends: at index 0 the left arrow becomes
        // invisible, at the last index the right one; in a five-item list, index 4 hides only the
        // right arrow. If indexHash is not in the list, both stay visible. Any exception, such as
        // a failed cast of CourseTocActivity.context, is printed and leaves the views as set so
        // far.
        try {
            if (isKeaCourse) {
                mClBottomLayout.visibility = View.VISIBLE

                if ((CourseTocActivity.context as CourseTocActivity).getProductIdList()
                        .contains(indexHash)
                ) {
                    val index = (CourseTocActivity.context as CourseTocActivity).getProductIdList()
                        .indexOf(indexHash)

                    if (index == 0) {
                        // INVISIBLE keeps the arrow's space, so the other arrow does not move.
                        mIvLeftNavigation.visibility = View.INVISIBLE
                    }
                    if (index == (CourseTocActivity.context as CourseTocActivity).getProductIdList().size - 1) {
                        mIvRightNavigation.visibility = View.INVISIBLE

                    }
                }

            } else {
                mClBottomLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun loadDataWithBaseUrl(it2: String) {

        var modifiedHtml = it2
        AppLogs.e("modifiedHtml :: ", modifiedHtml)

        // The script follows <body> directly, so window.productId and window.scormData are set
        // before the page's own body scripts run. The launch data is appended as raw text after
        // "window.scormData =", so it must already be a valid JavaScript expression; KEA courses
        // take it from getScormLaunchDataKea. The match is case-sensitive, so HTML without an
        // exact lowercase <body> tag gets no script.
        if (!isKeaCourse) {
            modifiedHtml = modifiedHtml.replace(
                "<body>",
                "<body><script type = \"text/javascript\">window.productId = '${
                    intent.getStringExtra(
                        "bookId"
                    )
                }'; window.scormData =" + PersistenceManager.getScormLaunchData()
                        + "</script>",
                false
            )
        } else {
            modifiedHtml = modifiedHtml.replace(
                "<body>",
                "<body><script type = \"text/javascript\">window.productId = '${
                    intent.getStringExtra(
                        "bookId"
                    )
                }'; window.scormData =" + PersistenceManager.getScormLaunchDataKea()
                        + "</script>",
                false
            )
        }

        helpWebView.loadDataWithBaseURL(
            "file:///" + intent.getStringExtra("product_path"),
            modifiedHtml, "text/html; charset=utf-8", "UTF-8", null
        )

    }

    fun init() {
        // The callback opens the recorder when the permission is granted; any error from it is
        // printed.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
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
        // Views are looked up here, so using any lateinit view before init throws.
        helpWebView = findViewById<WebView>(R.id.privacyPolicyWebView)
        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)
        progressBar = findViewById(R.id.progressor)

        mIvLeftNavigation.setOnClickListener(this)
        mIvRightNavigation.setOnClickListener(this)

        // JavaScript, DOM storage, databases and file and content access are turned on; file URLs
        // may read other file URLs, while universal access from file URLs stays off.
        helpWebView.settings.javaScriptEnabled = true
        helpWebView.settings.allowFileAccess = true
        helpWebView.settings.domStorageEnabled = true
        helpWebView.settings.allowFileAccessFromFileURLs = true
        helpWebView.settings.allowUniversalAccessFromFileURLs = false
        helpWebView.settings.loadWithOverviewMode = true
        // Multiple-window support together with javaScriptCanOpenWindowsAutomatically routes
        // window.open calls to onCreateWindow in the chrome client.
        helpWebView.settings.setSupportMultipleWindows(true)
        helpWebView.settings.useWideViewPort = true
        helpWebView.settings.builtInZoomControls = true
        helpWebView.settings.allowContentAccess = true
        helpWebView.settings.databaseEnabled = true
        helpWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        helpWebView.settings.displayZoomControls = true
        helpWebView.settings.defaultTextEncodingName = "utf-8"
        helpWebView.settings.javaScriptCanOpenWindowsAutomatically = true


    }

    private fun setWebChromeClient() {
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedIcon(view: WebView, icon: Bitmap) {
                super.onReceivedIcon(view, icon)
                Log.e("MagicBox", "onReceivedIcon :" + view.url)
            }

            override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) {
                super.onReceivedTouchIconUrl(view, url, precomposed)
                Log.e("MagicBox", "onReceivedTouchIconUrl $url")
            }

            override fun onRequestFocus(view: WebView) {
                super.onRequestFocus(view)
            }

            /* For Javascript to open new popup window */
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // window.open gets a new WebView that is not added to the layout; any URL it is
                // asked to navigate to is loaded in helpWebView instead, so the popup's target
                // replaces the current page. A request without a URL is left to the new view.
                val newWebView = WebView(this@ScormLaunchDataActivity)
                newWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        val url = request?.url?.toString() ?: return false
                        helpWebView.loadUrl(url)
                        return true
                    }
                }
                // The new view is handed back through the WebViewTransport in resultMsg; sending
                // the message completes the window creation, and returning true reports that a
                // window was made.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }


            // Reverses onShowCustomView: removes the full-screen view from the decor, restores the
            // saved system UI flags and orientation, then notifies the saved callback, which is
            // cleared last. It relies on onShowCustomView having stored a callback.
            override fun onHideCustomView() {
                super.onHideCustomView()
                (window.decorView as FrameLayout).removeView(this@ScormLaunchDataActivity.mCustomView)
                this@ScormLaunchDataActivity.mCustomView = null
                window.decorView.systemUiVisibility =
                    this@ScormLaunchDataActivity.mOriginalSystemUiVisibility
                requestedOrientation = this@ScormLaunchDataActivity.mOriginalOrientation
                this@ScormLaunchDataActivity.mCustomViewCallback!!.onCustomViewHidden()
                this@ScormLaunchDataActivity.mCustomViewCallback = null
            }


            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            // Supplies a poster bitmap from a fixed resource id only while a custom view is
            // showing; otherwise it returns null.
            override fun getDefaultVideoPoster(): Bitmap? {
                return if (this@ScormLaunchDataActivity.mCustomView == null) null else BitmapFactory.decodeResource(
                    this@ScormLaunchDataActivity.applicationContext.resources,
                    2130837573
                )
            }

            // A show request while a custom view is already up hides that view instead of showing
            // the new one. Otherwise the view and callback are saved, the current system UI flags
            // and orientation are stored for onHideCustomView, and the view is added over the
            // whole decor at match-parent size before the new flag value is applied.
            override fun onShowCustomView(
                paramView: View,
                paramCustomViewCallback: WebChromeClient.CustomViewCallback
            ) {
                if (this@ScormLaunchDataActivity.mCustomView != null) {
                    onHideCustomView()
                } else {
                    this@ScormLaunchDataActivity.mCustomView = paramView
                    this@ScormLaunchDataActivity.mOriginalSystemUiVisibility =
                        window.decorView.systemUiVisibility
                    this@ScormLaunchDataActivity.mOriginalOrientation = requestedOrientation
                    this@ScormLaunchDataActivity.mCustomViewCallback = paramCustomViewCallback
                    (window.decorView as FrameLayout).addView(
                        this@ScormLaunchDataActivity.mCustomView,
                        FrameLayout.LayoutParams(-1, -1)
                    )
                    window.decorView.systemUiVisibility = 3846
                }
            }

        }
        helpWebView.webChromeClient = webChromeClient
    }

    override fun onDestroy() {
        // The page is replaced by a blank one and the bridge removed before the view is destroyed,
        // all before super.onDestroy.
        helpWebView.loadUrl("about:blank")
        helpWebView.removeJavascriptInterface("ACTIVITY_INTERFACE")
        helpWebView.destroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    private fun hideProgressDialog() {
        progressBar.visibility = View.GONE
    }

    private fun showProgressDialog() {
        progressBar.visibility = View.VISIBLE
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Each arrow asks CourseTocActivity to move from indexHash. When it accepts, the direction
        // is stored in isNext and that activity downloads the neighbouring item, with this
        // activity passed along; when it refuses, this activity finishes after 500 ms. A failed
        // cast or call is printed and nothing else happens.
        when {
            id == R.id.left_navigation -> {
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
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            id == R.id.right_navigation -> {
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
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Every back press is consumed. With history, a showing custom view is closed first;
            // otherwise a history index below 2 finishes the activity and a higher one goes back
            // one page, so from index 2 a press shows index 1 and the next press finishes. With no
            // history the activity finishes.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (helpWebView.canGoBack()) {
                    if (mCustomView != null) {
                        webChromeClient!!.onHideCustomView()
                        return true
                    } else {
                        val webBackForwardList: WebBackForwardList =
                            helpWebView.copyBackForwardList()
                        if (webBackForwardList.currentIndex < 2) {
                            finish()
                            return true
                        } else
                            helpWebView.goBack()
                    }
                } else finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the action bar and portrait shows it; any other orientation value leaves
        // it as it is.
        when {
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                supportActionBar!!.hide()

            }
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                supportActionBar!!.show()
            }
        }
        try {
            // If CourseTocActivity is open and showing its download dialog, the download is
            // requested again in the stored direction, with this activity passed along.
            if (CourseTocActivity.activityOpen) {
                if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog) {
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        isNext
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun runTimePermissionsForPageLevelAudioRecording() {
        // Opens the recorder at once when the microphone permission is granted. When a rationale
        // should be shown, a dialog with a button to the app's settings page appears instead of a
        // new request; otherwise the system request is launched and its result reaches the
        // launcher registered in init.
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
        } else if (shouldShowRequestPermissionRationale(
                Manifest.permission.RECORD_AUDIO
            )
        ) {

            val message =
                AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG)
            showDialogOK(message, true)
        } else {
            requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }

    }


    private fun showDialogOK(message: String, redirection: Boolean) {

        // With redirection true the dialog has a settings button and a cancel button; with false
        // it has a single OK button. Each button dismisses through UIUtil.dismissDialog.
        if (redirection) {

            UIUtil.showAlertDialog(
                this, 0,
                AppUtil.getStringResourceByName(R.string.app_name),
                message, {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS

                    // A package URI with this app's package name selects this app's page in system
                    // settings.
                    val uri = Uri.fromParts("package", this.packageName, null)
                    intent.data = uri
                    this.startActivity(intent)
                    UIUtil.dismissDialog()
                },
                "Open Settings",
                { UIUtil.dismissDialog() },
                AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT),
                null, null,
                true
            )
        } else {
            UIUtil.showAlertDialog(
                this, 0,
                AppUtil.getStringResourceByName(R.string.app_name),
                message,
                { UIUtil.dismissDialog() },
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                null, null,
                null, null,
                true
            )
        }
    }

    private fun checkAndRequestPermissions(): Boolean {
        val micPermission = ContextCompat.checkSelfPermission(
            this.applicationContext,
            Manifest.permission.RECORD_AUDIO
        )

        val listPermissionsNeeded: MutableList<String> = ArrayList()

        if (micPermission != PackageManager.PERMISSION_GRANTED) {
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

    @Throws(Exception::class)
    fun showAudioRecorderDialog() {


        // A player popup that is showing is stopped and dismissed first, so the player and
        // recorder popups are not left on screen together.
        if (this.audioPlayerPopupWindow != null) {
            if (this.audioPlayerPopupWindow!!.isShowing) {
                try {
                    readerPageAudioPlayer!!.cancelAudioPlaying()
                    audioPlayerPopupWindow!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Once a recorder popup exists, this call cancels the recording and dismisses the popup on
        // the UI thread, then returns without building a new one.
        if (this.audioRecPopupWindow != null) {
            try {
                this.runOnUiThread {

                    readerAudioRecorder!!.cancelAudioRecording()
                    audioRecPopupWindow!!.dismiss()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // A new AudioRecorder builds its popup on the UI thread, anchored to the content view,
        // with "0" as the third argument.
        readerAudioRecorder = AudioRecorder()
        this.runOnUiThread {

            audioRecPopupWindow = readerAudioRecorder!!.getAudioRecorder(
                this.window.decorView.findViewById(android.R.id.content),
                this,
                "0"
            )
            // Outside touches and focus are enabled; the interceptor dismisses the popup on
            // ACTION_OUTSIDE and returns false so the event still goes through the popup's normal
            // handling.
            audioRecPopupWindow!!.isOutsideTouchable = true
            audioRecPopupWindow!!.isFocusable = true
            audioRecPopupWindow!!.setBackgroundDrawable(
                ColorDrawable(
                    -16776961
                )
            )
            audioRecPopupWindow!!.setTouchInterceptor { view, event ->

                if (event!!.action == MotionEvent.ACTION_OUTSIDE) {
                    audioRecPopupWindow!!.dismiss()
                }
                false
            }

        }

    }

    fun showAudioPlayerDialog(audioFileSystemPath: String) {
        AppLogs.e("audioFileSystemPath >>>>>> " + audioFileSystemPath)

        // While the recorder popup is showing, playback is refused with a toast and nothing else
        // changes.
        if (this.readerAudioRecorder != null) {
            if (this.audioRecPopupWindow!!.isShowing) {
                Toast.makeText(
                    this, R.string.AUDIO_RECORDING_IN_PROGRESS_MSG,
                    Toast.LENGTH_LONG
                ).show()

                return
            }
        }

        // An earlier player is cancelled and its popup dismissed before a new player is made for
        // the given path, so one player popup is kept at a time.
        if (this.audioPlayerPopupWindow != null) {
            readerPageAudioPlayer!!.cancelAudioPlaying()
            audioPlayerPopupWindow!!.dismiss()
        }

        readerPageAudioPlayer = AudioPlayer()
        audioPlayerPopupWindow = readerPageAudioPlayer!!.getAudioRecorderPlayer(
            getWindow().decorView.findViewById(android.R.id.content),
            this,
            audioFileSystemPath
        )

        audioPlayerPopupWindow!!.isOutsideTouchable = true
        audioPlayerPopupWindow!!.isFocusable = true
        audioPlayerPopupWindow!!.setBackgroundDrawable(
            ColorDrawable(
                -16776961
            )
        )
        // Errors from playAudio are printed; the popup and player stay assigned either way.
        try {
            readerPageAudioPlayer!!.playAudio()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        // Both dialogs are closed when the activity pauses; the ?. calls skip whichever object was
        // never created.
        readerAudioRecorder?.closeDialog()
        readerPageAudioPlayer?.closeDialog()
    }

}
