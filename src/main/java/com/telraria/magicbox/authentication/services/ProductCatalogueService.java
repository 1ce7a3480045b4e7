/*
 * Fetches catalogue entries for the user's book ids with one GET request per chunk and merges the
 * returned productDetail lists into the static totalResponses. getData takes the LTI ids for LTI
 * logins and the assigned ids otherwise. It reports ERROR_TECH at once when the list is empty, and
 * otherwise sends each chunk as a comma-separated productids query parameter. onResponse counts
 * every reply and notifies the listener once the count reaches the expected number of chunks.
 */
package com.telraria.magicbox.authentication.services;

import android.net.Uri;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.presenter.SyncPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductCatalogueService extends WebService {

    /**
     * Start of the next chunk within idsArray. getData advances it to idsArray.length and never
     * resets it.
     */
    int index = 0;
    /**
     * Number of replies expected, set in getData from the id count.
     */
    double total_loop_to_be_done = 0;
    /**
     * Replies counted so far. Empty replies are counted in onResponse and non-empty ones in
     * concatArray.
     */
    double total_loops_executed = 0;
    private boolean isDone = false;
    public ProductCatalogueService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    private String[] idsArray;

    @Override
    public void getData(Object... params) {
        // Clears products from any earlier run, because replies are appended to this shared list.
        totalResponses.productDetail=new ArrayList<>();

        List<String> filterArray = null;
        try {
            // LTI logins take only the LTI book ids, with no fallback to the assigned ids.
            // Exceptions are printed and leave filterArray as it was.
            if(SyncPresenter.isLoginFromLTI) {
                filterArray = PersistenceManager.getLtiBookIds();

            }else {
                try {
                    filterArray = PersistenceManager.getAssignedBookIds();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Copies the list into idsArray and logs the ids. filterArray must be non-null at this
        // point.
        String str = Arrays.toString(idsArray = filterArray.toArray(new String[0]));
        AppLogs.d("ids",str);
        // An empty id list ends with an error callback and no request, so the counters stay at
        // zero.
        if(filterArray.size()<=0){
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
            return;
        }
        // Expected reply count at 50 ids per reply. For example, 75 ids gives ceil(1.5) = 2.
        int loop_to_be_done = (int) Math.ceil(idsArray.length / 50.0);
        total_loop_to_be_done = loop_to_be_done;
        // one request per chunk of ids
        while (index<idsArray.length) {
            int nextIndex = 0;
            // End of the chunk, capped at the array length so the last chunk may be shorter.
            nextIndex = index + MagicBoxApp.appContext.getResources().getInteger(R.integer.PRODUCT_CATALOGUE_SERVICE_CHUNK_SIZE);
            if (nextIndex > idsArray.length) {
                nextIndex = idsArray.length;
            }

            String[] sub = Arrays.copyOfRange(idsArray, index, nextIndex);
            // Builds the productids value. For example, the chunk {"12","34"} becomes "[12, 34]",
            // then "[12,34]", then "12,34".
            String bracketedIds = Arrays.toString(sub).replace(" ", "");
            String ids = bracketedIds.substring(1, bracketedIds.length() - 1);

            WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
            if (webConstantInstance != null) {
                AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
                // Tenant and user name are URL-encoded. The ids, app version name and token are
                // appended as they are.
                httpClient.sendGSONRequest(Request.Method.GET, webConstantInstance.URL_PRODUCT_CATALOGUE + "?tenant=" + Uri.encode(PersistenceManager.getLoginDetails("tenantName")) + "&productids=" + ids + "&username=" + Uri.encode(PersistenceManager.getLoginDetails("userName")) + "&version=" + AppUtil.getAppVersionName() + "&token=" + PersistenceManager.getLoginDetails("token"), null,
                        ProductCatalogueResponse.class, WebManager.getHeaders(), this, this, tag);
            }
            // index moves forward even when no WebConstant exists, which ends the loop after the
            // final chunk.
            index=nextIndex;
        }
    }
    /**
     * Shared by every instance. It holds the merged productDetail list of the current run.
     */
    public static ProductCatalogueResponse totalResponses = new ProductCatalogueResponse();
    @Override
    public void onResponse(Object response) {
        ProductCatalogueResponse productCatalogueResponse = (ProductCatalogueResponse) response;
        // Empty replies are counted here and non-empty ones inside concatArray, so each reply
        // raises total_loops_executed exactly once.
        if(AppUtil.isObjectEmpty(productCatalogueResponse)) {
            AppLogs.e("empty hu");
            total_loops_executed++;

        }else {
            totalResponses = concatArray(productCatalogueResponse);
        }

        // Completion depends only on the count, so the reply that arrives last triggers the
        // callback whatever its chunk.
        if (total_loops_executed == total_loop_to_be_done) {
            AppLogs.e("total responses "+totalResponses.productDetail.size());

            // The check and the success payload use this last reply. The merged products remain in
            // totalResponses.
            if(AppUtil.isObjectEmpty(productCatalogueResponse) || productCatalogueResponse == null) {
                if (serviceListener != null) {
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
                }
                return;
            }
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(productCatalogueResponse, taskCode);
            }
        }
    }
    /**
     * Appends the reply's productDetail entries to the shared list, counts the reply, and returns
     * totalResponses itself.
     */
    private ProductCatalogueResponse concatArray(ProductCatalogueResponse first) {

        for (int i=0;i<first.productDetail.size();i++){
            totalResponses.productDetail.add(first.productDetail.get(i));
        }
        total_loops_executed++;
        return totalResponses;
    }
}
