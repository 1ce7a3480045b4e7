/*
 * Hosts a LibraryFolderFragment in a full-screen FrameLayout built in code, passing the launching
 * intent's "bookID" and "title" extras as the fragment's arguments. The fragment is added only on
 * a fresh start. After recreation, the fragment manager restores it and it is looked up again by
 * the frame's id. The companion's activity property exposes the newest instance, so other code can
 * call refreshAdapter, which forwards to the fragment on the UI thread.
 */
package com.telraria.magicbox.library.activities.kt

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.library.fragments.kt.LibraryFolderFragment
import me.anwarshahriar.calligrapher.Calligrapher

class FolderActivity : BaseActivity() {
    /**
     * Id of the frame built in onCreate; the fragment is added into it and found by it again after
     * recreation.
     */
    private val CONTENT_VIEW_ID = 10101010

    var newFragment : LibraryFolderFragment? = null
    lateinit var fragmentManager: FragmentManager
    lateinit var transaction: FragmentTransaction

    companion object {
        /**
         * Reassigned in every onCreate, so it refers to the FolderActivity instance created most
         * recently.
         */
        lateinit var activity : FolderActivity

    }

    var activityOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityOpen = true
        activity = this
        var bundle : Bundle = Bundle()
        bundle.putString("bookID",intent.getStringExtra("bookID"))
        bundle.putString("title",intent.getStringExtra("title"))

        val frame = FrameLayout(this)
        frame.id = CONTENT_VIEW_ID
        setContentView(frame, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT))

        Calligrapher(this).setFont(this, AppConstants.fontPath, true)

        if (savedInstanceState == null) {
            newFragment = LibraryFolderFragment()
            fragmentManager = supportFragmentManager
            transaction = fragmentManager.beginTransaction()
            transaction.add(CONTENT_VIEW_ID, newFragment!!).commit()
            newFragment!!.arguments = bundle

        } else {
            // as? leaves newFragment null when no LibraryFolderFragment sits in the frame, and
            // refreshAdapter then does nothing.
            newFragment = supportFragmentManager.findFragmentById(CONTENT_VIEW_ID) as? LibraryFolderFragment
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        var flag = false

        // The home (up) button closes this activity; every other item is left to the base class.
        if (id == android.R.id.home) {
            this.finish()
            flag = true
        } else {
            flag = super.onOptionsItemSelected(item)
        }
        return flag
    }


    fun refreshAdapter(){
        // May be called from any thread. Does nothing while this instance holds no fragment.
        runOnUiThread {
            AppLogs.e("called in folder")
            if (newFragment != null){
                newFragment!!.refreshAdapter()
            }
        }
    }

}
