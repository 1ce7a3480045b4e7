/*
 * onCreate reads the intent extras, sets up the WebView and its bridge, and calls reload. reload
 * asks WebManager to check the token, and on code 200 the success callback stores the token
 * details and builds the launch URL. The spinner appears when the service begins and hides when
 * the page finishes or the check fails. The two audio popups guard each other: opening the
 * recorder stops a playing player, and the player refuses to open during recording.
 */
package com.telraria.magicbox.products.activities.kt

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.model.ValidateTokenResponse
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.StaticWebConstants
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderPageAudioPlayer
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderPageAudioRecorder
import com.telraria.magicbox.reader.interfaces.AssessmentV2WebInterface

/**
 * Shows one assessment (assessment tab, course or reader link) in the hosted assessment player
 * (Assessment V2's launch address), after the login token is validated (service 4). The player asks for audio answers through
 * AssessmentV2WebInterface; they are recorded and played in the reader's audio popups and sent
 * back to the page.
 */
class ProductAssessmentLinkActivity : BaseActivity(), WebServiceListener {

    /**
     * This sits in the companion, so every instance shares one value. The permission callback
     * reads it because the launcher's result carries only the granted flag.
     */
    companion object {
        var mTimeLimit: String? = null
    }

    val PAGE_AUDIO_REC = "page_rec"
    val TEACHER_AUDIO_REC = "teacher_rec"

    var webView: WebView? = null
    var audioPlayerPopupWindow: PopupWindow? = null
    /**
     * Each popup is paired with the helper that built it, and the show methods replace both
     * together.
     */
    var audioRecPopupWindow: PopupWindow? = null
    var readerPageAudioPlayer: ReaderPageAudioPlayer? = null
    var readerAudioRecorder: ReaderPageAudioRecorder? = null
    var deviceOrientation = 0
    var hotSpotID: String? = null

    /**
     * This is 0 when the extra is missing, and it is sent as assignmentID and given to the
     * recorder.
     */
    private var assessmentId = 0
    /**
     * A value of 0 means no question, and loadAssessment then leaves questionId out of the URL.
     */
    private var questionId = 0
    private var isKeaCourse = false
    private lateinit var progressBar: ProgressBar
    /**
     * It is registered as a property initializer so it exists before the activity starts. If the
     * permission is denied, no recorder opens.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) showAudioRecorderDialog(mTimeLimit)
        }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_notes_link)
        val title = AppUtil.printAllCharacters(intent.getStringExtra("title"))
        setupToolbar(title, true)
        // The toolbar hides only when the caller passes isToolBarVisible=false and an action bar
        // exists.
        if (!intent.getBooleanExtra("isToolBarVisible", true) && supportActionBar != null) {
            supportActionBar!!.hide()
        }
        assessmentId = intent.getIntExtra("assessmentId", 0)
        // The extra is read as Serializable and type-checked, so a missing or non-Int value gives
        // 0 instead of a cast failure.
        val question = intent.getSerializableExtra("questionId")
        questionId = if (question is Int) question else 0
        isKeaCourse = intent.getBooleanExtra("isKeaCourse", false)
        // The limit is reset to the default on each create, and the player overwrites it when it
        // asks for a recording.
        mTimeLimit = AppConstants.defaultMaxAudioLimit
        deviceOrientation = resources.configuration.orientation

        progressBar = findViewById<ProgressBar>(R.id.progressbar)!!
        // The safe call skips the folder navigation bar when the layout has none.
        findViewById<View>(R.id.bottom_navigation_for_folder_hierarchy)?.visibility = View.GONE
        webView = findViewById(R.id.webView_contentNotes_link)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.allowFileAccess = true
        webView!!.settings.allowFileAccessFromFileURLs = true
        webView!!.settings.allowUniversalAccessFromFileURLs = true
        // The player calls back into this activity through this bridge, and the bridge is attached
        // before any page loads.
        webView!!.addJavascriptInterface(AssessmentV2WebInterface(this), "JS_INTERFACE")
        webView!!.webViewClient = object : WebViewClient() {
            // This hides the spinner that onServiceBegin showed.
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
            }
        }
        // The page loads only after the token check succeeds.
        reload()
    }

    /** Validates the login token again and then loads the assessment in the player. */
    fun reload() {
        // When offline, only an alert shows: no service starts, the spinner stays hidden and
        // nothing loads.
        if (AppUtil.isInternetAvailableOnDevice()) {
            WebManager.getService(StaticWebConstants.WS_CODE_VALIDATE_TOKEN, this).getData()
        } else {
            UIUtil.showAlertDialog(
                this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false
            )
        }
    }

