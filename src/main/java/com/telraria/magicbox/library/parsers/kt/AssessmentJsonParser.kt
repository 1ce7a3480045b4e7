/*
 * Turns assessment JSON from the server into lists of AssessmentVO and AssessmentDownloadPathsVO,
 * and fetches hotspot icon images. Each parse method reads one response shape and walks its array.
 * It copies fields with optString defaults, appends them to a list held by the instance and
 * returns that same list. The Learnosity variant also queues deletion of inactive activities from
 * the offline database on a one-thread executor. downloadLTIcons takes a parsed list and queues
 * image tasks for icons not yet on disk. Errors are caught and printed instead of thrown, so
 * callers always get a list back.
 */
package com.telraria.magicbox.library.parsers.kt

import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.assessment.utils.AssessmentDownloadPathsVO
import com.telraria.magicbox.assessment.utils.AssessmentVO
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.downloader.kt.ImageDownloadExecutor

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

import org.json.JSONArray
import org.json.JSONObject

public class AssessmentJsonParser {


    /**
     * Shared by all three AssessmentVO parse methods and never cleared. Two calls on one instance
     * return the same list holding the items of both responses, so a fresh parser for each
     * response keeps results separate.
     */
    private val assessmentVOArrayList = ArrayList<AssessmentVO>()
    /**
     * Filled only by parseDownloadURL, which appends to it and returns it in the same way.
     */
    private val assessmentDownloadPathsArrayList = ArrayList<AssessmentDownloadPathsVO>()

