/*
 * Loads reading analytics for the product description screen and passes the results to its view.
 * callAnalyseBookCompletionWebService sends request type 15 and keeps an annotation request for
 * the same book ID. When type 15 ends, by success or by service error, the stored request is sent
 * as type 16, so the two calls run in sequence. Progress shows when a request begins and hides on
 * each result. Annotation counts are shown with the bookmark count picked by whether the local
 * copy of the book is reflowable.
 */
package com.telraria.magicbox.explore.presenter;

import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.explore.activities.ExploreProductDescriptionActivity;
import com.telraria.magicbox.library.contract.ProductDescriptionContract;
import com.telraria.magicbox.library.model.kt.AnalyseAnnotationRequest;
import com.telraria.magicbox.library.model.kt.AnalyseAnnotationResponse;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionResponse;
import com.telraria.magicbox.products.databeans.kt.BookInfoDataBean;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;

/**
 * Presenter class for Product Description screen
 */
public class ExploreProductDescriptionPresenter implements ProductDescriptionContract.Presenter, WebServiceListener {

    private ProductDescriptionContract.View view;
    /**
     * Set in callAnalyseBookCompletionWebService and read only when the type 15 result or error
     * arrives, to start the annotation call.
     */
    private AnalyseAnnotationRequest analyseAnnotationRequest;

    /**
     * Presenter initialization
     *
     * @param view
     */
    public ExploreProductDescriptionPresenter(ProductDescriptionContract.View view) {
        this.view = view;
    }

    @Override
    public void onServiceBegin(int requestType) {
        view.showProgress();
    }

    @Override
    public void onServiceSuccess(MasterResponse responseBean, int requestType) {
        view.hideProgress();

        // 15: book completion analytics, 16: annotation analytics
        if (requestType == 15) {

            AnalyseBookCompletionResponse response = (AnalyseBookCompletionResponse) responseBean;
            parseAnalyseBookCompletionResponse(response);
            // Chains the annotation request once completion data has been shown.
            callAnalyseAnnotationWebService(analyseAnnotationRequest);
        } else if (requestType == 16) {

            AnalyseAnnotationResponse response = (AnalyseAnnotationResponse) responseBean;
            parseAnalyseAnnotationResponse(response);
        }

    }

    @Override
    public void onServiceSuccessStringResponse(String message, int requestCode) {

    }

    public void parseAnalyseBookCompletionResponse(AnalyseBookCompletionResponse response) {

        // Only the first product entry is used; e.g. status 200 with one entry of 42.5 percent
        // shows 42.5 and that entry's time spent.
        if(response.getStatusClass().getCode() == 200
                && response.getDataClass().getProductInfo().size() > 0) {

            view.showBookCompletionData(response.getDataClass().getProductInfo().get(0).getPercentCompletion(), response.getDataClass().getProductInfo().get(0).getTimeSpentOnPages());

        } else {
            // Any status other than 200, or an empty product list, shows zero completion and zero time spent.
            view.showBookCompletionData(0.0,0);
        }

    }

    public void parseAnalyseAnnotationResponse(AnalyseAnnotationResponse response) {
        // Reads the book's local record through static fields of the description activity, so that
        // screen must have set them before this response arrives.
        BookInfoDataBean bd = NativeReaderDatabaseHandler.getInstance(ExploreProductDescriptionActivity.productDescriptionActivity).getBookInfoData(ExploreProductDescriptionActivity.bd.bookID);
        boolean isReflowable = false;

        if (bd != null) {
            try {

                // A render type of "true" in any letter case marks the book as reflowable; a null
                // render type throws, is caught, and leaves the flag false.
                isReflowable = bd.getRenderType().equalsIgnoreCase("true");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // No else branch: a non-200 status or an empty list leaves the annotation bar as it was.
        if(response.getStatusClass().getCode() == 200
                && response.getDataClass().size() > 0) {

            // Notes are tab notes plus sticky notes, e.g. 3 tab and 2 sticky show 5.
            if (isReflowable)
                view.showAnnotationBar(true, response.getDataClass().get(0).getProductInfo().getReFlowableBookmarkCount(),
                    response.getDataClass().get(0).getProductInfo().getHighlightCount(),
                    (response.getDataClass().get(0).getProductInfo().getTabNoteCount() +
                            response.getDataClass().get(0).getProductInfo().getStickyNoteCount()));
            else
                view.showAnnotationBar(true, response.getDataClass().get(0).getProductInfo().getBookmarkCount(),
                        response.getDataClass().get(0).getProductInfo().getHighlightCount(),
                        (response.getDataClass().get(0).getProductInfo().getTabNoteCount() +
                                response.getDataClass().get(0).getProductInfo().getStickyNoteCount()));
        }

    }

    @Override
    public void onServiceError(String message, int requestType, int responseCode) {
        view.hideProgress();
        view.showError(message);

        // After a type 15 failure the bar first shows zeros, and the annotation call still runs;
        // its success then replaces those zeros.
        if (requestType == 15) {

            view.showAnnotationBar(true, 0,0,0);
            callAnalyseAnnotationWebService(analyseAnnotationRequest);
        } else if (requestType == 16) {

            view.showAnnotationBar(true, 0,0,0);
        }

    }

    @Override
    public void onValidationError(ValidationError[] errorArray, int requestType) {

        // Unlike a service error, a validation error only hides progress, so a type 15 validation
        // error does not start the annotation call.
        view.hideProgress();
    }

    /**
     * Calling analyse course book analytics web service
     * @param request
     */
    @Override
    public void callAnalyseBookCompletionWebService(AnalyseBookCompletionRequest request) {
        WebManager.getService(15, this).getData(request);

        analyseAnnotationRequest = new AnalyseAnnotationRequest();
        analyseAnnotationRequest.setBookID(request.getBookID());
    }

    /**
     * Calling Annotation analytics web service
     * @param request
     */
    @Override
    public void callAnalyseAnnotationWebService(AnalyseAnnotationRequest request) {
        WebManager.getService(16, this).getData(request);
    }
}
