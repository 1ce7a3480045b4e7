/*
 * Plays the audio of a reader page's SMIL timeline and highlights its text spans in the fragment's
 * WebView as it goes. startCreatingMediaPlayer builds one MediaPlayer per distinct audio path into
 * mpMap. playPauseAudio then switches between the stop, play and pause states held in the shared
 * CURRENT_STATE. From the stop state, startNewEvent loads the par element at smilTagIndex, and
 * scheduleTimer fires after that clip's length to advance the index and call playPauseAudio again
 * on the UI thread. When the index passes the last element, onSMILCompletion stops playback, may
 * turn the page in auto mode, and rebuilds the players so the page can be played again.
 */
package com.telraria.magicbox.reader.smil.kt

import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.constants.kt.ReaderConstants
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.managers.HTMLPageCreator
import java.util.Timer
import java.util.TimerTask

/**
 * Listens to the highlight switch and to the completion of every player it creates. Construction
 * already builds players for readerAct.currentFragment, and returns quietly when that fragment or
 * its parser is absent.
 */
class SMILController(var readerAct: ReaderLaunchActivity) : CompoundButton.OnCheckedChangeListener, MediaPlayer.OnCompletionListener {

    /**
     * Keyed by audio path, so clips that share a file share one player. A failed creation is
     * recorded as the key "error" with a null value, which isErrorOccurredInCreatingMediaPlayer
     * checks.
     */
    private val mpMap: HashMap<String, MediaPlayer?> = HashMap()
    private var readerFrag: ReaderFragment? = null
    /**
     * Audio tag of the par element now playing; its beginTime is the seek target and its endTime
     * bounds the timer delay.
     */
    private var currAudioTag: AudioTag? = null
    /**
     * Span id of the text in the current par element, used in the HighlightText and
     * RemoveHighlighting JavaScript calls.
     */
    private var currSpanId: String? = null
    private var smilTagsSize = 0
    /**
     * Index of the current top-level SMIL element, running from 0 to smilTagsSize; reaching
     * smilTagsSize ends playback of the page.
     */
    private var smilTagIndex = 0
    /**
     * Created on demand by scheduleTimer and replaced after each cancel.
     */
    private var timer: Timer? = null
    private var mpCurrent: MediaPlayer? = null
    /**
     * Player that last reported completion and has been released; comparing it with mpCurrent
     * keeps pause and start away from that player.
     */
    private var mpFinished: MediaPlayer? = null
    /**
     * When true, startNewEvent switches to the player of the next audio tag and seeks it. After
     * that it takes each tag's own isToStopAudio, so false lets the running player carry on into
     * the next clip without a seek.
     */
    private var isToStopAudio = false
    /**
     * Set only by onSMILCompletion in auto mode, and cleared whenever players are rebuilt for a
     * page.
     */
    private var isSMILCompletedForPage = false

    /**
     * These fields belong to the class, not to an instance, so every SMILController shares one
     * CURRENT_STATE, and the timer task writes it as well.
     */
    companion object {
        const val CURRENT_STATE_PLAYING: Byte = 1
        const val CURRENT_STATE_PAUSE: Byte = 2
        const val CURRENT_STATE_STOP: Byte = 3
        const val logTag = "SMIL event"
        var CURRENT_STATE: Byte = 0
    }

    /**
     * currSpanId is still null here, so both highlight calls return at once; the lasting effect of
     * the first call is copying the switch state into the activity. Players are then built without
     * starting, and the shared state is set to stop so the first playPauseAudio takes the stop
     * branch.
     */
    init {
        onCheckedChanged(readerAct.cbAutoManual, readerAct.isSwitchHighLightIsChecked)
        highlightUnhighlightSpan(true)
        startCreatingMediaPlayer(false)
        CURRENT_STATE = CURRENT_STATE_STOP
    }

