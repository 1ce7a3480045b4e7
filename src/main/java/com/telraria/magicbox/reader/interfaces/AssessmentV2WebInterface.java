/*
 * Bridges JavaScript commands from an assessment web page into native screen actions. A page calls
 * executeCommand with a command string, which is routed by name to the reader host (readerAct) or
 * to a link activity held as mActivity; the command is ignored when the needed host was not
 * supplied, so the constructor used decides which commands take effect. Minimize and maximize run
 * a 50 ms stationary animation on the reader's assessment web view, then resize the view and
 * toggle the toolbar and bottom bar. Bridge calls arrive off the main thread, so view work is
 * posted through runOnUiThread or done in main-thread animation callbacks.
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

import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.activities.kt.WebViewPopUp;
import com.telraria.magicbox.homework.activities.kt.AssignmentFragment;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;

public class AssessmentV2WebInterface {
    /**
     * Set only by the single-Activity constructor; close, viewAnswer, dismissQuiz and the
     * non-reader audio path read it, and the last three cast it to a concrete activity type.
     */
    Activity mActivity;
    /**
     * Host for minimize, maximize, the reader audio path and the testing toast; when non-null it
     * takes the audio command ahead of mActivity.
     */
    ReaderLaunchActivity readerAct;
    ProductLaunchActivity assessmentAct;
    AssignmentFragment assessmentFrag;

    /**
     * Keeps readerAct and assessmentAct only; mActivity stays null, so close and viewAnswer do
     * nothing on such an instance.
     */
    public AssessmentV2WebInterface(ReaderLaunchActivity readerAct, ProductLaunchActivity assessmentAct, Activity mactivity) {
        this.readerAct = readerAct;
        this.assessmentAct =  assessmentAct;
    }

    /**
     * Commands in this class act through readerAct for an instance built this way.
     */
    public AssessmentV2WebInterface(ReaderLaunchActivity readerAct, AssignmentFragment assessmentFrag) {
        this.readerAct = readerAct;
        this.assessmentFrag =  assessmentFrag;
    }

    /**
     * The only constructor that fills mActivity, which close, viewAnswer, dismissQuiz and the
     * non-reader audio branch need.
     */
    public AssessmentV2WebInterface(Activity mactivity) {
        this.mActivity = mactivity;
    }
    public AssessmentV2WebInterface(AssignmentFragment assessmentFrag) {
        this.assessmentFrag =  assessmentFrag;
    }

    /**
     * Runs on the WebView's JavaScript bridge thread; cmd must be non-null. The four fixed words
     * are matched ignoring case, AUDIO_RECORDING is matched as a case-sensitive prefix, and any
     * other command is ignored.
     */
    @JavascriptInterface
    public void executeCommand(String cmd) {
        AppLogs.e("command receive "+cmd);
        if (cmd.equalsIgnoreCase("close")) {
            if (mActivity != null) {
                mActivity.finish();
            }

        } else if (cmd.equalsIgnoreCase("viewAnswer")) {
            // Exceptions from hiding the web view or reloading are printed and swallowed, but the
            // cast used to post the runnable sits outside that try.
            if (mActivity != null) {
                ((ProductAssessmentLinkActivity) mActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((ProductAssessmentLinkActivity) mActivity).getWebView().setVisibility(View.INVISIBLE);
                            ((ProductAssessmentLinkActivity) mActivity).reload();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else if (cmd.equalsIgnoreCase("minimize")) {
            if (readerAct != null) {
                onAssessmentMinimize();
            }
        } else if (cmd.equalsIgnoreCase("maximize")) {
            if (readerAct != null) {
                onAssessmentMaximize();
            }

        } else if (cmd.startsWith("AUDIO_RECORDING")) {
            // Whenever readerAct is set, the reader handles the command and mActivity is not
            // consulted.
            if (readerAct != null) {

                // Together with the next test, this starts recording unless a recorder popup
                // exists and is showing. Example: player popup open, recorder null → this test
                // fails, the second passes, recording starts; recorder showing → both fail,
                // nothing happens.
                if (readerAct.audioPlayerPopupWindow == null && readerAct.audioRecPopupWindow == null) {

                    // The time limit is whatever AppUtil.getQueryParamter reads from cmd under the
                    // key timlimt.
                    readerAct.runTimePermissionsForPageLevelAudioRecording(true, AppUtil.getQueryParamter(cmd, "timlimt"), "");

                } else if (readerAct.audioRecPopupWindow == null || !readerAct.audioRecPopupWindow.isShowing()) {
                    readerAct.runTimePermissionsForPageLevelAudioRecording(true, AppUtil.getQueryParamter(cmd, "timlimt"), "");
                }
            }else {
                if (mActivity != null) {
                    // Same two-step popup test as the reader path, against the link activity's
                    // popups; this overload takes no third argument.
                    if (((ProductAssessmentLinkActivity) mActivity).getAudioPlayerPopupWindow() == null && ((ProductAssessmentLinkActivity) mActivity).getAudioRecPopupWindow() == null) {

                        ((ProductAssessmentLinkActivity) mActivity).runTimePermissionsForPageLevelAudioRecording(true, AppUtil.getQueryParamter(cmd, "timlimt"));

                    } else if (((ProductAssessmentLinkActivity) mActivity).getAudioRecPopupWindow() == null || !((ProductAssessmentLinkActivity) mActivity).getAudioRecPopupWindow().isShowing()) {
                        ((ProductAssessmentLinkActivity) mActivity).runTimePermissionsForPageLevelAudioRecording(true, AppUtil.getQueryParamter(cmd, "timlimt"));
                    }
                }
            }
        }
    }

    /**
     * Requires mActivity to be a WebViewPopUp; cmd is only logged.
     */
    @JavascriptInterface
    public void dismissQuiz(String cmd) {
        System.out.println("================ dismissQuiz =================  "+cmd);
        final WebViewPopUp act = (WebViewPopUp)mActivity;
        act.runOnUiThread(new Runnable() {
            public void run() {
                // The web view is cleared and stripped of child views before destroy, and the
                // activity finishes only after the view is destroyed.
                act.webView.clearView();
                act.webView.removeAllViews();
                act.webView.destroy();
                act.finish();
            }
        });
    }

    /**
     * Shows cmd as a short toast with readerAct as the context.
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
     * Docks the assessment view as a full-width strip 170 pixels high and brings back the toolbar
     * and bottom bar. The resize waits for the animation end, and the bar update waits a further
     * 100 ms.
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
                // Created inside onAnimationEnd, which runs on the main thread, so this Handler
                // binds to the main looper and its delayed message restores the bars there.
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
                // The cast assumes the web view's parent is a FrameLayout; 170 is a raw pixel
                // height, not dp.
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

                // Starting the animation is what later fires onAnimationEnd and the resize.
                readerAct.assessmentWebView.startAnimation(animationSet);
            }
        });
    }

    /**
     * Builds a 50 ms translation from (0,0) to (0,0), so nothing visibly moves and its only effect
     * is to delay the listener's onAnimationEnd. fillAfter keeps the end state. The animation is
     * added to the given set and returned so the caller can attach its listener.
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
     * Mirror of minimize: makes the view visible, then after the 50 ms animation expands it to
     * fill its parent and, 100 ms later, hides any visible toolbar and bottom bar.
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
                // Visibility is set before the animation starts, so a hidden view is shown and
                // then grown.
                readerAct.assessmentWebView.setVisibility(View.VISIBLE);
                readerAct.assessmentWebView.startAnimation(animationSet);
            }
        });
    }
}
