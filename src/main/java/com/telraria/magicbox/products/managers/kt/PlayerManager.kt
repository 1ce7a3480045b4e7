/*
 * Wraps an ExoPlayer that plays one media URL in a PlayerView, reports play and pause to the
 * hosting Context, and tracks how long and how far the media was played. init builds the player,
 * starts playback, and schedules a one-second main-thread poll that records the furthest position
 * reached and flags completion near the end. A player listener recomputes the duration and the
 * near-end window and adds play time on state changes. Completion, play time, furthest position
 * and length sit in companion fields, so every instance shares them. The constructor needs a
 * context implementing PlayPauseListenerCallback, and init must run before pause or startPlayer do
 * anything.
 */
package com.telraria.magicbox.products.managers.kt

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil

class PlayerManager(context: Context) {
    private var contentPosition: Long = 0
    private var player: SimpleExoPlayer? = null
    private val dataSourceFactory: DataSource.Factory

    private var currentPosition = 0L
    var state = 0
    var totalDuration = 0L
    lateinit var  runnable : Runnable
    var handler: Handler? = null
    var isPaused:Boolean=false
    //for store temp player time
    var tempTime:Long =0

    private var playPauseListenerCallback:PlayPauseListenerCallback?=null

    /**
     * Length in ms of the near-end window that counts as completion, recomputed as the smaller of
     * 15% of the duration and 15000.
     */
    var consideringTime:Long = 15000
    var percentValue = 0L

    init {

        // Throws ClassCastException if the context does not implement the callback interface.
        playPauseListenerCallback = context as PlayPauseListenerCallback
        dataSourceFactory =
            DefaultDataSourceFactory(
                context, Util.getUserAgent(
                    context,
                    AppUtil.getStringResourceByName(R.string.app_name)
                )
            )
    }

    interface PlayPauseListenerCallback {
        fun onPlayCallback()
        fun onPauseCallback()
    }

    fun init(context: Context, playerView: PlayerView, contentUrl: String) {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector =
            DefaultTrackSelector(
                trackSelectionFactory
            )
        player = ExoPlayerFactory.newSimpleInstance(context,trackSelector)
        playerView.player = player
        val uri = Uri.parse(contentUrl)
        val mediaSource = buildMediaSource(uri)
        // Resumes from the position saved by reset; on a first init this is 0.
        player?.seekTo(contentPosition)
        player?.prepare(mediaSource)
        player?.playWhenReady = true
        playPauseListenerCallback!!.onPlayCallback()
        try {
            // Clears any poll from an earlier init so repeated calls do not stack pollers.
            handler?.removeCallbacksAndMessages(null)
            handler = Handler(Looper.getMainLooper())
            runnable = object: Runnable{
                override fun run() {
                    if (player!=null) {
                        currentPosition = player!!.getContentPosition()
                    }

                    // The furthest position only grows, and only while playing, so seeking
                    // backwards never lowers it.
                    if(maxSeekTime <currentPosition && !isPaused) {
                        maxSeekTime = currentPosition
                    }
                    AppLogs.e("currentPosition $currentPosition")

                    // Example: 60000 ms duration gives a 9000 ms window, so completion is flagged
                    // once the position passes 51000; an unknown duration is stored as 0 and skips
                    // this check.
                    if(currentPosition != 0L && totalDuration !=0L && currentPosition >(totalDuration-consideringTime) && !isPaused){
                        markCompleted = true
                        if(maxSeekTime <currentPosition) {
                            maxSeekTime = currentPosition
                        }
                        AppLogs.e("markCompleted $markCompleted")
                    }

                    // Reposts itself every second until reset, release or a new init removes the
                    // handler's callbacks.
                    handler!!.postDelayed(this, 1000 )
                }
            }
            handler!!.postDelayed(runnable, 1000 )

        }catch (e:Exception){
            e.printStackTrace()
        }
        addPlayerListener()
    }