    private fun loadAssessment() {
        val webConstant = MagicBoxApp.getAppInstance().webConstantInstance
        val source = if (isKeaCourse) "kea_course" else "assessment_tab"
        // For example, questionId 12 adds "&questionId=12" after the assignment id, and 0 adds
        // nothing.
        val question = if (questionId != 0) "&questionId=$questionId" else ""
        // The URI-encoded tenant name is appended directly to the assessment domain, and the
        // stored player version goes in "_". For example, assessmentId 42 with no question gives
        // "...&assignmentID=42&username=...&source=assessment_tab&isNativeAudioRecording=true".
        val path = webConstant.URL_LAUNCH_ASSESSMENT + "?lsType=android&domain=" + webConstant.URL_ASSESSMENT +
                Uri.encode(PersistenceManager.getUserLoginDetails("tenantName")) + "&lang=" + AppConstants.deviceLanguageCode +
                "&assignmentID=" + assessmentId + question + "&username=" + Uri.encode(PersistenceManager.getLoginDetails("userName")) +
                "&ws=false&integrated=true&showHeader=true&_=" + PersistenceManager.getAssessmentPlayerVersion() +
                "&token=" + PersistenceManager.getLoginDetails("token") + "&source=" + source + "&isNativeAudioRecording=true"
        webView!!.loadUrl(path)
        webView!!.visibility = View.VISIBLE
    }

    override fun onServiceBegin(taskCode: Int) {
        progressBar.visibility = View.VISIBLE
    }

