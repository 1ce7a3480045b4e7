/*
 * Shows a full-screen popup that plays back one recorded audio file for either a
 * ProductLaunchActivity or a ScormLaunchDataActivity host. The popup offers play/pause, restart,
 * stop and delete controls, a seek bar, and elapsed and total time labels. getAudioRecorderPlayer
 * must run first: it binds the views, stores the host and the path, shows the popup and wires
 * delete and restart. playAudio then creates a MediaPlayer and attaches the play/pause checkbox,
 * stop and completion listeners, so the checkbox does nothing until playAudio has run once. The
 * player reference is never cleared after release, so mediaCompleted is the flag that
 * cancelAudioPlaying, deleteAudioFile and startPlayProgressUpdater check before touching it.
 * Stopping, deleting or finding the file gone all release the player and dismiss the popup, and
 * dismissal clears the host's references.
 */
package com.telraria.magicbox.products.recorderPlayer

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
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity
import java.io.File

class AudioPlayer {

    /**
     * Replaced by each playAudio call and never set back to null after stop or release, so a
     * non-null value does not mean the player is usable; mediaCompleted tells that.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set true by a user pause and reset to false only on completion, so it stays true after a
     * resume; the checkbox listener uses it to choose between resuming the current player and
     * building a new one.
     */
    private var isAudioPause: Boolean = false
    private var playAudioCheckButton: CheckBox? = null
    private var stopAudioButton: ImageButton? = null
    private var deleteAudioFileButton: ImageButton? = null
    private var layoutInflater: LayoutInflater? = null
    private var readerPageAudioPlayerPopupWindow: PopupWindow? = null
    var restartAudioButton: ImageButton? = null
    private var productLaunchActivity: ProductLaunchActivity? = null
    private var scormLaunchDataActivity: ScormLaunchDataActivity? = null
    private var audioPlayerPopupView: View? = null
    /**
     * mParent is the full-screen backdrop whose tap deletes the recording; mMainLayout sits inside
     * it and swallows its own taps.
     */
    var mParent: RelativeLayout? = null
    var mMainLayout: LinearLayout? = null
    private var musicSeekbar: SeekBar? = null
    /**
     * Elapsed-time label, reset to 00:00 on completion and by the restart button when nothing is
     * playing; mp3TimerMax shows the total.
     */
    private var mp3Timer: TextView? = null
    private var mp3TimerMax: TextView? = null

    /**
     * Bound to the main looper so the progress updater's re-posted runnables run on the UI thread
     * and can update the views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the backslash-stripped path used by playback, the existence checks and the completion
     * listener.
     */
    private var audioPath: String? = null

    /**
     * True once the current player has been stopped, released or has finished; startAudioPlay
     * clears it before building a new player.
     */
    private var mediaCompleted: Boolean = false
    private var submitButtonLayout: RelativeLayout? = null
    private var submitRecButton: Button? = null


