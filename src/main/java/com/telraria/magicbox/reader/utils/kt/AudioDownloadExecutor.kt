/*
 * Downloads one recorded audio file over HTTP, saves it as a .wav in the user's audio folder, and
 * on success records it in the launching activity and the audio annotations database. run picks
 * the destination from caller, downloadFileOnSystem writes the file and reports the outcome as a
 * string map, and run acts only when that map holds Status "Downloaded" and ResponseCode "200".
 * Page recordings are tracked by objectID; teacher recordings by hotspotId, with a bean from
 * setBeanInfoData stored in the activity's map.
 */
package com.telraria.magicbox.reader.utils.kt

import android.util.Log
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class AudioDownloadExecutor(
    val url: String,
    val fileName: String,
    val audioPageDataBean: ContentAudioPageDataBean,
    val readerLaunchActivity: ReaderLaunchActivity,
    val caller: String): Runnable {
    /**
     * Kept on the instance rather than as locals so the finally block of downloadFileOnSystem can
     * close whatever was opened; two downloads run through one instance would share them.
     */
    lateinit var ucon: HttpURLConnection
    lateinit var `is`: InputStream
    lateinit var fos:FileOutputStream

    override fun run() {
        // Page recordings go to "<dir>/<fileName>.wav", and teacher recordings add the hotspot, so
        // fileName "rec" with hotspotId "h7" gives "<dir>/rec-h7.wav".
        val result:HashMap<String, String>? = if(caller == readerLaunchActivity.PAGE_AUDIO_REC){
            val destinationPath = readerLaunchActivity.initAudioFilePathForUser()+ "/" +fileName+".wav"
            // Arguments are positional: URL, destination path, an empty book ID that is only
            // echoed back, and trigger "audioFile", which keeps the per-percent progress branch
            // from running.
            downloadFileOnSystem(url,destinationPath,"","audioFile")
        } else if (caller == readerLaunchActivity.TEACHER_AUDIO_REC){
            val destinationPath = readerLaunchActivity.initAudioFilePathForUser()+ "/" +fileName+"-"+audioPageDataBean.hotspotId+".wav"
            downloadFileOnSystem(url,destinationPath,"","audioFile")
        }else{
            null
        }
        // "Already exists" or "Error" results, and any code other than 200, leave the bean, the
        // activity and the database untouched.
        if (result!!["Status"].equals("Downloaded",true) && result["ResponseCode"].equals("200",true)){
            audioPageDataBean.isDirty="true"
            audioPageDataBean.fileLocalPath = result["Path"]
            if(caller == readerLaunchActivity.PAGE_AUDIO_REC) {
                if (readerLaunchActivity.audioPageDataBeansArrayList != null) {
                    if (!readerLaunchActivity.audioPageDataBeansArrayList.contains(audioPageDataBean.objectID)){
                        readerLaunchActivity.audioPageDataBeansArrayList.add(audioPageDataBean.objectID)
                    }
                }
            } else if (caller == readerLaunchActivity.TEACHER_AUDIO_REC){
                if (readerLaunchActivity.audioTeacherRecDataBeansArrayList != null) {
                    // Unlike the page list, nothing checks for an existing entry, so downloading
                    // the same hotspot again adds its hotspotId a second time.
                    readerLaunchActivity.audioTeacherRecDataBeansArrayList.add(audioPageDataBean.hotspotId)
                    // Each listed bean field must be non-null or this throws; the entry is a fresh
                    // bean marked not dirty, while the downloaded bean was marked dirty above.
                    readerLaunchActivity.teacherRecDataMap!![audioPageDataBean.hotspotId] = setBeanInfoData(audioPageDataBean.fileLocalPath!!,
                        audioPageDataBean.objectID!!,
                        audioPageDataBean.pageTitle!!,
                        audioPageDataBean.productID!!,
                        audioPageDataBean.hotspotId!!,
                        audioPageDataBean.transactionID!!,
                        audioPageDataBean.status!!)
                }
            }

            if (caller == readerLaunchActivity.PAGE_AUDIO_REC) AudioAnnotationsDBHandler.getInstance(readerLaunchActivity).insertPageAudioData(audioPageDataBean)
            else if (caller == readerLaunchActivity.TEACHER_AUDIO_REC) AudioAnnotationsDBHandler.getInstance(readerLaunchActivity).insertTeacherAudioData(audioPageDataBean)
        }

    }
    /**
     * Reports failures in the returned map instead of throwing: Status is "Downloaded", "Error" or
     * "Already exists", with ResponseCode, Path, BookID and FILEURL added as each branch allows.
     */
    private fun downloadFileOnSystem(vararg params: String?): HashMap<String, String> {
        val result = HashMap<String,String>()

        var urlStr: String =params[0]!!
        val path:String=params[1]!!
        val bookCloudID: String=params[2]!!
        val trigger:String=params[3]!!
        println("DownloadThread.doInBackground()---   $urlStr")

        if(!urlStr.startsWith("http")){
            urlStr="http://" + urlStr
            Log.e("HTTP Missing",urlStr)
        }
        var totalSize=0L
        val mFile= File(path)
        try {
            val url= URL(urlStr)

            ucon = url.openConnection() as HttpURLConnection
            ucon.connectTimeout = 50000
            ucon.requestMethod = "GET"

            if(mFile.exists()) //delete the file before downloading it again
                mFile.delete()


            ucon.connect()
            try {
                 // HttpURLConnection throws here for error statuses, so this catch handles server
                 // errors: 416 is reported as "416", any other code as "-1", with the real code
                 // kept in SERVER_ERROR_CODE.
                 `is`= ucon.inputStream
            }catch (e:Exception){

                Log.e("Exception called===","input stream exception ========== ucon.getInputStream()")
                System.out.println(">>>>>>>>>>>>>>>>> RESPONSE CODE" +ucon.responseCode)
                result["Status"] = "Error"
                result["BookID"] = bookCloudID
                result["Path"] = path

                result["FILEURL"]=urlStr
                if (ucon.responseCode==416){
                    result["ResponseCode"] = "416"
                }else{
                    result["ResponseCode"] = "-1"
                }
                result["SERVER_ERROR_CODE"] = ucon.responseCode.toString() +""
                e.printStackTrace()

                return result


            }

            val buffer = ByteArray(1024)


            val fullSize = ucon.contentLength
            totalSize = fullSize.toLong()


            println("============ file size ============  $fullSize")
            result.put("CONTENTFILESIZE", "$fullSize")
            // This result carries no ResponseCode, so run does not treat it as a fresh download.
            if (mFile.exists() && mFile.length() == totalSize) { //if data is already present then the file is already downloaded

                result["Status"] = "Already exists"
                result["BookID"] = bookCloudID
                result["Path"] = path

                result["FILEURL"]=urlStr
                return result
            }


            fos= FileOutputStream( mFile) //write data to this file
            var total = 0L


            if(`is`!=null) {
                if (urlStr.startsWith("https://s3")) {
                    System.out.println("================= DOWNLOADING OF CONTENT START ===============")
                    System.out.println("URL PUT IN MAP SUCCESSFULLY")
                }

                var lastProgress = 0L
                var progress: Long =0
                // read returns -1 at end of stream; only the bytes actually read are written, so a
                // short last chunk is not padded.
                while ( `is`.read(buffer).also { progress = it.toLong() } > 0) {
                    fos.write(buffer, 0, progress.toInt())  //writes buffer to file

                    total += progress

                    // Percentage of the expected length, e.g. 512 of 2048 bytes gives 25.
                    val curProgress = (100 * total / totalSize).toInt()
                    // progress is only reported for book downloads, once per percent change
                    if (trigger == "Book") {
                        if (curProgress.toLong() != lastProgress) {
                            result["Status"] = "Downloading"
                            result["BookID"] = bookCloudID
                            result["Progress"] = "$curProgress"
                            result["FILEURL"]=urlStr
                            lastProgress = curProgress.toLong()
                        }
                    }


                }
            }
            try {
                if (ucon.responseCode == 302 || ucon.responseCode == 301) {

                    val meta = ucon.getHeaderField("Location")
                    println("Location>>>>> $meta")
                    result.put("redirectPath", meta)
                    result["FILEURL"]=urlStr
                }
            }catch (e:Exception){
                e.printStackTrace()
            }


            fos.flush()
            fos.close()
            try {
                result.put("ResponseCode", ucon.responseCode.toString() + "")
                result["FILEURL"]=urlStr
            } catch (ie: IOException) {
                result["ResponseCode"] = "Offline"
                result["FILEURL"]=urlStr
                ie.printStackTrace()
            }

            // HttpURLConnection gives -1 when no valid status line was read, so the result is an
            // error even if bytes were written.
            if (ucon.responseCode == -1) {
                result["Status"] = "Error"
            } else {
                result["Status"] = "Downloaded"
            }

            result["BookID"] = bookCloudID
            result["Path"] = path
        } catch (e: Exception) {
            try {
                result.put("ResponseCode", ucon.responseCode.toString() + "")
            } catch (ie: IOException) {
                result["ResponseCode"] = "Offline"
                ie.printStackTrace()

            }

            result["Status"] = "Error"
            result["BookID"] = bookCloudID
            result["Path"] = path

            result["FILEURL"]=urlStr
        } finally {
            // isInitialized checks let cleanup run when an exception struck before a stream or the
            // connection was assigned.
            if (this::fos.isInitialized) {
                try { fos.close() } catch (ce: IOException) { ce.printStackTrace() }
            }
            if (this::`is`.isInitialized) {
                try { `is`.close() } catch (ce: IOException) { ce.printStackTrace() }
            }
            if (this::ucon.isInitialized) ucon.disconnect()
        }



        return result
    }

    /**
     * Builds the teacher-map bean from the downloaded values: INSERT action, empty checksum and
     * download path, not dirty, not submitted, and the logged-in user name as userID.
     */
    private fun setBeanInfoData(
        fileLocalPath: String,
        objectID: String,
        audioName: String,
        productID: String,
        hotspotID:String,
        transID:String,
        status:String)=
        ContentAudioPageDataBean().apply {
            actionType="INSERT"
            fileChecksum=""
            fileDownloadPath=""
            this.fileLocalPath=fileLocalPath
            isDirty="false"
            this.objectID=objectID
            pageTitle=audioName
            this.productID=productID
            resourceType=if (caller==readerLaunchActivity.PAGE_AUDIO_REC){"1"}else{"2"}
            transactionID=""
            userID=MagicBoxApp.loginDetails.userName
            this.hotspotId=hotspotID
            // Replaces the empty transactionID set a few steps earlier.
            transactionID=transID
            this.status=status
            isSubmitted="false"
        }
}
