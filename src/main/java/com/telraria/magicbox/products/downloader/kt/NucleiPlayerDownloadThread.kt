/*
 * Downloads a zip over HTTP in a background task, writes it into a temp folder under the app's
 * external downloads directory, and then, on the UI thread, unzips it and copies it into the
 * nuclei_player folder. doInBackground returns a string map with keys such as Status,
 * ResponseCode, Path, FILE_NAME and FILE_VERSION. onPostExecute hands that map to
 * unzipNucleiPlayer, which installs the files only when Status is "Downloaded" and ResponseCode is
 * "200". A Timer started before connecting closes the stream, the output file and the connection
 * after 15 seconds unless it has been cancelled first. fileLocation is set in doInBackground and
 * read in onPostExecute, so the two must run in that order.
 */
package com.telraria.magicbox.products.downloader.kt

import android.content.Context
import android.os.Environment
import android.text.format.DateUtils
import android.util.Log

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.CoroutineAsyncTask
import com.telraria.magicbox.common.util.UnZipper
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.home.contract.HomeContract

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask

/**
 * This class is responsible for downloading the Nuclei player
 */
open class NucleiPlayerDownloadThread(val activity: HomeActivity, val view: HomeContract.View) : CoroutineAsyncTask<String?, Void, HashMap<String, String>?>() {
    /**
     * Copied from params in doInBackground; each is later dereferenced with !!, so the URL, file
     * name and version must all be non-null.
     */
    private var downloadServerPath: String? = null
    private var fileName: String? = null
    private var fileVersion: String? = null
    /**
     * Cancelled once the input stream opens and again in onPostExecute; a cancelled
     * java.util.Timer rejects new schedules, so one instance of this task serves one download.
     */
    var timeOutTimer = Timer()
    /**
     * Shared with the timeout TimerTask and the outer catch, which close them only if they were
     * assigned.
     */
    lateinit var `is`: InputStream
    lateinit var fos: FileOutputStream
    lateinit var httpURLConnection: HttpURLConnection
    /**
     * Temp folder for this download; for FILE_NAME "player" it is <downloads
     * dir>/.MagicFolder/player_temp, and the zip goes inside as player.zip.
     */
    lateinit var fileLocation: String


