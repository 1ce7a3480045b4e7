/*
 * Presenter that sends a change-password request and passes the outcome to its view.
 * callChangePasswordWebService asks WebManager for the service registered under task code 74, with
 * this presenter as the listener, so that service's callbacks come back here. onServiceBegin shows
 * progress, onServiceSuccess casts the response and hands it to the view, and onServiceError hides
 * progress and shows a dialog. The request is sent only when the app holds a web-constant
 * instance.
 */
package com.telraria.magicbox.home.presenter;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.home.contract.ChangePasswordContract;
import com.telraria.magicbox.home.model.kt.ChangePasswordRequest;
import com.telraria.magicbox.home.model.kt.ChangePasswordResponse;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter, WebServiceListener {

    /**
     * View that receives the progress, dialog and success calls; it is set once in the
     * constructor.
     */
    private ChangePasswordContract.View view;

    public ChangePasswordPresenter(ChangePasswordContract.View view) {
        this.view = view;
    }

    /**
     * Validation errors are ignored here and the view is not told about them.
     */
    @Override
    public void onValidationError(ValidationError[] validationErrors, int errorId) {
    }

    @Override
    public void onServiceBegin(int taskCode) {
        view.showProgress();
    }

    @Override
    public void onServiceSuccess(MasterResponse response, int taskCode) {
        // 74: change password task
        if (taskCode == 74) {
            // The cast holds only if the service behind task 74 delivers a ChangePasswordResponse;
            // any other task code is ignored.
            ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) response;
            view.onChangePasswordSuccess(changePasswordResponse);
        }
    }

    @Override
    public void onServiceError(String errorMessage, int errorId, int errorType) {
        // Progress is hidden before the dialog so the indicator does not stay up behind the error
        // message.
        view.hideProgress();
        view.showDialogMessage(errorId, errorMessage);
    }

    @Override
    public void callChangePasswordWebService(ChangePasswordRequest request) {
        // With no web-constant instance nothing is sent, so the view gets no progress, success or
        // error call.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService changePasswordService = WebManager.getService(74, this);
            changePasswordService.getData(request);
        }
    }

    /**
     * String responses are ignored by this presenter.
     */
    @Override
    public void onServiceSuccessStringResponse(String serviceResponse, int taskCode) {

    }

}
