/*
 * Roles for the home screen: one presenter loads the product and resource catalogues, another
 * syncs with two tokens, and the view shows progress, refreshes and displays messages or errors.
 */
package com.telraria.magicbox.home.contract;

/**
 * Contract class for Home screen
 *
 */

public interface HomeContract {

    public interface Presenter {

        void callProductCatalogueWebService();

        void callMyResourcesCatalogueWebService();
    }

    public interface SyncPresenter {
       void sync(String generalToken,String bookToken);
    }

    public interface View {
        void showProgress();

        void hideProgress();

        void updateProgress(String message);

        void refreshAdapter();

        void refreshUIElements();

        /**
         * Title and message are string resource ids, and the flag asks for a second button in the
         * dialog.
         */
        void showDialogMessage(int titleResID, int messageResID, boolean showTwoButtons);

        void showError(String message);

        void showGDPRDialog();
    }
}
