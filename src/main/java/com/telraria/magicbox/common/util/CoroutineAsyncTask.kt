/*
 * Runs a three-stage task off the main thread. execute launches a coroutine on the default
 * dispatcher that calls onPreExecute on the main thread, then doInBackground on the worker, then
 * either onPostExecute or, when cancel has set the flag, onCancelled back on the main thread.
 * status moves from PENDING to RUNNING to FINISHED along that path. publishProgress lets
 * doInBackground post onProgressUpdate calls to the main thread.
 */
package com.telraria.magicbox.common.util

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(DelicateCoroutinesApi::class)
abstract class CoroutineAsyncTask<Params, Progress, Result> {
    /**
     * Volatile because cancel writes it from the caller's thread while the worker coroutine reads
     * it after doInBackground returns.
     */
    @Volatile
    var isCancelled = false
    /**
     * Each execute call replaces this placeholder, which lets cancel query a Job even before
     * execute.
     */
    var job: Job = Job()
    var status = Status.PENDING
        private set

    protected open fun onProgressUpdate(vararg values: Progress) {}

    protected open fun onPreExecute() {}

    protected open fun onPostExecute(result: Result) {}

    protected abstract fun doInBackground(vararg params: Params): Result

    protected fun publishProgress(vararg progress: Progress) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(*progress)
        }
    }

    fun execute(vararg params: Params) {
        job = GlobalScope.launch(Dispatchers.Default) {
            status = Status.RUNNING
            withContext(Dispatchers.Main) {
                onPreExecute()
            }

            val result = doInBackground(*params)
            if (isCancelled) {
                // This is a separate GlobalScope coroutine because this job is already cancelled,
                // so withContext here would throw instead of running onCancelled.
                GlobalScope.launch(Dispatchers.Main) {
                    onCancelled(result)
                    status = Status.FINISHED
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                onPostExecute(result)
                status = Status.FINISHED
            }
        }
    }

    open fun onCancelled(result: Result) {}

    /**
     * This only cancels when mayInterruptIfRunning is true. doInBackground is not suspending, so
     * it runs to its end. onCancelled then runs instead of onPostExecute.
     */
    fun cancel(mayInterruptIfRunning: Boolean) {
        try {
            if (job.isActive && !job.isCompleted && mayInterruptIfRunning) {
                isCancelled = true
                job.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    enum class Status {
        PENDING, RUNNING, FINISHED
    }
}