    private fun addPlayerListener() {

        if(player !=null)
        player?.addListener(object: Player.EventListener{

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // C.TIME_UNSET means the duration is not yet known, so it is mapped to 0.
                totalDuration = player?.duration!!.let { if (it == C.TIME_UNSET) 0L else it }
                totalLength = totalDuration
                currentPosition = player?.contentPosition!!
                percentValue=(15*totalDuration)/100
                AppLogs.e("percentValue $percentValue")
                consideringTime = if(percentValue<=15000) percentValue else 15000
                AppLogs.e("state $playbackState")
                AppLogs.e("playWhenReady $playWhenReady")

                // Start of a play interval: tempTime stamps when playback began so later branches
                // can add the elapsed time.
                if (playbackState == Player.STATE_READY && playWhenReady) {
                    state = Player.STATE_READY
                    isPaused = false
                    AppLogs.e("isPaused $isPaused")
                    AppLogs.e("totalDuration $totalDuration")
                    tempTime =0
                    tempTime = System.currentTimeMillis()
                    AppLogs.e("temp Time ${tempTime.toInt() / 1000L}")

                }else if((playbackState == Player.STATE_READY) && !(playWhenReady) && !isPaused){
                    state = Player.STATE_READY
                    isPaused = true
                    AppLogs.e("isPaused $isPaused")
                    // Example: pausing 30 s after tempTime was stamped adds 30000 ms.
                    playTime += (System.currentTimeMillis()-tempTime)
                    AppLogs.e("${playTime.toInt() / 1000L}")
                }
                else if (playbackState == Player.STATE_ENDED){
                    state = Player.STATE_ENDED
                    playTime += (System.currentTimeMillis()-tempTime)
                    AppLogs.e("${playTime.toInt() / 1000L}")
                    playPauseListenerCallback!!.onPauseCallback()
                }else if (playbackState == Player.STATE_BUFFERING && playWhenReady){
                    state = Player.STATE_BUFFERING
                    // Adds time only if a play interval has been stamped.
                    if (tempTime != 0L) playTime += (System.currentTimeMillis()-tempTime)
                    AppLogs.e("${playTime.toInt() / 1000L}")
                }

            }

        })
    }

    fun reset() {
        // Saves the position so the next init resumes there; the player must already exist.
        contentPosition = if(player==null)null!! else player!!.contentPosition
        handler?.removeCallbacksAndMessages(null)
        player!!.release()
    }

    /**
     * Stops the poll and frees the player without saving the position, and does nothing to a null
     * player.
     */
    fun release(){
        handler?.removeCallbacksAndMessages(null)
        player?.release()
    }
    fun pause() {

        if(player !=null) {
            // Clearing playWhenReady triggers the listener's paused branch, which adds the current
            // play interval.
            player!!.playWhenReady = false
            playPauseListenerCallback!!.onPauseCallback()
            player!!.playbackState
        }
    }

    fun startPlayer(){
        if(player !=null){
            player?.playWhenReady = true
            playPauseListenerCallback!!.onPlayCallback()
            player?.playbackState
        }
    }

    /**
     * Returns 0 when no player exists; the position in ms is narrowed to Int.
     */
    fun getCurrentPosition():Int{
        return if(player !=null) {
             player!!.currentPosition.toInt()
        }else{
            0
        }
    }

    fun seekTo(position:Long){
        if(player !=null) {
            player?.seekTo(position)
        }
    }

    fun createMediaSource(uri: Uri?): MediaSource {
        // The uri must not be null.
        return buildMediaSource(uri!!)
    }

    fun getSupportedTypes(): IntArray {
        return intArrayOf(C.TYPE_DASH,C.TYPE_HLS,C.TYPE_OTHER)
    }

    /**
     * The type is inferred from the URI, so a .mpd path takes the DASH source, ordinary media
     * files the extractor source, and any other type, such as HLS, throws IllegalStateException.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        @C.ContentType val type = Util.inferContentType(uri)
        val mediaSource: MediaSource
        when (type) {
            C.TYPE_DASH -> mediaSource =
                DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_OTHER -> mediaSource =
                ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
        return mediaSource
    }

    fun getPlayer():SimpleExoPlayer?{
       return player
    }

    /**
     * Shared by every PlayerManager and kept across players until a caller resets them.
     */
    companion object{
        var playTime:Long =0
        var markCompleted = true
        var maxSeekTime = 0L
        var totalLength = 0L
    }

}
