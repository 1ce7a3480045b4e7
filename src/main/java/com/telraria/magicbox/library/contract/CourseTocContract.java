/*
 * Declares the view and presenter sides of a course table-of-contents screen. The presenter loads
 * contents for a book, gets or validates a JWT token and posts an LTI association. The view
 * receives progress, error and dialog callbacks, the loaded model with its list, and requests to
 * launch an external tool.
 */
package com.telraria.magicbox.library.contract;

import com.telraria.magicbox.library.model.kt.CourseTocModel;

import java.util.List;

public interface CourseTocContract {
    interface View {
        void refreshAdapter();

        void showProgress();

        void hideProgress();

        void showError(String stringMessage);

        void updateProgress(String bookId);

        void onGetCourseTocSuccess( CourseTocModel courseTocModel, List<CourseTocModel.CourseToc> fonts);

        void launchLTI(CourseTocModel.MbExternalTool mbExternalTool,String bookId);

        void showDialogMessage(int toastType, String message);

        void onJWTTokenSuccess(boolean isFontsUpdated);
    }

    interface Presenter {

        void getCourseTocData(String bookId);

        void callGetCourseTocWebService(String bookId);

        void callGetJWTToken();

        void callLTIAssociationWebService(String courseId, String mbCourseExternalToolId, int mbExternalToolId);

        void callValidateJWTToken();
    }

}
