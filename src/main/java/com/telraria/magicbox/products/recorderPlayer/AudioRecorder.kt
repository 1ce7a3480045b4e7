/*
 * Shows a full-screen popup recorder over one of two host activities, records microphone audio to
 * a file under the app's external downloads folder, and can hand the finished file to that host's
 * audio player dialog. One of the two getAudioRecorder overloads must run first: it stores the
 * host, inflates the layout, creates the output folder, binds the views and wires the listeners,
 * after which the checkbox drives startAudioRecording and stopAudioRecording. A java.util.Timer
 * counts seconds on a background thread and, when the count reaches audioRecMaxLength, posts a
 * save-and-close to the UI thread. The close button, outside taps, cancelAudioRecording and
 * closeDialog stop without opening the player, and the dismiss listener clears the host's
 * references to the popup and recorder.
 */
package com.telraria.magicbox.products.recorderPlayer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaRecorder
import android.os.Environment
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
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
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity
import com.telraria.magicbox.reader.contentNotes.utils.kt.PopupDragUtility
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class AudioRecorder {
    /**
     * Created for each recording in startAudioRecording and released and set to null in
     * stopAudioRecording or abandonRecording, so a non-null value means a recorder is live.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var audioFilePath: String? = null
    /**
     * Full output path, set when a recording starts and cleared by abandonRecording;
     * stopAudioRecording(true) passes it with !! to the host's player, so it must be set by then.
     */
    var audioFileSystemPath: String? = null
    /**
     * Seconds counted by AudioTimer; reset to 0 on every stop or abandon so each recording counts
     * from zero.
     */
    private var timerCount = 0
    /**
     * A cancelled Timer cannot be scheduled again, so startAudioRecording creates a fresh one for
     * every recording.
     */
    private var audioRecTimer: Timer? = null
    /**
     * Only one host is normally set; startAudioRecording, AudioTimer and stopAudioRecording test
     * productLaunchActivity first, so it wins if both are set.
     */
    private var productLaunchActivity: ProductLaunchActivity? = null
    private var scormLaunchDataActivity: ScormLaunchDataActivity? = null
    private var layoutInflater: LayoutInflater? = null
    private var readerAudioRecorderPopupView: View? = null
    var sortPopupWindow: PopupWindow? = null
    /**
     * Compared with timerCount each tick; the first tick runs at 0 ms and makes the count 1, so
     * 902 is reached about 901 seconds after the recording starts.
     */
    private var audioRecMaxLength = 902
    var closeImageButton: ImageButton? = null

    var mParent // the popup's outer layout; tapping it stops and closes the recorder
            : LinearLayout? = null
    var mMainLayout // the inner layout; consumes clicks so they don't reach mParent
            : LinearLayout? = null
    private var submitButtonLayout: RelativeLayout? = null
    var startStopAudioRecordingCheckBox: CheckBox? = null
    private var recordingTextView: TextView? = null
    private var submitRecButton: Button? = null
    var cmRecordTimer: Chronometer? = null
    /**
     * Raised by resetRecordingUi while it unchecks the checkbox, so the change listener ignores
     * that uncheck instead of treating it as finishing a recording.
     */
    private var resettingUi = false

    /**
     * Builds and shows the recorder over a SCORM host and returns the popup.
     * initAudioFilePathForUser and initView must run before the visibility changes and listener
     * wiring, because they set the folder path and the view fields those steps dereference.
     */
    fun getAudioRecorder(view: View?, scormLaunchDataActivity: ScormLaunchDataActivity, audioFileName: String?): PopupWindow? {
        this.scormLaunchDataActivity = scormLaunchDataActivity
        // Stack index 2 is the frame that called this method, so the log shows the caller's line
        // number.
        AppLogs.e("line number " + Thread.currentThread().stackTrace[2].lineNumber)
        layoutInflater =
            scormLaunchDataActivity.baseContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent; the size comes from the PopupWindow's MATCH_PARENT width and
        // height given next.
        readerAudioRecorderPopupView = layoutInflater!!.inflate(R.layout.audio_recorder_popup, null)
        sortPopupWindow = PopupWindow(readerAudioRecorderPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        initAudioFilePathForUser()

        initView()

        // The submit controls stay hidden in this flow; unchecking the checkbox is what saves.
        submitButtonLayout!!.visibility = View.GONE
        submitRecButton!!.visibility= View.GONE

        // Chromebooks get a fixed 140 dp vertical offset; elsewhere the gap resource is added, so
        // a gap of 20 gives 160 dp, with an x offset of 50 in landscape and 10 in portrait.
        if(AppUtil.isChromebookEnvironment()) {
            sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0, AppUtil.convertDpToPixel(140f, scormLaunchDataActivity).toInt())
        } else {
            if (scormLaunchDataActivity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 50, AppUtil.convertDpToPixel((140 + scormLaunchDataActivity.getResources().getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)).toFloat(), scormLaunchDataActivity).toInt())
            } else {
                sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 10, AppUtil.convertDpToPixel((140 + scormLaunchDataActivity.getResources().getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)).toFloat(), scormLaunchDataActivity).toInt())
            }
        }
        // Touching the popup view is handed to PopupDragUtility, which receives both the host and
        // the popup window.
        readerAudioRecorderPopupView!!.setOnTouchListener(PopupDragUtility(scormLaunchDataActivity, sortPopupWindow!!))
        // Stored in the companion object, so every AudioRecorder instance shares it and the most
        // recently opened popup's name is the one recorded.
        audioName = audioFileName

        // Checking starts a recording; a user uncheck dismisses the popup, stops with saving and
        // opens the player, and the programmatic uncheck from resetRecordingUi is skipped.
        startStopAudioRecordingCheckBox!!.setOnCheckedChangeListener { CompoundButton, isChecked ->
            if (resettingUi) return@setOnCheckedChangeListener
            if (isChecked) {
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                cmRecordTimer!!.start()
                recordingTextView!!.visibility = View.VISIBLE
                startStopAudioRecordingCheckBox!!.setText(R.string.RECORDER_FINISH_RECORDING)
                // The !! throws if the popup was opened with a null file name.
                startAudioRecording(audioName!!)
            }else{
                // Dismissing runs the dismiss listener, clearing the host's references, before the
                // recorder is stopped.
                sortPopupWindow!!.dismiss()
                cmRecordTimer!!.stop()
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                try {
                    stopAudioRecording(true)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Dropped after a saved finish; the close handlers and closeDialog use
                // sortPopupWindow with !!, so they expect it to be set.
                sortPopupWindow = null
            }
        }

        // Discards: stopAudioRecording(false) stops and releases the recorder but does not open
        // the player or delete the file.
        closeImageButton!!.setOnClickListener { view ->
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Runs on every dismissal path, so the host stops holding this popup and recorder
        // afterwards.
        sortPopupWindow!!.setOnDismissListener {
            scormLaunchDataActivity.audioRecPopupWindow = null
            scormLaunchDataActivity.readerAudioRecorder = null
        }

        // An empty listener makes the inner layout consume clicks, so only taps on the outer area
        // reach mParent.
        mMainLayout!!.setOnClickListener {}
        // A tap outside the inner layout acts like the close button.
        mParent!!.setOnClickListener { view ->
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return sortPopupWindow
    }

    /**
     * Same flow as the SCORM overload but for ProductLaunchActivity; a change to one should be
     * mirrored in the other.
     */
    fun getAudioRecorder(view: View?, productLaunchActivity: ProductLaunchActivity, audioFileName: String?): PopupWindow? {
        this.productLaunchActivity = productLaunchActivity
        AppLogs.e("line number " + Thread.currentThread().stackTrace[2].lineNumber)
        layoutInflater =
            productLaunchActivity.baseContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        readerAudioRecorderPopupView = layoutInflater!!.inflate(R.layout.audio_recorder_popup, null)
        sortPopupWindow = PopupWindow(readerAudioRecorderPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        initAudioFilePathForUser()

        initView()

        submitButtonLayout!!.visibility = View.GONE
        submitRecButton!!.visibility= View.GONE

        if(AppUtil.isChromebookEnvironment()) {
            sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0, AppUtil.convertDpToPixel(140f, productLaunchActivity).toInt())
        } else {
            if (productLaunchActivity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 50, AppUtil.convertDpToPixel((140 + productLaunchActivity.getResources().getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)).toFloat(), productLaunchActivity).toInt())
            } else {
                sortPopupWindow!!.showAtLocation(view, Gravity.CENTER, 10, AppUtil.convertDpToPixel((140 + productLaunchActivity.getResources().getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)).toFloat(), productLaunchActivity).toInt())
            }
        }
        readerAudioRecorderPopupView!!.setOnTouchListener(PopupDragUtility(productLaunchActivity, sortPopupWindow!!))
        audioName = audioFileName

        // Same check and uncheck handling as the SCORM overload.
        startStopAudioRecordingCheckBox!!.setOnCheckedChangeListener { CompoundButton, isChecked ->
            if (resettingUi) return@setOnCheckedChangeListener
            if (isChecked) {
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                cmRecordTimer!!.start()
                recordingTextView!!.visibility = View.VISIBLE
                startStopAudioRecordingCheckBox!!.setText(R.string.RECORDER_FINISH_RECORDING)
                startAudioRecording(audioName!!)
            }else{
                sortPopupWindow!!.dismiss()
                cmRecordTimer!!.stop()
                cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                try {
                    stopAudioRecording(true)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                sortPopupWindow = null
            }
        }

        closeImageButton!!.setOnClickListener { view ->
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Clears the product host's popup and recorder references whenever the popup closes.
        sortPopupWindow!!.setOnDismissListener {
            productLaunchActivity.audioRecPopupWindow = null
            productLaunchActivity.readerAudioRecorder = null
        }

        mMainLayout!!.setOnClickListener {}
        mParent!!.setOnClickListener { view ->
            sortPopupWindow!!.dismiss()
            cmRecordTimer!!.stop()
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            try {
                stopAudioRecording(false)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return sortPopupWindow
    }

    /**
     * Stops the chronometer and recorder without saving but leaves the popup on screen;
     * closeDialog also dismisses it.
     */
    fun cancelAudioRecording(){
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
        try {
            stopAudioRecording(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reads from readerAudioRecorderPopupView, so it must run after inflation; the labels are set
     * through AppUtil.getStringResourceByName.
     */
    private fun initView() {
        cmRecordTimer = readerAudioRecorderPopupView!!.findViewById(R.id.cmtimeaudiorecord)
        closeImageButton = readerAudioRecorderPopupView!!.findViewById(R.id.ply_close_btn)
        startStopAudioRecordingCheckBox = readerAudioRecorderPopupView!!.findViewById(R.id.startStopRecordChkBox)
        recordingTextView = readerAudioRecorderPopupView!!.findViewById(R.id.recordingText)
        submitRecButton = readerAudioRecorderPopupView!!.findViewById(R.id.submitRecButton)
        submitButtonLayout = readerAudioRecorderPopupView!!.findViewById(R.id.submitButtonLayout)
        mParent = readerAudioRecorderPopupView!!.findViewById(R.id.parent)
        mMainLayout = readerAudioRecorderPopupView!!.findViewById(R.id.main_layout)

        startStopAudioRecordingCheckBox!!.text = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_START_RECORDING_AUDIO)
        recordingTextView!!.text = AppUtil.getStringResourceByName(R.string.READER_RECORDING_TEXT)
        submitRecButton!!.text = AppUtil.getStringResourceByName(R.string.SUBMIT_BUTTON_TEXT)
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and path!! then throws;
     * mkdirs also creates missing parents and its result is ignored.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun initAudioFilePathForUser() {
        val path = MagicBoxApp.appContext
            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        audioFilePath =
            path!!.path + "/.MagicFolder/content/en/web/audio/"
        val folder = File(audioFilePath!!)

        if (!folder.exists()) {
            folder.mkdirs()
        }
    }

    /**
     * When the host lacks RECORD_AUDIO it requests it, resets the UI and returns, so the user has
     * to start again after granting; with no host stored the check is skipped.
     */
    fun startAudioRecording(audioFileName: String) {
        AppLogs.e("line number " + Thread.currentThread().stackTrace[2].lineNumber)

        if (productLaunchActivity != null) {
            if (ActivityCompat.checkSelfPermission(
                    productLaunchActivity!!,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    productLaunchActivity!!,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQUEST_ID_AUDIO_PERMISSIONS
                )
                resetRecordingUi()
                return
            }
        } else if (scormLaunchDataActivity != null) {
            if (ActivityCompat.checkSelfPermission(
                    scormLaunchDataActivity!!,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    scormLaunchDataActivity!!,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQUEST_ID_AUDIO_PERMISSIONS
                )
                resetRecordingUi()
                return
            }
        }

        // The timer starts before prepare; if prepare or start fails, abandonRecording cancels it.
        val timerTask = AudioTimer()
        audioRecTimer = Timer()
        // No delay and a 1000 ms period, so the first tick runs immediately.
        audioRecTimer!!.scheduleAtFixedRate(timerTask, 0, 1000)

        audioFileSystemPath = "$audioFilePath/$audioFileName.wav"
        mediaRecorder = MediaRecorder()
        // MediaRecorder needs this order: source, output format, output file and encoder, then
        // prepare, then start; calling them out of order throws IllegalStateException.
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder!!.setOutputFile(audioFileSystemPath)
        mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        try {
            mediaRecorder!!.prepare()
            // The chronometer is restarted just before recording begins so its display matches the
            // recorded time.
            cmRecordTimer!!.base = SystemClock.elapsedRealtime()
            cmRecordTimer!!.start()
            mediaRecorder!!.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            abandonRecording()
        } catch (e: IOException) {
            e.printStackTrace()
            abandonRecording()
        }
    }

    /**
     * Undoes a failed start: cancels the timer, releases the recorder without stop, clears the
     * output path so nothing can be opened later, and resets the UI.
     */
    private fun abandonRecording() {
        audioRecTimer?.cancel()
        timerCount = 0
        mediaRecorder?.release()
        mediaRecorder = null
        audioFileSystemPath = null
        resetRecordingUi()
    }

    /**
     * Returns the UI to idle. Setting isChecked to false fires the change listener, so resettingUi
     * is raised around it to stop that listener from dismissing and saving.
     */
    private fun resetRecordingUi() {
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
        recordingTextView!!.visibility = View.GONE
        startStopAudioRecordingCheckBox!!.text = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_START_RECORDING_AUDIO)
        resettingUi = true
        startStopAudioRecordingCheckBox!!.isChecked = false
        resettingUi = false
    }

    // Counts recorded seconds and stops the recording once audioRecMaxLength is reached
    inner class AudioTimer : TimerTask() {
        /**
         * Runs on the Timer's own thread, so popup and chronometer work is posted with
         * runOnUiThread. The equality test fires once, and stopAudioRecording cancels the timer.
         */
        override fun run() {
            timerCount++
            println("timerCount  $timerCount")

            if (timerCount == audioRecMaxLength) {
                if (productLaunchActivity != null) {
                    // Same steps as a user finish: dismiss, stop the chronometer, stop with
                    // saving, drop the popup.
                    productLaunchActivity!!.runOnUiThread {
                        sortPopupWindow!!.dismiss()
                        cmRecordTimer!!.stop()
                        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                        try {
                            stopAudioRecording(true)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        sortPopupWindow = null
                    }
                } else if(scormLaunchDataActivity != null) {
                    scormLaunchDataActivity!!.runOnUiThread {
                        sortPopupWindow!!.dismiss()
                        cmRecordTimer!!.stop()
                        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
                        try {
                            stopAudioRecording(true)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        sortPopupWindow = null
                    }
                }
            }
        }
    }

    /**
     * Cancels the timer, resets the count and chronometer, then stops the recorder. The finally
     * block resets and releases it even if stop throws, and the outer catch swallows that error.
     * Only when saving is requested does it open the host's player.
     */
    @Throws(Exception::class)
    fun stopAudioRecording(isToSaveAudioFile: Boolean) {
        if (audioRecTimer != null) {
            audioRecTimer!!.cancel()
        }
        timerCount = 0
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
        try {
            if (mediaRecorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured, for example when stopped right after start.
                    mediaRecorder!!.stop()
                } finally {
                    mediaRecorder!!.reset()
                    mediaRecorder!!.release()
                    mediaRecorder = null
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Saving only opens the host's player with the path; path!! throws if no recording was
        // made, so callers wrap this call in try/catch.
        if (productLaunchActivity != null) {
            if(isToSaveAudioFile) {
                productLaunchActivity!!.showAudioPlayerDialog(audioFileSystemPath!!)
            }
        } else if(scormLaunchDataActivity != null) {
            if(isToSaveAudioFile) {
                scormLaunchDataActivity!!.showAudioPlayerDialog(audioFileSystemPath!!)
            }
        }
    }

    /**
     * Full discard: dismisses the popup, then stops without saving.
     */
    fun closeDialog(){
        sortPopupWindow!!.dismiss()
        cmRecordTimer!!.stop()
        cmRecordTimer!!.base = SystemClock.elapsedRealtime()
        try {
            stopAudioRecording(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Shared by all instances, not per recorder.
     */
    companion object {
        var audioName: String? = null
        /**
         * Request code passed to requestPermissions, so the host's permission result callback
         * receives it.
         */
        const val REQUEST_ID_AUDIO_PERMISSIONS = 15550
    }
}
