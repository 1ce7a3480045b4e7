/*
 * Presenter and view roles for the profile screen: the presenter fetches and saves profile data,
 * and the view shows progress, shows messages and gets the fetch or save response.
 */
package com.telraria.magicbox.home.contract;

import com.telraria.magicbox.home.model.kt.GetProfileDataResponse;
import com.telraria.magicbox.home.model.kt.SaveProfileDataResponse;
import com.telraria.magicbox.home.model.kt.SaveProfileRequest;

/**
 * Contract class for Profile Screen
 *
 */

public interface ProfileContract {

    public interface Presenter {

        void callGetProfileDataWebService();

        void callSaveProfileDataWebService(SaveProfileRequest request);
    }

    public interface View {
        void showProgress();

        void hideProgress();

        /**
         * viewType selects the kind of dialog the view shows for the message.
         */
        void showDialogMessage(int viewType, String message);

        void onGetProfileDataSuccess(GetProfileDataResponse loginResponse);

        void onSaveProfileDataSuccess(SaveProfileDataResponse loginResponse);

    }
}
