/*
 * Downloads one product file over HTTP into a local path, resuming from the bytes already on disk
 * where allowed, and reports each outcome as a string map with keys such as Status, BookID, Path,
 * FILEURL and ResponseCode. doInBackground connects, checks the response and the shared free-space
 * total, then streams the body into the file, passing percent steps for "Book" products to
 * publishProgress. onProgressUpdate hands maps to progressUpdated, and onPostExecute hands the
 * result to downloadCompleted; both call the ProductManager unless a subclass overrides them. The
 * connection, stream and contentActualSize live in fields so cancelDownload and onPostExecute can
 * close them and give back the size added to AppConstants.totalDownloadingContentDataSize.
 */
package com.telraria.magicbox.products.downloader.kt

import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.CoroutineAsyncTask
import com.telraria.magicbox.products.managers.ProductManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class ProductDownloadThread(val prodAccess: ProductManager?) : CoroutineAsyncTask<String?, HashMap<String, String>?, HashMap<String, String>?>() {
    /**
     * Set in doInBackground; cancelDownload checks isInitialized before disconnecting because
     * cancel may come before any connection exists.
     */
    lateinit var httpURLConnection: HttpURLConnection
    /**
     * Stays null until the response body opens, so cancelDownload only closes it and subtracts the
     * size once a body stream was obtained.
     */
    var `is`: InputStream? = null
    lateinit var fos: FileOutputStream
    /**
     * Full expected file length, which is the bytes already on disk plus this response's content
     * length, kept so the same amount can later be subtracted from the shared total.
     */
    var contentActualSize: Long = 0

    /**
     * Expects params in the order URL, target path, book ID, product type; a missing or null entry
     * throws here, before the try block, so no error map is built for it.
     */
    override fun doInBackground(vararg params: String?): HashMap<String, String> {
        var url: URL? = null
        // Goes through every return path as FILEURL.
        var urlToDownload = params[0]!!
        val downloadPath = params[1]!!
        val bookID = params[2]!!
        val prodType = params[3]!!
        var headerLocationURL = ""
        val isKEACourse = false


        if (!urlToDownload.startsWith("http")) {
            urlToDownload = "http://$urlToDownload"
        }

        val publicationData = HashMap<String, String>()
        try {
            var beginningSizeToDownloadFile: Long = 0
            var endSizeToDownloadFile: Long = 0

            // An existing partial file sets the resume offset; both sizes start equal, and only
            // downloadedSize grows during the read loop.
            val file = File(downloadPath)
            if (file.exists()) {
                beginningSizeToDownloadFile = file.length()
                endSizeToDownloadFile = file.length()
            }

            url = URL(urlToDownload)

            httpURLConnection = url?.openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "GET"

            if (file.exists() && !prodType.equals("Thumbnails", ignoreCase = true))//To resume the failed download contents using position
                httpURLConnection.setRequestProperty("Range", "bytes=$endSizeToDownloadFile-")

            httpURLConnection.connect()

            try {
                // Reading the body throws for HTTP error responses, so the catch below builds the
                // error map from the response code.
                `is` = httpURLConnection.inputStream
            } catch (e: Exception) {
                publicationData["Status"] = "Error"
                publicationData["BookID"] = bookID
                publicationData["Path"] = downloadPath
                publicationData["FILEURL"] = urlToDownload
                // A 416 (range not satisfiable) comes from a Range request whose start is at or
                // past the end of the content, so it is reported on its own; every other failure
                // here becomes "-1".
                if (httpURLConnection.responseCode == 416)
                    publicationData["ResponseCode"] = "416"
                else
                    publicationData["ResponseCode"] = "-1"

                publicationData["SERVER_ERROR_CODE"] = httpURLConnection.responseCode.toString() + ""
                e.printStackTrace()
                httpURLConnection.disconnect()
                publicationData["isKeaCourse"] = isKEACourse.toString()
                return publicationData
            }

            val buffer = ByteArray(1024)
            val totalSize: Long
            var downloadedSize = beginningSizeToDownloadFile

            // With a Range request this is only the remaining length. Example: 400 bytes on disk
            // and a content length of 600 give contentActualSize 1000.
            totalSize = httpURLConnection.contentLength.toLong()

            contentActualSize = totalSize + downloadedSize

            // The shared total sums every running download, so the free-space check covers all of
            // them together, not just this file.
            AppConstants.totalDownloadingContentDataSize += contentActualSize

            publicationData["totalSize"] = contentActualSize.toString()

            if (!AppUtil.checkFreeMemoryAvailabilityOnDevice(AppConstants.totalDownloadingContentDataSize)) {
                publicationData["Status"] = "Error"
                publicationData["BookID"] = bookID
                publicationData["Path"] = downloadPath
                publicationData["FILEURL"] = urlToDownload
                publicationData["ResponseCode"] = "99999"
                publicationData["isKeaCourse"] = isKEACourse.toString()
                return publicationData
            } else if (httpURLConnection.responseCode == 211) {

                publicationData["Status"] = "Error"
                publicationData["BookID"] = bookID
                publicationData["Path"] = downloadPath
                publicationData["FILEURL"] = urlToDownload
                publicationData["ResponseCode"] = "211"
                publicationData["isKeaCourse"] = isKEACourse.toString()
                return publicationData

            } else {

                publicationData["CONTENTFILESIZE"] = totalSize.toString() + ""

                // Appends only when resuming a non-thumbnail; otherwise the file is truncated.
                // Opening in append mode before the check below leaves the old bytes in place for
                // its length comparison.
                if (endSizeToDownloadFile != 0L && !prodType.equals("Thumbnails", ignoreCase = true)) {
                    fos = FileOutputStream(file, true)
                } else {
                    fos = FileOutputStream(file)
                }

                if (httpURLConnection.responseCode != HttpURLConnection.HTTP_MOVED_TEMP && httpURLConnection.responseCode != HttpURLConnection.HTTP_MOVED_PERM) {
                    if (file.exists()) {
                        // A non-206 reply whose length equals the file's means the server sent the
                        // whole file again and the copy on disk is already complete, so nothing is
                        // written.
                        if (httpURLConnection.responseCode != HttpURLConnection.HTTP_PARTIAL && file.length() == totalSize && !prodType.equals("Thumbnails", ignoreCase = true)) {
                            publicationData["Status"] = "Already exists"
                            publicationData["BookID"] = bookID
                            publicationData["Path"] = downloadPath
                            publicationData["FILEURL"] = urlToDownload
                            publicationData["isKeaCourse"] = isKEACourse.toString()
                            fos.close()
                            runCatching { `is`?.close() }
                            httpURLConnection.disconnect()
                            return publicationData
                        }
                    }

                    if (`is` != null) {
                        var lastProgress: Long = 0
                        var bytes: Int
                        // Reads until read returns 0 or -1; a cancel stops the loop after the
                        // current chunk.
                        while (this.`is`!!.read(buffer).also { bytes = it } > 0) {
                            if (isCancelled)
                                break

                            fos.write(buffer, 0, bytes)
                            downloadedSize += bytes.toLong()
                            // Integer percent of the full file. Example: resuming at 400 of 1000,
                            // after 100 more bytes (400+100)*100/(600+400) = 50.
                            val progress = (downloadedSize * 100 / (totalSize + endSizeToDownloadFile)).toInt()
                            if (prodType == "Book") {
                                // Publishes only when the percent changes, so a "Book" download
                                // sends at most about one update per percent.
                                if (progress.toLong() != lastProgress) {
                                    publicationData["Status"] = "Downloading"
                                    publicationData["BookID"] = bookID
                                    publicationData["Progress"] = progress.toString() + ""
                                    publicationData["FILEURL"] = urlToDownload
                                    lastProgress = progress.toLong()
                                    publishProgress(publicationData)
                                }
                            }
                        }
                    }
                }

                try {
                    // Redirect replies skip the read loop above and return the Location header as
                    // redirectPath.
                    if (httpURLConnection.responseCode == HttpURLConnection.HTTP_MOVED_TEMP || httpURLConnection.responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        headerLocationURL = httpURLConnection.getHeaderField("Location")
                        println("Location>>>>> $headerLocationURL")
                        publicationData["redirectPath"] = headerLocationURL
                        publicationData["FILEURL"] = urlToDownload
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                fos.flush()
                fos.close()
                runCatching { `is`?.close() }
                try {
                    // responseCode can throw IOException when the connection is lost, which is
                    // recorded as "Offline".
                    publicationData["ResponseCode"] = "" + httpURLConnection.responseCode
                    publicationData["FILEURL"] = urlToDownload
                } catch (ioException: IOException) {
                    publicationData["ResponseCode"] = "Offline"
                    publicationData["FILEURL"] = urlToDownload
                    ioException.printStackTrace()
                }
                // HttpURLConnection gives -1 when the reply is not valid HTTP.
                if (httpURLConnection.responseCode != -1) {
                    publicationData["Status"] = "Downloaded"
                } else {
                    publicationData["Status"] = "Error"
                }
                publicationData["BookID"] = bookID
                publicationData["Path"] = downloadPath
                publicationData["isKeaCourse"] = isKEACourse.toString()
                httpURLConnection.disconnect()
                return publicationData
            }

        } catch (e: Exception) {
            try {
                // The same IOException fallback as above marks a lost connection as "Offline" in
                // the error map.
                publicationData["ResponseCode"] = "" + httpURLConnection.responseCode
            } catch (ioException: IOException) {
                publicationData["ResponseCode"] = "Offline"
                ioException.printStackTrace()
            }
            // fos may never have been opened if the failure came earlier, hence the isInitialized
            // check.
            if (this::fos.isInitialized) runCatching { fos.close() }
            runCatching { `is`?.close() }

            publicationData["Status"] = "Error"
            publicationData["BookID"] = bookID
            publicationData["Path"] = downloadPath
            publicationData["FILEURL"] = urlToDownload
            publicationData["isKeaCourse"] = isKEACourse.toString()

        }
        return publicationData
    }


    override fun onPostExecute(result: HashMap<String, String>?) {
        super.onPostExecute(result)
        try {
            // Gives back this task's share of the shared total. The guard keeps the total from
            // being reduced when it is already zero.
            if (AppConstants.totalDownloadingContentDataSize > 0) {
                AppConstants.totalDownloadingContentDataSize -= contentActualSize
            }
            downloadCompleted(result)

        } catch (@Suppress("SwallowedException") e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onProgressUpdate(vararg values: HashMap<String, String>?) {
        super.onProgressUpdate(*values)
        try {
            // Forwards progress only while the connection reports a valid HTTP response; an
            // IOException here drops the update.
            if (httpURLConnection.responseCode != -1) {
                progressUpdated(values[0])
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

    }

    /** FolderProductDownloadThread hands these on to FolderProductManager. */
    open fun downloadCompleted(result: HashMap<String, String>?) = prodAccess!!.onProductDownloadCompleted(result)

    open fun progressUpdated(progress: HashMap<String, String>?) = prodAccess!!.updateProgress(progress)

    /**
     * Subtracts the reserved size, closes the stream and disconnects before cancelling the task.
     */
    fun cancelDownload() {
        if (`is` != null) {
            if (AppConstants.totalDownloadingContentDataSize > 0) {
                AppConstants.totalDownloadingContentDataSize -= contentActualSize
            }

            try {
                `is`!!.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        if (this::httpURLConnection.isInitialized) httpURLConnection.disconnect()
        cancel(true)
    }

}
