/*
 * Uploads a recorded audio file as a multipart POST through one process-wide Volley queue and
 * stores the bean in the audio annotations database once the server answers. run hands the URL,
 * file path and bean to readerAudioUpload, which builds the success and error listeners and queues
 * the request. The success listener runs parseServerResponse, which copies the server checksum
 * onto the bean, then inserts it as page or teacher audio according to caller. Failures are only
 * logged.
 */
package com.telraria.magicbox.reader.utils.kt

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.toolbox.Volley
import com.telraria.magicbox.common.network.MultiPartRequest
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class AudioUploadExecutor(
    val url: String?,
    val filePath: String?,
    val audioPageDataBean: ContentAudioPageDataBean?,
    val mActivity: ReaderLaunchActivity,
    val caller: String?,
    val isBookCloseCall: Boolean
) : Runnable {
    override fun run() {
        readerAudioUpload(url, filePath, audioPageDataBean)
    }

    private fun readerAudioUpload(
        url: String?,
        filePath: String?,
        audioPageDataBean: ContentAudioPageDataBean?
    ) {
        // Volley calls this when the request succeeds; the body is decoded as UTF-8 text before
        // parsing.
        val aPIListener: Response.Listener<NetworkResponse> =
            Response.Listener { response ->


                val VolleyApiResponseStr = String(response.data, Charsets.UTF_8)
                AppLogs.e(VolleyApiResponseStr)
                try {
                    val ServerResponseStr: String = VolleyApiResponseStr
                    println("ReaderAudioUploaderTask ServerResponseString  ==========  $ServerResponseStr")
                    // With no connection the response is neither parsed nor stored; an upload made
                    // on book close still finishes the activity.
                    if (!AppUtil.isInternetAvailableOnDevice()) {
                        mActivity?.let {
                            if (isBookCloseCall) {
                                mActivity.finish()
                            }
                        }
                        return@Listener
                    }
                    // parseServerResponse always returns the bean it was given, so the bean is
                    // stored even when the server did not report code 200, just without a new
                    // checksum.
                    val bean = parseServerResponse(ServerResponseStr, audioPageDataBean!!)
                    bean?.let {
                        if (caller == mActivity.PAGE_AUDIO_REC) {
                            AudioAnnotationsDBHandler.getInstance(mActivity)
                                .insertPageAudioData(it)
                        } else if (caller == mActivity.TEACHER_AUDIO_REC) {
                            AudioAnnotationsDBHandler.getInstance(mActivity)
                                .insertTeacherAudioData(it)
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

        // Builds a message for the log only; nothing is saved. E.g. a 401 body
        // {"status":"x","message":"Token expired"} gives "Token expired Please login again", while
        // a body missing either key leaves "Unknown error".
        val errorListener = Response.ErrorListener { error ->
            var errMsg = "Unknown error"
            val response: NetworkResponse? = error.networkResponse
            if (response == null) {
                errMsg = if (error.javaClass == TimeoutError::class.java) {
                    "Request timeout"
                } else if (error.javaClass == NoConnectionError::class.java) {
                    "Failed to connect server"
                } else "Unknown error"
            } else {
                val result = String(response.data, Charsets.UTF_8)
                try {
                    val errorJson = JSONObject(result)
                    val status = errorJson.getString("status")
                    val message = errorJson.getString("message")
                    Log.e("Error Status", status)
                    Log.e("Error Message", message)

                    when (response.statusCode) {
                        404 -> errMsg = "Resource not found"
                        401 -> errMsg = "$message Please login again"
                        400 -> errMsg = "$message Check your inputs"
                        500 -> errMsg = "$message Something is getting wrong"
                    }
                } catch (t: JSONException) {
                    t.printStackTrace()
                }
            }
            Log.i("Error", errMsg)
            error.printStackTrace()
        }


        val postRequest: MultiPartRequest<Any?> =
            object : MultiPartRequest<Any?>(
                Request.Method.POST, url,
                aPIListener,
                errorListener
            ) {
                // No text fields are sent; the request carries only the file part.
                protected override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    return params
                }

                // Name, bytes and type of the part all come from filePath, which must be non-null
                // here.
                protected override fun getByteData(): MutableMap<String, DataPart>? {
                    val params: MutableMap<String, DataPart> = HashMap<String, DataPart>()
                    // the recorded audio file is sent as the "file" part
                    val imagepath = filePath
                    params["file"] = DataPart(
                        fileName(imagepath!!),
                        getDataBytes(imagepath), getMimeType(
                            imagepath
                        )
                    )
                    return params
                }

            }
        // All uploads share one Volley queue.
        val queue = requestQueue(this.mActivity)
        // 20000 ms timeout, one retry and backoff multiplier 1.0, so the retry keeps the same
        // 20-second timeout.
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000,
                1,
                1.0f
            )
        )
        queue.add(postRequest)
    }





    /**
     * Expects {"object":{"code":200,"checksum":"..."}}; on code 200 the checksum is copied and
     * isDirty set to "true", otherwise the bean comes back unchanged.
     */
    fun parseServerResponse(jsonString: String, contentAudioPageDataBean: ContentAudioPageDataBean): ContentAudioPageDataBean {
        // responses reporting a connection failure are not JSON
        if (jsonString != "CONNECTIVITY_ERROR" && !jsonString.startsWith("NOT_OK")) {
            try {
                val jsnobj = JSONObject(jsonString)
                val objMainObject = jsnobj.get("object") as JSONObject
                if (objMainObject.optInt("code") == 200) {
                    contentAudioPageDataBean.fileChecksum = objMainObject.optString("checksum")
                    contentAudioPageDataBean.isDirty = "true"
                    return contentAudioPageDataBean
                }
            } catch (e2: JSONException) {
                e2.printStackTrace()
            }
        }
        return contentAudioPageDataBean
    }
    /**
     * Sizes the array from file.length(); a missing file gives length 0 and an empty array, and a
     * failed read returns the array still zero-filled.
     */
    fun getDataBytes(path: String?): ByteArray? {
        var bytes: ByteArray? = null
        val file = File(path!!)
        val size = file.length().toInt()
        bytes = ByteArray(size)
        try {
            val buf =
                BufferedInputStream(FileInputStream(file))
            buf.read(bytes, 0, bytes.size)
            buf.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bytes
    }

    /**
     * Returns null when the path has no extension mapped to a MIME type.
     */
    fun getMimeType(url: String?): String? {
        val type: String?
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            return type
        }
        return null
    }

    /**
     * Keeps only the last path segment, e.g. "/a/b/rec.wav" gives "rec.wav".
     */
    fun fileName(path: String): String {
        val file = File(path)
        return file.name
    }

    companion object {
        private var sharedQueue: RequestQueue? = null

        /**
         * Synchronized so executors on different threads cannot each create a queue; the
         * application context keeps the queue from holding on to the activity.
         */
        @Synchronized
        private fun requestQueue(context: Context): RequestQueue {
            return sharedQueue
                ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
        }
    }
}
