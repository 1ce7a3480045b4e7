/*
 * Shows a recorded audio clip in a popup player and lets the user play, pause, restart, delete or
 * submit it, for one of three hosts: the reader activity, an assignment fragment or a product
 * assessment activity. Each getAudioRecorderPlayer overload stores its host, inflates
 * reader_page_audio_player, binds the views through setUpViews, positions the popup and wires
 * host-specific dismiss, submit, delete and backdrop handlers, then calls setRestartAudioEvent.
 * Playback goes through playAudio, which creates the MediaPlayer and only then attaches the play
 * checkbox, close button and completion listeners. While the player runs, startPlayProgressUpdater
 * reposts itself every 500 ms on a main-looper Handler. The shared fields mediaPlayer,
 * mediaCompleted and isAudioPause decide whether a tap resumes, restarts or is ignored, and
 * deleteAudioFile stops playback and dismisses the popup before removing the file.
 */
package com.telraria.magicbox.reader.contentNotes.utils.kt

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.homework.activities.kt.AssignmentFragment
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.managers.HTMLPageCreator

import java.io.File

import org.json.JSONException

/**
 * One instance serves one popup at a time: every overload overwrites the view fields and
 * readerPageAudioPlayerPopupWindow, but host fields set by an earlier call stay set, and playAudio
 * picks its Context from readerLaunchActivity first, then productAssessmentLinkActivity, then
 * mAssignmentFragment.
 */
class ReaderPageAudioPlayer {

    private var layoutInflater: LayoutInflater? = null
    private var musicSeekbar: SeekBar? = null
    private var playAudioCheckButton: CheckBox? = null
    private var stopAudioButton: ImageButton? = null
    var restartAudioButton: ImageButton? = null
    private var deleteAudioFileButton: ImageButton? = null
    private var submitRecButton: Button? = null
    private var submitButtonLayout: RelativeLayout? = null
    private var mp3Timer: TextView? = null
    private var mp3TimerMax: TextView? = null
    var mMainLayout: LinearLayout? = null
    var mParent: RelativeLayout? = null
    /**
     * Holds the path with every backslash removed; playback, the existence check and the reader
     * and assignment upload calls read it, while the delete handlers use the argument captured
     * from the overload.
     */
    private var audioPath: String? = null

    /**
     * Set true when the play checkbox is unchecked and back to false only in the completion
     * listener; while true, checking the box resumes the existing player instead of creating a new
     * one.
     */
    private var isAudioPause: Boolean = false
    /**
     * True once the player has finished or been stopped by restart, cancelAudioPlaying or
     * deleteAudioFile. The release paths leave mediaPlayer pointing at the released object, so
     * startPlayProgressUpdater, cancelAudioPlaying and deleteAudioFile rely on this flag to leave
     * it alone.
     */
    private var mediaCompleted: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private var audioPlayerPopupView: View? = null
    private var readerPageAudioPlayerPopupWindow: PopupWindow? = null
    private var readerLaunchActivity: ReaderLaunchActivity? = null
    private var mAssignmentFragment: AssignmentFragment? = null
    private var productAssessmentLinkActivity: ProductAssessmentLinkActivity? = null
    /**
     * Main-looper Handler that carries the 500 ms progress reposts, so the seekbar and timer texts
     * are updated on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    var infoHashMap: HashMap<String, String>? = null
    private var readerfrag: ReaderFragment? = null

    /**
     * Start of a JavaScript URL for the reader WebView; the delete handlers append the transaction
     * id and a page number, e.g. id T1 and page 5 give
     * javascript:changeColorAudioRecordingforDelete('T1','5');
     */
    private val readerWebPrefixUrl = "javascript:changeColorAudioRecordingforDelete('"