    override fun onServiceSuccess(response: MasterResponse?, taskCode: Int) {
        // Only the token check is started here, so the response is cast without checking taskCode.
        val tokenResponse = response as ValidateTokenResponse?
        if (!AppUtil.isObjectEmpty(tokenResponse) && AppUtil.isEqual(tokenResponse!!.innerObjects.code, 200)) {
            PersistenceManager.persistKeaTokenDetails(tokenResponse)
            loadAssessment()
        } else {
            // An empty response or any code other than 200 hides the spinner and shows the token
            // failure alert, and no page is loaded.
            progressBar.visibility = View.GONE
            UIUtil.showAlertDialog(
                this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_LTI_TOKEN_VALIDATION_FAILURE_MSG),
                null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false
            )
        }
    }

    override fun onServiceError(errorMessage: String?, taskCode: Int, errorCode: Int) {
        // The error code is turned into a message by AppUtil.getErrorMessage. The check is not
        // retried, and only calling reload runs it again.
        progressBar.visibility = View.GONE
        UIUtil.showAlertDialog(
            this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(errorCode),
            null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false
        )
    }

    /**
     * The token check uses neither of these two callbacks.
     */
    override fun onValidationError(errors: Array<ValidationError>?, taskCode: Int) {}

    override fun onServiceSuccessStringResponse(response: String?, taskCode: Int) {}

    /** Asked by the player for an audio answer of at most timeLimit seconds. */
    fun runTimePermissionsForPageLevelAudioRecording(isAssessment: Boolean, timeLimit: String?) {
        // The limit is stored first so the permission callback passes the same value to the
        // recorder.
        mTimeLimit = timeLimit
        // JavascriptInterface methods run off the UI thread, so the permission check and popup
        // work are posted to it.
        runOnUiThread {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                showAudioRecorderDialog(timeLimit)
            } else {
                requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    fun showAudioRecorderDialog(timeLimit: String?) {
        // A playing audio popup is stopped and closed first, so only one popup is up at a time.
        if (audioPlayerPopupWindow != null && audioPlayerPopupWindow!!.isShowing) {
            readerPageAudioPlayer?.cancelAudioPlaying()
            audioPlayerPopupWindow!!.dismiss()
        }
        // A second call acts as a toggle: it cancels the recording, closes the popup and opens no
        // new recorder.
        if (audioRecPopupWindow != null && audioRecPopupWindow!!.isShowing) {
            readerAudioRecorder?.cancelAudioRecording()
            audioRecPopupWindow!!.dismiss()
            return
        }
        readerAudioRecorder = ReaderPageAudioRecorder()
        // The recorder is anchored to the content view and tagged PAGE_AUDIO_REC, with the
        // assessment id and the time limit.
        audioRecPopupWindow = readerAudioRecorder!!.getAudioRecorder(
            window.decorView.findViewById(android.R.id.content), this, "0", "Audio_file_name", null,
            PAGE_AUDIO_REC, HashMap(), true, assessmentId.toString(), timeLimit
        )
        audioRecPopupWindow?.isOutsideTouchable = true
        audioRecPopupWindow?.isFocusable = true
        audioRecPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.BLUE))
        // Outside touches dismiss the popup, and returning false leaves the event to normal
        // handling.
        audioRecPopupWindow?.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) audioRecPopupWindow?.dismiss()
            false
        }
    }

    fun showAudioPlayerDialog(
        audioFileSystemPath: String, objectID: String?, pageTitle: String?, caller: String,
        infoHashMap: HashMap<String, String>
    ) {
        // Playback is refused with a toast while the recorder popup shows, so the two popups never
        // overlap.
        if (readerAudioRecorder != null && audioRecPopupWindow != null && audioRecPopupWindow!!.isShowing) {
            Toast.makeText(this, AppUtil.getStringResourceByName(R.string.AUDIO_RECORDING_IN_PROGRESS_MSG), Toast.LENGTH_LONG).show()
            return
        }
        // Any earlier player is stopped and dismissed, even if it is already hidden, before it is
        // replaced.
        if (audioPlayerPopupWindow != null) {
            readerPageAudioPlayer?.cancelAudioPlaying()
            audioPlayerPopupWindow!!.dismiss()
        }
        readerPageAudioPlayer = ReaderPageAudioPlayer()
        audioPlayerPopupWindow = readerPageAudioPlayer!!.getAudioRecorderPlayer(
            window.decorView.findViewById(android.R.id.content), this, audioFileSystemPath, pageTitle,
            objectID, pageTitle, caller, infoHashMap, true
        )
        audioPlayerPopupWindow?.isOutsideTouchable = true
        audioPlayerPopupWindow?.isFocusable = true
        audioPlayerPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.BLUE))
        // Playback failures are only logged, and the popup stays open.
        try {
            readerPageAudioPlayer!!.playAudio()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Hands the recorded answer to the player as base64 and closes the audio popups. */
    fun uploadAudioAssessmentFile(path: String?) {
        val base64 = AppUtil.getBase64FromPath(path)
        // The base64 text is embedded in single quotes in a javascript: URL that calls the page's
        // completeAudioRecordingB64.
        webView!!.loadUrl("javascript:_objCommunicationBridge.completeAudioRecordingB64('$base64')")
        // Each popup is closed only if it is showing, after the answer has been handed over.
        if (audioPlayerPopupWindow?.isShowing == true) readerPageAudioPlayer?.closeDialog()
        if (audioRecPopupWindow?.isShowing == true) readerAudioRecorder?.closeDialog()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        deviceOrientation = newConfig.orientation
    }

    override fun onPause() {
        super.onPause()
        // Both popups close when the screen leaves the foreground. The safe calls cover helpers
        // that were never created.
        readerAudioRecorder?.closeDialog()
        readerPageAudioPlayer?.closeDialog()
    }
}
