/*
 * Abstract base for Volley request handlers that turns Volley's success and error callbacks into
 * calls on one WebServiceListener, tagged with the task code. The listener hears onServiceBegin as
 * soon as an instance is built, before any request goes out through a subclass's getData.
 * Successful replies are cast to MasterResponse and passed on. Errors are sorted first by HTTP
 * status (400, then 302) and only then by Volley error class, and each branch picks a message
 * resource and a numeric error type for the listener.
 */
package com.telraria.magicbox.common.network.kt

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import java.nio.charset.StandardCharsets

abstract class WebService(var taskCode: Int, var serviceListener: WebServiceListener) :
        Response.Listener<Any>,
        Response.ErrorListener {

    /**
     * The task code as text, for example 12 gives "12"; it is protected so subclasses can read it.
     */
    protected var tag: String? = taskCode.toString()

    /**
     * Runs in the base constructor, so the listener hears about the start before subclass
     * initializers run and before getData is called.
     */
    init {
        serviceListener.onServiceBegin(this.taskCode)
    }

    /**
     * Any non-null response that is not a MasterResponse makes this cast throw.
     */
    override fun onResponse(response: Any?) {
        serviceListener.onServiceSuccess(response as MasterResponse?, taskCode)
    }

    override fun onErrorResponse(error: VolleyError?) {
        try {
            AppLogs.d(AppLogs.TAG, error.toString())
            if (error != null) {
                serviceListener?.let {
                    // A 400 reply is treated as field validation: its body is read as UTF-8 JSON
                    // holding an array of ValidationError.
                    if (error.networkResponse != null &&
                            error.networkResponse.statusCode == 400) {
                        // A body that fails to parse gives null here, so onValidationError must
                        // cope with a null array.
                        var validationError = try {
                            getValidationError(String(error.networkResponse.data, StandardCharsets.UTF_8))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        it.onValidationError(validationError, taskCode)
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 302) {
                        it.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT), taskCode, 10)
                        AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT) + " " + taskCode)
                    } else if (error is TimeoutError) {
                        it.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT), taskCode, 1)
                        AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_TIME_OUT) + "2 " + taskCode)
                    } else if (error is NetworkError) {
                        it.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_NETWORK), taskCode, 2)
                        AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_NETWORK) + " " + taskCode)
                    } else {
                        it.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1)
                        AppLogs.e(AppUtil.getStringResourceByName(R.string.ERROR_TECH) + " " + taskCode)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subclasses build and send their request from these arguments; CustomTabHostFragment passes
     * one request object.
     */
    abstract fun getData(vararg args: Any?)

    /**
     * A null body returns null without calling Gson.
     */
    private fun getValidationError(json: String?): Array<ValidationError>? {
        var gson = Gson()
        var validationError: Array<ValidationError>? = null
        if (json != null) {
            validationError = gson.fromJson(json, Array<ValidationError>::class.java)
        }
        return validationError
    }
}
