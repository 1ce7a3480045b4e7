/*
 * Passes commands from an assessment web page's JavaScript to the reader screen or an assignment
 * fragment. executeCommand dispatches on the command text: close goes to readerAct when set and
 * otherwise to assessmentFrag, and audio recording starts on whichever of those hosts is present.
 * Minimize and maximize resize the reader's assessment web view after a 50 ms stationary animation
 * and toggle its toolbar and bottom bar. The constructor used decides which of readerAct,
 * assessmentFrag and mActivity are set. Bridge calls run off the main thread, so view changes go
 * through runOnUiThread.
 */
package com.telraria.magicbox.reader.interfaces;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.activities.kt.WebViewPopUp;
import com.telraria.magicbox.homework.activities.kt.AssignmentFragment;
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;

public class AssessmentWebInterface {
    /**
     * Filled only by the single-Activity constructor and read only by dismissQuiz, which casts it
     * to WebViewPopUp.
     */
    Activity mActivity;
    ReaderLaunchActivity readerAct;
    ProductLaunchActivity assessmentAct;
    /**
     * Fallback host for close and audio recording when readerAct is null.
     */
    AssignmentFragment assessmentFrag;

    /**
     * With readerAct set, every command in executeCommand goes to the reader.
     */
    public AssessmentWebInterface(ReaderLaunchActivity readerAct, ProductLaunchActivity assessmentAct, Activity mactivity) {
        this.readerAct = readerAct;
        this.assessmentAct =  assessmentAct;
    }
    public AssessmentWebInterface(ReaderLaunchActivity readerAct, AssignmentFragment assessmentFrag) {
        this.readerAct = readerAct;
        this.assessmentFrag =  assessmentFrag;
    }

    public AssessmentWebInterface(Activity mactivity) {
        this.mActivity = mactivity;
    }
    /**
     * Fragment-only instance: close and audio commands reach assessmentFrag, while minimize and
     * maximize do nothing because readerAct is null.
     */
    public AssessmentWebInterface(AssignmentFragment assessmentFrag) {
        this.assessmentFrag =  assessmentFrag;
    }

    /**
     * Expects a non-null cmd. Fixed words are compared ignoring case, the audio command is matched
     * by case-sensitive prefix, and anything else is dropped.
     */
    @JavascriptInterface
    public void executeCommand(String cmd) {
        if (cmd.equalsIgnoreCase("close")) {
            // readerAct wins when present, otherwise assessmentFrag is used, so one of the two
            // must be set for close.
            if (readerAct != null)
                readerAct.closeAssessmentView();
            else
                assessmentFrag.closeAssessmentView();
        } else if (cmd.equalsIgnoreCase("minimize")) {
            if (readerAct != null) {
                onAssessmentMinimize();
            }
        } else if (cmd.equalsIgnoreCase("maximize")) {
            if (readerAct != null) {
                onAssessmentMaximize();
            }

        } else if (cmd.startsWith("AUDIO_RECORDING")) {
            // Recording starts unless a recorder popup exists and is showing, whether or not the
            // player popup is open. For example, with only the player open the first test fails,
            // the second is true, and recording starts.
            if (readerAct != null) {

                if (readerAct.audioPlayerPopupWindow == null && readerAct.audioRecPopupWindow == null) {

                    readerAct.runTimePermissionsForPageLevelAudioRecording(true, AppUtil.getQueryParamter(cmd, "timlimt"), "");

                } else if (readerAct.audioRecPopupWindow == null || !readerAct.audioRecPopupWindow.isShowing()) {
                    readerAct.runTimePermissionsForPageLevelAudioRecording(true, AppUtil.getQueryParamter(cmd, "timlimt"), "");
                }
            }else {
                // The fragment path applies the same two tests to its own popups and calls a
                // one-argument overload taking only the timlimt value.
                if (assessmentFrag != null) {
                    if (assessmentFrag.getAudioPlayerPopupWindow() == null && assessmentFrag.getAudioRecPopupWindow() == null) {

                        assessmentFrag.runTimePermissionsForPageLevelAudioRecording(AppUtil.getQueryParamter(cmd, "timlimt"));

                    } else if (assessmentFrag.getAudioRecPopupWindow() == null || !assessmentFrag.getAudioRecPopupWindow().isShowing()) {
                        assessmentFrag.runTimePermissionsForPageLevelAudioRecording(AppUtil.getQueryParamter(cmd, "timlimt"));
                    }
                }
            }
        }
    }

