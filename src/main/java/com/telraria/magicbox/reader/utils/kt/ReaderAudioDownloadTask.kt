/*
 * Downloads a list of audio files on a three-thread pool and hides the activity's progress once
 * they all finish or the device goes offline. startDownloadFiles first starts a polling timer,
 * then submits one AudioDownloadExecutor per bean and shuts the pool down so it takes no more
 * work. Every two seconds the timer compares the pool's total and completed task counts.
 */
package com.telraria.magicbox.reader.utils.kt

import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class ReaderAudioDownloadTask(val readerLaunchActivity: ReaderLaunchActivity, val caller: String) {
    /**
     * Single use: after startDownloadFiles shuts the pool down, a second call would have its
     * submissions rejected.
     */
    private val executorService: ExecutorService = Executors.newFixedThreadPool(3)


    fun startDownloadFiles(allAudioURLToDownload: ArrayList<ContentAudioPageDataBean>) {
        startCheckAllDownloadCompleteTimer()

        var i = 0
        val size = allAudioURLToDownload.size
        try {
        while (i < size) {
            println("finalDownloadURL ========= " + allAudioURLToDownload[i].fileDownloadPath)

            // fileDownloadPath and pageTitle must be non-null; a null throws here, and the finally
            // still shuts the pool down so the completion check can pass.
            executorService.submit(AudioDownloadExecutor(allAudioURLToDownload[i].fileDownloadPath!!, allAudioURLToDownload[i].pageTitle!!, allAudioURLToDownload[i], readerLaunchActivity, caller))
            try {
                // The 200 ms pause blocks the calling thread, so ten files take about two seconds
                // to submit.
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            i++
        }
        } finally {
            executorService.shutdown()
        }
    }


    private fun startCheckAllDownloadCompleteTimer() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (!AppUtil.isInternetAvailableOnDevice()) {
                    if (readerLaunchActivity != null) {
                        timer.cancel()
                        // The TimerTask runs on the timer's own thread, so hiding the progress is
                        // posted with runOnUiThread.
                        readerLaunchActivity!!.runOnUiThread { readerLaunchActivity!!.hideProgress() }
                    }
                    return
                }
                if (executorService is ThreadPoolExecutor) {
                    val tpe = executorService as ThreadPoolExecutor
                    // tpe.getTaskCount(). -> no of task in queue + executed task
                    // compare it with getCompletedTaskCount when it became equals means all jobs completed

                    val count = "count ===== " + tpe.completedTaskCount
                    println(count)

                    // Once the pool is shut down, equal counts mean every submitted task has
                    // ended. With four files, completion is seen at the first two-second tick
                    // after the fourth task ends.
                    if (tpe.isShutdown && tpe.taskCount == tpe.completedTaskCount) {
                        if (readerLaunchActivity != null) {
                            timer.cancel()
                            println("========= download done ========== hide mask =============")
                            readerLaunchActivity!!.runOnUiThread { readerLaunchActivity!!.hideProgress() }
                        }
                    }
                }
            }
        }, 2000, 2000)
    }

}
