/*
 * Validates a user name for the SSO screen. `reset` checks connectivity, then sends an
 * `SSORequest` through the service that `WebManager` returns for task code 31, with this presenter
 * as its listener. The listener callbacks drive the view's progress indicator and deliver either
 * the response or an error message to the view.
 */
package com.telraria.magicbox.authentication.presenter;

import com.telraria.magicbox.authentication.contract.SSOContract;
import com.telraria.magicbox.authentication.model.SSORequest;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class SSOPresenter implements SSOContract.Presenter,WebServiceListener {
    private SSOContract.View view;
    public SSOPresenter(SSOContract.View view){
        this.view=view;
    }

    @Override
    public void reset(String userName) {
        if (AppUtil.isInternetAvailableOnDevice()) {
            validateSSOUser(userName);
        } else {
            // Offline, no request is made and the view shows `showDialogMessage(1, 0)` instead.
            view.showDialogMessage(1, 0);
        }
    }
    private void validateSSOUser(String userName) {
        SSORequest request=new SSORequest();
        request.username = userName;
        // There is no `WebConstant` null check here, unlike `ForgotPasswordPresenter`. An online
        // `reset` therefore always reaches `getData`.
        WebService resetPasswordService = WebManager.getService(31, this);
        resetPasswordService.getData(request);
    }


    @Override
    public void onServiceBegin(int taskCode) {
        // The progress shown here is cleared by `hideProgress` in both the success and error
        // callbacks.
        view.showProgress();
    }

    @Override
    public void onValidationError(ValidationError[] arrVErrors, int taskCode) {

    }

    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int taskCode) {
        view.hideProgress();
        // The response is passed to `onSsoSuccess` without inspection.
        view.onSsoSuccess(masterResponse);
    }

    @Override
    public void onServiceError(String errorMessage, int taskCode, int errorCode) {
        view.hideProgress();
        view.showError(errorMessage);

    }

    @Override
    public void onServiceSuccessStringResponse(String response, int taskCode) {

    }
}
