/*
 * Presenter that loads and saves the user's profile and acts as listener for the services it
 * starts. callGetProfileDataWebService and callSaveProfileDataWebService each get a service from
 * WebManager by task code, 72 for loading and 73 for saving, and start it only when the app has a
 * web-constant instance. Results come back through onServiceSuccess, which branches on the task
 * code. A load result goes through validateProfileDataResponse, which hides progress before
 * handing the data to the view, while a save result goes straight to the view. Errors from either
 * task hide progress and show a dialog.
 */
package com.telraria.magicbox.home.presenter;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.home.contract.ProfileContract;
import com.telraria.magicbox.home.model.kt.GetProfileDataResponse;
import com.telraria.magicbox.home.model.kt.SaveProfileDataResponse;
import com.telraria.magicbox.home.model.kt.SaveProfileRequest;

public class ProfilePresenter implements ProfileContract.Presenter, WebServiceListener {

    /**
     * View that gets progress, dialog and result calls; it is fixed at construction.
     */
    private ProfileContract.View view;

    public ProfilePresenter(ProfileContract.View view) {
        this.view = view;
    }

    /**
     * Validation errors are dropped without notifying the view.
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
        // 72: get profile data task, 73: save profile data task
        if (taskCode == 72) {
            // The cast relies on the service for task 72 delivering a GetProfileDataResponse.
            GetProfileDataResponse getProfileResponse = (GetProfileDataResponse) response;
            validateProfileDataResponse(getProfileResponse);
        } else if (taskCode == 73) {
            // The cast relies on task 73 delivering a SaveProfileDataResponse; task codes other
            // than 72 and 73 fall through and are ignored.
            SaveProfileDataResponse saveProfileResponse = (SaveProfileDataResponse) response;
            view.onSaveProfileDataSuccess(saveProfileResponse);
        }
    }

    @Override
    public void onServiceError(String errorMessage, int errorId, int errorType) {
        // The same error path serves both tasks, because the task code is not passed to this
        // callback.
        view.hideProgress();
        view.showDialogMessage(errorId, errorMessage);
    }

    /**
     * Hides progress first, then passes the loaded data on; despite its name it makes no checks on
     * the response.
     */
    public void validateProfileDataResponse(GetProfileDataResponse response) {
        view.hideProgress();
        view.onGetProfileDataSuccess(response);
    }

    @Override
    public void callGetProfileDataWebService() {
        // Without a web-constant instance nothing is sent and no callback reaches the view.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService getProfileDataService = WebManager.getService(72, this);
            // The load call passes no parameters, while the save call passes its request as the
            // first parameter.
            getProfileDataService.getData();
        }
    }

    @Override
    public void callSaveProfileDataWebService(SaveProfileRequest request) {
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService saveProfileDataService = WebManager.getService(73, this);
            saveProfileDataService.getData(request);
        }
    }

    @Override
    public void onServiceSuccessStringResponse(String serviceResponse, int taskCode) {

    }
}