    /**
     * Expects object.assessments in the response. A parse error is caught, so the returned list
     * holds the items added before the failure. For example, if the third element is not a
     * JSONObject, the cast throws and only the first two are kept.
     */
    fun parseServerResponse(jsonString: String): ArrayList<AssessmentVO> {
        var assessmentsArray: JSONArray? = null
        val jsonObject: JSONObject?
        try {

            val obj = JSONObject(jsonString)
            jsonObject = obj.getJSONObject("object")

            println("assessments response code : " + jsonObject!!.optString("code"))

            assessmentsArray = jsonObject!!.getJSONArray("assessments")

            var i = 0
            val count = assessmentsArray ?.length()
            // The size check guards the do-while, which would otherwise run its body once and call
            // get(0) on an empty array.
            if (count!! > 0) {
                do {
                    val vo = AssessmentVO()
                    val assessmentJson = assessmentsArray.get(i) as JSONObject
                    vo.setAssessmentId(assessmentJson.optString("assessmentId", ""))
                    vo.setAssignmentId(assessmentJson.optString("assignmentId", ""))
                    vo.setContentId(assessmentJson.optString("contentId", ""))
                    vo.setCoord_x(assessmentJson.optString("coord_x", ""))
                    vo.setCoord_y(assessmentJson.optString("coord_y", ""))
                    vo.setDescription(assessmentJson.optString("description", ""))
                    vo.setModifiedOn(assessmentJson.optString("modifiedOn", ""))
                    vo.setObject_id(assessmentJson.optString("object_id", ""))
                    vo.setStatus(assessmentJson.optString("status", ""))
                    vo.setTenant(assessmentJson.optString("tenant", ""))
                    vo.setTitle(assessmentJson.optString("title", ""))
                    vo.setTransactionId(assessmentJson.optString("transactionId", ""))


                    vo.setQuestionId(assessmentJson.optString("questionId", ""))
                    vo.setThumbnailPath(assessmentJson.optString("thumbnailPath", ""))

                    vo.setHotspotType(assessmentJson.optString("hotspotType", ""))
                    vo.setLaunchContainer(assessmentJson.optString("launchContainer", ""))
                    vo.setVisibleToTeacher(assessmentJson.optString("visibleToTeacher", ""))
                    vo.setHotspotId(assessmentJson.optString("hotspotId", ""))
                    // The whole element is kept as JSON text, including any keys not copied into
                    // the named fields.
                    vo.setObjectJSON(assessmentJson.toString())


                    assessmentVOArrayList.add(vo)

                    i++
                } while (i < count)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return assessmentVOArrayList
    }

    /**
     * Reads a top-level data array. The hotspotType argument is used for each item that has no
     * hotspotType key of its own.
     */
    fun parseLTLearnosityServerResponse(jsonString: String, hotspotType: String): ArrayList<AssessmentVO> {
        var assessmentsArray: JSONArray? = null
        try {

            val obj = JSONObject(jsonString)
            println("lt assessments response code : " + obj!!.has("data"))
            assessmentsArray = obj.getJSONArray("data")
            val removeActivityIds = ArrayList<String>()

            var i = 0
            val count = assessmentsArray ?.length()
            if (count!! > 0) {
                do {
                    val vo = AssessmentVO()
                    val assessmentJson = assessmentsArray.get(i) as JSONObject

                    // activities whose status is not ACT are removed from the offline database
                    if(assessmentJson.has("status") && !assessmentJson.optString("status").equals("ACT",true)) {
                        // An item with no status key is kept as active, and the match ignores
                        // case, so act or Act also count. Items skipped here add nothing to the
                        // list.
                        removeActivityIds.add(assessmentJson.optString("activityId", ""))
                    } else {
                        // activityId fills both the assessment id and the assignment id.
                        vo.setAssessmentId(assessmentJson.optString("activityId", ""))
                        vo.setAssignmentId(assessmentJson.optString("activityId", ""))
                        vo.setContentId(assessmentJson.optString("contentId", ""))
                        vo.setCoord_x(assessmentJson.optString("coord_x", ""))
                        vo.setCoord_y(assessmentJson.optString("coord_y", ""))
                        vo.setDescription(assessmentJson.optString("description", ""))
                        vo.setModifiedOn(assessmentJson.optString("modifiedOn", ""))
                        vo.setObject_id(assessmentJson.optString("object_id", ""))
                        vo.setStatus(assessmentJson.optString("status", ""))
                        vo.setTenant(assessmentJson.optString("tenant", ""))
                        vo.setTitle(assessmentJson.optString("title", ""))
                        vo.setTransactionId(assessmentJson.optString("transactionId", ""))


                        vo.setQuestionId(assessmentJson.optString("questionId", ""))
                        try {
                            // thumbnailPath may hold a JSON object keyed by density id; the entry
                            // for this device is picked, or empty if it is absent. A plain URL
                            // string or a missing key makes this throw, and the catch then stores
                            // the raw value or an empty string.
                            val baseurl = JSONObject(assessmentJson.getString("thumbnailPath"))
                            vo.setThumbnailPath(baseurl.optString(AppUtil.getDeviceDensityId(), ""))

                        } catch (e: Exception) {
                            vo.setThumbnailPath(assessmentJson.optString("thumbnailPath", ""))
                            e.printStackTrace()
                        }

                        vo.setHotspotType(assessmentJson.optString("hotspotType", hotspotType))
                        vo.setLaunchContainer(assessmentJson.optString("launchContainer", ""))
                        vo.setVisibleToTeacher(assessmentJson.optString("visibleToTeacher", ""))
                        vo.setHotspotId(assessmentJson.optString("hotspotId", ""))
                        try {
                            // timeStamp comes from the top-level object, so every item in one
                            // response gets the same value; when it is absent the field is left
                            // unset.
                            vo.setTimeStamp(obj.getString("timeStamp"))
                        }catch(e:Exception){e.printStackTrace()}
                        vo.setObjectJSON(assessmentJson.toString())

                        assessmentVOArrayList.add(vo)
                    }
                    i++
                } while (i < count)
            }

            // The deletion task is queued only after the loop has filled removeActivityIds
            // completely, and it runs on one worker thread; if parsing threw earlier, no deletion
            // is queued at all.
            val executor = Executors.newFixedThreadPool(1) as ThreadPoolExecutor
            executor.execute(Runnable {
                try {
                    if(removeActivityIds.size > 0) {
                        val databaseHandler = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext)
                        for (i in 0..removeActivityIds.size-1) {
                            databaseHandler.deleteAssessmentsFromAssessmentID(removeActivityIds.get(i))
                        }
                    }
                }catch(e:Exception){e.printStackTrace()}
            })
            // shutdown lets the queued task finish but does not wait for it, so deletions may
            // still be running when the list is returned.
            executor.shutdown()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return assessmentVOArrayList
    }

    /**
     * Reads annotations.object. annotationId fills both ids, and when the keys are absent the
     * hotspot type defaults to weblink and the launch container to 0.
     */
    fun parseLTWeblinkServerResponse(jsonString: String): ArrayList<AssessmentVO> {
        var assessmentsArray: JSONArray? = null
        try {

            val obj = JSONObject(jsonString)
            println("lt assessments response code : " + obj!!.has("annotations"))
            assessmentsArray = obj.getJSONObject("annotations").getJSONArray("object")

            var i = 0
            val count = assessmentsArray ?.length()
            if (count!! > 0) {
                do {
                    val vo = AssessmentVO()
                    val assessmentJson = assessmentsArray.get(i) as JSONObject

                    vo.setAssessmentId(assessmentJson.optString("annotationId", ""))
                    vo.setAssignmentId(assessmentJson.optString("annotationId", ""))
                    vo.setContentId(assessmentJson.optString("contentId", ""))
                    vo.setCoord_x(assessmentJson.optString("coord_x", ""))
                    vo.setCoord_y(assessmentJson.optString("coord_y", ""))
                    vo.setDescription(assessmentJson.optString("description", ""))
                    vo.setModifiedOn(assessmentJson.optString("modifiedOn", ""))
                    vo.setObject_id(assessmentJson.optString("object_id", ""))
                    vo.setStatus(assessmentJson.optString("status", ""))
                    vo.setTenant(assessmentJson.optString("tenant", ""))
                    vo.setTitle(assessmentJson.optString("title", ""))
                    vo.setTransactionId(assessmentJson.optString("transactionId", ""))


                    vo.setQuestionId(assessmentJson.optString("questionId", ""))
                    vo.setHotspotId(assessmentJson.optString("hotspotId", ""))
                    try {
                        // iconPaths is handled like thumbnailPath in the Learnosity parser:
                        // density lookup when it holds a JSON object, raw value otherwise.
                        val baseurl = JSONObject(assessmentJson.getString("iconPaths"))
                        vo.setThumbnailPath(baseurl.optString(AppUtil.getDeviceDensityId(), ""))

                    } catch (e: Exception) {
                        vo.setThumbnailPath(assessmentJson.optString("iconPaths", ""))
                        e.printStackTrace()
                    }

                    vo.setHotspotType(assessmentJson.optString("hotspotType", "weblink"))
                    vo.setLaunchContainer(assessmentJson.optString("launchContainer", "0"))
                    vo.setVisibleToTeacher(assessmentJson.optString("visibleToTeacher", ""))
                    try {
                        // Sets hotspotType to weblink in the stored JSON. This runs after
                        // setHotspotType, so the VO field keeps any value the server sent while
                        // objectJSON always says weblink.
                        assessmentJson.put("hotspotType", "weblink")
                    }catch (e: Exception){e.printStackTrace()}
                    vo.setObjectJSON(assessmentJson.toString())

                    assessmentVOArrayList.add(vo)
                    i++
                } while (i < count)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return assessmentVOArrayList
    }

    /**
     * Expects object.assessmentDownloadPaths. The assessment id is read from the assignmentId key,
     * ModifiedDate is matched with its capital M, and every entry starts with isDownloaded set to
     * the string false.
     */
    fun parseDownloadURL(jsonString: String): ArrayList<AssessmentDownloadPathsVO> {
        var assessmentsArray: JSONArray? = null
        val jsonObject: JSONObject?
        try {

            val obj = JSONObject(jsonString)
            jsonObject = obj.getJSONObject("object")

            println("assessments response code : " + jsonObject!!.optString("code"))

            assessmentsArray = jsonObject!!.getJSONArray("assessmentDownloadPaths")

            var i = 0
            val count = assessmentsArray!!.length()
            if (count > 0) {
                do {
                    val vo = AssessmentDownloadPathsVO()
                    val assessmentJson = assessmentsArray.get(i) as JSONObject
                    vo.setAssessmentID(assessmentJson.optString("assignmentId", ""))
                    vo.setZipURL(assessmentJson.optString("zipURL", ""))
                    vo.setModifiedDate(assessmentJson.optString("ModifiedDate", ""))
                    vo.setIsDownloaded("false")

                    assessmentDownloadPathsArrayList.add(vo)

                    i++
                } while (i < count)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return assessmentDownloadPathsArrayList
    }

    /**
     * One try wraps the whole loop, so an exception on one entry stops every later entry from
     * being checked. A JSON thumbnail that lacks this device's density key is one such case. Tasks
     * already queued still run, because shutdown comes after the catch.
     */
    fun downloadLTIcons(parseServerResponse: ArrayList<AssessmentVO>) {
        val executor = Executors.newFixedThreadPool(1) as ThreadPoolExecutor
        try{
            for(i in 0..parseServerResponse.size-1) {
                if (!parseServerResponse.get(i).getThumbnailPath().equals("", true)) {
                    val strUrl =
                        if (parseServerResponse.get(i).getThumbnailPath().contains("{")) {
                            val obj = JSONObject(parseServerResponse.get(i).getThumbnailPath())
                            obj.getString(AppUtil.getDeviceDensityId())
                        } else {
                            parseServerResponse.get(i).getThumbnailPath()
                        }

                    // Paths without a slash are skipped, because the file name needs two segments.
                    if (strUrl.contains("/")) {
                        val url = strUrl.split("/".toRegex()).toTypedArray()

                        // local file name is built from the last two path segments
                        val fileName = url[url.size - 2] + "_" + url[url.size - 1]

                        // Example: icons/42/hot.png becomes 42_hot.png. If a file with that name
                        // already exists, no task is queued, so an icon whose last two segments
                        // stay the same is not fetched again.
                        if (!(File(AppConstants.ReaderImageDownloadPath + fileName)).exists()) {
                            executor.execute(Runnable {
                                // Queued tasks run one at a time. The full URL is the amzS3UrlPath
                                // login detail followed by the relative path.
                                ImageDownloadExecutor(
                                    PersistenceManager.getUserLoginDetails("amzS3UrlPath") + strUrl,
                                    AppConstants.ReaderImageDownloadPath,
                                    fileName
                                )
                            })
                        }
                    }
                }
            }
        }catch (e:Exception){e.printStackTrace()}
        // Stops new tasks but returns at once, so queued icon tasks keep running after this method
        // returns.
        executor.shutdown()

    }
}
