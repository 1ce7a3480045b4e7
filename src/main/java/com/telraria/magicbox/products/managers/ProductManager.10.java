package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.kt.AssignAssessmentResponse;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssessmentResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.activities.kt.ProductActivityURLActivity;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.products.activities.kt.ProductTemplateActivity;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import java.io.Serializable;

/**
 * This class is to handle player related operation for different products
 */

public class ProductManager implements ResponseCodes , WebServiceListener,
        Serializable {

    private Activity mActivity;
    /**
     * Static, so it is shared by every instance. It decides which host screen launches and
     * archives, and it stays set until something replaces it.
     */
    public static Fragment fragment;


    public NativeReaderTinCanHandler nativeReaderTinCanHandler;

    public void getFragmentArchiveAction() {
        // The library fragment archives only when CourseTocActivity is closed, while the explore
        // fragment always archives. CourseTocActivity uses AppConstants.archiveBooks rather than
        // the selection set, so more than one branch can run in one call.
        if (fragment instanceof LibraryFragment && !CourseTocActivity.activityOpen) {
            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, true);
        }
        if (fragment instanceof ExploreFragment) {
            ((ExploreFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, true);
        }
        if (CourseTocActivity.activityOpen) {
            ((CourseTocActivity) CourseTocActivity.context).archiveSelectedBooks(AppConstants.archiveBooks, true);
        }

    }

    /**
     * All result launches use request code 101. If the fragment is neither LibraryFragment nor
     * ExploreFragment, or is null while CourseTocActivity is closed, nothing is launched.
     */
    private void loadActivityForResult(Intent intent, String transitionName) {
        // Every public entry point overwrites mActivity, so it always refers to the screen used by
        // the latest call.
        mActivity = AppUtil.getTopActivity();
        if (mActivity != null && fragment != null && !CourseTocActivity.activityOpen) {
            try {
                if (fragment instanceof LibraryFragment) {
                    fragment.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
                } else if (fragment instanceof ExploreFragment) {
                    fragment.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            if (CourseTocActivity.activityOpen) {
                ((CourseTocActivity) mActivity).startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
            }

        }


    }

    private void loadActivityForResultForPPTDoc(Intent intent) {
        mActivity = AppUtil.getTopActivity();
        try {

            // A null resolve means no installed app handles the intent, so an alert is shown
            // instead of launching.
            if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                if (fragment != null && !CourseTocActivity.activityOpen) {
                    if (fragment instanceof LibraryFragment) {
                        fragment.startActivityForResult(intent, 101);
                    } else if (fragment instanceof ExploreFragment) {
                        ((ExploreFragment) fragment).startActivityForResult(intent, 101);
                    }
                } else {
                    if (CourseTocActivity.activityOpen) {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).startActivityForResult(intent, 101);
                        }
                    }

                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Load activity
     *
     * @param intent
     */

    private void loadActivity(Intent intent, String transitionName) {
        mActivity = AppUtil.getTopActivity();

        if (fragment != null && !CourseTocActivity.activityOpen) {
            if (fragment instanceof LibraryFragment) {
                fragment.startActivity(intent, getBundleAnimation(mActivity, transitionName));


            } else if (fragment instanceof ExploreFragment) {
                ((ExploreFragment) fragment).startActivity(intent, getBundleAnimation(mActivity, transitionName));


            }
        } else {
            if (CourseTocActivity.activityOpen) {
                if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).startActivity(intent, getBundleAnimation(mActivity, transitionName));
                }
            }

        }

    }

    private void loadActivityForPPtDoc(Intent intent, String transitionName) {
        mActivity = AppUtil.getTopActivity();
        try {

            if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                if (fragment != null && !CourseTocActivity.activityOpen) {
                    if (fragment instanceof LibraryFragment) {
                        // The library branch starts without a transition bundle, while the other
                        // two branches pass one.
                        fragment.startActivity(intent);
                    } else if (fragment instanceof ExploreFragment) {
                        ((ExploreFragment) fragment).startActivity(intent, getBundleAnimation(mActivity, transitionName));
                    }
                } else {
                    if (CourseTocActivity.activityOpen) {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).startActivity(intent, getBundleAnimation(mActivity, transitionName));
                        }
                    }

                }


            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public void openLink(String tag, final String url, final String title, final boolean isKeaCourse, String indexHash, String transitionName, boolean isInBrowser) {
        String finalUrl = url;
        // A null hash is replaced so the extra passed on is never null.
        indexHash = indexHash == null ? "" : indexHash;
        mActivity = AppUtil.getTopActivity();

        // The attempt is posted to the UI thread and runs later, so it is not ordered with the
        // launch below. It is posted before the connectivity check, so a Kea course starts an
        // attempt even when offline. nativeReaderTinCanHandler must be set before a Kea course is
        // opened.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isKeaCourse) {
                    nativeReaderTinCanHandler.initializeAttempt();
                }
            }
        });
        AppLogs.e("Launch URL :" + url);

        if (AppUtil.isInternetAvailableOnDevice()) {
            Intent intent = new Intent(mActivity, ProductTemplateActivity.class);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                finalUrl = "https://" + url;
            }
            // Even in browser mode, documents still open in ProductTemplateActivity. Only other
            // URLs go to an external app through ACTION_VIEW.
            if (isInBrowser) {
                try {
                    // Documents are shown through the Google Docs viewer
                    if (finalUrl.endsWith(".pdf") || finalUrl.endsWith(".ppt") || finalUrl.endsWith(".doc") || finalUrl.endsWith("rtf")
                            || finalUrl.endsWith("txt") || finalUrl.endsWith(".pptx") || finalUrl.endsWith(".docx")
                            || finalUrl.endsWith(".xls") || finalUrl.endsWith(".xlsx")) {
                        intent.putExtra("LoadUrl", "https://docs.google.com/viewer?url=" + finalUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("indexHash", indexHash);
                        mActivity.startActivity(intent);

                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        mActivity.startActivity(browserIntent);

                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                try {
                    // Documents are shown through the Google Docs viewer
                    if (finalUrl.endsWith(".pdf") || finalUrl.endsWith(".ppt") || finalUrl.endsWith(".doc") || finalUrl.endsWith("rtf")
                            || finalUrl.endsWith("txt") || finalUrl.endsWith(".pptx") || finalUrl.endsWith(".docx")
                            || finalUrl.endsWith(".xls") || finalUrl.endsWith(".xlsx")) {
                        intent.putExtra("LoadUrl", "https://docs.google.com/viewer?url=" + finalUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("indexHash", indexHash);
                        mActivity.startActivity(intent);

                    } else {
                        intent.putExtra("LoadUrl", finalUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("indexHash", indexHash);
                        // Only non-document pages are started for a result, with request code 101
                        // and the transition. The document viewer branch uses a plain start and
                        // returns no result.
                        mActivity.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

        } else {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }

    public void openAssessmentLink(int assessmentId, int questionId, String title, String indexHash, String transitionName) {
        // This method, and the others that read CourseTocActivity.context, need that context to be
        // a CourseTocActivity. The checked cast throws otherwise.
        mActivity = (CourseTocActivity) CourseTocActivity.context;
        // On devices flagged portrait_only, assessments open only when both tenant settings allow
        // them. Otherwise the user is told to use another device.
        boolean isPortraitOnly = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only);
        if (isPortraitOnly && (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() || !TenantSettingsManager.getInstance().isAssessmentVisible())) {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_ASSESSMENT_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
        } else if (AppUtil.isInternetAvailableOnDevice()) {
            // A null or empty player version means the assessment player cannot be shown, so an
            // alert is shown instead.
            if (PersistenceManager.getAssessmentPlayerVersion() != null && !PersistenceManager.getAssessmentPlayerVersion().equals("")) {
                // After the cast above, this only guards against a null context.
                if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).showAssessmentView(assessmentId, questionId, title, indexHash, transitionName);
                }

            } else {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_ASSESSMENT_PLAYER_NOT_AVAILABLE), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
            }


        } else {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
        }
    }

    public void openAssessmentLink_2_0(int assessmentId, int questionId, String title, String indexHash, String transitionName, FeedbackNotificationAssessmentResponse assessmentResponse) {
        mActivity = (CourseTocActivity) CourseTocActivity.context;

        Intent intent = new Intent(mActivity, ProductAssessmentLinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("isKeaCourse", true);
        intent.putExtra("indexHash", indexHash);
        // Integer.valueOf makes Java pick the Serializable overload of putExtra instead of the int
        // one, so the value is stored as a boxed Integer.
        intent.putExtra("questionId", Integer.valueOf(questionId));
        // Each status maps to a tab: GRADED to TAB_TITLES[3], SUBMITTED to [2], NEW or IN_PROGRESS
        // to [0]. Any other status adds no assessmentTab extra. Matching ignores case, and a null
        // status throws before the launch.
        if (assessmentResponse.getObject().getStatus().equalsIgnoreCase("GRADED")) {
            intent.putExtra("isToolBarVisible", true);
            // Date, scores and title come only from a graded or submitted response. Scores are
            // sent for GRADED alone.
            intent.putExtra("submittedDate", assessmentResponse.getObject().getSubmittedDate());
            // A second putExtra under the same key replaces the earlier value, so for GRADED and
            // SUBMITTED the title from the response overrides the title argument set above.
            intent.putExtra("title", assessmentResponse.getObject().getTitle());
            intent.putExtra("userScore", assessmentResponse.getObject().getUserScore());
            intent.putExtra("totalScore", assessmentResponse.getObject().getTotalScore());
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[3]);
        } else if (assessmentResponse.getObject().getStatus().equalsIgnoreCase("SUBMITTED")) {
            intent.putExtra("isToolBarVisible", true);
            intent.putExtra("submittedDate", assessmentResponse.getObject().getSubmittedDate());
            intent.putExtra("title", assessmentResponse.getObject().getTitle());
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[2]);
        } else if (assessmentResponse.getObject().getStatus().equalsIgnoreCase("NEW") || assessmentResponse.getObject().getStatus().equalsIgnoreCase("IN_PROGRESS")) {
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0]);
        }
        mActivity.startActivity(intent, getBundleAnimation(mActivity, transitionName));

    }

    public void openAssessmentLink_2_0(int assessmentId, int questionId, String title, String indexHash, String transitionName, AssignAssessmentResponse assignAssessmentResponse) {
        mActivity = (CourseTocActivity) CourseTocActivity.context;

        Intent intent = new Intent(mActivity, ProductAssessmentLinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("isKeaCourse", true);
        intent.putExtra("indexHash", indexHash);
        intent.putExtra("questionId", Integer.valueOf(questionId));
        // Same status-to-tab mapping as the feedback overload, but no date, score or response
        // title is passed.
        if (assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("GRADED")) {
            intent.putExtra("isToolBarVisible", true);
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[3]);
        } else if (assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("SUBMITTED")) {
            intent.putExtra("isToolBarVisible", true);
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[2]);
        } else if (assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("NEW") || assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("IN_PROGRESS")) {
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0]);
        }
        mActivity.startActivity(intent, getBundleAnimation(mActivity, transitionName));

    }

    public void openTemplate(String tag, final String url, final String title, String indexHash, String transitionName) {
        mActivity = (CourseTocActivity) CourseTocActivity.context;

        AppLogs.e("Launch URL :" + url);
        Intent intent = new Intent(mActivity, ProductTemplateActivity.class);
        intent.putExtra("LoadUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("isKeaCourse", true);
        intent.putExtra("indexHash", indexHash);
        // Unlike openLink, there is no connectivity check here. The attempt is posted after the
        // launch, always, since this path always treats the content as a Kea course.
        mActivity.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeReaderTinCanHandler.initializeAttempt();
            }
        });

    }


    public void openActivityUrl(final String url, final String title, String indexHash, String transitionName) {

        mActivity = (CourseTocActivity) CourseTocActivity.context;

        AppLogs.e("Launch URL :" + url);

        // Unlike openLink, the URL is passed on without adding a scheme.
        if (AppUtil.isInternetAvailableOnDevice()) {
            Intent intent = new Intent(mActivity, ProductActivityURLActivity.class);
            intent.putExtra("LoadUrl", url);
            intent.putExtra("title", title);
            intent.putExtra("isKeaCourse", true);
            intent.putExtra("indexHash", indexHash);
            mActivity.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
        } else {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }

    }


}
