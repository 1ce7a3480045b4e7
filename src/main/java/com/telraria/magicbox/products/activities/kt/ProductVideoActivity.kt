/*
 * Plays one course video full screen through a PlayerManager and lets the user step to the
 * previous or next course item through the CourseTocActivity instance held in its static context.
 * onCreate reads the video path, title, optional description and course identifiers from the
 * intent extras, and zeroes the play-tracking counters kept in PlayerManager's companion. onResume
 * builds the player for the stored path, and onPause adds the elapsed playing time to playTime
 * before resetting the player. onPause, onDestroy and back navigation each remove PlayerManager's
 * pending handler callback first. Tapping the video shows or hides the title, app bar, controller
 * and description together.
 */
package com.telraria.magicbox.products.activities.kt

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.AppBarLayout
import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.products.managers.kt.PlayerManager
import com.telraria.magicbox.products.managers.kt.PlayerManager.Companion.markCompleted
import com.telraria.magicbox.products.managers.kt.PlayerManager.Companion.maxSeekTime
import com.telraria.magicbox.products.managers.kt.PlayerManager.Companion.playTime
import com.telraria.magicbox.products.managers.kt.PlayerManager.Companion.totalLength

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Handles clicks on the two navigation arrows and the back icon itself; the play and pause
 * callbacks it must implement do nothing here.
 */
class ProductVideoActivity : BaseActivity(), View.OnClickListener, PlayerManager.PlayPauseListenerCallback {
    private var title: String? = null
    private lateinit var playerView: PlayerView
    private var videoPath: String? = null
    /**
     * Playback offset in milliseconds, read back from saved state in onRestoreInstanceState and
     * passed to the player's seekTo.
     */
    private var position = 0
    private var mediaControls: MediaController? = null
    lateinit var progressDialog: ProgressDialog
    lateinit var backImageView: ImageView
    lateinit var titleTextView: TextView
    lateinit var frameLayout: FrameLayout
    lateinit var descriptionTextview: TextView
    lateinit var rLayout: RelativeLayout
    lateinit var appBarLayout: AppBarLayout
    var isKeaCourse = false
    var productId: String? = null
    var indexHash: String? = null
    private var toolbar: Toolbar? = null
    lateinit var player: PlayerManager

