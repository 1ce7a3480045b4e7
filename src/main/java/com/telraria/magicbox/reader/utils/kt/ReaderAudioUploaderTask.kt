/*
 * Uploads recorded audio files on a three-thread pool, then runs a follow-up step on
 * ReaderLaunchActivity chosen by caller and by whether the book is closing. uploadtoserver starts
 * a polling timer, builds one upload URL per bean, submits an AudioUploadExecutor for it, and
 * shuts the pool down. When the pool's completed count matches its task count, a book-closing call
 * triggers the matching server update; otherwise a PAGE_AUDIO_REC call refetches the download
 * URLs. If the network is lost, the activity is finished or the URLs are refetched early.
 */
package com.telraria.magicbox.reader.utils.kt

import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity

import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class ReaderAudioUploaderTask(val mActivity: ReaderLaunchActivity, val caller: String) {

    private val executorService: ExecutorService = Executors.newFixedThreadPool(3)
    /**
     * Set by uploadtoserver before the timer starts; the timer reads it and each
     * AudioUploadExecutor receives it.
     */
    private var isBookCloseCall: Boolean = false

    /**
     * URL-encodes the value's string form; a null becomes the literal text null.
     */
    private fun enc(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")


    fun uploadtoserver(audioPageBeanArrayList: ArrayList<ContentAudioPageDataBean>, closeBook: Boolean) {
        isBookCloseCall = closeBook
        startCheckAllUploadCompleteTimer()
        val webConstantInstance = MagicBoxApp.getAppInstance().webConstantInstance
        var i = 0
        val size = audioPageBeanArrayList.size
        while (i < size) {
            // The encoded productID follows the base URL directly, then the query pairs; pageTitle
            // fills both page_title and logicalPageNum.
            var finalAudioUploadurl = (webConstantInstance.URL_UPLOAD_AUDIO_FILE
                    + enc(audioPageBeanArrayList[i].productID) + "&object_id=" + enc(audioPageBeanArrayList[i].objectID) + "&page_title=" + enc(audioPageBeanArrayList[i].pageTitle)
                    + "&resource_type=" + enc(audioPageBeanArrayList[i].resourceType) + "&action=" + enc(audioPageBeanArrayList[i].actionType) + "&logicalPageNum="
                    + enc(audioPageBeanArrayList[i].pageTitle) + "&token=" + enc(PersistenceManager.getLoginDetails("token")))

            // Teacher recordings also send status and hotspotId. A PENDING status is rewritten to
            // SUBMIT on the bean itself before sending, so the caller's list sees the change.
            if (caller == mActivity.TEACHER_AUDIO_REC) {

                if (audioPageBeanArrayList[i].status.equals("PENDING", ignoreCase = true)) {
                    audioPageBeanArrayList[i].status = "SUBMIT"
                }
                finalAudioUploadurl = finalAudioUploadurl + "&status=" + enc(audioPageBeanArrayList[i].status) + "&hotspotId=" + enc(audioPageBeanArrayList[i].hotspotId)

            }
            // the login token is masked before the URL is logged
            println("FINAL AUDIO UPLOAD URL >>>>>>>>>>> $caller  :::  " + finalAudioUploadurl.replace(Regex("token=[^&]*"), "token=***"))

            executorService.submit(AudioUploadExecutor(finalAudioUploadurl, audioPageBeanArrayList[i].fileLocalPath, audioPageBeanArrayList[i], mActivity, caller,
                    isBookCloseCall))
            try {
                // Pauses 200 ms between submissions on the calling thread.
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            i++
        }
        // After shutdown the pool accepts no more work, so each instance handles one list; the
        // timer waits for this before reporting completion.
        executorService.shutdown()
    }


    private fun startCheckAllUploadCompleteTimer() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // When offline, the timer stops; a closing book finishes the activity, a
                // PAGE_AUDIO_REC caller refetches download URLs, and TEACHER_AUDIO_REC does
                // nothing.
                if (!AppUtil.isInternetAvailableOnDevice()) {
                    if (mActivity != null) {
                        timer.cancel()
                        if (isBookCloseCall) {
                            mActivity.finish()
                        } else {
                            if (caller == mActivity.PAGE_AUDIO_REC) {
                                mActivity.fetchAllAudioDownloadURL()
                            } else if (caller == mActivity.TEACHER_AUDIO_REC) {

                            }
                        }

                    }
                    return
                }

                if (executorService is ThreadPoolExecutor) {
                    val tpe = executorService as ThreadPoolExecutor
                    // tpe.getTaskCount(). -> no of task in queue + executed task
                    // compare it with getCompletedTaskCount when it became equals means all jobs completed

                    println("count ===== " + tpe.completedTaskCount)

                    // This runs on the timer's thread, and the activity methods are called
                    // directly rather than through runOnUiThread. For a book-closing
                    // TEACHER_AUDIO_REC call, updateDeleteTeacherRecServerCall runs once, then
                    // timer.cancel stops any further ticks.
                    if (tpe.isShutdown && tpe.taskCount == tpe.completedTaskCount) {
                        if (mActivity != null) {

                            if (isBookCloseCall) {
                                if (caller == mActivity.PAGE_AUDIO_REC) {
                                    mActivity.updateDeleteServerCall()
                                } else if (caller == mActivity.TEACHER_AUDIO_REC) {
                                    mActivity.updateDeleteTeacherRecServerCall()
                                }
                            } else {

                                if (caller == mActivity.PAGE_AUDIO_REC) {
                                    mActivity.fetchAllAudioDownloadURL()
                                } else if (caller == mActivity.TEACHER_AUDIO_REC) {

                                }

                            }
                            timer.cancel()
                        }
                    }
                }
            }
        }, 2000, 2000)
    }

}
