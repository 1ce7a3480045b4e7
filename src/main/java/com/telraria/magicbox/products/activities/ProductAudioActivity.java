/*
 * Plays one audio item through PlayerManager in a full-screen screen that can shrink into
 * picture-in-picture. onCreate reads the intent extras, resets PlayerManager's static counters and
 * wires the views; onResume then calls player.init to start playback. The back arrow enters
 * picture-in-picture when the platform allows it, and otherwise returns result 103 with the path.
 * While in picture-in-picture, a receiver handles the play and pause broadcasts fired by the
 * window's single remote action, and the play/pause callbacks swap that action. Course navigation
 * relies on CourseTocActivity's static context being that activity.
 */
package com.telraria.magicbox.products.activities;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.telraria.magicbox.R;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.products.managers.kt.PlayerManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

public class ProductAudioActivity extends BaseActivity implements PlayerManager.PlayPauseListenerCallback {
    /**
     * Static handle to the live instance: set at the end of onCreate, cleared in onDestroy and
     * when the task is finished on leaving picture-in-picture.
     */
    public static ProductAudioActivity activityObj;
    private String videoPath;
    private FrameLayout frameLayout;
    private TextView descriptionTextview;
    private TextView titleTextView;
    private ConstraintLayout clPlayer;
    ConstraintLayout mClBottomLayout;
    private ImageView ivPlayerThumb;

    private AppBarLayout appBarLayout;
    private ImageView backImageView, buttonTogglePip;
    ImageView mIvLeftNavigation, mIvRightNavigation;
    private String title;
    /**
     * Tracks whether the title, app bar and controls are shown; it starts from whether a
     * description extra exists, and each tap on the player view flips it.
     */
    private boolean descriptionVisibility = false;
    private PlayerView playerView;
    private MediaController mediaControls;
    private PlayerManager player;
    private ProgressDialog progressDialog;
    /**
     * Action string shared by the PendingIntent built in updatePictureInPictureActions and the
     * IntentFilter registered on entering picture-in-picture, so both must stay equal.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";

    /**
     * One builder is reused for both the aspect ratio and the actions, so values set by one call
     * carry into later builds.
     */
    private final PictureInPictureParams.Builder mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
    private Rational aspectRatio;
    /**
     * Starts true so the first onResume initialises the player. After leaving picture-in-picture
     * it is false, so that onResume skips re-initialising and playback continues; onResume then
     * sets it back to true.
     */
    private boolean isInPictureInPictureMode = true;
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Control types travel as an extra inside the broadcast, while the request codes keep the play
     * and pause PendingIntents apart; the values happen to match but serve different purposes.
     */
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private BroadcastReceiver mReceiver;

    private int thumbWidth;
    private int thumbHeight;
    private Drawable playerThumbDrawable;
    private static final String TAG = "ProductAudioActivity";
    /**
     * isNext remembers the direction of the last course move so onConfigurationChanged can repeat
     * the same download request.
     */
    boolean isKeaCourse, isNext;
    String productId, indexHash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Older releases hide the status bar with a window flag; newer ones use the decor view's
        // system UI flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_product_audio);

