/*
 * Loads the due-date assessment list and hands it to its view. A caller invokes
 * callDueDateAssessmentWebService, which asks WebManager for a listing service with this presenter
 * as its listener. The service then reports back through the WebServiceListener callbacks.
 * onServiceBegin shows progress. A success for task code 65 goes through
 * validateAssessmentListingResponse to the view, and an error hides progress and shows a dialog.
 */
package com.telraria.magicbox.assessment.presenters;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.assessment.contracts.DueDateAssessmentsContract;
import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.services.GetAssessmentListingRequest;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.StaticWebConstants;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;

public class DueDateAssessmentsPresenter implements DueDateAssessmentsContract.Presenter, WebServiceListener {

    /**
     * Set once in the constructor; every callback below reports to this view.
     */
    private DueDateAssessmentsContract.View view;

    public DueDateAssessmentsPresenter(DueDateAssessmentsContract.View view) {
        this.view = view;
    }


    @Override
    public void onServiceBegin(int taskCode) {
        view.showProgress();
    }

    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int taskCode) {
        // Only task code 65 is handled; a success for any other code leaves the progress indicator
        // showing.
        switch (taskCode) {

            case 65:
                // The cast holds only if the service for this code parses into
                // AssessmentListingResponse, as AssessmentListingService does.
                AssessmentListingResponse assessmentListingResponse = (AssessmentListingResponse) masterResponse;
                validateAssessmentListingResponse(assessmentListingResponse);
                break;

        }
    }

    @Override
    public void onServiceSuccessStringResponse(String masterStringResponse, int taskCode) {

    }

    @Override
    public void onServiceError(String errorMessage, int taskCode, int errorType) {
        // Progress is hidden before the dialog, so the spinner does not stay behind the error
        // message.
        view.hideProgress();
        view.showDialogMessage(taskCode, errorMessage);
    }

    @Override
    public void onValidationError(ValidationError[] regValidationErrors, int taskCode) {

    }

    /**
     * Hides progress first and then delivers the list to the view, the reverse of the graded and
     * submitted presenters.
     */
    public void validateAssessmentListingResponse(AssessmentListingResponse assessmentListingResponse) {
        view.hideProgress();
        view.onDueDateAssessmentSuccess(assessmentListingResponse);
    }


    @Override
    public void callDueDateAssessmentWebService(GetAssessmentListingRequest getAssessmentListingRequest) {
        // Without a web constant instance no request is sent and no callback fires, so the view
        // gets neither progress nor a result.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService service = WebManager.getService(StaticWebConstants.WS_CODE_GET_ASSESSMENT_LISTING, this);
            service.getData(getAssessmentListingRequest);
        }
    }
}
