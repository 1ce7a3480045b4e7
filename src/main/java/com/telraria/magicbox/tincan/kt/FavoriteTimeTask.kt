/*
 * Periodically uploads the logged-in user's pending favorite changes to the server. Each run pulls
 * the rows to sync from the SQLite handler into jsonArr. When a login exists, the device is online
 * and the list is non-empty, sendRequest serializes that same list with toJSon and posts it
 * through a fresh Volley queue. The reply body is replaced by the HTTP status code, and a 200
 * marks every posted row as synced. The WebServiceListener callbacks take a separate path, where a
 * task-39 AddFavoriteResponse reporting success goes to validateResponse. jsonArr is set only
 * inside run, so toJSon, sendRequest and validateResponse rely on run having executed first.
 */
package com.telraria.magicbox.tincan.kt

import android.app.Activity
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.model.kt.AddFavoriteResponse
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.constants.ResponseCodes
import com.telraria.magicbox.common.database.SqliteHandler
import com.telraria.magicbox.common.database.UserExtraData
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.TimerTask

class FavoriteTimeTask(var activity: Activity) : TimerTask(), ResponseCodes, WebServiceListener{

    /**
     * Holds the rows fetched by the latest run; being lateinit, reading it before the first run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var jsonArr: ArrayList<UserExtraData>
    private var readOfflineDBHandler: SqliteHandler? = null

    init {
        // The handler is looked up once per task; if getInstance throws, the error is printed and
        // the field stays null.
        readOfflineDBHandler = try {
            SqliteHandler.getInstance(activity.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun run() {

        // Runs the helper's post-sync favorite deletion for the stored user name before the
        // pending rows are read, so the fetch below sees the table after that step.
        DBConstants.dbHelper.deleteFavoritesAfterSync(PersistenceManager.getLoginDetails("userName"))


        jsonArr = readOfflineDBHandler!!.getFavoritesToSync(PersistenceManager.getLoginDetails("userName"))
        println("--------------||||||||||| FAVORITE TIMER TASK RUN  ${jsonArr.size}")
        println(">>>---------After we getFAVORITEJsonArray$jsonArr")
        // The pending list is still fetched and printed when nobody is logged in; only the upload
        // is skipped.
        if(MagicBoxApp.loginDetails == null){
            return
        }

        // Nothing is sent for an empty list or an offline device, and the rows stay in the table
        // for a later run.
        if(AppUtil.isInternetAvailableOnDevice() && jsonArr.size > 0){
                    sendRequest()
        }

    }

    override fun onServiceBegin(taskCode: Int) {

    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        // Only task code 39 is handled, and a null response after the cast is ignored.
        if(taskCode == 39){
            val addFavoriteResponse = masterResponse as AddFavoriteResponse?
            if (addFavoriteResponse != null) {
                validateResponse(addFavoriteResponse)
            }
        }
    }

    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {

    }

    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {

    }

    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {

    }

    /**
     * Method to validate response and delete the synced favorites when it reports success
     *
     * @param addFavoriteResponse AddFavoriteResponse
     */
    private fun validateResponse(addFavoriteResponse: AddFavoriteResponse) {
        if (!AppUtil.isObjectEmpty(addFavoriteResponse)) {
            try {
                val objects = addFavoriteResponse.userTypeUrlLinkSrvRes
                val responseCode = objects?.diagMessage

                // With a missing inner object or message, responseCode is null and equals returns
                // false, so nothing is deleted.
                if (responseCode.equals("success", ignoreCase = true)) {
                    // The same per-user deletion call repeats once per row in jsonArr; with an
                    // empty list the range 0..-1 is empty and nothing runs.
                    for (i in 0..jsonArr.size-1) {
                        AppLogs.e("going to delete")
                        DBConstants.dbHelper.deleteFavoritesAfterSync(PersistenceManager.getLoginDetails("userName"))
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()

            }

        }
    }
    /**
     * Builds the upload body with one entry per row, carrying productId, the favorite action
     * constant, isFavorite as actionValue and favoriteModifiedTime as activityDate, all wrapped as
     * {"object":{"userProductActivities":[...],"userName":...,"tenant":...}}. A JSONException
     * inside the loop stops adding entries but keeps those already added. Any other failure before
     * the final toString returns the empty string.
     */
    fun toJSon() : String {
        var jsonString = ""
        var favoritesArray = JSONArray()
        val favObj = JSONObject()
        try {
            try {
                var i = 0;
                while (i < jsonArr.size) {
                    val favoriteObj = JSONObject()
                    favoriteObj.put("productId", jsonArr[i].productId)
                    favoriteObj.put("action", AppConstants.ACTION_FAVORITE)
                    favoriteObj.put("actionValue",  jsonArr[i].isFavorite)
                    favoriteObj.put("activityDate", jsonArr[i].favoriteModifiedTime)
                    favoritesArray.put(favoriteObj)
                    i++
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            try {
                favObj.put("userProductActivities", favoritesArray)
                favObj.put("userName", PersistenceManager.getLoginDetails("userName"))
                favObj.put("tenant", PersistenceManager.getLoginDetails("tenantName"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val wrapperObj = JSONObject()
            try {
                wrapperObj.put("object", favObj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            jsonString = wrapperObj.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return jsonString
        }

        try {
            println("jsonString : $jsonString")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonString
    }

    fun sendRequest() {
        try {
            val webServiceConstant = MagicBoxApp.getAppInstance().webConstantInstance
            val queue = Volley.newRequestQueue(activity)
            // Keeps the list being posted, so the success callback marks exactly these rows even
            // if a later run has reassigned jsonArr.
            val sentItems = jsonArr
            // The session token is appended directly onto the endpoint constant.
            val url = webServiceConstant.URL_ADD_FAVORITE + PersistenceManager.getLoginDetails("token")
            AppLogs.e("URL ${webServiceConstant.URL_ADD_FAVORITE}")
            val request = toJSon()
            val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    Log.i("VOLLEY", response)
                    // The body here is the status-code text from parseNetworkResponse. A 200 reply
                    // gives "200" and marks every sent row synced, while a 204 gives "204" and
                    // leaves the rows pending.
                    if (response.contains("200")) {
                        for (i in 0..sentItems.size - 1) {
                            DBConstants.dbHelper.setSyncedUserExtraData(sentItems[i],PersistenceManager.getLoginDetails("userName"))

                        }
                    }
                    // Each send builds its own queue, so both listeners stop it once the single
                    // request finishes.
                    queue.stop()
                }, Response.ErrorListener { error -> Log.e("VOLLEY", error.toString()); queue.stop() }) {
                @Throws(AuthFailureError::class)
                override fun getBody(): ByteArray {
                    return request.toByteArray(StandardCharsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }

                // Discards the server body and passes only the numeric status code, as a string,
                // to the listener.
                override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                    val responseString = "" + response.statusCode
                    return Response.success(
                        responseString,
                        HttpHeaderParser.parseCacheHeaders(response)
                    )
                }
            }
            queue.add(stringRequest)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

}
