/*
 * Shows a recording popup for one of three hosts (the reader activity, an assignment fragment or
 * the assessment-link activity) and records microphone audio into a per-user folder under the
 * app's external downloads directory. Each getAudioRecorder overload stores its host and recording
 * settings in fields, inflates the popup, calls initAudioFilePathForUser and then initView,
 * positions the window and wires its checkbox, close button and outside-tap handlers. Checking the
 * checkbox calls startAudioRecording, which starts a MediaRecorder and a one-second AudioTimer.
 * Unchecking, the timer reaching its limit, or a close path all end in stopAudioRecording, which
 * releases the recorder and, for a saved take, stores a database row (reader host outside
 * assessment mode only) and opens the host's audio player dialog. The fields carry state between
 * these steps, so an overload must run before any recording call.
 */
package com.telraria.magicbox.reader.contentNotes.utils.kt

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaRecorder
import android.os.Environment
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.homework.activities.kt.AssignmentFragment
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler

import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * One instance drives one popup at a time: each overload overwrites the fields, while the
 * companion audioName is shared by all instances.
 */
class ReaderPageAudioRecorder {
    /**
     * Each overload sets only its own host reference; stopAudioRecording and AudioTimer test them
     * in the order reader activity, assessment-link activity, fragment to choose which host to
     * notify.
     */
    private var readerActivity: ReaderLaunchActivity? = null
    private var productAssessmentLinkActivity: ProductAssessmentLinkActivity? = null
    private var mAssignmentFragment: AssignmentFragment? = null

    /**
     * View handles filled by initView from the inflated popup; they stay null until an overload
     * has run, and the !! accesses in the public methods rely on that order.
     */
    var cmRecordTimer: Chronometer? = null
    var closeImageButton: ImageButton? = null
    var sortPopupWindow: PopupWindow? = null
    var startStopAudioRecordingCheckBox: CheckBox? = null

    /**
     * Switches a take into assessment mode: the limit comes from timeLimit, files go into an
     * assessment subfolder, each file gets a timestamp name, and stopAudioRecording skips the
     * database step.
     */
    var isComingFromAssessmentRecording: Boolean = false
    private var readerAudioRecorderPopupView: View? = null
    private var mediaRecorder: MediaRecorder? = null
    private var layoutInflater: LayoutInflater? = null
    /**
     * Directory only, set by initAudioFilePathForUser; audioFileSystemPath below is the full path
     * of the most recent take, built in startAudioRecording.
     */
    private var audioFilePath: String? = null
    var audioFileSystemPath: String? = null
    private var objectID: String? = null

    private var recordingTextView: TextView? = null
    private var submitRecButton: Button? = null
    var mMainLayout: LinearLayout? = null
    var mParent: LinearLayout? = null
    private var submitButtonLayout: RelativeLayout? = null
    /**
     * Counts AudioTimer ticks of the current take; stopAudioRecording resets it to 0 so the next
     * take counts from the start.
     */
    private var timerCount: Int = 0
    // Seconds after which the recording stops automatically
    private var audioRecMaxLength = 122
    /**
     * A fresh Timer is made for each take in startAudioRecording; a cancelled Timer cannot be
     * scheduled again, so stopAudioRecording cancels it and the next take creates a new one.
     */
    private var audioRecTimer: Timer? = null

    private var recordingType: String? = null
    private var recDuration: String? = null
    private var pageTitle: String? = null
    private var productID: String? = null
    /**
     * Keys read from this map are recDuration, hotSpotID and transactionId; for teacher recordings
     * hotSpotID keys the host's teacher recording collections.
     */
    private var teacherRecInfoHashMap: HashMap<String, String>? = null

    private var mAssessmentId: String? = null

    companion object {
        /**
         * Shared by every instance: the overloads store the caller's file name here and the
         * checkbox listener passes it to startAudioRecording. In assessment mode the file actually
         * written gets a timestamp name, so this value and audioFileSystemPath then name different
         * files.
         */
        var audioName: String? = null
        /**
         * Request code sent with the RECORD_AUDIO permission request in startAudioRecording.
         */
        const val CONTENT_REC: Int = 15550
    }


