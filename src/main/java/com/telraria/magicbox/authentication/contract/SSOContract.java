package com.telraria.magicbox.authentication.contract;

import com.telraria.magicbox.common.model.MasterResponse;

/**
 * MVP contract. The presenter sends the user name and reports the result back through the View
 * callbacks.
 */
public interface SSOContract {
    interface View {
        void showProgress();
        void hideProgress();
        void showError(String message);
        void showDialogMessage(int alertMsgIndex, int serverErrorCode);
        void onSsoSuccess(MasterResponse response);
    }

    interface Presenter {
        void reset(String userName);
    }
}