    /**
     * Needs an instance built from a WebViewPopUp. It logs cmd, then on the main thread clears the
     * web view, detaches its children and destroys it before finishing the activity.
     */
    @JavascriptInterface
    public void dismissQuiz(String cmd) {
        System.out.println("================ dismissQuiz =================  "+cmd);
        final WebViewPopUp act = (WebViewPopUp)mActivity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                act.webView.clearView();
                act.webView.removeAllViews();
                act.webView.destroy();
                act.finish();
            }
        });
    }

    /**
     * The toast uses readerAct as its context.
     */
    @JavascriptInterface
    public void testing(String cmd) {
        Toast.makeText(readerAct, cmd, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void selectAndUploadFile(String fileType) {
        if (fileType.equals("image")) {
        }
    }

    /**
     * Shrinks the assessment view to a full-width strip 170 pixels high once the short animation
     * ends. 100 ms after that, it shows the toolbar and bottom bar if they were GONE.
     */
    private void onAssessmentMinimize() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = setAnimationEffects(animationSet);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Built inside the main-thread animation callback, so its delayed message is
                // handled on the main looper.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message resultMessage) {
                        readerAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (readerAct.toolbar != null && readerAct.toolbar.getVisibility() == View.GONE) {
                                    readerAct.toolbar.setVisibility(View.VISIBLE);
                                }
                                if (readerAct.bottomBar != null && readerAct.bottomBar.getVisibility() == View.GONE) {
                                    readerAct.bottomBar.setVisibility(View.VISIBLE);
                                }

                            }
                        });

                    }

                };
                mHandler.sendEmptyMessageDelayed(0, 100);
                // The cast requires the web view's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) readerAct.assessmentWebView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = 170;
                readerAct.assessmentWebView.setLayoutParams(params);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                readerAct.assessmentWebView.startAnimation(animationSet);
            }
        });
    }

    /**
     * Zero-distance 50 ms translation kept after it ends; its only effect is timing the listener
     * that makes the real layout change.
     */
    private TranslateAnimation setAnimationEffects(AnimationSet animationSet) {
        final TranslateAnimation translateAnimation;
        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);// used to call animation effect on expand and collapse
        translateAnimation.setDuration(50);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        return translateAnimation;
    }

    /**
     * Opposite of minimize: shows the view, then expands it to match its parent and hides the
     * visible bars 100 ms later.
     */
    private void onAssessmentMaximize() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = setAnimationEffects(animationSet);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message resultMessage) {
                        readerAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (readerAct.toolbar != null && readerAct.toolbar.getVisibility() == View.VISIBLE) {
                                    readerAct.toolbar.setVisibility(View.GONE);
                                }
                                if (readerAct.bottomBar != null && readerAct.bottomBar.getVisibility() == View.VISIBLE) {
                                    readerAct.bottomBar.setVisibility(View.GONE);
                                }

                            }
                        });

                    }

                };
                mHandler.sendEmptyMessageDelayed(0, 100);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) readerAct.assessmentWebView.getLayoutParams();
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                readerAct.assessmentWebView.setLayoutParams(params);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Made visible first so the view is on screen for the animation and the expansion
                // that follows.
                readerAct.assessmentWebView.setVisibility(View.VISIBLE);
                readerAct.assessmentWebView.startAnimation(animationSet);
            }
        });
    }
}
