/*
 * Presents a prompt to record an audio content note, shown as a fixed-size dialog window unless
 * the portrait_only resource is set, in which case it uses the full-screen app theme. onCreate
 * picks the theme and window feature before super.onCreate, then inflates the layout and calls
 * init. init takes the shared ReaderLaunchActivity instance, registers the RECORD_AUDIO permission
 * callback and fills the caption, title and time-limit texts from intent extras. Tapping start
 * runs the permission check, which hands off to ReaderLaunchActivity's recorder dialog and closes
 * this activity, shows a rationale dialog, or asks for the permission. showDialogOK builds the two
 * dialog variants.
 */
package com.telraria.magicbox.reader.contentNotes.activities.kt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.databinding.ActivityContentNotesRecordingBinding
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderPageAudioRecorder
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface
import me.anwarshahriar.calligrapher.Calligrapher

class ContentNotesRecordingActivity : BaseActivity() {
    private lateinit var binding: ActivityContentNotesRecordingBinding
    /**
     * Created in onCreate; in the code shown it is only used to cancel recording once permission
     * is granted.
     */
    private var readerAudioRecorder: ReaderPageAudioRecorder? = null
    /**
     * Filled in init from the static ReaderLaunchActivity.readerLaunchActivity and can be null if
     * that is unset.
     */
    var readerLaunchActivity: ReaderLaunchActivity? = null
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the no-title feature must be applied before super.onCreate and
        // setContentView, or the window is already built without them.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            setTheme(R.style.DialogActivityTheme)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityContentNotesRecordingBinding.inflate(layoutInflater)
        setContentView(binding.layout)
        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        readerAudioRecorder = ReaderPageAudioRecorder()
        init()
    }

    private fun runtimePermissionsOnStartRecordingButton() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                // If readerLaunchActivity is null, the !! throws, the catch prints it, and finish
                // is skipped, so this screen stays open.
                readerLaunchActivity!!.showAudioRecorderDialog(ReaderWebInterface.contentNoteDataBean, false, AppConstants.defaultMaxAudioLimit)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            val recMsg = AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG)
            showDialogOK(recMsg!!, true)
        } else {
            requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    fun init() {
        readerLaunchActivity = ReaderLaunchActivity.readerLaunchActivity
        // Registration happens during onCreate, which the result API requires to occur before the
        // activity is started. When permission is granted, the recorder dialog is not opened here.
        // Instead, the reader's recording popup is dismissed, and the next tap on start takes the
        // granted branch.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                if (readerLaunchActivity != null&&readerLaunchActivity!!.audioRecPopupWindow != null) {
                    try {
                        readerAudioRecorder?.cancelAudioRecording()
                        readerLaunchActivity!!.audioRecPopupWindow.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                showDialogOK(AppUtil.getStringResourceByName(R.string.PERMISSION_RECORD_AUDIO_MSG_ON_DENIAL), false)
            }
        }
        val textViewNoCaption = findViewById<TextView>(R.id.textView_no_caption)
        val recordingLimit = findViewById<TextView>(R.id.recording_limit)
        val backImageView = findViewById<ImageView>(R.id.backImageView)
        val closeButton = findViewById<ImageView>(R.id.closeButton)
        val recordingStart = findViewById<Button>(R.id.recording_start)
        val recordingCancel = findViewById<Button>(R.id.recording_cancel)
        val caption = intent.getStringExtra("caption")
        val title = intent.getStringExtra("title")
        val recordLimit = intent.getStringExtra("record_limit")
        binding.textviewTitle.text = title
        // A missing "caption" extra makes the !! throw, and nothing here catches it. The trim
        // removes leading and trailing characters whose code is at or below a space.
        textViewNoCaption.text = AppUtil.getDBOptimizedString(caption!!.trim { it <= ' ' })
        // The limit string is inserted as given. For example, "5" yields the duration text, then "
        // 5 ", then the minutes text.
        recordingLimit.text = AppUtil.getStringResourceByName(R.string.READER_AUDIO_RECORDING_TIME_DURATION_TEXT) + " " + recordLimit + " " + AppUtil.getStringResourceByName(R.string.READER_AUDIO_RECORDING_TIME_IN_MINUTES_TEXT)
        recordingCancel.text = AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT)
        recordingStart.text = AppUtil.getStringResourceByName(R.string.READER_AUDIO_RECORDING_TEACHER_SUBMISSION_RECORD_BUTTON_TEXT)

        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            val params = this.window.attributes
            // The sizes are converted from dp. At a density of 2.0, this gives a window of 700 px
            // high by 900 px wide.
            params.height = dipToPixels(350f).toInt()
            params.width = dipToPixels(450f).toInt()
            window.attributes = params
            // Dialog mode shows a close icon with black title text, while full-screen mode shows
            // the back icon with white title text.
            closeButton.visibility = View.VISIBLE
            binding.textviewTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
        } else {
            backImageView.visibility = View.VISIBLE
            binding.textviewTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        closeButton.setOnClickListener { finish() }
        backImageView.setOnClickListener { finish() }
        recordingCancel.setOnClickListener { finish() }
        recordingStart.setOnClickListener{runtimePermissionsOnStartRecordingButton()}
    }

    /**
     * With isAllow true, the dialog has an "Open Settings" button that opens this package's
     * app-details page and a cancel button that only dismisses. With isAllow false, it has a
     * single OK button.
     */
    private fun showDialogOK(message: String, isAllow: Boolean) {
        if (isAllow) {
            UIUtil.showAlertDialog(this, 0, AppUtil.getStringResourceByName(R.string.app_name), message, {
                run {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                    UIUtil.dismissDialog()
                }
            }, "Open Settings", { UIUtil.dismissDialog() }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true)
        } else {
            UIUtil.showAlertDialog(this, 0, AppUtil.getStringResourceByName(R.string.app_name), message, { UIUtil.dismissDialog() }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null, null, null, true)
        }
    }

    /**
     * Multiplies dipValue by the display density. For example, 450 at a density of 1.5 gives 675f,
     * and the callers truncate the result with toInt.
     */
    private fun dipToPixels(dipValue: Float): Float {
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
    }


}
