package com.telraria.magicbox.common.pdftron.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.pdftron.model.PDFTronConfigurationResponse;
import com.telraria.magicbox.common.util.AppUtil;

/**
 * GetPDFTronConfigService is a class that provides methods for getting pdftron configuration data from a web service.
 */
public class GetPDFTronConfigService extends WebService {

    /**
     * Constructor for GetPDFTronConfigService class that initializes the task code and
     * service listener.
     *
     * @param taskCode        An integer representing the task code for the get pdftron configuration web service.
     * @param serviceListener A WebServiceListener instance to handle the service response.
     */
    public GetPDFTronConfigService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    /**
     * Sends a GET request to the server. The response is later delivered to onResponse(),
     * and errors are delivered to onErrorResponse().
     *
     * @param params Not used.
     */
    @Override
    public void getData(Object... params) {
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (null != webConstantInstance) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            appHttpClient.sendGSONRequest(Request.Method.GET, webConstantInstance.URL_PDFTRON_CONFIGRATION, null, PDFTronConfigurationResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    /**
     * When the response is received from the server, this method is called and the response is cast into
     * a PDFTronConfigurationResponse object. The method will first check if the response is empty or null, and
     * then it would pass the response back to the listener via the onServiceSuccess() method.
     * <p>
     * If the response is empty or null, the method will pass an error message to the listener via the onServiceError()
     * method and pass the task code to indicate which web service call the error occurred in.
     *
     * @param responseObject An object containing the server response for the PDFTronConfigurationResponse.
     */
    @Override
    public void onResponse(Object responseObject) {
        PDFTronConfigurationResponse response = (PDFTronConfigurationResponse) responseObject;
        if (AppUtil.isObjectEmpty(response) || response == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(response, taskCode);
            }
        }
    }
}
