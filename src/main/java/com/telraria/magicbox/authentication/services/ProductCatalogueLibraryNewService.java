/*
 * Loads library product details for the user's book ids and merges them into one list. getData
 * first picks an id list: the LTI ids when SyncPresenter.isLoginFromLTI is set and that list is
 * non-empty, otherwise the assigned ids. It cuts the list into chunks of
 * PRODUCT_CATALOGUE_SERVICE_CHUNK_SIZE and posts one ExploreSearchProductRequest per chunk. Each
 * reply reaches onResponse, which appends its productDetail entries to the static totalResponses
 * and counts the reply. When the count equals the expected number of replies, the listener is
 * notified. index and the two counters are instance fields that getData never resets, while
 * totalResponses is cleared at the start of every getData.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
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

public class ProductCatalogueLibraryNewService extends WebService {

    /**
     * Start of the next chunk within idsArray. getData's loop advances it to idsArray.length.
     */
    int index = 0;
    /**
     * Number of replies expected, set in getData and compared for equality with
     * total_loops_executed.
     */
    double total_loop_to_be_done = 0;
    /**
     * Replies received so far. onResponse raises it once per reply, whether the reply is empty or
     * not.
     */
    double total_loops_executed = 0;
    private boolean isDone = false;
    public ProductCatalogueLibraryNewService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    /**
     * The chosen ids as an array, taken from the list in getData and sliced into chunks.
     */
    private String[] idsArray;

    @Override
    public void getData(Object... params) {
        // The URL scheme depends on the stored httpsEnabled flag.
        String sProtocol = "http://";
        // Drops products merged by an earlier run before new replies arrive, since onResponse
        // appends to this list.
        totalResponses.productDetail=new ArrayList<>();

        boolean httpsEnabled = PersistenceManager.getHttpsEnabled("httpsEnabled");
        if (httpsEnabled) {
            sProtocol = "https://";
        }
        List<String> filterArray = null;
        try {
            // LTI logins use the LTI book ids and fall back to the assigned ids when that list is
            // empty. Exceptions are only printed and leave filterArray unchanged.
            if(SyncPresenter.isLoginFromLTI) {
                filterArray = PersistenceManager.getLtiBookIds();
                if(PersistenceManager.getLtiBookIds().size()==0){
                    filterArray = PersistenceManager.getAssignedBookIds();
                }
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
        try {
            // A second fallback: an empty list from either branch is replaced by the assigned ids.
            if(filterArray.size()==0){
                filterArray = PersistenceManager.getAssignedBookIds();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        idsArray = filterArray.toArray(new String[0]);
        // Expected reply count at 50 ids per reply. For example, 120 ids gives ceil(2.4) = 3.
        int loop_to_be_done = (int) Math.ceil(idsArray.length / 50.0);
        total_loop_to_be_done = loop_to_be_done;
        // one request per chunk of ids
        while (index<idsArray.length) {
            int nextIndex = 0;
            // End of the chunk, capped at the array length. With a chunk size of 50 and 120 ids
            // the chunks are [0,50), [50,100) and [100,120).
            nextIndex = index + MagicBoxApp.appContext.getResources().getInteger(R.integer.PRODUCT_CATALOGUE_SERVICE_CHUNK_SIZE);
            if (nextIndex > idsArray.length) {
                nextIndex = idsArray.length;
            }

            String[] sub = Arrays.copyOfRange(idsArray, index, nextIndex);
            ArrayList<Integer> subsetLargeArray = new ArrayList<>();

            for (int i = 0; i < sub.length; i++) {
                // Ids are sent as integers. A non-numeric id throws NumberFormatException, which
                // ends getData partway through, after the earlier chunks have already been sent.
                subsetLargeArray.add(Integer.parseInt(sub[i]));
            }

            String bracketedIds = Arrays.toString(sub).replace(" ", "");
            String ids = bracketedIds.substring(1, bracketedIds.length() - 1);

            ExploreSearchProductRequest request = new ExploreSearchProductRequest();
            request.setProductIds(subsetLargeArray);
            request.setNotPersistUserFilter(true);
            request.setDevice(true);
            request.setUserToken(PersistenceManager.getLoginDetails("token"));
            // The limit equals the chunk size, the largest number of ids one request carries.
            request.setLimit(MagicBoxApp.appContext.getResources().getInteger(R.integer.PRODUCT_CATALOGUE_SERVICE_CHUNK_SIZE));


            WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
            if (webConstantInstance != null) {
                AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
                // The URL joins the scheme, the stored apiHostName, the explore search path and
                // the stored apiAccessToken, with no separators added.
                httpClient.sendGSONRequest(Request.Method.POST, sProtocol + PersistenceManager.getUserLoginDetails("apiHostName") + webConstantInstance.URL_EXPLORE_SEARCH_PRODUCTS + PersistenceManager.getUserLoginDetails("apiAccessToken"), request,
                        LibrarySearchProductResponse.class, WebManager.getHeaders(), this, this, tag);
            }
            // index moves forward even when no WebConstant exists, so the loop always ends once
            // the last, possibly shorter, chunk is reached.
            index=nextIndex;
        }
    }
    /**
     * Shared by every instance. It holds the merged productDetail list that concatArray builds
     * across all replies.
     */
    public static LibrarySearchProductResponse totalResponses = new LibrarySearchProductResponse();
    @Override
    public void onResponse(Object response) {
        AppLogs.e("response called");
        LibrarySearchProductResponse libraryProductCatalogueResponse = (LibrarySearchProductResponse) response;
        // An empty reply adds nothing but still counts toward completion below.
        if(AppUtil.isObjectEmpty(libraryProductCatalogueResponse)) {
            AppLogs.e("empty hu");

        }else {
            totalResponses = concatArray(libraryProductCatalogueResponse);
        }
        total_loops_executed++;

        // Completion depends only on the count. With 3 chunks, whichever reply arrives third
        // triggers the callback.
        if (total_loops_executed == total_loop_to_be_done) {
            AppLogs.e("total library responses "+totalResponses.productDetail.size());

            // Both the emptiness check and the success payload use this last reply. The merged
            // list remains readable in totalResponses.
            if(AppUtil.isObjectEmpty(libraryProductCatalogueResponse) || libraryProductCatalogueResponse == null) {
                if (serviceListener != null) {
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
                }
                return;
            }
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(libraryProductCatalogueResponse, taskCode);
            }
        }
    }
    /**
     * Appends each productDetail of the reply to the shared totalResponses list and returns that
     * same shared object. The reply's own list stays as it was.
     */
    private LibrarySearchProductResponse concatArray(LibrarySearchProductResponse first) {

        AppLogs.e("concatArray called");
        for (int i=0;i<first.productDetail.size();i++){
            totalResponses.productDetail.add(first.productDetail.get(i));
        }
        AppLogs.e("totalResponses inside concat "+totalResponses.productDetail.size());

        return totalResponses;
    }
}
