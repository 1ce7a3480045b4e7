/*
 * Base class for network calls: it stores the task code, listener and a tag derived from the code,
 * reports the start as soon as it is constructed, and implements Volley's response and error
 * listeners to turn their callbacks into WebServiceListener calls. Subclasses supply getData to
 * start the request. Errors are sorted by HTTP status first, then by Volley error type, so each
 * failure reaches at most one listener method.
 */
package com.telraria.magicbox.common.network;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

import java.nio.charset.StandardCharsets;

public abstract class WebService implements Response.Listener, Response.ErrorListener {
    /**
     * Passed unchanged to every callback so the listener can tell concurrent services apart.
     */
    protected int taskCode;
    /**
     * May be null; every callback checks it first and otherwise does nothing.
     */
    protected WebServiceListener serviceListener;
    /**
     * Decimal form of taskCode, matching the string WebManager.cancelService cancels by.
     */
    protected String tag;

    /**
     * Parameters are untyped varargs, so their count and order are fixed only by each subclass.
     */
    public abstract void getData(Object... params);

    public WebService(int taskCode, WebServiceListener serviceListener) {
        this.taskCode = taskCode;
        this.serviceListener = serviceListener;
        this.tag = String.valueOf(taskCode);

        // Fires during construction, so it happens even if getData is never called.
        if (serviceListener != null) {
            serviceListener.onServiceBegin(taskCode);
        }
    }

    @Override
    public void onResponse(Object response) {
        if (serviceListener != null) {
            // Any response that is not a MasterResponse throws ClassCastException here; this class
            // never calls onServiceSuccessStringResponse, so string replies must be delivered
            // elsewhere.
            serviceListener.onServiceSuccess((MasterResponse) response, taskCode);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Wraps everything, including listener code, so an exception thrown inside a callback is
        // printed and swallowed rather than reaching Volley.
        try {
            AppLogs.d(AppLogs.TAG, error.toString());

            if (serviceListener != null) {
                // Status checks run before the instanceof checks, so a 400 reply is a validation
                // error whatever the VolleyError subtype. A body holding a JSON array of error
                // objects becomes ValidationError[]; an unparseable body leaves errors null, and
                // the listener is still called with null.
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    ValidationError[] errors = null;
                    try {
                        String errorJson = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        errors = getValidationError(errorJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (serviceListener != null) {
                        serviceListener.onValidationError(errors, taskCode);
                    }
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
                    // A 302 redirect is reported with the timeout message but error code 10, which
                    // is the only way a listener can tell it from a real timeout.
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT), taskCode, 10);
                    AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT) + " " + taskCode);
                } else if (error instanceof TimeoutError) {
                    // Timeouts and the fallback branch below both use error code 1, so only the
                    // message distinguishes them.
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT), taskCode, 1);
                    AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT) + "2 " + taskCode);
                } else if (error instanceof NetworkError) {
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_NETWORK), taskCode, 2);
                    AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_NETWORK) + " " + taskCode);
                } else {
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
                    AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_TECH) + " " + taskCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson maps the body onto an array of ValidationError; a body that is not JSON, or not a JSON
     * array, throws, and the caller catches it.
     */
    private ValidationError[] getValidationError(String errorBody) {
        Gson gson = new Gson();
        if (null != errorBody) {
            return gson.fromJson(errorBody, ValidationError[].class);
        }
        return null;
    }
}
