/*
 * Fetches a book's completion and annotation analytics and pushes them to the description view.
 * callAnalyseBookCompletionWebService sends task 15 and prepares an annotation request for the
 * same book ID. Whether task 15 succeeds or fails, task 16 is then sent with that request, so the
 * two calls always run in that order. Results become completion figures and annotation bar counts,
 * and errors show a message and a zero-count bar. The view must be an Activity, since the
 * annotation parse casts it to reach the reader database.
 */
package com.telraria.magicbox.library.presenter.kt

import android.app.Activity
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.library.activities.ProductDescriptionActivity
import com.telraria.magicbox.library.activities.kt.FolderProductDescriptionActivity
import com.telraria.magicbox.library.contract.ProductDescriptionContract
import com.telraria.magicbox.library.model.kt.AnalyseAnnotationRequest
import com.telraria.magicbox.library.model.kt.AnalyseAnnotationResponse
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionResponse
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler

// Task codes: 15 = book completion analysis, 16 = annotation analysis
class ProductDescriptionPresenter(val view: ProductDescriptionContract.View) : ProductDescriptionContract.Presenter, WebServiceListener {
    /**
     * Assigned in callAnalyseBookCompletionWebService; as a lateinit, reading it before that call
     * throws.
     */
    lateinit var analyseAnnotationRequest: AnalyseAnnotationRequest

    override fun onServiceBegin(taskCode: Int) {
        view.showProgress()
    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        view.hideProgress()
        // Task codes other than 15 and 16 only hide the progress indicator.
        when (taskCode) {
            15 -> {
                // The cast and !! throw if the response is null or of another type.
                parseAnalyseBookCompletionResponse((masterResponse as AnalyseBookCompletionResponse?)!!)
                callAnalyseAnnotationWebService(analyseAnnotationRequest)
            }
            16 -> parseAnalyseAnnotationResponse((masterResponse as AnalyseAnnotationResponse?)!!)
        }
    }

    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {

    }

    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {
        view.hideProgress()
        view.showError(message)
        when (taskCode) {
            15 -> {
                // The bar first shows zero counts; the annotation fetch that follows can replace
                // them if it succeeds.
                view.showAnnotationBar(true, 0, 0, 0)
                callAnalyseAnnotationWebService(analyseAnnotationRequest)
            }
            16 -> view.showAnnotationBar(true, 0, 0, 0)
        }
    }

    /**
     * Validation errors only hide progress: no error is shown and the annotation call for task 15
     * is not chained.
     */
    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {
        view.hideProgress()
    }

    override fun callAnalyseBookCompletionWebService(request: AnalyseBookCompletionRequest?) {
        WebManager.getService(15, this).getData(request)
        analyseAnnotationRequest = AnalyseAnnotationRequest()
        // Throws on a null request, after the completion call has already been sent.
        analyseAnnotationRequest.bookID = request!!.bookID
    }

    override fun callAnalyseAnnotationWebService(request: AnalyseAnnotationRequest?) {
        WebManager.getService(16, this).getData(request)
    }

    private fun parseAnalyseBookCompletionResponse(analyseBookCompletionResponse: AnalyseBookCompletionResponse) {
        // Only the first product entry is read; an empty list falls through to the zero branch.
        if (analyseBookCompletionResponse.statusClass!!.code == 200 && analyseBookCompletionResponse.dataClass!!.productInfo!!.isNotEmpty()) {
            view.showBookCompletionData(analyseBookCompletionResponse.dataClass!!.productInfo!![0].percentCompletion,
                    analyseBookCompletionResponse.dataClass!!.productInfo!![0].timeSpentOnPages)
        } else {
            // A non-200 status or no product entry shows zero completion and zero time.
            view.showBookCompletionData(0.0, 0)
        }
    }

    private fun parseAnalyseAnnotationResponse(analyseAnnotationResponse: AnalyseAnnotationResponse) {
        // The book shown is the one of the screen this presenter serves, a library or a folder one.
        val nativeReaderDatabaseHandler = NativeReaderDatabaseHandler.getInstance(view as Activity)
        val bookInfoDataBean = nativeReaderDatabaseHandler.getBookInfoData(
                if (view is FolderProductDescriptionActivity) FolderProductDescriptionActivity.bd.bookID else ProductDescriptionActivity.bd?.bookID)
        // Without a database row, or if reading it throws, the book counts as fixed layout.
        var isReflowable = false
        try {
            if (bookInfoDataBean != null) {
                // Any casing of "true" counts as reflowable; any other value leaves it false.
                if (bookInfoDataBean.renderType.equals("true", ignoreCase = true)) {
                    isReflowable = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A non-200 status or empty data leaves the bar as it was.
        if (analyseAnnotationResponse.statusClass!!.code == 200) {
            if (analyseAnnotationResponse.dataClass!!.size > 0) {
                if (isReflowable) {
                    // Reflowable books use reFlowableBookmarkCount in place of bookmarkCount.
                    // Notes add tab and sticky notes, so 2 tab and 3 sticky show 5.
                    view.showAnnotationBar(true, analyseAnnotationResponse.dataClass!![0].productInfo!!.reFlowableBookmarkCount,
                            analyseAnnotationResponse.dataClass!![0].productInfo!!.highlightCount,
                            analyseAnnotationResponse.dataClass!![0].productInfo!!.tabNoteCount + analyseAnnotationResponse.dataClass!![0].productInfo!!.stickyNoteCount)
                } else {
                    view.showAnnotationBar(true, analyseAnnotationResponse.dataClass!![0].productInfo!!.bookmarkCount,
                            analyseAnnotationResponse.dataClass!![0].productInfo!!.highlightCount,
                            analyseAnnotationResponse.dataClass!![0].productInfo!!.tabNoteCount + analyseAnnotationResponse.dataClass!![0].productInfo!!.stickyNoteCount)
                }
            }
        }
    }
}
