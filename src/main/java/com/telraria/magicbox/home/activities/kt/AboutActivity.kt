package com.telraria.magicbox.home.activities.kt

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

class AboutActivity : BaseActivity() {

    private var textViewCopyright: TextView? = null
    private var mPoweredByLayout: LinearLayout? = null
    private var poweredByTextview: TextView? = null
    private var textPoweredBy: TextView? = null
    private var backImageView: ImageView? = null
    private var closeButton: ImageView? = null

    /**
     * The theme and the no-title window feature must be set before super.onCreate and
     * setContentView, or the window is already built with the default decor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            setTheme(R.style.DialogActivityTheme)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val calligrapher = Calligrapher(this)
        calligrapher.setFont(this, AppConstants.fontPath, true)

        init()
    }

    /**
     * Filled by init, like the view fields above; each stays null until onCreate has run.
     */
    private var titleTextview: TextView? = null
    private var versionTextview: TextView? = null

    private fun init() {
        titleTextview = findViewById(R.id.textviewTitle)
        backImageView = findViewById(R.id.backImageView)
        closeButton = findViewById(R.id.closeButton)
        versionTextview = findViewById(R.id.textView_version)
        poweredByTextview = findViewById(R.id.textView_poweredBy)
        mPoweredByLayout = findViewById(R.id.ll_powered_by)
        textViewCopyright = findViewById(R.id.textView_copyright)
        textViewCopyright?.setText(
            AppUtil.getStringResourceByName(R.string.NAVIGATION_MENU_COPYRIGHT_TEXT)
        )
        textPoweredBy = findViewById(R.id.text_powered_by)
        textPoweredBy?.setText(
            AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_POWERED_BY_TEXT)
        )
        poweredByTextview?.setContentDescription(
            AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LOGIN_POWERED_BY_MAGICBOX_HINT)
        )
        poweredByTextview?.setText(AppUtil.getStringResourceByName(R.string.APP_OWNER_TEXT))
        val aboutAppTitle = AppUtil.getStringResourceByName(R.string.OPTION_ABOUT_LABEL_ACTIVITY_TEXT)
        val appName = AppUtil.getStringResourceByName(R.string.app_name)
        // Joins the two strings with one space, so a label "About" and an app name "X" produce
        // "About X".
        val aboutApp = "$aboutAppTitle $appName"
        titleTextview?.setText(aboutApp)
        val versionText = AppUtil.getStringResourceByName(R.string.ABOUT_US_APP_VERSION_TEXT)
        val appVersion = versionText + " " + AppUtil.getAppVersionName()
        versionTextview?.setText(appVersion)

        // Sends a focus event on the title so a screen reader announces it; the task runs on the
        // executor's worker thread, not the main thread.
        val runnable = Runnable {
            titleTextview?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        // The one-second delay lets the layout settle before the focus event is sent.
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.schedule(runnable, 1, TimeUnit.SECONDS)
        // shutdown stops new tasks, but by the default policy the already scheduled delayed task
        // still runs, and then the worker thread ends.
        executor.shutdown()

        if (TenantUIManager.getInstance().isHidePoweredByMagicBox) {
            mPoweredByLayout?.setVisibility(View.GONE)
        } else {
            mPoweredByLayout?.setVisibility(View.VISIBLE)
        }

        if (TenantUIManager.getInstance().isHideCopyRightTextInsideAboutPopup) {
            textViewCopyright?.setVisibility(View.GONE)
        } else {
            textViewCopyright?.setVisibility(View.VISIBLE)
        }

        poweredByTextview?.setOnClickListener(
            View.OnClickListener {
                // The link target comes from the app's web constants; ACTION_VIEW lets any
                // installed handler, usually a browser, open it.
                val url = MagicBoxApp
                    .getAppInstance()
                    .webConstantInstance.URL_POWERED_BY
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            })

        if (MagicBoxApp
            .appContext
                .resources
                .getBoolean(R.bool.portrait_only)
        ) {
            backImageView?.setVisibility(View.VISIBLE)
            titleTextview?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            // The attributes are changed and then assigned back, because the window applies new
            // sizes only on reassignment.
            val lp = this.window.attributes
            // The dialog becomes 450 dp square; on a density-2.0 screen that is 900 × 900 px.
            lp.height = dipToPixels(450F).toInt()
            lp.width = dipToPixels(450F).toInt()
            this.window.attributes = lp
            closeButton?.setVisibility(View.VISIBLE)
            titleTextview?.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
        // Both buttons just finish the activity; only the one made visible above can be tapped.
        closeButton?.setOnClickListener { finish() }
        backImageView?.setOnClickListener { finish() }
        backImageView?.setContentDescription(
            AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        )
    }

    /**
     * Converts density-independent pixels with the current display metrics; for example, 450 dp at
     * a density of 1.5 gives 675 px.
     */
    private fun dipToPixels(dipValue: Float): Float {
        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
    }
}
