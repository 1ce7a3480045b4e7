/*
 * Runs the forgot-password screen. `reset` checks connectivity, then builds a
 * `ForgotPasswordRequest` and hands it to the service that `WebManager` returns for task code 1,
 * with this presenter as its listener. The service reports back through the `WebServiceListener`
 * callbacks. These show and hide the view's progress indicator and pass either the server response
 * or an error message to the view.
 */
package com.telraria.magicbox.authentication.presenter;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.contract.ForgotPasswordContract;
import com.telraria.magicbox.authentication.model.kt.ForgotPasswordRequest;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class ForgotPasswordPresenter implements ForgotPasswordContract.Presenter,WebServiceListener {

    private ForgotPasswordContract.View view;
    public ForgotPasswordPresenter(ForgotPasswordContract.View view){
        this.view=view;
    }

    @Override
    public void reset(String username) {
        // When the device is offline no request is built, and the view is asked to show
        // `showDialogMessage(1, 0)` instead.
        if (AppUtil.isInternetAvailableOnDevice()) {
            resetPassword(username);
        } else {
            view.showDialogMessage(1, 0);
        }
    }

    private void resetPassword(String username) {
        ForgotPasswordRequest request=new ForgotPasswordRequest();
        request.setUsername(username);
        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // If the app has no `WebConstant` instance, nothing is sent and no listener callback ever
        // fires. The view then gets neither a progress indicator nor an error.
        if (wc != null) {
            WebService resetPasswordService = WebManager.getService(1, this);
            resetPasswordService.getData(request);
        }
    }

    @Override
    public void onServiceBegin(int taskCode) {
        // The success and error callbacks both call `hideProgress`, so every request that reports
        // back clears the indicator shown here.
        view.showProgress();
    }

    @Override
    public void onValidationError(ValidationError[] arrVErrors, int taskCode) {

    }

    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int taskCode) {
        view.hideProgress();
        // The `MasterResponse` goes to the view as received. Reading its contents is left to
        // `onForgotPasswordSuccess`.
        view.onForgotPasswordSuccess(masterResponse);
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
