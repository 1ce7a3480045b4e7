/*
 * Contract between a login screen and its presenter: the presenter drives the view through
 * progress, errors, dialogs, field updates and navigation, and the view hands user input to the
 * presenter.
 */
package com.telraria.magicbox.authentication.contract;

import com.telraria.magicbox.authentication.model.autoAssign.kt.GetAutoAssignDataResponse;

public interface LoginContract {
    interface View {
        void showProgress();
        void hideProgress();
        void setSSOuserName(String userName);

        void setSSOPassword(String password);
        void showError(String message);
        void onLoginSuccess();
        void clearFields();
        void clearUserName();
        void clearPassword();
        void showDialogMessage(int title, int message);
        void startPublisherView(boolean hasPublisherRole);
        void navigateToAutoAssignForm(GetAutoAssignDataResponse getAutoAssignDataResponse);
    }

    interface Presenter {
        void login(String userName, String password);

        /**
         * Signs in with a class id, course id and email instead of a user name and password.
         */
        void googleClassroomLogin(String classId, String courseId, String email);
    }
}
