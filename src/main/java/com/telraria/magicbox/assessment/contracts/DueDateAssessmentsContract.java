/*
 * Defines the view and presenter roles for the due-date assessment list: the presenter takes a
 * GetAssessmentListingRequest, and the view toggles progress, shows dialog messages or receives
 * the listing.
 */
package com.telraria.magicbox.assessment.contracts;

import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.services.GetAssessmentListingRequest;

public interface DueDateAssessmentsContract {
    interface View {
        void showProgress();

        void hideProgress();

        void showDialogMessage(int mode, String errorMessage);

        void onDueDateAssessmentSuccess(AssessmentListingResponse response);

    }

    interface Presenter {
        void callDueDateAssessmentWebService(GetAssessmentListingRequest request);
    }
}