        Calligrapher calligrapher = new Calligrapher(this);
        //set fontPath in assets folder
        calligrapher.setFont(this, "fonts/Nunito-Regular.ttf", true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Playback statistics live in PlayerManager's companion object, so they are zeroed here
        // before a new item starts; onPause adds to the play time later.
        PlayerManager.Companion.setPlayTime(0);
        PlayerManager.Companion.setMarkCompleted(false);
        PlayerManager.Companion.setMaxSeekTime(0);
        PlayerManager.Companion.setTotalLength(0);
        try {
            // Any failure in this block, such as a missing extras bundle, is only printed, which
            // leaves later fields such as the views or the path null.
            videoPath = getIntent().getExtras().getString("video_path");
            title = AppUtil.printAllCharacters(getIntent().getExtras().getString("title"));
            // Strips every backslash from the path, so an escaped value like "a\/b.mp3" becomes
            // "a/b.mp3".
            videoPath = videoPath.replaceAll("\\\\", "");
            playerView = (PlayerView) findViewById(R.id.video_view);
            player = new PlayerManager(this);
            backImageView = (ImageView) findViewById(R.id.imageView_back);
            buttonTogglePip = (ImageView) findViewById(R.id.buttonTogglePip);
            titleTextView = (TextView) findViewById(R.id.textViewVideoTitle);
            frameLayout = (FrameLayout) findViewById(R.id.framLayout_audioDescription);
            descriptionTextview = (TextView) findViewById(R.id.textView_audioDescription);
            appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            clPlayer = (ConstraintLayout) findViewById(R.id.cl_player);
            ivPlayerThumb = (ImageView) findViewById(R.id.iv_player_thumb);
            mClBottomLayout  = (ConstraintLayout)findViewById(R.id.bottom_navigation_for_folder_hierarchy);
            mIvLeftNavigation= (ImageView)findViewById(R.id.left_navigation);
            mIvRightNavigation = (ImageView)findViewById(R.id.right_navigation);
            // These three extras decide whether the course navigation bar is shown and where this
            // item sits in the course list.
            isKeaCourse = getIntent().getBooleanExtra("isKeaCourse", false);
            productId = getIntent().getStringExtra("productId");
            indexHash = getIntent().getStringExtra("indexHash");


            try {
                // The focus event is sent one second later on the main thread so
                // accessibility announces the title after the layout is up.
                final Runnable r = () -> titleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                titleTextView.postDelayed(r, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The extra key is spelled "discription" here and in onResume and onNewIntent; all of
            // them must agree for the description to appear.
            if (getIntent().hasExtra("discription")) {
                descriptionTextview.setText(getIntent().getExtras().getString("discription"));
                descriptionVisibility = true;
            } else {
                descriptionVisibility = false;
                descriptionTextview.setVisibility(View.GONE);
            }

            if (mediaControls == null) {
                mediaControls = new MediaController(this);
            }

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading Prepare...");
                progressDialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Set after the guarded setup, so it is assigned even when reading the extras failed.
        activityObj = this;

        buttonTogglePip.setOnClickListener(v -> onPipPermissionRedirect());
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With picture-in-picture allowed the back arrow shrinks into the floating window
                // instead of leaving; otherwise it behaves like onBackPressed without clearing the
                // player's runnable.
                if (isPipEnabledForPackage()) {

                    // The remote action is set to match the current state before entering: a
                    // paused player gets a play action, a playing one a pause action.
                    if (player.isPaused()) {
                        onPauseCallback();
                    } else {
                        onPlayCallback();
                    }

                    // The window always opens at 16:9 here, replacing any ratio taken earlier from
                    // artwork in setDrawableArtwork.
                    aspectRatio = new Rational(16, 9);
                    ivPlayerThumb.setImageResource(R.mipmap.ic_launcher);
                    hideControls();
                    mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
                    enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
                } else {
                    // Result code 103 carries the current path back to the caller, the same as
                    // onBackPressed.
                    Intent i = new Intent();
                    i.putExtra("video_path", videoPath);
                    setResult(103, i);
                    finish();
                }
            }
        });
        try {
            if(isKeaCourse){
                mClBottomLayout.setVisibility(View.VISIBLE);
                // The position of indexHash in the course list decides which arrows show: with
                // three items, index 0 hides the left arrow and index 2 hides the right one; an
                // item missing from the list keeps both.
                if(((CourseTocActivity) CourseTocActivity.context).getProductIdList().contains(indexHash)){
                    int prodIndex = ((CourseTocActivity) CourseTocActivity.context).getProductIdList().indexOf(indexHash);
                    if(prodIndex == 0){
                        mIvLeftNavigation.setVisibility(View.INVISIBLE);
                    }
                    if(prodIndex ==((CourseTocActivity) CourseTocActivity.context).getProductIdList().size()-1){
                        mIvRightNavigation.setVisibility(View.INVISIBLE);
                    }
                }

            }else {
                mClBottomLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mIvLeftNavigation.setOnClickListener(v -> {
            try {
                // movePrev reports whether a previous item exists; when it does, the course
                // activity downloads it with isNext false, and when it does not this screen closes
                // after 500 ms.
                boolean isMoved = ((CourseTocActivity) CourseTocActivity.context).movePrev(
                        indexHash, this);
                if (isMoved) {
                    isNext = false;
                    ((CourseTocActivity) CourseTocActivity.context).downloadNextOrPreviousContent(
                            indexHash, this, isNext);
                } else {
                    new Handler().postDelayed(this::finish, 500);
                }
                // Playback is paused whether or not the move succeeded.
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mIvRightNavigation.setOnClickListener(v -> {
            try {
                boolean isMoved =
                        ((CourseTocActivity) CourseTocActivity.context).moveNext(indexHash, this);
                if (isMoved) {
                    isNext = true;
                    ((CourseTocActivity) CourseTocActivity.context).downloadNextOrPreviousContent(
                            indexHash, this, isNext);
                } else {
                    new Handler().postDelayed(this::finish, 500);
                }
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Each time the player view is laid out, its on-screen bounds are passed as the source
        // rect hint so the picture-in-picture animation starts from the visible player.
        playerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop,
                                              oldRight, oldBottom) -> {
            Rect sourceRectHint = new Rect();
            playerView.getGlobalVisibleRect(sourceRectHint);
            setPictureInPictureParams(
                    new PictureInPictureParams.Builder().setSourceRectHint(sourceRectHint).build());
        });

    }

    @Override
    public void onBackPressed() {
        // The player's pending runnable is removed first so it cannot fire after the screen is
        // gone.
        player.getHandler().removeCallbacks(player.runnable);
        Intent i = new Intent();
        i.putExtra("video_path", videoPath);
        setResult(103, i);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {

        // In picture-in-picture the activity is paused but still visible, so playback must keep
        // running and nothing is reset.
        if (isInPictureInPictureMode()) {
            super.onPause();
        } else {
            // Elapsed time is added only while actually playing: not paused and not in state 4,
            // which is ExoPlayer's ended state. For example, a start time of 10,000 ms and a pause
            // at 25,000 ms add 15,000 ms, logged as 15 seconds.
            if (!player.isPaused() && player.getState() != 4) {
                Long endTime = System.currentTimeMillis();
                PlayerManager.Companion.setPlayTime(PlayerManager.Companion.getPlayTime() + (endTime - player.getTempTime()));
                AppLogs.e("end play time " + TimeUnit.MILLISECONDS.toSeconds(
                        PlayerManager.Companion.getPlayTime()) + " :: " + PlayerManager.Companion.getPlayTime());
            } else {
                AppLogs.e("end play time else " + TimeUnit.MILLISECONDS.toSeconds(
                        PlayerManager.Companion.getPlayTime()) + " :: " + PlayerManager.Companion.getPlayTime());
            }
            // The runnable is removed before reset so it does not run against a reset player;
            // onResume then re-initialises from videoPath.
            player.getHandler().removeCallbacks(player.runnable);
            super.onPause();
            player.reset();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The toggle button only appears when picture-in-picture is not allowed, and tapping it
        // opens the system setting to allow it.
        if (isPipEnabledForPackage()) {
            buttonTogglePip.setVisibility(View.GONE);
        } else {
            buttonTogglePip.setVisibility(View.VISIBLE);
        }

        // True on first start and after a normal pause, so the player is rebuilt from scratch; any
        // previous runnable is removed and the player reset first.
        if (isInPictureInPictureMode) {
            titleTextView.setText(title);
            frameLayout.setVisibility(View.VISIBLE);

            if (player.getHandler() != null) {
                player.getHandler().removeCallbacks(player.runnable);
                player.reset();
            }
            player.init(this, playerView, videoPath);
            playerView.setControllerHideOnTouch(false);

        }
        isInPictureInPictureMode = true;

        // A tap toggles immersive mode by hiding or showing the title, app bar, controller and,
        // when one was supplied, the description.
        playerView.setOnClickListener(v -> {
            if (descriptionVisibility) {
                descriptionVisibility = false;
                titleTextView.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                playerView.setUseController(false);
                if (getIntent().hasExtra("discription")) {
                    descriptionTextview.setVisibility(View.GONE);
                }
            } else {
                descriptionVisibility = true;
                titleTextView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                if (getIntent().hasExtra("discription")) {
                    descriptionTextview.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // If the course screen is showing its download dialog, the download request is
            // repeated with the same item and direction after the configuration change.
            if (CourseTocActivity.activityOpen &&
                    ((CourseTocActivity) CourseTocActivity.context).isShowingDownloadDialog()) {
                ((CourseTocActivity) CourseTocActivity.context).downloadNextOrPreviousContent(
                        indexHash, this,
                        isNext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
        adjustFullScreen(newConfig);
    }

    /*  Saves the playback position and pauses the player */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The position is saved under "Position" and the player paused, so onRestoreInstanceState
        // can seek back to it.
        savedInstanceState.putInt("Position", player.getCurrentPosition());
        player.pause();
    }

    /*  Restores the saved playback position */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0, which seeks to the start.
        int position = savedInstanceState.getInt("Position");
        player.seekTo(position);
    }

    @Override
    protected void onDestroy() {
        // The runnable is removed before release so nothing touches a released player.
        player.getHandler().removeCallbacks(player.runnable);
        player.release();
        activityObj = null;
        super.onDestroy();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // The received flag overwrites the field that onResume uses to decide whether to
        // re-initialise the player.
        this.isInPictureInPictureMode = isInPictureInPictureMode;
        if (isInPictureInPictureMode) {
            // Starts receiving events from action items in PiP mode.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts with another action, or none, are ignored.
                    if (intent == null
                            || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }

                    // This is where we are called back from Picture-in-Picture action
                    // items.
                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    // Any other control type, including the default 0 from a missing extra, does
                    // nothing.
                    switch (controlType) {

                        case CONTROL_TYPE_PAUSE:

                            player.pause();

                            break;

                        case CONTROL_TYPE_PLAY:

                            // Once playback has ended, playing again means rewinding to 0 and
                            // setting play-when-ready, then switching the window's action to
                            // pause; otherwise the player simply resumes.
                            if (player.getState() == ExoPlayer.STATE_ENDED) {
                                player.seekTo(0);
                                if (player.getPlayer() != null) {
                                    player.getPlayer().setPlayWhenReady(true);
                                }
                                onPlayCallback();
                            } else {
                                player.startPlayer();
                            }

                            break;
                    }
                }
            };
            // The receiver only lives while in picture-in-picture; it is unregistered and cleared
            // when the mode ends.
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));

        } else {
            // We are out of PiP mode. We can stop receiving events from it.
            if (mReceiver != null)
                unregisterReceiver(mReceiver);
            mReceiver = null;

            // Show the controls again.
            showControls();

        }

        // A lifecycle state of CREATED means the activity has been stopped; in that case the
        // static handle is cleared and the whole task finished.
        if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            activityObj = null;
            finishAndRemoveTask();
        }

    }

    @Override
    public void onPlayCallback() {
        // Called while playing, so the window offers a pause action with the pause request code.
        updatePictureInPictureActions(R.drawable.exo_icon_pause,
                AppUtil.getStringResourceByName(R.string.AUDIO_PLAYER_PAUSE), CONTROL_TYPE_PAUSE, REQUEST_PAUSE
        );
    }

    @Override
    public void onPauseCallback() {
        // Called while paused, so the window offers a play action with the play request code.
        updatePictureInPictureActions(R.drawable.exo_icon_play,
                AppUtil.getStringResourceByName(R.string.AUDIO_PLAYER_PLAY), CONTROL_TYPE_PLAY, REQUEST_PLAY
        );
    }

    /**
     * Updates the actions for the Picture-in-Picture mode.
     */

    void updatePictureInPictureActions(int iconId, String title, int controlType, int requestCode) {
        // This is the PendingIntent that is invoked when a user clicks on the action item.
        // You need to use distinct request codes for play and pause, or the PendingIntent won't
        // be properly updated.

        // This is an intent to broadcast to be triggered when the action is tapped.

        int flags = 0;
        // FLAG_IMMUTABLE is only defined from API 23; below that no flags are passed.
        if (Util.SDK_INT >= Build.VERSION_CODES.M ) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent intent = PendingIntent.getBroadcast(
                this, requestCode, new Intent(ACTION_MEDIA_CONTROL)
                        .putExtra(EXTRA_CONTROL_TYPE, controlType), flags);

        // The list always holds one action, and setting it replaces whatever action the window
        // showed before.
        final ArrayList<RemoteAction> actions = new ArrayList<>();

        // Add the play or pause action.
        Icon icon = Icon.createWithResource(this, iconId);
        RemoteAction action = new RemoteAction(
                icon,
                title,
                title, intent);

        action.setEnabled(true);

        actions.add(action);

        mPictureInPictureParamsBuilder.setActions(actions);
        // Applying the params right away updates the live picture-in-picture window and also
        // affects the next entry into it.
        setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
    }

    private void showControls() {
        // The delayed transition animates the visibility changes below inside the player view.
        TransitionManager.beginDelayedTransition(playerView);
        descriptionTextview.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        clPlayer.setVisibility(View.VISIBLE);
        playerView.setUseController(true);

    }

    private void hideControls() {
        // Hides everything except the player surface before entering picture-in-picture.
        TransitionManager.beginDelayedTransition(playerView);
        descriptionTextview.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);

        clPlayer.setVisibility(View.GONE);
        playerView.setUseController(false);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            adjustFullScreen(getResources().getConfiguration());
        }
    }

    /**
     * Runs on configuration changes and when the window regains focus: landscape hides the status
     * and navigation bars, any other orientation shows them again, and failures are only printed.
     */
    private void adjustFullScreen(Configuration config) {
        try {
            final WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            } else {
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPlayerThumb() {
        // Walks every selected track and each of its formats; the first format whose metadata
        // yields usable artwork wins, and if none does the thumbnail is cleared to transparent.
        TrackSelectionArray trackInfo = player.getPlayer().getCurrentTrackSelections();
        for (int i = 0; i < trackInfo.length; i++) {
            TrackSelection trackSelection = trackInfo.get(i);
            if (trackSelection != null) {
                for (int j = 0; j < trackSelection.length(); j++) {
                    Metadata metadata = trackSelection.getFormat(j).metadata;
                    if (metadata != null) {
                        if (setArtworkFromMetadata(metadata)) {
                            return;
                        }
                    }
                }
            }
        }
        ivPlayerThumb.setImageResource(android.R.color.transparent);
    }

    private boolean setArtworkFromMetadata(Metadata metadata) {
        // Only the first APIC frame is tried: its result is returned even when false, so later
        // entries are never checked.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry metadataEntry = metadata.get(i);
            if (metadataEntry instanceof ApicFrame) {
                byte[] bitmapData = ((ApicFrame) metadataEntry).pictureData;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                // The embedded picture bytes are decoded and wrapped so setDrawableArtwork can
                // check their size.
                return setDrawableArtwork(new BitmapDrawable(getResources(), bitmap));
            }
        }
        return false;
    }

    private boolean setDrawableArtwork(Drawable drawable) {
        if (drawable != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // Artwork with no positive width or height is rejected, so the thumbnail and ratio
            // stay as they were.
            if (drawableWidth > 0 && drawableHeight > 0) {
                // The ratio follows the image, so a 600x400 picture gives 600/400, that is 3:2.
                aspectRatio = new Rational(drawableWidth, drawableHeight);
                thumbWidth = drawableWidth;
                thumbHeight = drawableHeight;
                ivPlayerThumb.setImageDrawable(playerThumbDrawable = drawable);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent reaching the running activity carries the next item; its path is cleaned
        // the same way as in onCreate.
        String newVideoPath = intent.getExtras().getString("video_path");
        newVideoPath = newVideoPath.replaceAll("\\\\", "");

        title = AppUtil.printAllCharacters(intent.getExtras().getString("title"));
        // Only a different path reloads; the same path keeps playing, although the title field has
        // already been updated.
        if (!videoPath.equals(newVideoPath)) {
            descriptionTextview.setText(intent.getExtras().getString("discription"));
            videoPath = newVideoPath;
            titleTextView.setText(title);
            frameLayout.setVisibility(View.VISIBLE);
            if (player.getHandler() != null) {
                player.getHandler().removeCallbacks(player.runnable);
                player.reset();
            }

            // The new player starts one second after the reset, and the cached artwork size and
            // drawable are cleared for the new item.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    player.init(ProductAudioActivity.this, playerView, videoPath);
                    playerView.setControllerHideOnTouch(false);
                    thumbWidth = 0;
                    thumbHeight = 0;
                    playerThumbDrawable = null;
                }
            }, 1000);


        }
    }

    private void onPipPermissionRedirect() {
        // Only when picture-in-picture is not allowed, this opens the system picture-in-picture
        // settings page for this package.
        if (!isPipEnabledForPackage()) {
            PackageManager pm = this.getPackageManager();
            String packageName;
            try {
                packageName = pm.getApplicationInfo(this.getPackageName(), 0).packageName;
                Intent intent = new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, Uri.parse("package:" + packageName));
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure of the app's own package is rethrown unchecked, which ends the
                // app.
                throw new RuntimeException(e);
            }

        }
    }

    private boolean isPipEnabledForPackage() {
        ApplicationInfo info;
        try {
            // Reads the current picture-in-picture app op for this app's uid; only MODE_ALLOWED
            // counts as enabled, and a failed package lookup reports false.
            info = getPackageManager().getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow("android:picture_in_picture", info.uid, info.packageName) == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
