/*
 * Shows the notifications screen: it applies the app font, installs the toolbar, titles the screen
 * and hosts a NotificationFragment. The back button closes the screen and hands the fragment's
 * notification count back to the caller as the result.
 */
package com.telraria.magicbox.notification.activity.kt

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.notification.fragment.kt.NotificationFragment
import me.anwarshahriar.calligrapher.Calligrapher

class NotificationActivity : AppCompatActivity(), NotificationFragment.Callback {

    private var backButton: ImageView? = null
    private var title: TextView? = null
    private var nCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        Calligrapher(this@NotificationActivity).setFont(this@NotificationActivity, AppConstants.fontPath, true)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // init() must run before the click listener is set; otherwise backButton is still null and
        // the safe call quietly attaches no listener.
        init()

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_frame, NotificationFragment(), "Notification")
                .commit()

        backButton?.setOnClickListener {
            val returnIntent = Intent()
            // The count comes from NotificationFragment's class-level nCount, not from this
            // activity's nCount field.
            returnIntent.putExtra("notificationCount", NotificationFragment.nCount)
            // The caller's result handling has to check for result code 3 to read
            // "notificationCount".
            setResult(3, returnIntent)
            finish()
        }
    }

    fun init() {
        backButton = findViewById(R.id.back)
        title = findViewById(R.id.title)
        // The !! throws if the layout has no view with id title.
        title!!.text = AppUtil.getStringResourceByName(R.string.NOTIFICATIONS_TITLE_TEXT)
    }

    /**
     * The fragment reports its count here, and it is kept in nCount.
     */
    override fun callBackNotificationCount(nCOUNT: Int) {
        nCount = nCOUNT
    }

}
