/*
 * Periodically pushes three kinds of pending data to the server once a user is logged in: stored
 * Tin Can statements, concurrency product details awaiting archiving, and the applied filter set.
 * run reads the statements from the offline database handler and then calls the three senders in a
 * fixed order. Statements go one by one through WebManager with task code 19 and this object as
 * listener. onServiceSuccess routes each reply to validateTinCanResponse, which deletes the
 * acknowledged row. Archive details go through WebManager with no listener, while filters are
 * posted directly with Volley, and the shared AppConstants.IS_FILTER_SNYC flag stops re-sending
 * after a success.
 */
package com.telraria.magicbox.tincan.kt

import android.app.Activity
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.ResponseCodes
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.tincan.model.kt.TinCanRequest
import com.telraria.magicbox.tincan.model.kt.TinCanResponse
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.TimerTask

/**
 * Timer Task Class to send tin can data, archived concurrency details and persisted filters
 */
class TinCanTimeTask(// for accessing application context
        var activity: Activity) : TimerTask(), ResponseCodes, WebServiceListener {

    private var readOfflineDBHandler: ReadOfflineDatabaseHandler? = null
    /**
     * Holds the result of the last setSyncStatusNull call and is read only by the UI-thread print
     * in validateTinCanResponse.
     */
    private var assignmentInfo: Array<String>? = null

    init {
        readOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(activity.applicationContext)
    }

    override fun run() {
        println("--------------||||||||||| TIN CAN TIMER TASK RUN")
        // Statements are read before the login check, so the database is queried even when the run
        // then exits.
        val jsonArr = readOfflineDBHandler!!.tinCanData
        println(">>>---------After we getJsonArray$jsonArr")
        if (MagicBoxApp.loginDetails == null) {
            return
        }

        // Call to send synced tincan data is called
        sendTincanData(jsonArr)
        sendConcurrencyArchiveData()
        sendPersistFilterData()
    }

    /**
     * Parses each element with Gson into a TinCanRequest and sends it as its own call. The
     * connectivity check and exception handling are per element, so an unparseable entry, or being
     * offline at that moment, skips just that entry. A null or empty array sends nothing.
     */
    private fun sendTincanData(jsonArr: JSONArray?) {
        try {
            if (jsonArr != null) {
                val arrlen = jsonArr.length()
                if (arrlen > 0) {
                    for (i in 0 until arrlen) {
                        try {
                            if (AppUtil.isInternetAvailableOnDevice()) {
                                val tinCanRequest = Gson().fromJson(jsonArr.get(i).toString(), TinCanRequest::class.java)
                                // Replies arrive asynchronously in onServiceSuccess with task code
                                // 19, and the row is deleted only there, not here.
                                WebManager.getService(19, this).getData(tinCanRequest)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onServiceBegin(taskCode: Int) {
        // Nothing to implement
    }

    /**
     * Only task code 19 is handled; the cast accepts null, which validateTinCanResponse then
     * screens with isObjectEmpty.
     */
    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        val response: TinCanResponse?
        if (taskCode == 19) {
            response = masterResponse as TinCanResponse?
            validateTinCanResponse(response)
        }
    }

    override fun onServiceSuccessStringResponse(masterResponse: String, taskCode: Int) {
        // Nothing to implement
    }

    override fun onValidationError(validationError: Array<ValidationError>, taskCode: Int) {
        // Nothing to implement
    }

    override fun onServiceError(message: String, taskCode: Int, errorType: Int) {
        // Nothing to implement
    }

    /**
     * Method to validate Tincan Response
     *
     * @param tinCanResponse TinCanResponse
     */
    private fun validateTinCanResponse(tinCanResponse: TinCanResponse?) {
        if (!AppUtil.isObjectEmpty(tinCanResponse)) {
            try {
                val responseData = tinCanResponse!!.innerObjects
                val responseCode = responseData!!.code
                // Both 1305 and 200 count as accepted; any other code only prints an error and
                // leaves the row in the database.
                if (responseCode == ResponseCodes.CODE_1305 || responseCode == ResponseCodes.CODE_200) {
                    val tinCanId = responseData.id
                    // Assignment statements also get their sync status cleared by id before the
                    // row is removed.
                    if (readOfflineDBHandler!!.isAssignmentTinCan(tinCanId)) {
                        println(">>>---------setSyncStatusNull")
                        assignmentInfo = readOfflineDBHandler!!.setSyncStatusNull(tinCanId)
                        activity.runOnUiThread {
                            try {
                                println(">>>---------assignmnetInfo$assignmentInfo")
                            } catch (e: Exception) {
                                println(">>>---------insideTincanException")
                            }
                        }
                    }
                    // Runs for every accepted reply, whether or not the statement belonged to an
                    // assignment.
                    readOfflineDBHandler!!.deleteTinCanData(tinCanId)
                    AppLogs.e("Delete Tincan entry from Database")
                } else {
                    System.err.println("--------------INVALID TIN CAN STATEMENT SYNC RESPONSE$responseCode")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Method sends the pending concurrency product details to archive
     * and persists the remaining ones
     */
    private fun sendConcurrencyArchiveData() {
        try {
            if (AppUtil.isInternetAvailableOnDevice()) {
                val concurrencyProductDetailsToArchive = PersistenceManager.getConcurrencyProductDetailsToArchive()
                // The size is fixed before the loop, so the loop runs once per original entry. For
                // example, with three entries the head is sent and removed three times and an
                // empty list is then persisted. If a send throws, the catch below skips the
                // persist step.
                val detailsList = concurrencyProductDetailsToArchive.size
                for (i in 0 until detailsList) {
                    // Always send and drop the head, as the list shrinks on each removal
                    WebManager.getService(52, null).getData(concurrencyProductDetailsToArchive[0])
                    concurrencyProductDetailsToArchive.removeAt(0)
                }
                // Saves whatever remains in the list, which after a full pass is empty.
                PersistenceManager.persistConcurrencyProductDetailsToArchive(concurrencyProductDetailsToArchive)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sendPersistFilterData() {
        try {
            if (AppUtil.isInternetAvailableOnDevice()) {

                // Once a post has succeeded, the flag is true and this task does not send the
                // filters again.
                if (!AppConstants.IS_FILTER_SNYC) {


                    // The body is built here only to check that filters exist;
                    // persistFilterOnServer builds it again for the request.
                    if (createJsonForFilter().equals("", ignoreCase = true).not()) {
                        if (TenantSettingsManager.getInstance().isFilterPersistable()) {
                            persistFilterOnServer()
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "" when appliedFilterObject has no entries or building the JSON fails. Otherwise it
     * returns {"userFilters": ...}, plus userToken for non-DRM tenants, since the DRM request
     * carries the token in its URL instead.
     */
    private fun createJsonForFilter(): String {

        val length = AppConstants.appliedFilterObject.length()

        return if (length > 0) {
            var jsonString = ""
            try {
                val filterJson = JSONObject()
                if (!TenantSettingsManager.getInstance().isDRMEnable()) {
                    filterJson.put("userToken", PersistenceManager.getLoginDetails("token"))
                }
                filterJson.put("userFilters", AppConstants.appliedFilterObject)
                jsonString = filterJson.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

            try {
                println("jsonString userFilters: ${AppConstants.appliedFilterObject}")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            jsonString
        } else {
            ""
        }
    }


    fun persistFilterOnServer() {
        // The scheme is used only for the non-DRM URL; the DRM constant is used as it stands.
        var http = "http://"
        if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
            http = "https://"
        }
        val request: String
        val url: String
        val token: String?
        val webServiceConstant = MagicBoxApp.getAppInstance().webConstantInstance
        // The queue is built on the application instance rather than the activity and is stopped
        // in either listener after this single request.
        val queue = Volley.newRequestQueue(MagicBoxApp.getAppInstance())


        if (TenantSettingsManager.getInstance().isDRMEnable()) {

            token = PersistenceManager.getLoginDetails("token")
            url = webServiceConstant.URL_DRM_SAVE_PERSISTENT_FILTER + "?token=" + token
            request = createJsonForFilter()


        } else {

            token = PersistenceManager.getUserLoginDetails("apiAccessToken")
            url = http + PersistenceManager.getUserLoginDetails("apiHostName") + webServiceConstant.URL_NON_DRM_SAVE_PERSISTENT_FILTER + token
            request = createJsonForFilter()
        }

        // Log the URL without its access token
        AppLogs.e("URL ${url.removeSuffix(token.toString())}")

        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response ->
                AppLogs.e(response)
                // Any successful response sets the flag, whatever its body, which keeps
                // sendPersistFilterData from uploading the filters again.
                AppConstants.IS_FILTER_SNYC = true
                queue.stop()
            },
            Response.ErrorListener { error ->
                Log.e("VOLLEY", error.toString())
                queue.stop()
            }) {
            override fun getBody(): ByteArray {
                return request.toByteArray(StandardCharsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        queue.add(stringRequest)


    }

}
