/*
 * Defines the view and presenter roles for the graded assessment list: the presenter takes a
 * GetAssessmentListingRequest, and the view toggles progress, shows dialog messages or receives
 * the listing.
 */
package com.telraria.magicbox.assessment.contracts;

import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.services.GetAssessmentListingRequest;

public interface GradedAssessmentsContract {
    interface View {
        void showProgress();

        void hideProgress();

        void showDialogMessage(int mode, String errorMessage);

        void onGradedAssessmentSuccess(AssessmentListingResponse response);

    }

    interface Presenter {
        void callGradedAssessmentWebService(GetAssessmentListingRequest request);
    }
}