    /**
     * Overriding this method to get run on the background thread.
     *
     * @param params Host URL, file name and file version
     * @return result Result of file download status, status code
     */
    override fun doInBackground(vararg params: String?): HashMap<String, String> {
        // params must be ordered as [0] host URL, [1] file name, [2] file version.
        downloadServerPath = params[0]
        fileName = params[1]!!
        fileVersion = params[2]
        val fileFolder = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        fileLocation = (fileFolder!!.path + "/.MagicFolder/" +
                fileName + "_temp")
        val systemFileZipPath = (fileLocation + "/" + fileName
                + ".zip")

        System.out.println("Nuclei Path downloadServerPath --- $downloadServerPath")
        System.out.println("Nuclei Path systemFileZipPath --- $systemFileZipPath")

        // Setting a time out timer, to hit on worker thread if unable to reach the host.
        initTimeOutTimer()

        if (!downloadServerPath!!.startsWith("http")) {
            downloadServerPath = "http://" + downloadServerPath
            Log.e("HTTP Missing", this.downloadServerPath!!)
        }
        var count: Int
        val statusMap = HashMap<String, String>()
        val fileZipTargetPath = File(systemFileZipPath)

        try {
            val url = URL(downloadServerPath)
            httpURLConnection = url.openConnection() as HttpURLConnection
            // Both timeouts are 15 seconds, the same delay the timeout timer uses before it closes
            // everything.
            httpURLConnection.connectTimeout = 15000
            httpURLConnection.readTimeout = 15000
            httpURLConnection.requestMethod = "GET"

            // Removes any zip left at the target path by an earlier run before the new download
            // starts.
            if (fileZipTargetPath.exists()) {
                fileZipTargetPath.delete()
            }
            httpURLConnection.connect()

            try {
                // Reading the input stream throws on HTTP error statuses, so this catch returns an
                // Error map. ResponseCode is "416" only for range-not-satisfiable and "-1"
                // otherwise, while SERVER_ERROR_CODE keeps the real code. The timer is still
                // running here and is cancelled later in onPostExecute.
                `is` = httpURLConnection.inputStream
            } catch (e: Exception) {
                statusMap["Status"] = "Error"
                statusMap["Path"] = systemFileZipPath
                statusMap["FILEURL"] = downloadServerPath!!
                if (httpURLConnection.responseCode == 416) {
                    statusMap["ResponseCode"] = "416"
                } else {
                    statusMap["ResponseCode"] = "-1"
                }
                statusMap["SERVER_ERROR_CODE"] = httpURLConnection.responseCode.toString() + ""
                e.printStackTrace()
                statusMap["FILE_NAME"] = fileName!!
                statusMap["FILE_VERSION"] = fileVersion!!
                return statusMap
            }

            val data = ByteArray(1024)
            // contentLength is -1 when the server sends no length, so CONTENTFILESIZE can be "-1".
            // The timer is cancelled here because the stream is open; from this point only the 15
            // s readTimeout limits the reads.
            val fileLengthOfWholeFile = httpURLConnection.contentLength.toLong()
            timeOutTimer.cancel()
            println("============ file size ============  $fileLengthOfWholeFile")
            statusMap["CONTENTFILESIZE"] = "" + fileLengthOfWholeFile
            // Returns "Already exists" when the file on disk has exactly the reported length;
            // unzipNucleiPlayer treats every status other than "Downloaded" as a failure and
            // deletes the temp folder.
            if (fileZipTargetPath.exists() && fileZipTargetPath.length() == fileLengthOfWholeFile) {
                statusMap["Status"] = "Already exists"
                statusMap["Path"] = systemFileZipPath
                statusMap["FILEURL"] = downloadServerPath!!
                statusMap["FILE_NAME"] = fileName!!
                statusMap["FILE_VERSION"] = fileVersion!!
                return statusMap
            }
            fos = FileOutputStream(fileZipTargetPath)
            // Copies the body in 1 KB chunks until read returns -1 or 0.
            while (`is`.read(data).let { count = it; it > 0 }) {
                fos.write(data, 0, count)
            }

            try {
                // For a 302 or 301 response, the map also records the Location header as
                // redirectPath. If the header is missing, the !! throws, and this inner catch
                // swallows the error.
                if (httpURLConnection.responseCode == HttpURLConnection.HTTP_MOVED_TEMP || httpURLConnection.responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    val redirectPath: String? = httpURLConnection.getHeaderField("Location")
                    println("Location>>>>> $redirectPath")
                    statusMap["redirectPath"] = redirectPath!!
                    statusMap["FILEURL"] = downloadServerPath!!
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            fos.flush()
            fos.close()
            try {
                // Reads the response code after the body is written; an IOException records
                // "Offline" instead.
                statusMap["ResponseCode"] = httpURLConnection.responseCode.toString() + ""
                statusMap["FILEURL"] = downloadServerPath!!
            } catch (e: IOException) {
                statusMap["ResponseCode"] = "Offline"
                statusMap["FILEURL"] = downloadServerPath!!
                e.printStackTrace()
            }

            // Only a code of -1 (no valid HTTP status line) marks Error. A 301/302 still reads
            // "Downloaded" here, but unzipNucleiPlayer also requires "200".
            if (httpURLConnection.responseCode == -1) {
                statusMap["Status"] = "Error"
            } else {
                statusMap["Status"] = "Downloaded"
            }
            statusMap["Path"] = systemFileZipPath
            statusMap["FILE_NAME"] = fileName!!
            statusMap["FILE_VERSION"] = fileVersion!!
            try {
                `is`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            httpURLConnection.disconnect()
            return statusMap
        } catch (e: Exception) {
            // Any failure above falls through to the error result below
            e.printStackTrace()
            // The isInitialized checks keep the cleanup from touching a lateinit field that was
            // never assigned, which would throw.
            if (this::fos.isInitialized) {
                try {
                    fos.close()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }
            }
            if (this::`is`.isInitialized) {
                try {
                    `is`.close()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }
            }
        }


        try {
            // Reached only when the outer try threw. It still tries to read the response code so
            // the result shows whether the server answered.
            statusMap["ResponseCode"] = httpURLConnection.responseCode.toString() + ""
        } catch (e: IOException) {
            statusMap["ResponseCode"] = "Offline"
            e.printStackTrace()
        }

        // Every return path sets Status, which unzipNucleiPlayer reads with !!.
        statusMap["Status"] = "Error"
        statusMap["Path"] = systemFileZipPath
        statusMap["FILEURL"] = downloadServerPath!!
        statusMap["FILE_NAME"] = fileName!!
        statusMap["FILE_VERSION"] = fileVersion!!

        return statusMap
    }

    /* load timer */
    private fun initTimeOutTimer() {
        // Runs once, 15 s after scheduling, then waits one more second before closing the input
        // stream, the output file and the connection. Each close has its own try, so a field that
        // was never assigned or a failed close does not stop the others.
        timeOutTimer.schedule(object : TimerTask() {
            override fun run() {
                try
                {
                    Thread.sleep(1000)
                }
                catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    httpURLConnection.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, DateUtils.SECOND_IN_MILLIS * 15)
    }

    /**
     * Executed on the UI thread before the task is executed on the worker thread.
     */
    override fun onPreExecute() {
        Log.e("Nuclei Download Init", "onPreExecute start downloading Nuclei player")
    }

    /**
     * Runs on the UI thread after the background task. Runs after the blocking operation is finished.
     *
     * @param result Result of background task.
     */
    final override fun onPostExecute(result: HashMap<String, String>?) {
        // The log tag is the same as in onPreExecute.
        Log.e("Nuclei Download Init", "onPostExecute Nuclei player downloading complete")
        Log.e("Time Out Timer", "Cancelling timeOutTimer onPostExecute")
        // Cancels again because error returns in doInBackground can happen before the timer is
        // cancelled there.
        timeOutTimer.cancel()
        unzipNucleiPlayer(fileLocation, result!!)
    }

    /**
     * Unzips the downloaded Nuclei player and copies it to the Nuclei player folder.
     *
     * @param nucleiPlayerTempFolderPath Nuclei player path
     * @param result                     Status of file downloaded.
     */
    private fun unzipNucleiPlayer(nucleiPlayerTempFolderPath: String, result: HashMap<String, String>) {
        // Status is always present, because every return path in doInBackground sets it.
        val status = result["Status"]!!
        // A missing ResponseCode compares as false through Kotlin's nullable String.equals, which
        // sends control to the cleanup branch.
        if (status == "Downloaded" && result["ResponseCode"].equals("200", ignoreCase = true)) {
            // Matches the zip path that doInBackground wrote; its contents unzip into
            // <temp>/<FILE_NAME>/.
            val path = ((nucleiPlayerTempFolderPath + "/" + result["FILE_NAME"].toString() + ".zip"))
            val toLocation = ((nucleiPlayerTempFolderPath + "/" + result["FILE_NAME"].toString() + "/"))
            var isSuccess = false
            val unzipper = UnZipper(path, toLocation)
            if (unzipper.unzip()) {
                isSuccess = true
            }

            if (isSuccess) {
                try {
                    // Uses a SharedPreferences file named after FILE_NAME whose key FILE_NAME
                    // holds the installed version.
                    val downloadedBookSharedPref = (view as HomeActivity).getSharedPreferences(result["FILE_NAME"], Context.MODE_PRIVATE)
                    val fileFolder = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    // The final install location is <downloads
                    // dir>/.MagicFolder/nuclei_player/<FILE_NAME>.
                    val nucleiPlayerDirCompletePath = (fileFolder!!.path
                            + "/.MagicFolder/nuclei_player/" + result["FILE_NAME"].toString())
                    val nucleiPlayerDirFile = File(nucleiPlayerDirCompletePath)
                    val destinationPath = (nucleiPlayerTempFolderPath + "/"
                            + result["FILE_NAME"].toString())
                    //Defining a file
                    val file = File(destinationPath)
                    // Deletes an earlier install and clears its stored version before copying, so
                    // old files are not mixed with new ones.
                    if (nucleiPlayerDirFile.exists()) {
                        downloadedBookSharedPref.edit().clear().apply()
                        AppUtil.deleteDirectory(nucleiPlayerDirFile)
                    }
                    copyAssessmentDirectory(file, nucleiPlayerDirFile)
                    // The version is recorded only after the copy returns; an IOException during
                    // the copy skips this write.
                    downloadedBookSharedPref.edit().putString(result["FILE_NAME"],
                            result["FILE_VERSION"]).apply()
                } catch (e: IOException) {
                    // Deletes the partly copied install. If an older install existed, its version
                    // entry was already cleared above, so no version remains recorded.
                    e.printStackTrace()
                    val fileFolder = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    val nucleiPlayerDirCompletePath = (fileFolder!!.path
                            + "/.MagicFolder/nuclei_player/" + result["FILE_NAME"].toString())
                    AppUtil.deleteDirectory(File(nucleiPlayerDirCompletePath))
                } finally {
                    // Always deletes the whole temp folder, both the zip and the unzipped copy,
                    // and then hides the progress indicator.
                    AppUtil.deleteDirectory(File(nucleiPlayerTempFolderPath))
                    // Flips isResourcesServiceComplete instead of setting it: false becomes true
                    // and true becomes false. All three branches do the same.
                    if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable) {
                        val preferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext)
                        val isResourcesServiceComplete = preferences
                            .getBoolean("isResourcesServiceComplete", false)
                        preferences.edit {
                            putBoolean("isResourcesServiceComplete", !isResourcesServiceComplete)
                        }

                    }

                    view.hideProgress()
                }
            } else {
                // The unzip failed, so nothing was copied and the existing install and its stored
                // version are left as they were.
                AppUtil.deleteDirectory(File(nucleiPlayerTempFolderPath))
                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable) {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext)
                    val isResourcesServiceComplete = preferences
                        .getBoolean("isResourcesServiceComplete", false)
                    preferences.edit {
                        putBoolean("isResourcesServiceComplete", !isResourcesServiceComplete)
                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------")
                    }

                }

                view.hideProgress()
            }
        } else {
            // The status was not "Downloaded" with code 200, for example Error, "Already exists"
            // or a redirect, so only the temp folder is removed.
            AppUtil.deleteDirectory(File(nucleiPlayerTempFolderPath))
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext)
                val isResourcesServiceComplete = preferences
                    .getBoolean("isResourcesServiceComplete", false)
                preferences.edit {
                    putBoolean("isResourcesServiceComplete", !isResourcesServiceComplete)
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------")
                }

            }

            view.hideProgress()
        }
    }

    /**
     * Recursively copies a file or directory to the target location.
     *
     * @param sourceLocation source file or directory.
     * @param targetLocation destination file or directory.
     * @throws IOException IO exception
     */
    @Throws(IOException::class)
    fun copyAssessmentDirectory(sourceLocation: File, targetLocation: File) {
        // Recurses over each directory entry, mirroring the same tree under targetLocation.
        if (sourceLocation.isDirectory) {
            // Creates the target directory only if it is missing; a failed mkdirs throws an
            // IOException, which unzipNucleiPlayer catches.
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw IOException("Cannot create dir " + targetLocation.absolutePath)
            }

            // The children come from list() in whatever order the file system returns.
            val children = sourceLocation.list()
            for (i in children!!.indices) {
                copyAssessmentDirectory(File(sourceLocation, children[i]),
                        File(targetLocation, children[i]))
            }
        } else {

            // make sure the parent directory of the target file exists
            val directory = targetLocation.parentFile
            // Creates the parent folder for a file copied directly, for example when the top-level
            // source is a single file.
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw IOException("Cannot create dir " + directory.absolutePath)
            }

            val `in` = FileInputStream(sourceLocation)
            val out = FileOutputStream(targetLocation)

            val buffer = ByteArray(1024)
            var length: Int
            // Copies in 1 KB chunks until read returns -1.
            while (`in`.read(buffer).also { length = it } > 0) {
                out.write(buffer, 0, length)
            }
            `in`.close()
            out.close()
        }
    }
}
