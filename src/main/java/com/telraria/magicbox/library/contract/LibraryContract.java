package com.telraria.magicbox.library.contract;

import java.util.HashMap;

/**
 * MVP contract for the product grids (library, folder, explore, favourites). The presenter fetches
 * the products the user holds.
 */
public interface LibraryContract {
    interface View {
        void showProgress();
        void hideProgress();
        void showError(String errorMessage);
        void showDialogMessage(int alertId, int responseCode);
        void refreshAdapter();
        void refreshAdapterAgain();
        void refreshUIElements();
        void updateProductDownloadProgress(HashMap<String, String> progressMap);
        void showProductDownloadProgressBar(String bookID);
    }

    interface Presenter {
        void callProductDownloadWebService();
    }
}