    /**
     * Resets the per-page state and rebuilds the players from the elements the activity reports
     * for the current fragment; isToStartAudio also schedules playback. Returns without changes
     * when there is no fragment or parser, or when reading the parser throws.
     */
    fun startCreatingMediaPlayer(isToStartAudio: Boolean) {
        println("----<>----isToStartAudio$isToStartAudio")
        readerFrag = readerAct.currentFragment
        val smilxmlParser = try {
            readerFrag?.smilxmlParser
        } catch (e: Exception) {
            e.printStackTrace()
            return
        } ?: return
        isSMILCompletedForPage = false
        // True so the first element's audio tag picks its player and seeks, whatever the previous
        // page left behind.
        isToStopAudio = true
        mpMap.clear()
        if (mpCurrent != null) mpCurrent = null
        CURRENT_STATE = CURRENT_STATE_STOP

        smilTagsSize = readerAct.smiLtagSize
        // A size of -1 skips building players and runs onSMILCompletion one second later on the
        // main looper, so auto mode can still move on from the page.
        if (smilTagsSize == -1){
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    try{
                        onSMILCompletion()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }

                }
            }, 1000)
            return
        }

        smilTagIndex = 0

        // Each top-level element is walked recursively, and an audio path that appears more than
        // once gets a single player.
        for (i in 0 until smilTagsSize) {
            val eventList = readerAct.getSMILElement(i)
            createMediaPlayer(eventList)
        }

        if (isToStartAudio) {
            try {
                // Playback starts 1.5 s later on the main looper.
                Handler(Looper.getMainLooper()).postDelayed({ playPauseAudio() }, 1500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Walks one element tree: audio tags get a player, par and seq tags recurse into their event
     * lists, and other types such as text are ignored. The base URL comes from contentInfo, else
     * contentInfo2. If neither is set, or MediaPlayer.create returns null, the "error" marker is
     * stored instead.
     */
    private fun createMediaPlayer(smilElementTimeControl: SMILElementTimeControl) {
        val type = smilElementTimeControl.type
        if (type == SMILElementTimeControl.TYPE_AUDIO) {
            val audioTag = smilElementTimeControl as AudioTag
            val audioPath = audioTag.path!!
            if (!mpMap.containsKey(audioPath)) {
                var mediaPlayer: MediaPlayer? = null
                if (readerFrag!!.contentInfo != null) {
                    mediaPlayer = MediaPlayer.create(readerAct.applicationContext,
                            Uri.parse(readerFrag!!.contentInfo.baseURL + audioTag.path))
                } else if (readerFrag!!.contentInfo2 != null) {
                    mediaPlayer = MediaPlayer.create(readerAct.applicationContext,
                            Uri.parse(readerFrag!!.contentInfo2.baseURL + audioTag.path))
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(this)
                    mpMap[audioPath] = mediaPlayer
                } else {
                    mpMap["error"] = null
                }
            }
        } else if (type == SMILElementTimeControl.TYPE_PAR) {
            val parTag = smilElementTimeControl as ParTag
            for (stc in parTag.eventList) {
                createMediaPlayer(stc)
            }
        } else if (type == SMILElementTimeControl.TYPE_SEQ) {
            val seqTag = smilElementTimeControl as SeqTag
            for (stc in seqTag.eventList) {
                createMediaPlayer(stc)
            }
        }
    }

    /**
     * Toggles playback of the current element: playing pauses, stop loads the element at
     * smilTagIndex, and pause resumes. For a clip with beginTime 2000 and endTime 5000, the stop
     * branch schedules 3000 ms. Resumed at position 4200 it schedules 800 ms; at position 5400 the
     * negative result falls back to the full 3000 ms. Exceptions, including a failed cast or a
     * missing player, are printed and swallowed.
     */
    fun playPauseAudio() {
        try {
            // After the last element, or once releaseResources has moved the index to the end,
            // nothing plays.
            if (smilTagIndex >= smilTagsSize) {
                mpFinished = null
                return
            }
            var curTime: Long
            if (CURRENT_STATE == CURRENT_STATE_PLAYING) {
                // A player that already completed was released, so it is not paused.
                if (mpCurrent != mpFinished) {
                    ReaderLaunchActivity.smilTextView.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_SMIL_RECORDER_PLAY_LABEL_TEXT))
                    readerAct.bookSMILMenuBtn.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_SMIL_PLAY_HINT)
                    mpCurrent!!.pause()
                }
                setCurrentState(CURRENT_STATE_PAUSE)
                cancelTimer()
                Log.e(logTag, "SMIL Pause")
                try {
                    // setSMILTimeSpend is called on every pause as well as in stopAudio.
                    if (readerAct.nativeReaderTinCanHandler != null) {
                        readerAct.nativeReaderTinCanHandler.setSMILTimeSpend("smil", readerAct.actualPageNumber)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            } else if (CURRENT_STATE == CURRENT_STATE_STOP) {
                ReaderLaunchActivity.smilTextView.visibility = View.VISIBLE
                ReaderLaunchActivity.smilTextView.text = AppUtil.getStringResourceByName(R.string.SMIL_PAUSE_BUTTON_TEXT)
                readerAct.bookSMILMenuBtn.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_SMIL_PAUSE_HINT)
                readerAct.isTurnPageAutoSMIL = ReaderConstants.isTurnPageAutoSMIL
                // The state stays stop while startNewEvent runs and becomes playing only at the
                // end of the method.
                setCurrentState(CURRENT_STATE_STOP)
                startNewEvent()
                curTime = (currAudioTag!!.endTime - currAudioTag!!.beginTime).toLong()
            } else if (CURRENT_STATE == CURRENT_STATE_PAUSE) {
                ReaderLaunchActivity.smilTextView.visibility = View.VISIBLE
                ReaderLaunchActivity.smilTextView.text = AppUtil.getStringResourceByName(R.string.SMIL_PAUSE_BUTTON_TEXT)
                readerAct.bookSMILMenuBtn.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_SMIL_PAUSE_HINT)
                readerAct.isTurnPageAutoSMIL = ReaderConstants.isTurnPageAutoSMIL
                setCurrentState(CURRENT_STATE_PLAYING)
                curTime = -1
            } else {
                curTime = -1
            }
            // Reached when resuming from pause or when the state is none of the three constants;
            // the delay is then the time left in the clip, taken from the player's position.
            if (curTime == -1L && mpCurrent != mpFinished) {
                curTime = (currAudioTag!!.endTime - mpCurrent!!.currentPosition).toLong()
            }
            println("-------endTime-------" + currAudioTag!!.endTime)
            if (curTime < 0) {
                curTime = (currAudioTag!!.endTime - currAudioTag!!.beginTime).toLong()
            }
            scheduleTimer(curTime)
            // A completed player is not restarted; only the timer keeps the sequence moving.
            if (mpFinished == null || mpFinished != mpCurrent) {
                mpCurrent!!.start()
            }
            setCurrentState(CURRENT_STATE_PLAYING)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Schedules a one-shot task that ends the current clip after delay milliseconds.
     */
    private fun scheduleTimer(delay: Long) {
        if (timer == null) {
            timer = Timer()
        }
        // The task runs on the Timer's background thread, so it posts the index, state, player and
        // WebView work to the UI thread, where a task whose timer was since cancelled does nothing.
        val owner = timer
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                readerAct.runOnUiThread {
                if (timer !== owner) return@runOnUiThread
                // The index moves first, so the boundary test and the later highlight calls
                // already see the next element.
                ++smilTagIndex
                // At the first element of the second page, the previous span is cleared on the
                // first page here, because highlightUnhighlightSpan would now add one to the page
                // number. The player is also paused and rewound. With pageIndex 3 and
                // secondPageSMILIndex 5, spans 0 to 4 sit on page 4 and span 5 onward on page 5.
                if (smilTagIndex == readerFrag!!.smilxmlParser.secondPageSMILIndex) {
                    // This already runs on the UI thread, so runOnUiThread runs the block at once
                    // rather than queueing it.
                    readerAct.runOnUiThread {
                        readerFrag!!.readerWebView.loadUrl("javascript:RemoveHighlighting('"
                                + currSpanId + "'," + (readerFrag!!.pageIndex + 1) + ");")
                        try {
                            if (mpCurrent!!.isPlaying) {
                                mpCurrent!!.pause()
                                mpCurrent!!.seekTo(0)
                            }
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The shared state is reset to stop so that the posted
                // playPauseAudio call takes the stop branch and loads the next par element through
                // startNewEvent.
                CURRENT_STATE = CURRENT_STATE_STOP
                readerAct.runOnUiThread(Runnable {
                    // Clears the finished span, then playPauseAudio starts the next element; once
                    // the index reaches the end, the page is completed instead.
                    if (smilTagIndex < smilTagsSize) {
                        highlightUnhighlightSpan(false)
                        try {
                            playPauseAudio()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            highlightUnhighlightSpan(false)
                            onSMILCompletion()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                }
            }
        }, delay)
    }

    /**
     * Precondition: the element at smilTagIndex is a ParTag; any other type throws on the cast,
     * and the exception ends in playPauseAudio's catch. Tags are handled in list order, so a text
     * tag is highlighted as soon as it is read.
     */
    private fun startNewEvent() {
        val parTag = readerFrag!!.smilxmlParser.getSmilElement(smilTagIndex) as ParTag
        val size = parTag.eventList.size
        for (i in 0 until size) {
            val stc = parTag.eventList[i]
            // 4 = audio, 3 = text
            if (stc.type == SMILElementTimeControl.TYPE_AUDIO) {
                val audioTag = stc as AudioTag
                if (isToStopAudio) {
                    // A path whose creation failed maps to null, and the !! below then throws out
                    // of this method, because only IllegalStateException is caught.
                    mpCurrent = mpMap[audioTag.path]
                    try {
                        mpCurrent!!.seekTo(audioTag.beginTime)
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
                isToStopAudio = audioTag.isToStopAudio
                currAudioTag = audioTag
            } else if (stc.type == SMILElementTimeControl.TYPE_TEXT) {
                val textTag = stc as TextTag
                currSpanId = textTag.getSpanId()
                highlightUnhighlightSpan(true)
            }
        }
    }

    // when isStopped is true the player has already stopped, so it is not paused and rewound
    @Throws(Exception::class)
    fun stopAudio(isStopped: Boolean) {
        // Rewinds the whole page: afterwards the index is 0, the timer is gone and the state is
        // stop, so the next playPauseAudio starts from the first element. With isStopped false, a
        // null mpCurrent throws before any of this happens.
        println("<<smil>> stopAudio mpCurrent $mpCurrent")
        if (!isStopped) {
            mpCurrent!!.pause()
            mpCurrent!!.seekTo(0)
        }
        Log.e(logTag, "SMIL Stop")

        ReaderLaunchActivity.smilTextView.text = AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_SMIL_RECORDER_PLAY_LABEL_TEXT)
        readerAct.bookSMILMenuBtn.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_SMIL_PLAY_HINT)
        try {
            if (readerAct.nativeReaderTinCanHandler != null) {
                readerAct.nativeReaderTinCanHandler.setSMILTimeSpend("smil", readerAct.actualPageNumber)
                println(">>>>>>>>>>>><<<<<<<<<<<<  value timespent ${readerAct.actualPageNumber}")

            } else {
                Log.e(logTag, "SMIL Stop NATIVE READER TINCAN HANDLER Null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        highlightUnhighlightSpan(false)
        CURRENT_STATE = CURRENT_STATE_STOP
        smilTagIndex = 0
        cancelTimer()

        mpFinished = null
    }

    /**
     * Timer.cancel discards pending tasks. The field is nulled so that scheduleTimer makes a new
     * Timer, because a cancelled one rejects new tasks.
     */
    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Ends the page: it stops without pausing, since the clip has ended, then in auto mode turns
     * the page or, on the last page, resets SMIL, and finally recreates every player. The auto
     * flag is read before stopAudio runs.
     */
    @Throws(Exception::class)
    fun onSMILCompletion() {
        val currentIsInAutoMode = isInAutoMode()
        stopAudio(true)
        val isLastPage = readerAct.isLastPageOfBook()
        val isTwoPageView = HTMLPageCreator.isTwoPageView(readerAct)
        // In single-page view, a player that is still running is paused and rewound here.
        if (!isTwoPageView) {
            try {
                if (mpCurrent != null) {
                    if (mpCurrent!!.isPlaying) {
                        mpCurrent!!.pause()
                        mpCurrent!!.seekTo(0)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        if (currentIsInAutoMode && !isLastPage) {
            try {
                // Two-page view advances by two: from pageIndex 4 it moves to 6, otherwise to 5.
                readerAct.moveToPage(if (isTwoPageView) readerFrag!!.pageIndex + 2 else readerFrag!!.pageIndex + 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isSMILCompletedForPage = true
        } else if (currentIsInAutoMode && isLastPage) { //if books was in auto mode and on last page of the book
            isSMILCompletedForPage = true
            readerAct.resetSMIL()
        }
        // Players are rebuilt because onCompletion may have released them.
        createMediaPlayer()
    }

    /**
     * Replaces every player in mpMap with a fresh one for the same path, releasing the old one
     * first. The keys are copied to a list because a failed creation adds the "error" key, a
     * structural change that would break iteration over the live key set.
     */
    private fun createMediaPlayer() {
        val setKeySet = mpMap.keys.toList()
        for (path in setKeySet) {
            try {
                mpMap[path]?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var mediaPlayer: MediaPlayer? = null
            if (readerFrag!!.contentInfo != null) {
                mediaPlayer = MediaPlayer.create(readerAct.applicationContext,
                        Uri.parse(readerFrag!!.contentInfo.baseURL + path))
            } else if (readerFrag!!.contentInfo2 != null) {
                mediaPlayer = MediaPlayer.create(readerAct.applicationContext,
                        Uri.parse(readerFrag!!.contentInfo2.baseURL + path))
            }
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(this)
                mpMap[path] = mediaPlayer
            } else {
                println("<><><><>---error in SMIl")
                mpMap["error"] = null
            }
        }
    }

    /**
     * Page numbers passed to the JavaScript are 1-based: pageIndex + 1, plus one more once the
     * index reaches the first element of a second page. A highlight request with the switch off
     * removes the highlight instead, and with isHighlightWordSMIL off nothing is sent.
     */
    private fun highlightUnhighlightSpan(isHighlight: Boolean) {
        if (currSpanId == null) return
        var pages = readerFrag!!.pageIndex + 1
        if (readerFrag!!.smilxmlParser.secondPageSMILIndex != -1) {
            if (smilTagIndex >= readerFrag!!.smilxmlParser.secondPageSMILIndex) pages++
        }
        if (isHighlight && readerAct.isSwitchHighLightIsChecked) {
            if (!ReaderConstants.isHighlightWordSMIL)
                return
            AppLogs.e("Highlights Text SMIL")
            readerFrag!!.readerWebView.loadUrl("javascript:HighlightText('$currSpanId',$pages);")
        } else {
            AppLogs.e("Remove Highlights Text SMIL")
            readerFrag!!.readerWebView.loadUrl("javascript:RemoveHighlighting('$currSpanId',$pages);")
        }
    }

    /**
     * Stops and releases every player and empties the map. An empty map returns before the timer
     * is cancelled or the span cleared.
     */
    fun releaseResources() {
        println("--------releaseResources----------" + mpMap.size)
        if (mpMap.size == 0)
            return
        // Moving the index to the end makes a later playPauseAudio return at once.
        smilTagIndex = smilTagsSize
        cancelTimer()

        val set: Set<Map.Entry<String, MediaPlayer?>> = mpMap.entries
        for (entry in set) {
            val mediaPlayer = entry.value
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop()
                    mediaPlayer.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mpMap.clear()
        highlightUnhighlightSpan(false)
    }

    /**
     * Acts only while playing or paused: playing pauses the player, stores currentState and
     * cancels the timer, while paused may clear the highlight. stopSMILPlayer passes
     * CURRENT_STATE_PLAYING, so the state stays playing while the timer is gone.
     */
    private fun pauseAudioOnStop(isToUnhighlight: Boolean, currentState: Byte) {
        println("-------------SMILAudioPlayer--------------pauseAudioOnStop")
        if (CURRENT_STATE == CURRENT_STATE_PLAYING) {
            if (mpCurrent != null) if (mpCurrent!!.isPlaying) mpCurrent!!.pause()
            setCurrentState(currentState)
            cancelTimer()
        } else if (CURRENT_STATE == CURRENT_STATE_PAUSE) {
            if (isToUnhighlight) highlightUnhighlightSpan(false)
        }
    }

    fun getCurrentState(): Byte {
        return CURRENT_STATE
    }

    /**
     * The switch state is always stored, but the page is re-highlighted or cleared only while
     * playback is not stopped.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        readerAct.isSwitchHighLightIsChecked = isChecked
        if (CURRENT_STATE != CURRENT_STATE_STOP)
            highlightUnhighlightSpan(isChecked)
    }

    /**
     * Marks the player as finished before stopping and releasing it; the released player stays in
     * mpMap until the next rebuild.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        mpFinished = mp
        mp!!.stop()
        mp.release()

    }

    fun isInAutoMode(): Boolean {
        return readerAct.isTurnPageAutoSMIL
    }

    /**
     * Only sets the checkbox; any reaction comes from listeners on it.
     */
    fun setAutoManual(isAuto: Boolean) {
        readerAct.cbAutoManual.isChecked = isAuto
    }

    fun setCurrentState(currentState: Byte) {
        CURRENT_STATE = currentState
    }

    fun isSMILCompletedForPage(): Boolean {
        return isSMILCompletedForPage
    }

    fun isErrorOccurredInCreatingMediaPlayer(): Boolean {
        return mpMap.containsKey("error")
    }

    /**
     * Reads state and mode from the activity's smilAudioPlayer rather than this instance, though
     * the paused check reads this instance's mpCurrent. Manual mode always resets SMIL. In auto
     * mode, the playing and paused states choose between releasing the players and a reset; any
     * other state reports a resource attempt and sets the play label after five seconds.
     */
    fun stopSMILPlayer(isPageSweptManually: Boolean) {
        val smilPlayer = readerAct.smilAudioPlayer
        if (smilPlayer != null) {
            // Shadows the companion field but reads the same shared value.
            val CURRENT_STATE = smilPlayer.getCurrentState()
            val isSMILinAutoMode = smilPlayer.isInAutoMode()
            println("<-->smil isSMILinAutoMode$isSMILinAutoMode")
            if (!isSMILinAutoMode) {
                println("<-->smil isSMILinAutoMode1")
                readerAct.resetSMIL()
            } else if (isSMILinAutoMode) {
                println("<-->smil in else condition")
                if (CURRENT_STATE == CURRENT_STATE_PLAYING) {
                    println("<-->smil isSMILinAutoMode CURRENT_STATE_PLAYING")
                    // A manual swipe leaves the state as playing, with the timer cancelled and the
                    // players released.
                    if (isPageSweptManually) {
                        println("<-->smil in else conditions if")
                        smilPlayer.pauseAudioOnStop(true, CURRENT_STATE_PLAYING)
                        smilPlayer.releaseResources()
                    } else {
                        println("<-->smil in else conditions else")
                        println("<-->smil readerAct.resetSMIL")
                        readerAct.resetSMIL()
                    }
                } else if (CURRENT_STATE == CURRENT_STATE_PAUSE) {
                    println("<-->smil isSMILinAutoMode CURRENT_STATE_PAUSE")
                    if (mpCurrent == null) {
                        smilPlayer.releaseResources()
                    } else {
                        println("<-->smil readerAct.resetSMIL")
                        readerAct.resetSMIL()
                    }
                }else{

                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                         println("============== page number at smil controller =============  "+ readerAct.actualPageNumber);
                            Log.e(SMILController.logTag, "SMIL Resource Attempted")
                            try {
                                if(readerAct.nativeReaderTinCanHandler!=null) {
                                    readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("smil", readerAct.actualPageNumber);
                                    println(">>>>>>>>>>>><<<<<<<<<<<<  value at resource attempt ${readerAct.actualPageNumber}")
                                    ReaderLaunchActivity.smilTextView.text = AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_SMIL_RECORDER_PLAY_LABEL_TEXT)
                                    readerAct.bookSMILMenuBtn.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_SMIL_PLAY_HINT)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }, 5000)
                }
            }
        }
    }

    /**
     * readerFrag is set in startCreatingMediaPlayer; this throws while it is still null.
     */
    fun getPageIndexForPlayingSmil(): Int {
        return readerFrag!!.pageIndex
    }
}
