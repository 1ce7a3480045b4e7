/*
 * A CoroutineAsyncTask that shows the given dialog before it runs, unless AppUtil reports the
 * dialog empty, and does no background work, returning null.
 */
package com.telraria.magicbox.library.activities.kt

import android.app.Dialog
import android.content.Context
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.CoroutineAsyncTask

class MyTask(val dialog: Dialog, val context: Context) : CoroutineAsyncTask<Void, Void, Void?>() {

    override fun onPreExecute(): Unit {
        if (!AppUtil.isObjectEmpty(dialog)) {

            dialog!!.show()
        }
    }

    override fun doInBackground(vararg params: Void) = null

}
