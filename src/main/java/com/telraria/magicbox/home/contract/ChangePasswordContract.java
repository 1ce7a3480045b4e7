/*
 * Presenter and view roles for the change-password screen: the presenter sends the request, and
 * the view shows progress, shows typed dialog messages and gets the success response.
 */
package com.telraria.magicbox.home.contract;

import com.telraria.magicbox.home.model.kt.ChangePasswordRequest;
import com.telraria.magicbox.home.model.kt.ChangePasswordResponse;

/**
 * Contract for change Password screen
 *
 */
public interface ChangePasswordContract {

    public interface Presenter {
        void callChangePasswordWebService(ChangePasswordRequest request);
    }

    public interface View {

       void showProgress();

       void hideProgress();

       /**
        * The int type selects the kind of dialog the view shows for the message.
        */
       void showDialogMessage(int type, String message);

       void onChangePasswordSuccess(ChangePasswordResponse response);

    }


}
