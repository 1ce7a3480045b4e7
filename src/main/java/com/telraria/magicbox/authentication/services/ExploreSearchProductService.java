/*
 * Posts an explore-search product request and collects the returned product details into one
 * static response. getData clears the shared list and sends the POST. onResponse appends that
 * reply's products to the list and forwards only that reply to the listener. The URL is built from
 * the https flag, the stored API host name, the search endpoint and the stored access token.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

import java.util.ArrayList;

public class ExploreSearchProductService extends WebService {
	private String[] idsArray;
	int index=0;
	private boolean isDone=false;
	
	/**
	 * Shared by every instance. It is cleared by each getData call and appended to by each
	 * non-empty reply, so it holds the products received since the most recent request.
	 */
	public static ExploreSearchProductResponse totalResponses=new ExploreSearchProductResponse();

	public ExploreSearchProductService(int taskCode,WebServiceListener serviceListener) {
		super(taskCode,serviceListener);

	}
	
	@Override
	public void getData(Object... params) {
		
		totalResponses.setProductDetail(new ArrayList<ExploreSearchProductResponse.InnerObjects>());
		String baseUrl =!PersistenceManager.getHttpsEnabled("httpsEnabled")?"http://":"https://";
		ExploreSearchProductRequest request= (ExploreSearchProductRequest) params[0];
		WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
		if(webConstant!=null)	
		{	new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.POST,
				baseUrl + PersistenceManager.getUserLoginDetails("apiHostName") + webConstant.URL_EXPLORE_SEARCH_PRODUCTS
						+ PersistenceManager.getUserLoginDetails("apiAccessToken"),
				request, ExploreSearchProductResponse.class,
				WebManager.getHeaders(), this, this, tag);
			
		}
	}
	
	@Override
	public void onResponse(Object responseData) {
		
		ExploreSearchProductResponse responseModel=(ExploreSearchProductResponse)responseData;
		
		// An empty reply adds nothing to the shared list and is only logged.
		if(!AppUtil.isObjectEmpty(responseModel)){
			concatArray(responseModel);
		}
		
		else{
			AppLogs.e("empty hu");
		}
		AppLogs.e("total responses "+String.valueOf(totalResponses.getProductDetail().size()));
		
				
				// The listener gets this reply alone; the combined list is available only through
				// totalResponses.
				if(!AppUtil.isObjectEmpty(responseModel)&&responseModel!=null){
					if(serviceListener!=null)
					
						serviceListener.onServiceSuccess(responseModel, taskCode);	
				}
				else{
					if(serviceListener!=null)
						serviceListener.onServiceError(AppUtil
								.getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
				}

		
		
	}

	/**
	 * Appends each product detail in order, so a reply with 3 items added to a list of 5 leaves 8.
	 * Returns the shared object.
	 */
	private ExploreSearchProductResponse concatArray(
			ExploreSearchProductResponse innerobs) {
		
		for(int i=0;i<innerobs.getProductDetail().size();i++){
			totalResponses.getProductDetail().add(innerobs.getProductDetail().get(i));
		}
		
		
		return totalResponses;
	}
}