    /**
     * Builds and shows the popup for a ProductLaunchActivity host and returns the window. The
     * dismiss listener nulls the host's readerPageAudioPlayer and audioPlayerPopupWindow, so every
     * dismissal, including those from delete and stop, detaches this player from the host.
     */
    fun getAudioRecorderPlayer(view: View?, productLaunchActivity: ProductLaunchActivity,
                               audioPath: String): PopupWindow? {

        this.productLaunchActivity = productLaunchActivity
        layoutInflater = productLaunchActivity.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        audioPlayerPopupView = layoutInflater?.inflate(R.layout.reader_page_audio_player, null)
        // MATCH_PARENT in both directions makes the popup cover the screen, which is what lets
        // mParent act as a tap-outside area.
        readerPageAudioPlayerPopupWindow = PopupWindow(audioPlayerPopupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        // Must run before the lines below, which dereference the views it binds with !!.
        setUpViews()
        submitButtonLayout!!.visibility = View.GONE

        // The Kotlin literal holds two backslashes, which as a regex matches a single backslash,
        // so all backslashes are removed from the stored path.
        this.audioPath = audioPath.replace("\\\\".toRegex(), "")
        // On a Chromebook the popup is centred with a 140 dp vertical offset; otherwise the offset
        // also adds the gap integer resource, and x is shifted 50 px in landscape or 10 px in
        // other orientations.
        if (AppUtil.isChromebookEnvironment()) {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0, AppUtil.convertDpToPixel(140F, productLaunchActivity).toInt())
        } else if (productLaunchActivity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 50, AppUtil.convertDpToPixel((140.0f + productLaunchActivity.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)), productLaunchActivity).toInt())
        } else {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 10, AppUtil.convertDpToPixel((140.0f + productLaunchActivity.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)), productLaunchActivity).toInt())
        }

        readerPageAudioPlayerPopupWindow!!.setOnDismissListener {
            productLaunchActivity.readerPageAudioPlayer = null
            productLaunchActivity.audioPlayerPopupWindow = null
        }

        // deleteAudioFile stops playback and dismisses the popup itself; the recorder dialog is
        // reopened only when the file existed and File.delete returned true.
        deleteAudioFileButton!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                try {
                    productLaunchActivity.showAudioRecorderDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // An empty listener makes the inner layout consume taps, so only taps on the surrounding
        // backdrop reach mParent's handler below.
        mMainLayout!!.setOnClickListener {}
        // Tapping outside the player panel discards the recording the same way as the delete
        // button.
        mParent!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                try {
                    productLaunchActivity.showAudioRecorderDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        // An exception while wiring the restart button is logged and the popup is still returned.
        try {
            setRestartAudioEvent()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return readerPageAudioPlayerPopupWindow
    }


    /**
     * Same set-up as the overload above, for a ScormLaunchDataActivity host. playAudio uses
     * whichever host was stored and prefers productLaunchActivity if both have been set on the
     * same instance.
     */
    fun getAudioRecorderPlayer(view: View?, scormLaunchDataActivity: ScormLaunchDataActivity,
                               audioPath: String): PopupWindow? {


        this.scormLaunchDataActivity = scormLaunchDataActivity
        layoutInflater = scormLaunchDataActivity.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        audioPlayerPopupView = layoutInflater?.inflate(R.layout.reader_page_audio_player, null)
        readerPageAudioPlayerPopupWindow = PopupWindow(audioPlayerPopupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        setUpViews()
        submitButtonLayout!!.visibility = View.GONE

        this.audioPath = audioPath.replace("\\\\".toRegex(), "")
        if (AppUtil.isChromebookEnvironment()) {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 0, AppUtil.convertDpToPixel(140F, scormLaunchDataActivity).toInt())
        } else if (scormLaunchDataActivity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 50, AppUtil.convertDpToPixel((140.0f + scormLaunchDataActivity.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)), scormLaunchDataActivity).toInt())
        } else {
            readerPageAudioPlayerPopupWindow!!.showAtLocation(view, Gravity.CENTER, 10, AppUtil.convertDpToPixel((140.0f + scormLaunchDataActivity.resources.getInteger(R.integer.API_17_SORT_POP_UP_WINDOW_GAP)), scormLaunchDataActivity).toInt())
        }

        readerPageAudioPlayerPopupWindow!!.setOnDismissListener {
            scormLaunchDataActivity.readerPageAudioPlayer = null
            scormLaunchDataActivity.audioPlayerPopupWindow = null
        }

        deleteAudioFileButton!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                try {
                    scormLaunchDataActivity.showAudioRecorderDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        mMainLayout!!.setOnClickListener {}
        mParent!!.setOnClickListener {
            if (deleteAudioFile(audioPath)) {
                try {
                    scormLaunchDataActivity.showAudioRecorderDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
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

    /**
     * Binds every control from the inflated layout, so audioPlayerPopupView must be inflated
     * first; each non-null cast throws if an id is missing from the layout.
     */
    private fun setUpViews() {
        val returnView = audioPlayerPopupView!!
        musicSeekbar = returnView.findViewById(R.id.seekbar) as SeekBar
        mp3Timer = returnView.findViewById(R.id.mp3timer) as TextView
        mp3TimerMax = returnView.findViewById(R.id.mp3_timer_max) as TextView
        playAudioCheckButton = returnView.findViewById(R.id.playPauseChkBox) as CheckBox
        stopAudioButton = returnView.findViewById(R.id.reader_ply_close_btn) as ImageButton
        deleteAudioFileButton = returnView.findViewById(R.id.deleteAudioFileButton) as ImageButton
        restartAudioButton = returnView.findViewById(R.id.restartAudioButton) as ImageButton

        submitRecButton = returnView.findViewById(R.id.submitRecButton) as Button
        submitButtonLayout = returnView.findViewById(R.id.submitButtonLayout) as RelativeLayout

        mParent = returnView.findViewById(R.id.parent) as RelativeLayout
        mMainLayout = returnView.findViewById(R.id.main_layout) as LinearLayout

        submitRecButton!!.text = AppUtil.getStringResourceByName(R.string.SUBMIT_BUTTON_TEXT)


    }

    /**
     * The condition reduces to: not completed and either playing or paused at least once. After a
     * user pause, mediaCompleted is false and isAudioPause is true, so playback restarts; after
     * completion, mediaCompleted is true and isAudioPause is false, so only the else branch runs.
     */
    private fun setRestartAudioEvent() {
        restartAudioButton!!.setOnClickListener {
            // Restart only while playing or paused; otherwise just reset the timer and replay icon
           if (  (mediaPlayer!=null && !mediaCompleted &&  mediaPlayer!!.isPlaying) ||
               !(mediaCompleted || !isAudioPause)){

                if (mediaPlayer != null) {
                    mediaCompleted = true;
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                    musicSeekbar!!.progress = 0
                    // If the box was unchecked because of a pause, checking it here also fires the
                    // checkbox listener.
                    playAudioCheckButton!!.isChecked = true
                }

                try {
                    // Builds a fresh player from the start of the file, since the old one was
                    // released above.
                    startAudioPlay()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // With nothing playing or paused, only the timer and the icon change and no player
                // is created.
                mp3Timer!!.text = "00:00"
               restartAudioButton!!.setBackgroundResource(R.drawable.replay_nonactive)
            }


        }
    }


    /**
     * playAudio builds the player and wires its listeners, then start() runs, and the progress
     * loop begins only if the player reports playing. If playAudio throws, the checkbox returns to
     * the play label and is unchecked, and nothing starts.
     */
    private fun startAudioPlay() {
        mediaCompleted = false;
        try {
            try {
                playAudioCheckButton!!.text = AppUtil.getStringResourceByName(R.string.PLAYER_RECORDING_PAUSE_TEXT)
                playAudio()
            } catch (e: Exception) {
                e.printStackTrace()
                playAudioCheckButton!!.text = AppUtil.getStringResourceByName(
                        R.string.PRODUCT_DETAIL_READER_RECORDER_PLAY_LABEL_TEXT)
                playAudioCheckButton!!.isChecked = false
                return
            }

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
     * Used to detect a recording that was removed while the popup was open.
     */
    private fun checkForAudioFileExists(filePath: String): Boolean = File(filePath).exists()

    /**
     * Stops, resets and releases the current player. Once mediaCompleted is true (after
     * completion, a delete or an earlier cancel) it does nothing, so the player is not released a
     * second time through here.
     */
    fun cancelAudioPlaying() {
        if (mediaPlayer != null) {
            if ( !mediaCompleted) {
                mediaCompleted = true;
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()

                mediaPlayer!!.release()

            }
        }
    }

    /**
     * Prepares a player but does not start it. MediaPlayer.create returns a prepared player or
     * null; a null makes the duration read throw, which is caught here and leaves the labels
     * unchanged, and setListeners then throws on the null player so the exception reaches the
     * caller.
     */
    fun playAudio() {

        try {
            if (productLaunchActivity != null) {
                mediaPlayer = MediaPlayer.create(productLaunchActivity!!, Uri.parse(audioPath))
            } else if (scormLaunchDataActivity != null) {
                mediaPlayer = MediaPlayer.create(scormLaunchDataActivity!!, Uri.parse(audioPath))
            }
            milliSecondsToTimer(mediaPlayer!!.duration.toLong())
            mp3Timer!!.text = "00:00"
            mp3TimerMax!!.text = milliSecondsToTimer(mediaPlayer!!.duration.toLong())
            // The seek bar max equals the duration in ms, so progress can be set straight from
            // currentPosition.
            musicSeekbar!!.max = mediaPlayer!!.duration
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Disabled so the user cannot drag the bar; its progress comes only from
        // startPlayProgressUpdater.
        musicSeekbar!!.isEnabled = false
        // Each call re-attaches these listeners, replacing earlier ones; the completion listener
        // goes onto the new player.
        checkButtonListener()
        setListeners()
    }

    /**
     * Checking the box resumes the current player if it was paused, otherwise it starts a new one
     * through startAudioPlay. Unchecking pauses the player and sets isAudioPause. The listener
     * also fires on programmatic changes, such as the toggle in the completion listener.
     */
    private fun checkButtonListener() {
        playAudioCheckButton!!.setOnCheckedChangeListener { _, isChecked ->
            restartAudioButton!!.setBackgroundResource(R.drawable.replay)

            // Stops the player and dismisses the popup when the file is gone, and skips the
            // play/pause handling below.
            checkAudioFileExistOrNot()
            if (!checkForAudioFileExists(audioPath!!)) return@setOnCheckedChangeListener
            if (isChecked) {
                try {
                    if (isAudioPause) {
                        // Resuming keeps the position; the progress loop must be restarted because
                        // it stopped re-posting while the player was paused.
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
                if (mediaPlayer != null) {
                    try {
                        // If pause() throws IllegalStateException, it is logged and the label and
                        // isAudioPause stay as they were.
                        mediaPlayer!!.pause()
                        playAudioCheckButton!!.text = AppUtil.getStringResourceByName(
                                R.string.PRODUCT_DETAIL_READER_RECORDER_PLAY_LABEL_TEXT)
                        isAudioPause = true
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()

                    }

                }
            }
        }
    }

    /**
     * Wires the stop button, the current player's completion and the seek bar; it dereferences
     * mediaPlayer, so it must run after the player is assigned.
     */
    private fun setListeners() {
        stopAudioButton!!.setOnClickListener {
            // Releases the player unless that is already done, then closes the popup, which also
            // clears the host's references through the dismiss listener.
            cancelAudioPlaying()
            try {
                readerPageAudioPlayerPopupWindow!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        mediaPlayer!!.setOnCompletionListener {
            Log.v("OnCompletion Audio", "Media file complete")
            // Order matters here. toggle() unchecks the box and runs the checkbox listener, which
            // pauses the not-yet-released player, sets isAudioPause true and makes the replay icon
            // active. The next line resets isAudioPause, so the next check builds a new player
            // instead of resuming this one, and the icon set at the end overrides the listener's.
            mediaCompleted =true;
            playAudioCheckButton!!.toggle()

            isAudioPause = false
            musicSeekbar!!.progress = 0
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            showDuration(audioPath)
            mp3Timer!!.text = "00:00"

            restartAudioButton!!.setBackgroundResource(R.drawable.replay_nonactive)
        }

        musicSeekbar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            /**
             * Notification that the progress level has changed. Clients can use the fromUser parameter
             * to distinguish user-initiated changes from those that occurred programmatically.
             *
             * @param seekBar  The SeekBar whose progress has changed
             * @param progress The current progress level. This will be in the range 0..max where max
             * was set by [ ][android.widget.ProgressBar.setMax]. (The default value for max is 100.)
             * @param fromUser True if the progress change was initiated by the user.
             */
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            /**
             * Notification that the user has started a touch gesture. Clients may want to use this
             * to disable advancing the seekbar.
             *
             * @param seekBar The SeekBar in which the touch gesture began
             */
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            /**
             * Notification that the user has finished a touch gesture. Clients may want to use this
             * to re-enable advancing the seekbar.
             *
             * @param seekBar The SeekBar in which the touch gesture began
             */
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only logs the position; the bar is disabled in playAudio, so a user cannot seek
                // the player through it.
                if (mediaPlayer != null) {

                    println("duration  " + mediaPlayer!!.duration + "   currentPosition   " + mediaPlayer!!.currentPosition)
                }
            }

        })
    }

    /**
     * Stopping and dismissing each have their own try, so a failure while stopping the player
     * still lets the popup close.
     */
    private fun checkAudioFileExistOrNot() {
        if (!checkForAudioFileExists(audioPath!!)) {
            try {
                cancelAudioPlaying()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                readerPageAudioPlayerPopupWindow!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * While the player is playing and not completed, this moves the seek bar and timer to the
     * current position and re-posts itself every 500 ms. A pause or completion ends the chain, so
     * callers restart it after resuming. Example: at 65,400 ms the timer reads 1:05 and the seek
     * bar is at 65400.
     */
    fun startPlayProgressUpdater() {
        if (!mediaCompleted) {

            musicSeekbar!!.progress = mediaPlayer!!.currentPosition
        }

        if (!mediaCompleted && mediaPlayer != null && mediaPlayer!!.isPlaying) {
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

    /**
     * Reads the duration in milliseconds from the file. Example: 125,000 gives minutes 2 and
     * seconds "5", shown as "2:05". There is no hour split, so 3,725,000 shows as "62:05". The
     * retriever is always released once created.
     */
    private fun showDuration(filePath: String?) {
        try {
            val retriever = MediaMetadataRetriever()
            try {

            retriever.setDataSource(filePath)

            // The duration arrives as a millisecond string; the !! throws if it is absent, and
            // toLong throws if it is not numeric, and in both cases the outer catch leaves the
            // timer unchanged.
            val mimetype = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
            Log.v("time", mimetype)
            println("===========-------" + mimetype)
            val duration = mimetype.toLong()
            println("duration ======  " + duration)
            val seconds = (duration % 60000 / 1000).toString()
            Log.v("seconds", seconds)
            val minutes = (duration / 60000).toString()
            if (seconds.length == 1) {
                mp3Timer!!.text = "$minutes:0$seconds"
            } else {
                mp3Timer!!.text = "$minutes:$seconds"
            }

            Log.v("minutes", minutes)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives [h:]m:ss with only the seconds padded: 125,000 gives 2:05, 3,725,000 gives 1:2:05
     * because minutes are not padded when hours show, and 0 gives 0:00.
     */
    fun milliSecondsToTimer(milliseconds: Long): String {
        var finalTimerString = ""
        var secondsString = ""

        // Convert total duration into time
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        // Minutes and seconds are taken from what remains after whole hours, so minutes stays
        // within 0..59.
        val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            finalTimerString = "$hours:"
            println("------------$hours")
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
            println("------------$seconds")
        } else {
            secondsString = "" + seconds
        }

        finalTimerString = "$finalTimerString$minutes:$secondsString"
        println("------------$minutes")

        // return timer string
        return finalTimerString
    }

    /**
     * If the file exists, stops and releases the player if it is still active, dismisses the
     * popup, then deletes the file and returns File.delete's result. If nothing exists at the
     * path, it returns false and leaves the player and the popup untouched.
     */
    fun deleteAudioFile(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {

            if (mediaPlayer != null) {
                if (!mediaCompleted) {
                    mediaCompleted = true;
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                }
            }

            try {
                // Dismissing before the delete fires the host's dismiss listener, so the host
                // drops this player even if the delete then fails.
                readerPageAudioPlayerPopupWindow!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return file.delete()
        } else {
            return false
        }
    }

    /**
     * Closing entry point for callers outside this class: stops playback if it is still active and
     * dismisses the popup, which in turn clears the host's references.
     */
    fun closeDialog() {
        try {
            cancelAudioPlaying()
            readerPageAudioPlayerPopupWindow!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
