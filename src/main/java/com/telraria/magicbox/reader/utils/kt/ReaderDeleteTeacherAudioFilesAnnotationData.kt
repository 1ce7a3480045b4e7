/*
 * Asks the server to delete a teacher's audio annotation for one page object or hotspot. When the
 * server reports success, it also removes the matching rows from the local audio annotation table.
 * callDeleteFileService builds a query URL from the constructor values and the stored login token,
 * then hands it to MreadOfflineHTTPRequestHandler. The handler calls back with the response
 * string. Each time that callback runs, it first bumps audioFileTeacherDeleteUpdateValue on the
 * launching activity, so the counter counts finished requests whether or not they succeeded. No
 * request is sent when the device has no connection.
 */
package com.telraria.magicbox.reader.utils.kt

import android.util.Log

import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.async.MreadOfflineHTTPRequestHandler
import com.telraria.magicbox.common.network.WebConstant
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler

import org.json.JSONObject
import java.net.URLEncoder

class ReaderDeleteTeacherAudioFilesAnnotationData(
    val productID: String,
    val objectId: String,
    val pageTitle: String,
    val hotspotId: String,
    val readerLaunchActivity: ReaderLaunchActivity
) {
    var webConstant: WebConstant? = null

    init {
        // Fetched once at construction. The request line dereferences it with !!, which throws if
        // it is null.
        this.webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance()
    }
    fun callDeleteFileService() {
        if (AppUtil.isInternetAvailableOnDevice()) {
            val mreadOfflineHTTPRequestHandler =
                MreadOfflineHTTPRequestHandler(true, { response: String? ->
                        readerLaunchActivity.audioFileTeacherDeleteUpdateValue += 1
                        println("============ ||||  ============= " + response)
                        if (response != null) {

                            // These responses mean failure, so the lambda returns without touching
                            // the database. The counter has already been incremented by this
                            // point.
                            if (response == "CONNECTIVITY_ERROR" || response.startsWith("NOT_OK")) {
                                return@MreadOfflineHTTPRequestHandler
                            }

                            try {
                                // The payload sits under the "object" member. If that member is
                                // missing, is not an object, or the text cannot be parsed, the
                                // call throws. The exception is caught below and local rows stay
                                // in place.
                                val responseJSONObject = JSONObject(response).get("object") as JSONObject
                                println("AUDIO ReaderDeleteAudioFilesAnnotationData RESPONSE  $responseJSONObject")
                                // The codes 200, 2607, 2602 and 2042 all lead to local deletion.
                                // optInt returns 0 when "code" is absent, which falls through to
                                // the error log.
                                if (responseJSONObject.optInt("code") == 200 || responseJSONObject.optInt("code") == 2607 || responseJSONObject.optInt("code") == 2602 || responseJSONObject.optInt("code") == 2042) {
                                    // An empty hotspotId or "0" means there is no hotspot, so rows
                                    // are deleted by objectId instead. Example: hotspotId "0" with
                                    // objectId "17" deletes object 17's rows for this product and
                                    // user.
                                    if (hotspotId != "" && hotspotId != "0") {
                                            AudioAnnotationsDBHandler.getInstance(readerLaunchActivity)
                                                .deleteTeacherFileDataFromTable(productID,hotspotId, MagicBoxApp.loginDetails.getUserName())

                                    }  else {
                                            AudioAnnotationsDBHandler.getInstance(readerLaunchActivity)
                                                    .deleteTeacherFileDataFromTableForObjectId(productID,objectId, MagicBoxApp.loginDetails.getUserName())

                                    }
                                }else {
                                    Log.wtf("Call Delete File Service", "Error is delete audio file service")

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                }, false)
            // pageTitle is URL-encoded as UTF-8 because titles can hold spaces and reserved
            // characters. The other values are concatenated as they are.
            mreadOfflineHTTPRequestHandler.execute(
                webConstant!!.URL_DELETE_AUDIO_FILE + productID + "&object_id=" + objectId + "&page_title=" + URLEncoder.encode(pageTitle, "UTF-8") + "&resource_type=2&action=DELETE&token=" + PersistenceManager.getLoginDetails(
                    "token"
                ) + "&hotspotId=" + hotspotId,
                ""
            )
        }
    }
}