    /**
     * True while the overlay (title, app bar, controller and description) is shown; each tap on
     * the video flips it and the matching visibilities.
     */
    private var descriptionVisibility = false
    lateinit var mIvLeftNavigation: ImageView
    lateinit var mIvRightNavigation: ImageView
    lateinit var mClBottomLayout: ConstraintLayout
    /**
     * Direction of the last navigation request, kept so onConfigurationChanged can repeat the same
     * next-or-previous download.
     */
    var isNext = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.video_panel_reader)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        this.window
            .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // These counters live in PlayerManager's companion, so they are shared across instances
        // and would otherwise still hold the previous video's totals.
        playTime = 0
        markCompleted = false
        maxSeekTime = 0
        totalLength = 0


        try {
            videoPath = intent.extras!!.getString("video_path")
            title = AppUtil.printAllCharacters(intent.extras!!.getString("title"))
            // Removes every backslash from the path, so an escaped value such as a\/b.mp4 becomes
            // a/b.mp4.
            videoPath = videoPath?.replace("\\", "")
            // player is lateinit, and the lifecycle and click methods below read it without a
            // check, so it must be assigned here.
            player = PlayerManager(this)

            isKeaCourse=intent.getBooleanExtra("isKeaCourse", false)
            productId = intent.getStringExtra("productId")
            indexHash = intent.getStringExtra("indexHash")
            // Must run before anything below touches the lateinit views.
            initializeView()
            try {
                // Move accessibility focus to the title after a short delay
                val runnable = Runnable { titleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
                // Runs on the main looper one second later, giving the layout time to attach
                // before focus moves.
                Handler(Looper.getMainLooper()).postDelayed(runnable, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The description extra is looked up under the key spelled discription; without it the
            // description view is hidden for the whole session.
            if (intent.hasExtra("discription")) {
                descriptionTextview.text = intent.extras!!.getString("discription")
                descriptionVisibility = true
            } else {
                descriptionVisibility = false
                descriptionTextview.visibility = View.GONE
            }


            mediaControls = MediaController(this)
            progressDialog = ProgressDialog(this)
            // Set progressbar message
            progressDialog.setMessage("Loading Prepare...")
            // The loading dialog cannot be dismissed by the user.
            progressDialog.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initializeView() {
        playerView = findViewById(R.id.video_view)
        backImageView = findViewById(R.id.imageView_back)
        titleTextView = findViewById(R.id.textViewVideoTitle)
        frameLayout = findViewById(R.id.framLayout_audioDescription)
        descriptionTextview = findViewById(R.id.textView_audioDescription)
        rLayout = findViewById(R.id.videoViewRL)
        appBarLayout = findViewById(R.id.appBarLayout)
        toolbar = findViewById(R.id.toolbar)
        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)
        mIvLeftNavigation.setOnClickListener(this)
        mIvRightNavigation.setOnClickListener(this)
        backImageView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_navigation -> {
                // movePrev decides whether a previous item exists; if so, that item is downloaded
                // and opened through CourseTocActivity, otherwise this screen closes after 500 ms.
                // The current video is paused in both cases, and a failed cast of the static
                // context is caught and only printed.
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
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            finish()
                        }, 500)
                    }
                    player.pause()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.right_navigation -> {
                try {
                    // Mirrors the previous-arrow branch, but sets isNext to true and asks for the
                    // following item instead.
                    if ((CourseTocActivity.context as CourseTocActivity).moveNext(
                            indexHash,
                            this
                        )
                    ) {
                        isNext = true
                        (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                            indexHash,
                            this,
                            isNext
                        )
                    } else {
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            finish()
                        }, 500)
                    }
                    player.pause()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.imageView_back -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // Stops the player's pending runnable so it does not fire after the screen closes.
        if (player.handler != null) {
            player.handler!!.removeCallbacks(player.runnable)
        }
        val intentBack = Intent()
        intentBack.putExtra("video_path", videoPath)
        // Returns result code 103 with the current video path so the caller can tell which video
        // was played.
        setResult(103, intentBack)
        super.onBackPressed()
        finish()

    }

    override fun onPause() {
        // Counts time only when playback is running and has not ended; tempTime marks the start of
        // the current playing stretch. With playTime 5000, tempTime 10000 and the clock at 25000,
        // playTime becomes 20000 and the log shows 20 :: 20000.
        if(!player.isPaused && player.state!= Player.STATE_ENDED) {
                playTime += (System.currentTimeMillis() - player.tempTime)
            AppLogs.e("end play time " + TimeUnit.MILLISECONDS.toSeconds(playTime) + " :: " + playTime)
        }else{
            AppLogs.e("end play time else " + TimeUnit.MILLISECONDS.toSeconds(playTime) + " :: " + playTime)
        }
        if (player.handler != null) {
            player.handler!!.removeCallbacks(player.runnable)
        }
        super.onPause()
        // The player is reset on every pause and rebuilt in onResume.
        player.reset()
    }


    override fun onResume() {
        super.onResume()
        titleTextView.text = title
        frameLayout.visibility = View.VISIBLE

        // A leftover handler means an earlier session exists, so its callback is removed and the
        // player reset before init creates a new one.
        if (player.handler != null) {
            player.handler!!.removeCallbacks(player.runnable)
            player.reset()
        }
        // Throws if the video_path extra was absent, because videoPath is forced non-null.
        player.init(this, playerView, videoPath!!)


        // Keeps taps from just hiding the controller, so the click listener below can toggle the
        // whole overlay.
        playerView.controllerHideOnTouch = false

        playerView.setOnClickListener {
            if (descriptionVisibility) {
                descriptionVisibility = false
                titleTextView.visibility = (View.GONE)
                appBarLayout.visibility = (View.GONE)
                // Turning off useController hides the playback controls along with the title and
                // app bar.
                playerView.useController = false
                if (intent.hasExtra("discription")) {
                    descriptionTextview.visibility = View.GONE
                }
            } else {
                descriptionVisibility = true
                titleTextView.visibility = (View.VISIBLE)
                appBarLayout.visibility = (View.VISIBLE)
                playerView.useController = true
                if (intent.hasExtra("discription")) {
                    descriptionTextview.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // When the course list is open and still showing its download dialog, the download is
        // reissued with this activity and the same direction after a rotation, so the dialog
        // follows the new configuration.
        try {
            if (CourseTocActivity.activityOpen) {
                if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog) {
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this,
                        isNext
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the playback position under the key Position; onRestoreInstanceState reads it
        // back and seeks to it.
        outState.putInt("Position", player.getCurrentPosition())
        player.pause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        position = savedInstanceState.getInt("Position")
        player.seekTo(position.toLong())
    }

    private fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Only views whose layout params support margins are changed; any other view is left as it
        // is.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }




    override fun onDestroy() {
        // The pending callback is removed before release so it cannot touch a released player.
        if (player.handler != null) {
            player.handler!!.removeCallbacks(player.runnable)
        }
        player.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button takes the same path as the back icon, and super is still
        // called afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Required by PlayPauseListenerCallback; this screen takes no action on play or pause events.
     */
    override fun onPlayCallback() {

    }

    override fun onPauseCallback() {

    }

}
