/*
 * Posts an AssignAssessmentRequest as JSON and hands the parsed AssignAssessmentResponse to the
 * listener kept by the WebService base class. getData builds and sends the request. onResponse
 * then receives the parsed object and turns it into onServiceSuccess or onServiceError, each
 * carrying the inherited taskCode.
 */
package com.telraria.magicbox.authentication.model;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.AssignAssessmentRequest;
import com.telraria.magicbox.authentication.model.kt.AssignAssessmentResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class AssignAssessmentV2Service extends WebService {

    public AssignAssessmentV2Service(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        // The caller must pass the request body as the first argument. Any other type there throws
        // ClassCastException before anything is sent.
        AssignAssessmentRequest assignAssessmentRequest = (AssignAssessmentRequest) details[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // With no WebConstant instance, nothing is sent and the listener is never called back.
        if (webConstant != null) {
            // The stored login token is formatted into the endpoint template. The headers slot
            // gets null, where other services pass WebManager.getJWTTokenHeaders().
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // method 1 = POST
            appHttpClient.sendGSONRequest(
                    Request.Method.POST,
                    String.format(webConstant.URL_ASSIGN_ASSESSMENT_V2, PersistenceManager.getLoginDetails("token")),
                    assignAssessmentRequest,
                    AssignAssessmentResponse.class,
                    null,
                    this,
                    this,
                    tag);
        }

    }

    @Override
    public void onResponse(Object response) {
        AssignAssessmentResponse assignAssessmentResponse = (AssignAssessmentResponse) response;

        // A response that AppUtil.isObjectEmpty judges empty is reported as the ERROR_TECH string
        // with code 1.
        if (!AppUtil.isObjectEmpty(assignAssessmentResponse) && assignAssessmentResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(assignAssessmentResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }

}
