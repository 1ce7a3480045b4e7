/*
 * Declares the view and presenter sides of a product description screen. The presenter sends
 * annotation and book-completion analysis requests. The view is told about progress, errors and
 * dialog messages given by resource id, an annotation bar with start and end positions and an id,
 * and a completion percent for a user.
 */
package com.telraria.magicbox.library.contract;

import com.telraria.magicbox.library.model.kt.AnalyseAnnotationRequest;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest;

public interface ProductDescriptionContract {
    interface View {
        void refreshAdapter();

        void showProgress();
        void hideProgress();
        void showError(String stringMessage);
        void showDialogMessage(int toastType, int message);

        void showAnnotationBar(boolean show,int startPosition,int endPosition,int annotationId);
        void  showBookCompletionData(double bookCompletionPercent, int userId);

    }

    interface Presenter {

        void callAnalyseAnnotationWebService(AnalyseAnnotationRequest analyseAnnotationRequest);

        void callAnalyseBookCompletionWebService(AnalyseBookCompletionRequest analyseBookCompletionRequest);
    }

}
