/*
 * Downloads one URL to a file as a side effect of construction. init makes the target folder, then
 * downloadFileOnSystem sends an HTTP GET, follows at most one 301 or 302 by hand, and copies the
 * body to filePath + fileName. Nothing is returned, and every failure is logged and swallowed, so
 * callers cannot tell whether the file was written. The network work runs inside the constructor,
 * so on Android the object must not be built on the main thread.
 */
package com.telraria.magicbox.reader.downloader.kt

import android.util.Log
import com.telraria.magicbox.common.util.AppUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ImageDownloadExecutor(var url: String, var filePath: String, var fileName: String) {
    /**
     * These are fields rather than locals so the finally block can close whichever of them got
     * opened.
     */
    private var urlConnection: HttpURLConnection? = null
    private var inputStream: InputStream? = null
    private var fos: FileOutputStream? = null

    init {
        val folder = File(filePath)

        if (!folder.exists()) {
            folder.mkdirs()
        }

        downloadFileOnSystem(url, filePath, fileName)
    }

    private fun downloadFileOnSystem(vararg params: String) {
        // The params are, in order, the URL, the folder path and the file name.
        var FILE_URL = params[0]
        val FILE_PATH = params[1]
        println("ImageDownloadThread.doInBackground()---   $FILE_URL")

        if (!FILE_URL.startsWith("http")) {
            FILE_URL = "http://$FILE_URL"
            Log.e("HTTP Missing", FILE_URL)
        }
        val fileName = params[2]

        try {
            // The path is joined with no separator, so filePath must end with one for the file to
            // land in the folder made in init.
            val file = File(FILE_PATH + fileName)
            val url = URL(FILE_URL)

            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection!!.connectTimeout = 50000
            urlConnection!!.requestMethod = "GET"
            // Reading responseCode sends the request. Only one Location hop is followed, and the
            // second connection gets the same timeout and method.
            if (urlConnection!!.instanceFollowRedirects) {
                val responseCode = urlConnection!!.responseCode

                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    FILE_URL = urlConnection!!.getHeaderField("Location")
                    val newURL = URL(FILE_URL)
                    urlConnection = newURL.openConnection() as HttpURLConnection
                    urlConnection!!.connectTimeout = 50000
                    urlConnection!!.requestMethod = "GET"
                }
            }

            if (file.exists()) {
                file.delete()
            }
            urlConnection!!.connect()

            try {
                // getInputStream throws for error statuses such as 404, so the method returns
                // before the file is created. The finally block still disconnects.
                inputStream = urlConnection!!.inputStream
            } catch (e: java.lang.Exception) {
                Log.e("Exception called==", "input stream exception ==== urlConnection.getInputStream()")
                val responseCode = urlConnection!!.responseCode
                println(">>>>>>>>>>>>>>>>> RESPONSE CODE$responseCode")
                return
            }
            val receivedBytes = ByteArray(1024)
            println("============ file size ============  " + AppUtil.formatKbMbGb(urlConnection!!.contentLength.toLong()))

            fos = FileOutputStream(file)
            if (inputStream != null) {
                var bytesRead = 0

                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytesRead bytes that were filled.
                while ((inputStream!!.read(receivedBytes)).also { bytesRead = it } > 0) {
                    fos!!.write(receivedBytes, 0, bytesRead)
                }
            }

            try {
                if (urlConnection!!.responseCode == HttpURLConnection.HTTP_MOVED_TEMP || urlConnection!!.responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    val redirectPath: String = urlConnection!!.getHeaderField("Location")
                    println("Location>>>>> $redirectPath")
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            fos!!.flush()
            fos!!.close()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            urlConnection?.disconnect()
        }
    }
}