    /**
     * Reader-activity overload: fills the shared fields, sizes the popup to wrap its content or to
     * full screen for assessments, shows it and wires its controls, then returns the window for
     * the host to keep. Field assignments come first because initAudioFilePathForUser reads
     * isComingFromAssessmentRecording and mAssessmentId, and initView must run before any view
     * field is touched.
     */
    fun getAudioRecorder(
        view: View, readerAct: ReaderLaunchActivity, bookID: String, audioFileName: String,
        objectID: String, recordingType: String, teacherRecInfoHashMap: HashMap<String, String>,
        pageTitle: String, isComingFromAssessmentRecording: Boolean, assessmentID: String?, timeLimit: String
    ): PopupWindow? {
        this.readerActivity = readerAct
        this.objectID = objectID
        this.recordingType = recordingType
        this.teacherRecInfoHashMap = teacherRecInfoHashMap
        this.pageTitle = pageTitle
        this.isComingFromAssessmentRecording = isComingFromAssessmentRecording
        this.mAssessmentId = assessmentID
        // recDuration is read in minutes by the non-assessment branch below; a missing key leaves
        // it null.
        this.recDuration = teacherRecInfoHashMap["recDuration"]
        AppLogs.e("Line number " + Thread.currentThread().stackTrace[2].lineNumber)
        // The assessment limit is timeLimit seconds plus 2, e.g. "60" gives 62; a value that is
        // not a whole number is caught and the previous limit (122 on a new instance) stays. The
        // other branch counts recDuration in minutes: "3" gives 3 × 60 + 2 = 182; an empty or
        // missing value leaves the limit unchanged, and a non-numeric one throws
        // NumberFormatException out of this method, since that branch has no catch.
        if (isComingFromAssessmentRecording) {
            try {
                audioRecMaxLength = timeLimit.toInt() + 2
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (this.recDuration != null && this.recDuration != "") {
                audioRecMaxLength = (this.recDuration!!.toInt() * 60) + 2
            }
        }

        // Inflated with a null parent, so the root's layout parameters are not applied; the
        // PopupWindow size chosen below decides the window's dimensions.
        layoutInflater = readerAct.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        readerAudioRecorderPopupView = layoutInflater!!.inflate(R.layout.audio_recorder_popup, null)
        initAudioFilePathForUser(bookID)

        initView()

        // The submit row is shown only for teacher recordings; in assessment mode the row's layout
        // is forced visible again below, while submitRecButton keeps the visibility chosen here.
        if (recordingType == readerAct.TEACHER_AUDIO_REC) {
            submitButtonLayout!!.visibility = View.VISIBLE
            submitRecButton!!.visibility = View.VISIBLE
        } else {
            submitButtonLayout!!.visibility = View.GONE
            submitRecButton!!.visibility = View.GONE
        }

        if (isComingFromAssessmentRecording) {
            // Assessment popups fill the screen so the outer parent layout can catch taps around
            // the panel; other popups wrap their content.
            sortPopupWindow = PopupWindow(readerAudioRecorderPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            submitButtonLayout!!.visibility = View.VISIBLE
        } else {
            sortPopupWindow = PopupWindow(readerAudioRecorderPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Offsets are pixels applied relative to the gravity: x is 50 in landscape and 10 in
        // portrait, y is 140 dp plus the API_17_SORT_POP_UP_WINDOW_GAP integer resource, converted
        // by AppUtil.convertDpToPixel. On Chromebook x is 0 and y is a plain 140 dp.
        if (isComingFromAssessmentRecording) {
            if (AppUtil.isChromebookEnvironment()) {
                sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0, AppUtil.convertDpToPixel(140f, readerAct).toInt())
            } else {
                if (readerActivity!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sortPopupWindow!!.showAtLocation(
                            view,
                            Gravity.CENTER,
                            50,
                            AppUtil.convertDpToPixel(140f + (readerAct.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).toFloat()), readerAct).toInt()
                    )
                } else {
                    sortPopupWindow!!.showAtLocation(
                            view,
                            Gravity.CENTER,
                            10,
                            AppUtil.convertDpToPixel(140f + (readerAct.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).toFloat()), readerAct).toInt()
                    )
                }
            }
        } else {
            // Only the wrap-content placement sits in a try, so a failure there is printed and the
            // method still wires the listeners and returns the window, whether or not it was
            // shown.
            try {
                if (AppUtil.isChromebookEnvironment()) {
                    sortPopupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.END, 0, AppUtil.convertDpToPixel(140f, readerAct).toInt())
                } else {
                    if (readerActivity!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        sortPopupWindow!!.showAtLocation(
                                view,
                                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                                50,
                                AppUtil.convertDpToPixel(140f + (readerAct.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).toFloat()), readerAct).toInt()
                        )
                    } else {
                        sortPopupWindow!!.showAtLocation(
                                view,
                                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                                10,
                                AppUtil.convertDpToPixel(140f + (readerAct.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).toFloat()), readerAct).toInt()
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Touch handling goes to PopupDragUtility only for the non-assessment, wrap-content popup;
        // the full-screen assessment popup relies on the click listeners set at the end instead.
        if (!isComingFromAssessmentRecording) {
            readerAudioRecorderPopupView!!.setOnTouchListener(PopupDragUtility(readerActivity!!, sortPopupWindow!!))
        }
        // Stored before the listeners are wired; the checkbox listener reads it only when the user
        // checks the box.
        ReaderPageAudioRecorder.audioName = audioFileName
        this.productID = bookID

        // Checked starts a take: the chronometer is reset to now and started, then
        // startAudioRecording resets and starts it again once prepare succeeds. Unchecked saves:
        // the window is dismissed first, firing the dismiss listener that clears the host's
        // references, then stopAudioRecording(true) stores and plays the take, and the window
        // field is nulled because that popup is finished.
        startStopAudioRecordingCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                cmRecordTimer!!.start()
                recordingTextView!!.visibility = View.VISIBLE
                startStopAudioRecordingCheckBox!!.setText(R.string.ACCESSIBILITY_READER_PAGE_FINISH_RECORDING_AUDIO)

                startAudioRecording(ReaderPageAudioRecorder.audioName!!)
            } else {
                sortPopupWindow!!.dismiss()
                cmRecordTimer!!.stop()
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()

                try {
                    stopAudioRecording(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sortPopupWindow = null
            }
        }

        // Close discards the take: stopAudioRecording(false) releases the recorder without the
        // database write or the player dialog.
        closeImageButton!!.setOnClickListener {
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()

            try {
                stopAudioRecording(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Clears the reader's references to this popup and recorder whichever path dismissed the
        // window; this instance keeps its own fields, so stopAudioRecording can still reach
        // readerActivity afterwards.
        sortPopupWindow!!.setOnDismissListener {
            readerActivity!!.audioRecPopupWindow = null
            readerActivity!!.readerAudioRecorder = null
        }

        // An empty click listener makes the inner panel clickable, so taps on it are consumed
        // there; taps elsewhere in the full-screen parent reach mParent and close the popup
        // without saving.
        if (isComingFromAssessmentRecording) {
            mMainLayout!!.setOnClickListener {}
            mParent!!.setOnClickListener {
                sortPopupWindow!!.dismiss()
                cmRecordTimer!!.stop()
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()

                try {
                    stopAudioRecording(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return sortPopupWindow
    }

    /**
     * Assignment-fragment overload: same flow as the reader version, but the window is always full
     * screen and created before initView, the inflater comes from the fragment's activity, and the
     * outside-tap close is wired in every mode.
     */
    fun getAudioRecorder(
        view: View, assignmentFragment: AssignmentFragment, bookID: String, audioFileName: String,
        objectID: String?, recordingType: String, teacherRecInfoHashMap: HashMap<String, String>,
        isComingFromAssessmentRecording: Boolean, assessmentID: String, timeLimit: String?
    ): PopupWindow? {
        this.mAssignmentFragment = assignmentFragment
        this.objectID = objectID
        this.recordingType = recordingType
        this.teacherRecInfoHashMap = teacherRecInfoHashMap
        this.isComingFromAssessmentRecording = isComingFromAssessmentRecording
        this.mAssessmentId = assessmentID
        this.recDuration = teacherRecInfoHashMap["recDuration"]
        AppLogs.e("line number " + Thread.currentThread().stackTrace[2].lineNumber)
        // timeLimit!! turns a null limit into an exception that the catch absorbs, keeping the
        // previous limit; "90" gives 92.
        if (isComingFromAssessmentRecording) {
            try {
                audioRecMaxLength = timeLimit!!.toInt() + 2
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (this.recDuration != null && this.recDuration != "") {
                audioRecMaxLength = (this.recDuration!!.toInt() * 60) + 2
            }
        }

        layoutInflater = assignmentFragment.activity?.baseContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        readerAudioRecorderPopupView = layoutInflater!!.inflate(R.layout.audio_recorder_popup, null)
        sortPopupWindow = PopupWindow(readerAudioRecorderPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initAudioFilePathForUser(bookID)

        initView()

        // Recording types are compared with the fragment's own teacherAudioRec value; assessment
        // mode then forces the submit row visible.
        if (recordingType == assignmentFragment.teacherAudioRec) {
            submitButtonLayout!!.visibility = View.VISIBLE
            submitRecButton!!.visibility = View.VISIBLE
        } else {
            submitButtonLayout!!.visibility = View.GONE
            submitRecButton!!.visibility = View.GONE
        }

        if (isComingFromAssessmentRecording) {
            submitButtonLayout!!.visibility = View.VISIBLE
        }

        // Always centred: on Chromebook y is 140 dp, otherwise x is 50 in landscape or 10 in
        // portrait and y adds the gap resource to 140 dp.
        if (AppUtil.isChromebookEnvironment()) {
            sortPopupWindow!!.showAtLocation(
                    view,
                    Gravity.CENTER,
                    0,
                    AppUtil.convertDpToPixel(140f, assignmentFragment.activity).toInt()
            )
        } else if (assignmentFragment.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            sortPopupWindow!!.showAtLocation(
                    view,
                    Gravity.CENTER,
                    50,
                    AppUtil.convertDpToPixel(140f + (assignmentFragment.requireActivity().resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).toFloat()), assignmentFragment.activity).toInt()
            )
        } else {
            sortPopupWindow!!.showAtLocation(
                    view,
                    Gravity.CENTER,
                    10,
                    AppUtil.convertDpToPixel(140f + (assignmentFragment.requireActivity().resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP).toFloat()), assignmentFragment.activity).toInt()
            )
        }
        if (!isComingFromAssessmentRecording) {
            readerAudioRecorderPopupView!!.setOnTouchListener(PopupDragUtility(assignmentFragment, sortPopupWindow!!))
        }
        ReaderPageAudioRecorder.audioName = audioFileName
        this.productID = bookID

        // Start, save and close behave as in the reader overload; the dismiss listener below
        // clears the fragment's references instead of the reader's.
        startStopAudioRecordingCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                cmRecordTimer!!.start()
                recordingTextView!!.visibility = View.VISIBLE
                startStopAudioRecordingCheckBox!!.setText(R.string.ACCESSIBILITY_READER_PAGE_FINISH_RECORDING_AUDIO)
                startAudioRecording(ReaderPageAudioRecorder.audioName!!)
            } else {
                sortPopupWindow!!.dismiss()
                cmRecordTimer!!.stop()
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                try {
                    stopAudioRecording(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sortPopupWindow = null
            }
        }

        closeImageButton!!.setOnClickListener {
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        sortPopupWindow!!.setOnDismissListener {
            assignmentFragment.audioRecPopupWindow = null
            assignmentFragment.readerAudioRecorder = null
        }

        // Registered in every mode, so any popup from this overload closes without saving when the
        // area around the panel is tapped.
        mMainLayout!!.setOnClickListener {}
        mParent!!.setOnClickListener {
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()

            try {
                stopAudioRecording(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return sortPopupWindow
    }

    /**
     * Assessment-link overload: accepts a nullable view, file name and map. A null
     * teacherRecInfoHashMap leaves recDuration null, so the minutes branch keeps the current
     * limit, and a null timeLimit in assessment mode is absorbed by the catch.
     */
    fun getAudioRecorder(
        view: View?, productAssessmentLinkActivity: ProductAssessmentLinkActivity, bookID: String,
        audioFileName: String?, objectID: String?, recordingType: String, teacherRecInfoHashMap: HashMap<String, String>?,
        isComingFromAssessmentRecording: Boolean, assessmentID: String?, timeLimit: String?
    ): PopupWindow? {
        this.productAssessmentLinkActivity = productAssessmentLinkActivity
        this.objectID = objectID
        this.recordingType = recordingType
        this.teacherRecInfoHashMap = teacherRecInfoHashMap
        this.isComingFromAssessmentRecording = isComingFromAssessmentRecording
        this.mAssessmentId = assessmentID
        this.recDuration = teacherRecInfoHashMap?.get("recDuration")
        AppLogs.e("line number " + Thread.currentThread().stackTrace[2].lineNumber)

        if (isComingFromAssessmentRecording) {
            try {
                audioRecMaxLength = timeLimit!!.toInt() + 2
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (this.recDuration != null && this.recDuration != "") {
                audioRecMaxLength = (this.recDuration!!.toInt() * 60) + 2
            }
        }

        layoutInflater =
            productAssessmentLinkActivity.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        readerAudioRecorderPopupView = layoutInflater!!.inflate(R.layout.audio_recorder_popup, null)
        sortPopupWindow = PopupWindow(
            readerAudioRecorderPopupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        initAudioFilePathForUser(bookID)

        initView()

        if (recordingType == productAssessmentLinkActivity.TEACHER_AUDIO_REC) {
            submitButtonLayout!!.visibility = View.VISIBLE
            submitRecButton!!.visibility = View.VISIBLE
        } else {
            submitButtonLayout!!.visibility = View.GONE
            submitRecButton!!.visibility = View.GONE
        }

        if (isComingFromAssessmentRecording) {
            submitButtonLayout!!.visibility = View.VISIBLE
        }

        // Placement mirrors the fragment overload, with the activity itself supplying resources
        // and the context for dp conversion.
        if (AppUtil.isChromebookEnvironment()) {
            sortPopupWindow!!.showAtLocation(
                view, Gravity.CENTER,
                0,
                AppUtil.convertDpToPixel(140f, productAssessmentLinkActivity).toInt()
            )
        } else if (productAssessmentLinkActivity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            sortPopupWindow!!.showAtLocation(
                view,
                Gravity.CENTER,
                50,
                AppUtil.convertDpToPixel(
                    140f + (productAssessmentLinkActivity.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)
                        .toFloat()), productAssessmentLinkActivity
                ).toInt()
            )
        } else {
            sortPopupWindow!!.showAtLocation(
                view,
                Gravity.CENTER,
                10,
                AppUtil.convertDpToPixel(
                    140f + (productAssessmentLinkActivity.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)
                        .toFloat()), productAssessmentLinkActivity
                ).toInt()
            )
        }
        if (!isComingFromAssessmentRecording) {
            readerAudioRecorderPopupView!!.setOnTouchListener(
                PopupDragUtility(
                    productAssessmentLinkActivity,
                    sortPopupWindow!!
                )
            )
        }
        // Stores the possibly null file name in the shared companion field that the checkbox
        // listener passes on with !!.
        ReaderPageAudioRecorder.audioName = audioFileName
        this.productID = bookID
        // Same start, save and close handling as the other overloads; only the finish label
        // resource differs.
        startStopAudioRecordingCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                cmRecordTimer!!.start()
                recordingTextView!!.visibility = View.VISIBLE
                startStopAudioRecordingCheckBox!!.setText(R.string.RECORDER_FINISH_RECORDING)
                startAudioRecording(ReaderPageAudioRecorder.audioName!!)
            } else {
                sortPopupWindow!!.dismiss()
                cmRecordTimer!!.stop()
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                try {
                    stopAudioRecording(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                sortPopupWindow = null
            }
        }

        closeImageButton!!.setOnClickListener {
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Clears this activity's references to the popup and recorder whenever the window goes
        // away.
        sortPopupWindow!!.setOnDismissListener {
            productAssessmentLinkActivity.audioRecPopupWindow = null
            productAssessmentLinkActivity.readerAudioRecorder = null
        }

        mMainLayout!!.setOnClickListener {}
        mParent!!.setOnClickListener {
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return sortPopupWindow
    }

    /**
     * Stops the chronometer and ends the take without saving, leaving the popup as it is; unlike
     * closeDialog it does not dismiss the window.
     */
    fun cancelAudioRecording() {
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
        try {
            stopAudioRecording(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up every control in the inflated popup and sets the starting texts; it reads
     * readerAudioRecorderPopupView, so the overloads call it after inflating, and every later !!
     * on these fields depends on it. The checkbox listeners switch the start label to the finish
     * label.
     */
    private fun initView() {
        cmRecordTimer = readerAudioRecorderPopupView!!.findViewById(R.id.cmtimeaudiorecord) as Chronometer?
        closeImageButton = readerAudioRecorderPopupView!!.findViewById(R.id.ply_close_btn) as ImageButton?
        startStopAudioRecordingCheckBox = readerAudioRecorderPopupView!!.findViewById(R.id.startStopRecordChkBox) as CheckBox?
        recordingTextView = readerAudioRecorderPopupView!!.findViewById(R.id.recordingText) as TextView?
        submitRecButton = readerAudioRecorderPopupView!!.findViewById(R.id.submitRecButton) as Button?
        submitButtonLayout = readerAudioRecorderPopupView!!.findViewById(R.id.submitButtonLayout) as RelativeLayout?
        mParent = readerAudioRecorderPopupView!!.findViewById(R.id.parent) as LinearLayout?
        mMainLayout = readerAudioRecorderPopupView!!.findViewById(R.id.main_layout) as LinearLayout?

        startStopAudioRecordingCheckBox!!.text = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_START_RECORDING_AUDIO)
        recordingTextView!!.text = AppUtil.getStringResourceByName(R.string.READER_RECORDING_TEXT)
        submitRecButton!!.text = AppUtil.getStringResourceByName(R.string.SUBMIT_BUTTON_TEXT)
    }

    /**
     * Builds the row stored for a non-assessment reader take. The local path joins audioFilePath
     * and the companion audioName with .wav, e.g. directory D and name n give D/n.wav, the file
     * startAudioRecording wrote in that mode. resourceType is "1" for page audio and "2"
     * otherwise; transactionID is first blanked and then replaced by the map's transactionId, and
     * the record starts as NOTSUBMIT and not dirty.
     */
    private fun setBeanInfoData(): ContentAudioPageDataBean {
        val bean = ContentAudioPageDataBean()
        bean.actionType = "INSERT"
        bean.fileChecksum = ""
        bean.fileDownloadPath = ""
        bean.fileLocalPath = (audioFilePath + "/" + audioName + ".wav")
        bean.isDirty = "false"
        bean.objectID = objectID
        bean.pageTitle = pageTitle
        bean.productID = productID
        bean.resourceType = if (recordingType == readerActivity!!.PAGE_AUDIO_REC) "1" else "2"
        bean.transactionID = ""
        bean.userID = MagicBoxApp.loginDetails.userName
        bean.hotspotId = teacherRecInfoHashMap!!["hotSpotID"]
        bean.transactionID = teacherRecInfoHashMap!!["transactionId"]
        bean.status = "NOTSUBMIT"
        bean.isSubmitted = "false"
        return bean
    }

    /**
     * Builds and creates the take directory under the app's external downloads folder:
     * .MagicFolder/content/en/<productID>/userdata/, then the assessment id in assessment mode,
     * then the user name and audio. Example: product P, assessment A, user U gives
     * .../userdata/A/U/audio; outside assessment it is .../userdata/U/audio. mkdirs creates
     * missing parents and its result is not checked; getExternalFilesDir returns null when
     * external storage is unavailable, which the !! turns into an exception.
     */
    private fun initAudioFilePathForUser(productID: String) {
        if (isComingFromAssessmentRecording) {
            audioFilePath =
                MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path + "/.MagicFolder/content/en/" + productID + "/userdata/" + mAssessmentId + "/" + MagicBoxApp.loginDetails.userName + "/audio"
            val fl = File(audioFilePath)
            if (!fl.exists()) {
                fl.mkdirs()
            }
        } else {
            audioFilePath = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path + "/.MagicFolder/content/en/" + productID + "/userdata/" + MagicBoxApp.loginDetails.userName + "/audio"
            val fl = File(audioFilePath)
            if (!fl.exists()) {
                fl.mkdirs()
            }
        }
    }

    /**
     * Checks the microphone permission for the reader and assessment-link hosts, starts the
     * one-second AudioTimer, then configures and starts a new MediaRecorder writing to
     * audioFileSystemPath.
     */
    fun startAudioRecording(audioFileName: String) {
        var audioName = audioFileName
        AppLogs.e("line number " + Thread.currentThread().stackTrace[2].lineNumber)
        // Without RECORD_AUDIO the method requests it with CONTENT_REC and returns before the
        // timer or recorder exist, so a later stopAudioRecording sees a null mediaRecorder and
        // saves nothing.
        readerActivity?.let {
            if (ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    it, arrayOf(Manifest.permission.RECORD_AUDIO),
                    CONTENT_REC
                )
                return
            }
        }
        productAssessmentLinkActivity?.let {
            if (ActivityCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(it, arrayOf<String>(Manifest.permission.RECORD_AUDIO), CONTENT_REC)
                return
            }
        }

        // The tick is scheduled the same way in both modes; assessment mode only adds a name from
        // currentTimeMillis so each assessment take gets its own file, while the companion
        // audioName keeps the caller's name.
        val task = AudioTimer()
        audioRecTimer = Timer()
        if (isComingFromAssessmentRecording) {
            audioRecTimer!!.scheduleAtFixedRate(task, 0, 1000)
            audioName = System.currentTimeMillis().toString()
        } else {
            audioRecTimer!!.scheduleAtFixedRate(task, 0, 1000)
        }

        // Full output path of this take, also handed to the host's player dialog when the take is
        // saved.
        audioFileSystemPath = "$audioFilePath/$audioName.wav"

        // MediaRecorder's state machine needs this order: audio source, then output format, then
        // output file and encoder, then prepare and start; setting them out of order throws
        // IllegalStateException.
        mediaRecorder = MediaRecorder()
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder!!.setOutputFile(audioFileSystemPath)
        mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

        // A failed prepare or start is only printed: the timer keeps running and mediaRecorder
        // stays non-null, so a later stop still treats the take as one to save, and its stop()
        // error is caught there.
        try {
            mediaRecorder!!.prepare()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            cmRecordTimer!!.start()
            mediaRecorder!!.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Ends the current take: cancels the tick timer, resets the count and chronometer, writes the
     * database row for a saved non-assessment reader take, stops and releases the recorder, then
     * shows the player dialog on whichever host is set. It is declared to throw Exception, and
     * every caller in this class wraps it in a try.
     */
    @Throws(Exception::class)
    fun stopAudioRecording(isToSaveAudioFile: Boolean) {
        // A take is only stored when a recorder was created for it.
        val isToSaveAudioFile = isToSaveAudioFile && mediaRecorder != null
        if (audioRecTimer != null) {
            audioRecTimer!!.cancel()
        }
        // Reset here so the next take's AudioTimer counts from one again.
        timerCount = 0
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()

        try {
            // The database step runs only outside assessment mode and goes through
            // readerActivity!!; with another host that access throws into the catch below, so rows
            // are stored only for the reader host.
            if (!isComingFromAssessmentRecording) {
                if (isToSaveAudioFile && recordingType == readerActivity!!.PAGE_AUDIO_REC) {
                    AudioAnnotationsDBHandler.getInstance(readerActivity!!).insertPageAudioData(setBeanInfoData())
                    // Page takes add objectID to the list once, skipping duplicates, and
                    // checkAudioPlayButtonVisibility runs after the list holds it.
                    if (!readerActivity!!.audioPageDataBeansArrayList.contains(objectID)) {
                        readerActivity!!.audioPageDataBeansArrayList.add(objectID)
                    }
                    readerActivity!!.checkAudioPlayButtonVisibility()
                } else if (isToSaveAudioFile && recordingType == readerActivity!!.TEACHER_AUDIO_REC) {
                    // Teacher takes are kept per hotspot: the id is appended to the list without a
                    // duplicate check, and the map entry for that hotspot is replaced by a second
                    // bean built from the same fields.
                    AudioAnnotationsDBHandler.getInstance(readerActivity!!).insertTeacherAudioData(setBeanInfoData())
                    readerActivity!!.audioTeacherRecDataBeansArrayList.add(teacherRecInfoHashMap!!["hotSpotID"])
                    readerActivity!!.teacherRecDataMap[teacherRecInfoHashMap!!["hotSpotID"]] = setBeanInfoData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // reset and release run even when stop() failed, and nulling the field lets a repeated
        // stop find no recorder and skip saving.
        try {
            mediaRecorder?.let {
                // stop() throws a RuntimeException when no valid audio was captured; the exception
                // is caught here.
                try {
                    it.stop()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                it.reset()
                it.release()
                mediaRecorder = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only the first non-null host in the order reader activity, assessment-link activity,
        // fragment is notified, and only for a saved page or teacher take. Page takes clear the
        // host's hotSpotID; teacher takes set it to the map's hotSpotID before the dialog opens.
        if (readerActivity != null) {
            if (isToSaveAudioFile && recordingType == readerActivity!!.PAGE_AUDIO_REC) {
                readerActivity!!.hotSpotID = ""
                readerActivity!!.showAudioPlayerDialog(audioFileSystemPath, objectID, audioName, recordingType, teacherRecInfoHashMap)
            } else if (isToSaveAudioFile && recordingType == readerActivity!!.TEACHER_AUDIO_REC) {
                readerActivity!!.hotSpotID = teacherRecInfoHashMap!!["hotSpotID"]
                readerActivity!!.showAudioPlayerDialog(audioFileSystemPath, objectID, audioName, recordingType, teacherRecInfoHashMap)
            }
        } else {
            if (productAssessmentLinkActivity != null) {
                if (isToSaveAudioFile && recordingType == productAssessmentLinkActivity!!.PAGE_AUDIO_REC) {
                    productAssessmentLinkActivity!!.hotSpotID = ""
                    productAssessmentLinkActivity!!.showAudioPlayerDialog(audioFileSystemPath!!, objectID, audioName, recordingType!!, teacherRecInfoHashMap!!)
                } else if (isToSaveAudioFile && recordingType == productAssessmentLinkActivity!!.TEACHER_AUDIO_REC) {
                    productAssessmentLinkActivity!!.hotSpotID = teacherRecInfoHashMap!!["hotSpotID"]
                    productAssessmentLinkActivity!!.showAudioPlayerDialog(audioFileSystemPath!!, objectID, audioName, recordingType!!, teacherRecInfoHashMap!!)
                }
            } else {
                if (mAssignmentFragment != null) {
                    if (isToSaveAudioFile && recordingType == mAssignmentFragment!!.pageAudioRec) {
                        mAssignmentFragment!!.hotSpotID = ""
                        mAssignmentFragment!!.showAudioPlayerDialog(audioFileSystemPath!!, objectID, audioName, recordingType!!, teacherRecInfoHashMap!!)
                    } else if (isToSaveAudioFile && recordingType == mAssignmentFragment!!.teacherAudioRec) {
                        mAssignmentFragment!!.hotSpotID = teacherRecInfoHashMap!!["hotSpotID"]
                        mAssignmentFragment!!.showAudioPlayerDialog(audioFileSystemPath!!, objectID, audioName, recordingType!!, teacherRecInfoHashMap!!)
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread once at start and then every second. timerCount is
     * bumped first, so the first run makes it 1; with a limit of 62 the test is met on the 62nd
     * run, about 61 seconds in. The stop is posted to the host's UI thread because the popup and
     * chronometer are views.
     */
    inner class AudioTimer : TimerTask() {
        override fun run() {
            timerCount++
            println("timerCount  $timerCount")
            // Equality triggers the stop exactly once per take; stopAudioRecording then cancels
            // the timer and resets the count.
            if (timerCount == audioRecMaxLength) {
                if (readerActivity != null) {
                    // Same steps as unchecking the box: dismiss, stop and reset the chronometer,
                    // save with stopAudioRecording(true), then drop the window reference.
                    readerActivity?.runOnUiThread {
                        if (sortPopupWindow != null) {
                            sortPopupWindow!!.dismiss()
                        }
                        if (cmRecordTimer != null) {
                            cmRecordTimer!!.stop()
                        }
                        if (cmRecordTimer != null) {
                            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                        }
                        try {
                            stopAudioRecording(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        sortPopupWindow = null
                    }
                } else if (productAssessmentLinkActivity != null) {
                    // Same automatic save for the assessment-link host.
                    productAssessmentLinkActivity?.runOnUiThread {
                        sortPopupWindow!!.dismiss()
                        cmRecordTimer!!.stop()
                        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                        try {
                            stopAudioRecording(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        sortPopupWindow = null
                    }
                } else {
                    // Reached only when neither activity host is set; requireActivity throws if
                    // the fragment is no longer attached.
                    mAssignmentFragment!!.requireActivity().runOnUiThread {
                        if (sortPopupWindow != null) {
                            sortPopupWindow!!.dismiss()
                        }
                        if (cmRecordTimer != null) {
                            cmRecordTimer!!.stop()
                        }
                        if (cmRecordTimer != null) {
                            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                        }
                        try {
                            stopAudioRecording(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        sortPopupWindow = null
                    }
                }
            }
        }
    }

    /**
     * Dismisses the window and ends the take without saving; the dismiss listener set by the
     * overload clears the host's references first.
     */
    fun closeDialog() {
        sortPopupWindow!!.dismiss()
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
        try {
            stopAudioRecording(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
