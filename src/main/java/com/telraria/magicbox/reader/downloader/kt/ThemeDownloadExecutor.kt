/*
 * Downloads a theme zip over HTTP into a folder under the app's theme download path and reports
 * the outcome as a string map. startThemeDownload builds the target path and calls
 * downloadFileOnSystem. That method follows at most one 301 or 302 by hand, streams the body in 1
 * KB chunks and pushes percentage updates to the ProductManager through publishProgress. It
 * returns the map with Status set to "Error", "Already exists" or "Downloaded". The connection is
 * kept in a field, so cancelThemeDownload can disconnect it while a download is running.
 */
package com.telraria.magicbox.reader.downloader.kt

import android.util.Log
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.products.managers.ProductManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ThemeDownloadExecutor(var url: String, var fileName: String, var folderName: String, var prodAccess: ProductManager) {
    /**
     * This field is shared with cancelThemeDownload and publishProgress, and it is replaced when a
     * redirect is followed.
     */
    private var urlConnection: HttpURLConnection? = null
    private var inputStream: InputStream? = null
    private var fos: FileOutputStream? = null


    /**
     * Creates the folder if it is missing and returns its path with no trailing separator, for
     * example themeDownloadFolderPath + "art".
     */
    private fun initThemeFolderPath(): String {
        val FilePath = AppConstants.themeDownloadFolderPath + folderName

        val folder = File(FilePath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return FilePath
    }

    fun startThemeDownload(bookID: String?): HashMap<String, String>? {
        // With folderName "art" and fileName "blue", the target is themeDownloadFolderPath +
        // "art/blue.zip". bookID must be non-null, because the !! throws before any network call.
        val destinationPath = initThemeFolderPath() + "/" + fileName + ".zip"
        return downloadFileOnSystem(url, destinationPath, bookID!!, "themeFile")
    }

    /**
     * The params are, in order, the URL, the destination file path, the book id and the download
     * type. Only type "themeFile" publishes progress.
     */
    private fun downloadFileOnSystem(vararg params: String): HashMap<String, String>? {
        var FILE_URL = params[0]
        val FILE_PATH = params[1]
        val BookID = params[2]
        val downloadType = params[3]

        println("ThemeDownloadThread.doInBackground()---   $FILE_URL")

        if (!FILE_URL.startsWith("http")) {
            FILE_URL = "http://$FILE_URL";
            Log.e("HTTP Missing", FILE_URL)
        }
        var responsePercentage = 0
        val downloadStatus = HashMap<String, String>()

        try {
            val file = File(FILE_PATH)
            val url = URL(FILE_URL)

            urlConnection = url.openConnection() as HttpURLConnection
            // Set before responseCode below connects: the method can't be reset on a connection made.
            urlConnection!!.requestMethod = "GET"
            urlConnection!!.connectTimeout = 50000
            // Only one Location hop is followed. The new connection keeps the default GET and gets
            // its timeout on the next step.
            if (urlConnection!!.instanceFollowRedirects) {
                val responseCode = urlConnection!!.responseCode

                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    FILE_URL = urlConnection!!.getHeaderField("Location")
                    val newURL = URL(FILE_URL)

                    urlConnection = newURL.openConnection() as HttpURLConnection
                }
            }

            urlConnection!!.connectTimeout = 50000
            if (file.exists()) {
                file.delete()
            }
            urlConnection!!.connect()

            try {
                // getInputStream throws for error statuses. ResponseCode then records 416 on its
                // own and turns every other code into "-1", while SERVER_ERROR_CODE keeps the real
                // code.
                inputStream = urlConnection!!.inputStream
            } catch (e: Exception) {
                Log.e("Exception called==", "input stream exception ==== urlConnection.getInputStream()")
                println(">>>>>>>>>>>>>>>>> RESPONSE CODE" + urlConnection!!.responseCode)
                downloadStatus["Status"] = "Error"
                downloadStatus["BookID"] = BookID
                downloadStatus["Path"] = FILE_PATH

                downloadStatus["FILEURL"] = FILE_URL

                if (urlConnection!!.responseCode == 416) {
                    downloadStatus["ResponseCode"] = "416"
                } else {
                    downloadStatus["ResponseCode"] = "-1"
                }

                downloadStatus["SERVER_ERROR_CODE"] = urlConnection!!.responseCode.toString() + ""

                e.printStackTrace()
                return downloadStatus
            }

            val receivedBytes = ByteArray(1024)
            // contentLength is -1 when the server sends no length, which turns off percentage
            // reporting below.
            val contentFileSize = urlConnection!!.contentLength.toLong()
            println("============ file size ============  $contentFileSize")
            downloadStatus["CONTENT FILE SIZE"] = contentFileSize.toString() + ""

            if (file.exists() && file.length() == contentFileSize) {
                downloadStatus["Status"] = "Already exists"
                downloadStatus["BookID"] = BookID
                downloadStatus["Path"] = FILE_PATH

                downloadStatus["FILEURL"] = FILE_URL

                return downloadStatus
            }

            fos = FileOutputStream(file)
            if (inputStream != null) {
                var totalBytesRead: Long = 0
                var bytesRead = 0

                while ((inputStream!!.read(receivedBytes)).also { bytesRead = it } > 0) {
                    fos!!.write(receivedBytes, 0, bytesRead)
                    totalBytesRead += bytesRead.toLong()
                    // For example, with 2048 bytes expected, progress is 1024*100/2048 = 50 after
                    // the first chunk. With no length, progress stays at the last reported value,
                    // so nothing is published.
                    val progress = if (contentFileSize > 0) (totalBytesRead * 100 / contentFileSize).toInt() else responsePercentage

                    // Report only when the percentage changes
                    if (downloadType == "themeFile" && progress.toLong() != responsePercentage.toLong()) {
                        downloadStatus["Status"] = "Downloading"
                        downloadStatus["BookID"] = BookID
                        downloadStatus["Progress"] = "" + progress
                        downloadStatus["FILEURL"] = FILE_URL

                        responsePercentage = progress
                        // The receiver gets the same map object that this method keeps filling and
                        // finally returns.
                        publishProgress(downloadStatus)
                    }
                }
            }

            try {
                if (urlConnection!!.responseCode == HttpURLConnection.HTTP_MOVED_TEMP || urlConnection!!.responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    val redirectPath: String = urlConnection!!.getHeaderField("Location")
                    println("Location>>>>> $redirectPath")

                    downloadStatus["redirectPath"] = redirectPath
                    downloadStatus["FILEURL"] = FILE_URL
                }
            } catch (e2: java.lang.Exception) {
                e2.printStackTrace()
            }

            fos!!.flush()
            fos!!.close()

            try {
                // Reading the code can throw IOException if the connection is gone, and that case
                // is recorded as "Offline".
                downloadStatus["ResponseCode"] = "" + urlConnection!!.responseCode
                downloadStatus["FILEURL"] = FILE_URL
            } catch (e1: IOException) {
                downloadStatus["ResponseCode"] = "Offline"
                downloadStatus["FILEURL"] = FILE_URL

                e1.printStackTrace()
            }

            // -1 means the response was not valid HTTP. Any real status counts as downloaded here,
            // because error statuses already returned above.
            if (urlConnection!!.responseCode != -1) {
                downloadStatus["Status"] = "Downloaded"
            } else {
                downloadStatus["Status"] = "Error"
            }
            downloadStatus["BookID"] = BookID
            downloadStatus["Path"] = FILE_PATH

            return downloadStatus

        } catch (e: Exception) {
            // Any other failure after setup lands here. Only the response code is recorded; the
            // finally block closes the streams, and Status is set to "Error" after it.
            try {
                downloadStatus["ResponseCode"] = "" + urlConnection!!.responseCode
            } catch (e1: IOException) {
                downloadStatus["ResponseCode"] = "Offline"

                e1.printStackTrace()
            }
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            urlConnection?.disconnect()
        }

        // This is reached only from the outer catch, since every other path returns inside the
        // try.
        downloadStatus["Status"] = "Error"
        downloadStatus["BookID"] = BookID
        downloadStatus["Path"] = FILE_PATH

        downloadStatus["FILEURL"] = FILE_URL

        return downloadStatus
    }

    /**
     * Disconnects whichever connection the field holds now, including one opened for a redirect.
     * Nothing happens before the download has opened one.
     */
    fun cancelThemeDownload() {
        if (urlConnection != null) {
            urlConnection!!.disconnect()
            Log.e("Theme Download", "Cancel theme downloading")
        }
    }

    private fun publishProgress(vararg result: HashMap<String, String>?) {
        AppLogs.e("mai to chal ra hu")
        try {
            // The map is forwarded only when the connection reports a status other than -1. An
            // IOException while reading the status just skips this update.
            if (urlConnection!!.responseCode != -1) {
                prodAccess.updateThemeProgress(result[0])
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