    /*--This
    * Method is used to display Created Audio in Popup.
    * */
    fun getAudioRecorderPlayer(
        view: View,
        act: ReaderLaunchActivity,
        audioPath: String,
        audioFileName: String,
        objectID: String?,
        pageTitle: String?,
        caller: String?,
        infoHashMap: HashMap<String, String>?,
        isComingFromAssessmentRecording: Boolean
    ): PopupWindow? {
        // Stored before anything else because the dismiss, submit and delete listeners below and
        // playAudio all read readerLaunchActivity rather than act.
        this.readerLaunchActivity = act

        layoutInflater = act.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the layout root's own params are not applied; the
        // PopupWindow size chosen below decides the size.
        audioPlayerPopupView = layoutInflater!!.inflate(R.layout.reader_page_audio_player, null)
        this.infoHashMap = infoHashMap
        // Must run before any listener wiring, because every view field it fills is dereferenced
        // with !! afterwards.
        setUpViews()

        // A teacher recording whose entry for the current hotSpotID already has status SUBMIT or
        // PENDING (case-insensitive) gets a disabled submit button, so it cannot be submitted
        // again from this popup; page recordings instead hide the whole submit row.
        if (caller == act.TEACHER_AUDIO_REC && act.teacherRecDataMap.containsKey(act.hotSpotID)
            && (act.teacherRecDataMap[act.hotSpotID]!!.status.equals("SUBMIT", ignoreCase = true) || act.teacherRecDataMap[act.hotSpotID]!!.status.equals("PENDING", ignoreCase = true))) {
            submitRecButton!!.setBackgroundResource(R.drawable.submit_rec_disable_round_bg)
            submitRecButton!!.isEnabled = false
        } else if (caller == act.PAGE_AUDIO_REC) {
            submitButtonLayout!!.visibility = View.GONE
        }
        // Checked after the caller branches, so an assessment recording shows the submit row even
        // when caller is PAGE_AUDIO_REC.
        if (isComingFromAssessmentRecording) {
            submitButtonLayout!!.visibility = View.VISIBLE
        }
        // The regex is one escaped backslash, so every backslash is stripped; a path such as
        // /x/a\b.m4a becomes /x/ab.m4a.
        this.audioPath = audioPath.replace("\\\\".toRegex(), "")

        // Assessment recordings get a full-screen popup centred on the view; other recordings get
        // a wrap-content popup at the top that can be dragged. The x offsets 50 (landscape) and 10
        // (portrait) are raw pixels, while the y offset is the integer resource
        // API_17_SORT_POP_UP_WINDOW_GAP plus 140 passed to convertDpToPixel; with a resource value
        // of 20, 160f is converted.
        if (isComingFromAssessmentRecording) {
            readerPageAudioPlayerPopupWindow = PopupWindow(audioPlayerPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            // In this environment a fixed 140 dp y offset is used and the gap resource and
            // orientation are ignored.
            if (AppUtil.isChromebookEnvironment()) {
                readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0,
                    AppUtil.convertDpToPixel(140f, act).toInt())
            } else {
                if (act.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 50, AppUtil.convertDpToPixel(
                        act.resources
                            .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(), act).toInt())
                } else {
                    readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 10, AppUtil.convertDpToPixel(
                        act.resources
                            .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(), act).toInt())
                }
            }
        } else {

            readerPageAudioPlayerPopupWindow = PopupWindow(audioPlayerPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            if (AppUtil.isChromebookEnvironment()) {
                readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.END, 0,
                    AppUtil.convertDpToPixel(140f, act).toInt())
            } else {
                if (act.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.CENTER, 50, AppUtil
                        .convertDpToPixel(act.resources
                            .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(), act).toInt())
                } else {
                    try {
                        readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.CENTER, 10, AppUtil
                            .convertDpToPixel(act.resources
                                .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(), act).toInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Only the wrap-content popup is draggable; the full-screen assessment popup instead
            // uses mParent as a backdrop that reacts to taps further down.
            audioPlayerPopupView!!.setOnTouchListener(PopupDragUtility(act, readerPageAudioPlayerPopupWindow!!))
        }
        // Clears the activity's references so it no longer treats this player as open. For
        // assessment recordings any dismissal also deletes the file, including dismissals from the
        // close button and from deleteAudioFile itself; in that nested case the inner call deletes
        // the file and the outer call still returns true.
        readerPageAudioPlayerPopupWindow!!.setOnDismissListener {
            readerLaunchActivity!!.readerPageAudioPlayer = null
            readerLaunchActivity!!.audioPlayerPopupWindow = null
            if (isComingFromAssessmentRecording)
                deleteAudioFile(audioPath)

        }
        // Assessment recordings are uploaded from the cleaned path. Otherwise the current
        // hotspot's teacher entry is marked submitted in memory, the button is disabled, the
        // database row is set to PENDING for the hotspot, product and transactionId, and the page
        // is recoloured. A missing entry throws at bean!! and is swallowed by the catch, leaving
        // the button enabled.
        submitRecButton!!.setOnClickListener {
            try {

                if (isComingFromAssessmentRecording) {

                    readerLaunchActivity!!.uploadAudioAssessmentFile(this.audioPath)

                } else {
                    // Marks the teacher recording as submitted and stores it as pending
                    val bean = readerLaunchActivity!!.teacherRecDataMap[readerLaunchActivity!!.hotSpotID]
                    bean!!.status = AppUtil.getStringResourceByName(
                        R.string.PLAYER_SUBMIT_TEXT)
                    readerLaunchActivity!!.teacherRecDataMap[readerLaunchActivity!!.hotSpotID] = bean
                    submitRecButton!!.setBackgroundResource(R.drawable.submit_rec_disable_round_bg)
                    submitRecButton!!.isEnabled = false
                    val transId = infoHashMap?.get("transactionId")
                    val audioAnnotationDb = AudioAnnotationsDBHandler
                        .getInstance(readerLaunchActivity!!)
                    audioAnnotationDb.updateTeacherAudioSubmitData(
                        "PENDING", readerLaunchActivity!!.hotSpotID,
                        readerLaunchActivity!!.mbProductID, transId)

                    readerfrag = readerLaunchActivity!!.currentFragment

                    // In two-page view the recolour call is sent for both visible pages, and only
                    // when second-page content exists; for pageIndex 4 the page arguments are 5
                    // and 6. In single-page view only pageIndex + 1 is sent.
                    if (HTMLPageCreator.isTwoPageView(readerLaunchActivity)) {
                        if (readerfrag!!.contentInfo2 != null) {
                            var pageno = readerfrag!!.pageIndex
                            val transIdpage1 = infoHashMap?.get("transactionId")
                            readerfrag!!.readerWebView
                                .loadUrl("javascript:changeColorAudioRecording('$transIdpage1','${pageno + 1}');")
                            pageno++
                            readerfrag!!.readerWebView
                                .loadUrl("javascript:changeColorAudioRecording('$transIdpage1','${pageno + 1}');")
                        }
                    } else {
                        val pageno = readerfrag!!.pageIndex + 1
                        val transIdpage2 = infoHashMap?.get("transactionId")
                        readerfrag!!.readerWebView
                            .loadUrl("javascript:changeColorAudioRecording('$transIdpage2','$pageno');")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // deleteAudioFile returns true only when the file existed and is now gone; by then
        // playback has stopped and the popup is dismissed, so the dismiss listener has already
        // cleared the activity's references. The first block removes the records for the recording
        // type, and the second reopens the matching recorder.
        deleteAudioFileButton!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                // Page recordings: the object id is dropped from the activity's list, play-button
                // visibility is rechecked after 100 ms on the main looper, and the database row is
                // marked deleted for the current user.
                if (!isComingFromAssessmentRecording && readerLaunchActivity!!.audioPageDataBeansArrayList != null
                    && caller == readerLaunchActivity!!.PAGE_AUDIO_REC) {
                    AppLogs.d("Robin", "getting call")
                    readerLaunchActivity!!.audioPageDataBeansArrayList.remove(objectID)
                    try {
                        Handler(Looper.getMainLooper()).postDelayed({
                            try {
                                readerLaunchActivity!!.checkAudioPlayButtonVisibility()

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }, 100)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val audioAnnotationDb = AudioAnnotationsDBHandler
                        .getInstance(readerLaunchActivity!!)
                    audioAnnotationDb.updateDeleteFileInfoFromTable(readerLaunchActivity!!.mbProductID, objectID,
                        MagicBoxApp.loginDetails.getUserName())
                } else if (readerLaunchActivity!!.audioTeacherRecDataBeansArrayList != null
                    && caller == readerLaunchActivity!!.TEACHER_AUDIO_REC) {
                    readerLaunchActivity!!.audioTeacherRecDataBeansArrayList
                        .remove(readerLaunchActivity!!.hotSpotID)
                    readerLaunchActivity!!.teacherRecDataMap.remove(readerLaunchActivity!!.hotSpotID)
                    val audioAnnotationDb = AudioAnnotationsDBHandler
                        .getInstance(readerLaunchActivity!!)
                    audioAnnotationDb.updateDeleteTeacherAudioFileInfoFromTable(readerLaunchActivity!!
                        .mbProductID, readerLaunchActivity!!
                        .hotSpotID, MagicBoxApp.loginDetails.getUserName())
                }
                if (caller == readerLaunchActivity!!.PAGE_AUDIO_REC) {
                    try {
                        AppLogs.e("Line number "+Thread.currentThread().stackTrace[2].lineNumber)
                        readerLaunchActivity!!.showAudioRecorderDialog(objectID, pageTitle, readerLaunchActivity!!
                            .PAGE_AUDIO_REC)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (caller == readerLaunchActivity!!.TEACHER_AUDIO_REC) {
                    try {

                        val audioAnnotationDb = AudioAnnotationsDBHandler
                            .getInstance(readerLaunchActivity!!)
                        audioAnnotationDb.updateDeleteTeacherAudioFileInfoFromTable(
                            readerLaunchActivity!!.mbProductID, readerLaunchActivity!!.hotSpotID,
                            MagicBoxApp.loginDetails.userName)
                        readerPageAudioPlayerPopupWindow!!.dismiss()
                        readerLaunchActivity!!.runOnUiThread {
                            try {
                                AppLogs.e("line number "+Thread.currentThread().stackTrace[2].lineNumber)

                                readerLaunchActivity!!.showTeacherAudioRecorderDialog(objectID, pageTitle, readerLaunchActivity!!
                                    .TEACHER_AUDIO_REC, infoHashMap)

                                readerfrag = readerLaunchActivity!!.currentFragment
                                if (HTMLPageCreator.isTwoPageView(readerLaunchActivity)) {
                                    if (readerfrag!!.contentInfo2 != null) {
                                        var pageno = readerfrag!!.pageIndex
                                        val transIdpage1 = infoHashMap?.get("transactionId")
                                        readerfrag!!.readerWebView
                                            .loadUrl(readerWebPrefixUrl + transIdpage1 + "','" + (pageno + 1) + "');")
                                        pageno++
                                        readerfrag!!.readerWebView
                                            .loadUrl(readerWebPrefixUrl + transIdpage1 + "','" + (pageno + 1) + "');")
                                    }
                                } else {
                                    val pageno = readerfrag!!.pageIndex + 1
                                    val transIdpage2 = infoHashMap?.get("transactionId")
                                    readerfrag!!.readerWebView
                                        .loadUrl(readerWebPrefixUrl + transIdpage2 + "','" + pageno + "');")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val bean = readerLaunchActivity!!.teacherRecDataMap[readerLaunchActivity!!.hotSpotID]
                        bean!!.fileLocalPath = ""
                        readerLaunchActivity!!.teacherRecDataMap[readerLaunchActivity!!.hotSpotID] = bean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // When the file did not exist, only a teacher caller is handled. The database row
                // is still marked deleted, the teacher recorder is reopened, the hotspot is
                // recoloured, the popup is dismissed explicitly because deleteAudioFile did not do
                // it, and the entry's fileLocalPath is cleared. Other callers get no reaction.
                if (caller.equals(readerLaunchActivity!!.TEACHER_AUDIO_REC, ignoreCase = true)) {
                    try {

                        val audioAnnotationDb = AudioAnnotationsDBHandler
                            .getInstance(readerLaunchActivity!!)
                        audioAnnotationDb.updateDeleteTeacherAudioFileInfoFromTable(readerLaunchActivity!!
                            .mbProductID, readerLaunchActivity!!
                            .hotSpotID, MagicBoxApp.loginDetails.getUserName())

                        readerLaunchActivity!!.runOnUiThread {
                            try {
                                AppLogs.e("line number "+Thread.currentThread().stackTrace[2].lineNumber)

                                readerLaunchActivity!!.showTeacherAudioRecorderDialog(objectID, pageTitle, readerLaunchActivity!!
                                    .TEACHER_AUDIO_REC, infoHashMap)

                                readerfrag = readerLaunchActivity!!.currentFragment
                                if (HTMLPageCreator.isTwoPageView(readerLaunchActivity)) {
                                    if (readerfrag!!.contentInfo2 != null) {
                                        var pageno = readerfrag!!.pageIndex
                                        val transIdpage1 = infoHashMap?.get("transactionId")
                                        readerfrag!!.readerWebView
                                            .loadUrl(readerWebPrefixUrl + transIdpage1 + "','" + (pageno + 1) + "');")
                                        pageno++
                                        readerfrag!!.readerWebView
                                            .loadUrl(readerWebPrefixUrl + transIdpage1 + "','" + (pageno + 1) + "');")
                                    }
                                } else {
                                    val pageno = readerfrag!!.pageIndex + 1
                                    val transIdpage2 = infoHashMap?.get("transactionId")
                                    readerfrag!!.readerWebView
                                        .loadUrl(readerWebPrefixUrl + transIdpage2 + "','" + pageno + "');")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        readerPageAudioPlayerPopupWindow!!.dismiss()
                        val bean = readerLaunchActivity!!.teacherRecDataMap[readerLaunchActivity!!.hotSpotID]
                        bean!!.fileLocalPath = ""
                        readerLaunchActivity!!.teacherRecDataMap[readerLaunchActivity!!.hotSpotID] = bean
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Only the full-screen assessment popup gets a backdrop: a tap outside the player card
        // deletes the recording (deleteAudioFile also dismisses the popup) and, for page
        // recordings, reopens the recorder.
        if (isComingFromAssessmentRecording) {
            // Consumes clicks inside the player so they don't reach mParent
            mMainLayout!!.setOnClickListener { }

            mParent!!.setOnClickListener {
                if (deleteAudioFile(audioPath)) {
                    if (caller == readerLaunchActivity!!.PAGE_AUDIO_REC) {
                        try {
                            readerLaunchActivity!!.showAudioRecorderDialog(objectID, pageTitle, readerLaunchActivity!!
                                .PAGE_AUDIO_REC)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
        // Wired last in every overload; it only attaches the restart click handler and does not
        // start playback.
        try {
            setRestartAudioEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return readerPageAudioPlayerPopupWindow
    }

    /* *
     * Shows the audio player popup for an assignment.
     * return Audio Player
     * @params infoHashMap
     * */
    fun getAudioRecorderPlayer(
        view: View?,
        assignmentFragment: AssignmentFragment,
        audioPath: String,
        caller: String,
        infoHashMap: HashMap<String, String>,
        isComingFromAssessmentRecording: Boolean
    ): PopupWindow? {

        // Stores the fragment for the listeners and playAudio. If the fragment has no activity,
        // the nullable chain yields null and the cast to LayoutInflater throws before anything is
        // shown.
        this.mAssignmentFragment = assignmentFragment
        layoutInflater =
            (assignmentFragment.activity?.baseContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        this.audioPlayerPopupView = layoutInflater!!.inflate(R.layout.reader_page_audio_player, null)
        // Assignment popups are always full-screen and centred, whatever the recording type; the
        // offsets follow the same rules as the reader overload.
        readerPageAudioPlayerPopupWindow = PopupWindow(audioPlayerPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        this.infoHashMap = infoHashMap
        setUpViews()

        // Same visibility rule as the reader overload: page recordings hide the submit row, and
        // assessment recordings show it again.
        if (caller == assignmentFragment.pageAudioRec) {
            submitButtonLayout!!.visibility = View.GONE
        }
        if (isComingFromAssessmentRecording) {
            submitButtonLayout!!.visibility = View.VISIBLE
        }

        this.audioPath = audioPath.replace("\\\\".toRegex(), "")

        if (AppUtil.isChromebookEnvironment()) {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0,
                AppUtil.convertDpToPixel(140f, assignmentFragment.activity).toInt())
        } else {
            if (assignmentFragment.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 50, AppUtil.convertDpToPixel(
                    assignmentFragment.requireActivity().resources
                        .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(),
                    assignmentFragment.activity).toInt())
            } else {
                readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 10, AppUtil.convertDpToPixel(
                    assignmentFragment.requireActivity().resources
                        .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(),
                    assignmentFragment.activity).toInt())
            }
        }
        // Attached after the popup is shown; setAudioListeners reads the window and
        // mAssignmentFragment set above.
        setAudioListeners(audioPath, caller, isComingFromAssessmentRecording)

        try {
            setRestartAudioEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return readerPageAudioPlayerPopupWindow
    }

    /*
    * This setAudioListeners to set the listeners of views.
    * @param audioPath
    * @param caller
    * @param isComingFromAssessmentRecording
    * */
    private fun setAudioListeners(audioPath: String, caller: String, isComingFromAssessmentRecording: Boolean) {
        // Unlike the reader overload, dismissing here does not delete the file; it only clears the
        // fragment's references.
        readerPageAudioPlayerPopupWindow!!.setOnDismissListener {
            mAssignmentFragment!!.readerPageAudioPlayer = null
            mAssignmentFragment!!.audioPlayerPopupWindow = null
        }

        // Submit does nothing for non-assessment recordings here; assessment uploads use the
        // cleaned path field.
        submitRecButton!!.setOnClickListener {
            if (isComingFromAssessmentRecording) {
                mAssignmentFragment!!.uploadAudioAssessmentFile(this.audioPath)
            }
        }

        // On a successful delete, a page recording reopens the fragment's recorder with the static
        // AssignmentFragment.mTimeLimit; other callers only lose the file and the popup.
        deleteAudioFileButton!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                if (caller == mAssignmentFragment!!.pageAudioRec) {
                    try {
                        mAssignmentFragment!!.showAudioRecorderDialog(AssignmentFragment.mTimeLimit)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Consumes clicks inside the player so they don't reach mParent
        mMainLayout!!.setOnClickListener { }

        // The backdrop tap is wired for every assignment popup, not only assessment ones, and
        // behaves exactly like the delete button.
        mParent!!.setOnClickListener {

            if (deleteAudioFile(audioPath)) {
                if (caller == mAssignmentFragment!!.pageAudioRec) {
                    try {
                        mAssignmentFragment!!.showAudioRecorderDialog(AssignmentFragment.mTimeLimit)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

        }
    }

    /**
     * Product assessment variant: a full-screen centred popup like the assignment one, with
     * listeners wired inline. Its dismiss listener only clears the activity's references, and both
     * the delete button and the backdrop reopen the recorder with AssignmentFragment.mTimeLimit
     * for page recordings.
     */
    @SuppressLint("InflateParams")
    fun getAudioRecorderPlayer(
        view: View?,
        productAssessmentLinkActivity: ProductAssessmentLinkActivity,
        audioPath: String,
        audio_file_name: String?,
        objectID: String?,
        pageTitle: String?,
        caller: String,
        infoHashMap: HashMap<String, String>?,
        isComingFromAssessmentRecording: Boolean
    ): PopupWindow? {

        this.productAssessmentLinkActivity = productAssessmentLinkActivity


        // The inflater comes from the base context; the activity itself is kept for the Context
        // choice in playAudio and for the toast in checkAudioFileExistOrNot.
        layoutInflater = productAssessmentLinkActivity.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.audioPlayerPopupView = layoutInflater!!.inflate(R.layout.reader_page_audio_player, null)
        readerPageAudioPlayerPopupWindow = PopupWindow(audioPlayerPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        this.infoHashMap = infoHashMap
        setUpViews()

        if (caller == productAssessmentLinkActivity.PAGE_AUDIO_REC) {
            submitButtonLayout!!.visibility = View.GONE
        }
        if (isComingFromAssessmentRecording) {
            submitButtonLayout!!.visibility = View.VISIBLE
        }

        this.audioPath = audioPath.replace("\\\\".toRegex(), "")

        if (AppUtil.isChromebookEnvironment()) {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0,
                AppUtil.convertDpToPixel(140f, productAssessmentLinkActivity).toInt())
        } else {
            if (productAssessmentLinkActivity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                readerPageAudioPlayerPopupWindow!!.showAtLocation(
                    view, Gravity.CENTER, 50, AppUtil.convertDpToPixel(
                        productAssessmentLinkActivity.resources
                            .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(),
                        productAssessmentLinkActivity).toInt())
            } else {
                readerPageAudioPlayerPopupWindow!!.showAtLocation(
                    view, Gravity.CENTER, 10, AppUtil.convertDpToPixel(
                        productAssessmentLinkActivity.resources
                            .getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).plus(140).toFloat(),
                        productAssessmentLinkActivity).toInt())
            }
        }

        readerPageAudioPlayerPopupWindow!!.setOnDismissListener {
            productAssessmentLinkActivity.readerPageAudioPlayer = null
            productAssessmentLinkActivity.audioPlayerPopupWindow = null
        }

        // This lambda captures the audioPath parameter, so the upload receives the path as passed,
        // backslashes included; only a JSONException is caught.
        submitRecButton!!.setOnClickListener {
            if (isComingFromAssessmentRecording) {
                try {
                    productAssessmentLinkActivity.uploadAudioAssessmentFile(audioPath)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        deleteAudioFileButton!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                if (caller == productAssessmentLinkActivity.PAGE_AUDIO_REC) {
                    try {
                        productAssessmentLinkActivity.showAudioRecorderDialog(AssignmentFragment.mTimeLimit)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Consumes clicks inside the player so they don't reach mParent
        mMainLayout!!.setOnClickListener { }

        mParent!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                if (caller == productAssessmentLinkActivity.PAGE_AUDIO_REC) {
                    try {
                        productAssessmentLinkActivity.showAudioRecorderDialog(AssignmentFragment.mTimeLimit)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        try {
            setRestartAudioEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return readerPageAudioPlayerPopupWindow
    }

    // SetUp Views **/
    private fun setUpViews() {
        // This must run after audioPlayerPopupView is inflated. Every id must exist in
        // reader_page_audio_player.
        musicSeekbar = audioPlayerPopupView!!.findViewById(R.id.seekbar)
        mp3Timer = audioPlayerPopupView!!.findViewById(R.id.mp3timer)
        mp3TimerMax = audioPlayerPopupView!!.findViewById(R.id.mp3_timer_max)
        playAudioCheckButton = audioPlayerPopupView!!.findViewById(R.id.playPauseChkBox)
        stopAudioButton = audioPlayerPopupView!!.findViewById(R.id.reader_ply_close_btn)
        deleteAudioFileButton = audioPlayerPopupView!!.findViewById(R.id.deleteAudioFileButton)
        restartAudioButton = audioPlayerPopupView!!.findViewById(R.id.restartAudioButton)
        submitRecButton = audioPlayerPopupView!!.findViewById(R.id.submitRecButton)
        submitButtonLayout = audioPlayerPopupView!!.findViewById(R.id.submitButtonLayout)
        mParent = audioPlayerPopupView!!.findViewById(R.id.parent)
        // mParent and mMainLayout form the pair the overloads use for the backdrop tap: clicks on
        // mMainLayout are swallowed, and clicks on mParent delete.
        mMainLayout = audioPlayerPopupView!!.findViewById(R.id.main_layout)

        //submit button text should always be submit only
        submitRecButton!!.setText(AppUtil.getStringResourceByName(R.string.SUBMIT_BUTTON_TEXT))
    }

    /**
     * Restart applies only to a player that is playing, or paused, and not finished; the condition
     * reads (player exists && not completed && playing) || (not completed && paused). Setting
     * mediaCompleted before stop and release makes a pending progress repost return at its
     * completed check. startAudioPlay then clears the flag and builds a fresh player through
     * playAudio. In any other state the tap only resets the elapsed text and shows the inactive
     * replay icon.
     */
    private fun setRestartAudioEvent() {
        restartAudioButton!!.setOnClickListener {
            if (mediaPlayer != null && !mediaCompleted && mediaPlayer!!.isPlaying || !mediaCompleted && isAudioPause) {
                mediaPlayer?.let {
                    mediaCompleted = true

                    musicSeekbar!!.progress = 0
                    it.stop()
                    it.release()
                    // Checking the box can fire the checkButtonListener handler when it was
                    // unchecked, which is the case when restarting from pause.
                    playAudioCheckButton!!.isChecked = true

                }

                try {
                    startAudioPlay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                mp3Timer!!.text = "00:00"
                restartAudioButton!!.setBackgroundResource(R.drawable.replay_nonactive)
            }
        }
    }

    /**
     * Clears mediaCompleted so the progress loop can run, then builds the player. Example: when
     * MediaPlayer.create returns null, playAudio's duration read fails inside its own try, and the
     * next mediaPlayer!! in setListeners throws out of playAudio. This catch then restores the
     * play label and unchecks the box without starting anything.
     */
    private fun startAudioPlay() {
        mediaCompleted = false
        try {
            try {
                playAudioCheckButton!!.text = AppUtil.getStringResourceByName(R.string.PLAYER_RECORDING_PAUSE_TEXT)
                playAudio()
            } catch (e: Exception) {
                e.printStackTrace()
                playAudioCheckButton!!.text = AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_READER_RECORDER_PLAY_LABEL_TEXT)
                playAudioCheckButton!!.isChecked = false
                return
            }

            // The updater starts only if start() left the player playing, so a player that did not
            // start never schedules a repost.
            mediaPlayer!!.start()
            if (mediaPlayer!!.isPlaying) {
                try {
                    startPlayProgressUpdater()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Plain existence test on the path; it does not check readability or format.
     */
    private fun checkForAudioFileExists(filePath: String): Boolean {
        val f = File(filePath)
        return f.exists()
    }

    /**
     * Runs only while a player exists and has not finished, using the same stop, reset, release
     * sequence as deleteAudioFile. The field keeps the released instance, so mediaCompleted is
     * what stops later calls.
     */
    fun cancelAudioPlaying() {
        if (mediaPlayer != null && !mediaCompleted) {
            mediaCompleted = true
            mediaPlayer?.let {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
            }
        }
    }

    /**
     * Builds a new MediaPlayer from the cleaned path and fills the timer texts and the seekbar
     * range, but does not call start(). It is also where the play checkbox and close button get
     * their listeners, so those controls have no handlers until it has run once. The seekbar max
     * is the duration in milliseconds, matching the currentPosition values the updater writes.
     */
    @SuppressLint("SetTextI18n")
    fun playAudio() {
        try {
            // Context precedence: the reader activity first, then the product assessment activity,
            // then the assignment fragment's activity.
            if (readerLaunchActivity != null) {
                mediaPlayer = MediaPlayer.create(readerLaunchActivity, Uri.parse(audioPath))
            } else if (productAssessmentLinkActivity != null) {
                mediaPlayer = MediaPlayer.create(productAssessmentLinkActivity, Uri.parse(audioPath))
            } else {
                mediaPlayer = MediaPlayer.create(mAssignmentFragment!!.activity, Uri.parse(audioPath))
            }

            milliSecondsToTimer(mediaPlayer!!.duration.toLong())
            mp3Timer!!.text = "00:00"
            mp3TimerMax!!.text = milliSecondsToTimer(mediaPlayer!!.duration.toLong())
            musicSeekbar!!.max = mediaPlayer!!.duration
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The seekbar only displays progress: it is disabled so it cannot be dragged, and its
        // change listener only logs on release.
        musicSeekbar!!.isEnabled = false
        checkButtonListener()
        setListeners()
    }

    /*
    * This checkButtonListener will check button state.
    * */
    @SuppressLint("SetTextI18n")
    private fun checkButtonListener() {
        // Every toggle first sets the active replay icon and checks the file, which may show a
        // toast and dismiss the popup but does not stop the rest of the handler. When checked, a
        // paused player is resumed and the progress loop restarted, or a fresh start is made when
        // nothing is paused. When unchecked, the player is paused and isAudioPause set; a null
        // player is skipped.
        playAudioCheckButton!!.setOnCheckedChangeListener { _, isChecked ->
            restartAudioButton!!.setBackgroundResource(R.drawable.replay)
            checkAudioFileExistOrNot()
            if (isChecked) {
                try {
                    if (isAudioPause) {
                        mediaPlayer!!.start()
                        playAudioCheckButton!!.text = AppUtil.getStringResourceByName(R.string.PLAYER_RECORDING_PAUSE_TEXT)
                        startPlayProgressUpdater()
                    } else {
                        startAudioPlay()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            } else {
                mediaPlayer?.let {
                    try {
                        it.pause()
                        playAudioCheckButton!!.text = AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_READER_RECORDER_PLAY_LABEL_TEXT)
                        isAudioPause = true
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }


    private fun setListeners() {
        // Close stops playback and then dismisses, so the current host's dismiss listener runs
        // after the player is released.
        stopAudioButton!!.setOnClickListener {
            cancelAudioPlaying()
            try {
                readerPageAudioPlayerPopupWindow!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Order matters here. mediaCompleted is set first so the progress loop stops. toggle()
        // then unchecks the box and runs the checkbox listener synchronously, which pauses the
        // finished player, sets isAudioPause and shows the active replay icon. The lines after it
        // reset isAudioPause to false, so the next check starts a fresh player, and put back the
        // inactive icon.
        mediaPlayer!!.setOnCompletionListener {
            Log.v("OnCompletion Audio", "Media file complete")
            mediaCompleted = true
            playAudioCheckButton!!.toggle()
            isAudioPause = false
            musicSeekbar!!.progress = 0
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            showDuration(audioPath)
            mp3Timer!!.text = "00:00"
            restartAudioButton!!.setBackgroundResource(R.drawable.replay_nonactive)
        }

        musicSeekbar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Only logs the current duration and position; no seek is applied, and the seekbar is
            // disabled in any case.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mediaPlayer != null) {
                    val duration = mediaPlayer!!.duration
                    val currentPosition = mediaPlayer!!.currentPosition

                    println("duration  " + duration + "   currentPosition   " + currentPosition)
                }

            }
        })
    }

    /*
    * This checkAudioFileExistOrNot will checks Audio File Exist Or Not.
    * */
    private fun checkAudioFileExistOrNot() {
        // The toast uses the assignment fragment's activity when that is set, otherwise the reader
        // activity or, failing that, the product assessment activity. The popup is then dismissed,
        // which also runs the host's dismiss listener.
        if (!checkForAudioFileExists(audioPath!!)) {
            if (mAssignmentFragment != null) {
                Toast.makeText(mAssignmentFragment!!.activity,
                    AppUtil.getStringResourceByName(R.string.RECORDING_FILE_NOT_FOUND_MSG),
                    Toast.LENGTH_LONG).show()
            } else
                Toast.makeText(readerLaunchActivity ?: productAssessmentLinkActivity,
                    AppUtil.getStringResourceByName(R.string.RECORDING_FILE_NOT_FOUND_MSG),
                    Toast.LENGTH_LONG).show()
            try {
                readerPageAudioPlayerPopupWindow!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * This method is used to update timer on seek bars while audio is playing on
     * AudioRecorder
     */
    @SuppressLint("SetTextI18n")
    fun startPlayProgressUpdater() {

        // Writes the position to the seekbar, then ends the loop when the player has finished or
        // is null. While playing, it refreshes both timer texts and reposts itself after 500 ms;
        // e.g. a 65000 ms clip at 3200 ms shows 0:03 of 1:05. A paused player ends the chain, so
        // resume paths must call it again, and each call made while playing adds its own repost
        // chain.
        if (!mediaCompleted) {
            musicSeekbar!!.progress = mediaPlayer!!.currentPosition
        }

        if (mediaCompleted || mediaPlayer == null) {
            return
        }
        if (mediaPlayer!!.isPlaying) {

            mp3Timer!!.text = milliSecondsToTimer(mediaPlayer!!.currentPosition.toLong())
            mp3TimerMax!!.text = milliSecondsToTimer(mediaPlayer!!.duration.toLong())

            val notification = Runnable {
                try {
                    startPlayProgressUpdater()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            handler.postDelayed(notification, 500)
        }

    }

    /*
    * Method for showing Duration , in seconds.
    * Here we use MediaMetadataRetriever class to get the metadata
    * of the file passed to it if available.
    * Here it computes minutes and seconds of the metadata embedded
    * in the file duration.
    * */
    @SuppressLint("SetTextI18n")
    private fun showDuration(filePath: String?) {
        // Duration metadata is in milliseconds; seconds are taken within the minute, and minutes
        // are not capped at 60. Example: 125400 ms gives seconds 5 and minute 2, shown as 2:05,
        // and 3725000 ms shows 62:05. Missing metadata makes time!! throw, the catch logs it and
        // leaves the text unchanged, and the retriever is released in every case.
        val retriever = MediaMetadataRetriever()
        try {
            val intImageTime: Long
            retriever.setDataSource(filePath)
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            Log.v("time", time!!)
            println("===========-------$time")
            intImageTime = time.toLong()
            println("duration ======  " + intImageTime)
            val seconds = (intImageTime % (1000 * 60) / 1000).toString()
            Log.v("seconds", seconds)
            val minute = (intImageTime / (1000 * 60)).toString()
            if (seconds.length == 1) {

                mp3Timer!!.text = "$minute:0$seconds"
            } else {
                mp3Timer!!.text = "$minute:$seconds"
            }
            Log.v("minutes", minute)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            retriever.release()
        }

    }

    /**
     * This method is used to get formated time for milli second [All Devices]
     */
    fun milliSecondsToTimer(milliseconds: Long): String {
        // Splits the value into hours, minutes within the hour and seconds within the minute;
        // hours appear only when non-zero, and only seconds are zero-padded. Examples: 65000 gives
        // 1:05, 0 gives 0:00, and 3725000 gives 1:2:05 (hours 1, minutes 2, seconds 5).
        var finalTimerString = ""
        val secondsString: String

        // Convert total duration into time
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()

        val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = ((milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt())

        // Adding hours only if there are any
        if (hours > 0) {
            finalTimerString = "$hours:"
            println("------------$hours")
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
            println("------------$seconds")
        } else
            secondsString = "" + seconds

        finalTimerString = "$finalTimerString$minutes:$secondsString"
        println("------------$minutes")

        return finalTimerString
    }

    /*
     * This method is used to delete the AudioCreated File if user
     * presses the delete button on seek bar screen
     */
    @SuppressLint("SetTextI18n")
    fun deleteAudioFile(filePath: String): Boolean {
        // Returns false without side effects when the file is absent. Otherwise it stops an
        // unfinished player, dismisses the popup and deletes the file. The result also counts a
        // file that vanished in between: in the reader assessment flow, dismiss() runs the
        // listener that deletes the same path, so the delete() here fails but !file.exists() still
        // makes the result true.
        var ret = false
        val file = File(filePath)
        if (file.exists()) {
            if (mediaPlayer != null && !mediaCompleted) {
                mediaCompleted = true
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
            }
            try {
                readerPageAudioPlayerPopupWindow!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ret = file.delete() || !file.exists()
        }
        return ret

    }

    /*
     * This method is used to close the dialog Safely and stops the audio
     * playing in background in any case
     */
    fun closeDialog() {
        // Stops playback before dismissing so the player is released first; any exception, such as
        // calling this before a popup exists, is caught and logged.
        try {
            cancelAudioPlaying()
            readerPageAudioPlayerPopupWindow!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
