/*
 * Opens a file or link from the starting intent in another installed app, then closes itself once
 * the user returns. onCreate reads the extras and maps the "type" extra to a MIME type. It builds
 * a view intent on a FileProvider URI, which startAnimation launches from the course screen with
 * the slide animation that getBundleAnimation picks. The "EXTERNAL_TOOL" type skips that path and
 * opens the "path" extra as a URI directly. onPause and onResume share the isDestroyRequired flag,
 * so the first resume after a pause records the time spent on the product and finishes the screen.
 */
package com.telraria.magicbox.products.activities.kt

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.fragments.LibraryFragment

import java.io.File

/**
 * This class handles the Generic External Content conditions if we don't
 * support the extension of the content <br></br>
 */
class ProductExternalActivity : BaseActivity() {
    var isKeaCourse = false
    var productId: String? = null
    var indexHash: String? = null
    var mClBottomLayout: ConstraintLayout? = null
    var mIvLeftNavigation: ImageView? = null
    var mIvRightNavigation: ImageView? = null
    var isNext = false
    private var isDestroyRequired = false
    lateinit var mActivity: Activity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_image)
        try {
            // If the "title" extra is missing, the !! throws, the catch logs it, and the screen
            // carries on without a toolbar title.
            setupToolbar(getIntent()?.getStringExtra("title")!!, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)
        // This is whatever activity is on top at creation time. It launches the viewer and owns
        // the alerts, and startAnimation opens the viewer only when it is the course screen.
        mActivity = AppUtil.getTopActivity()
        isKeaCourse = intent.getBooleanExtra("isKeaCourse", false)
        productId = intent.getStringExtra("productId")
        indexHash = intent.getStringExtra("indexHash")
        // The "path" extra is required here. If it is missing, the !! throws outside any try, and
        // onCreate fails.
        val file = File(intent?.getStringExtra("path")!!)
        // This local shadows the activity's own intent property, so the extras below are read
        // through getIntent().
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The read grant lets the app that receives the content URI open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.action = Intent.ACTION_VIEW
        // The match ignores case, so "pdf" becomes "application/pdf". Any value outside the four
        // names, including null, is passed on unchanged as the MIME type.
        var mimeType = getIntent().getStringExtra("type")
        if (mimeType.equals("PPT_PPTX", ignoreCase = true)) {
            mimeType = "application/vnd.ms-powerpoint"
        } else if (mimeType.equals("PDF", ignoreCase = true)) {
            mimeType = "application/pdf"
        } else if (mimeType.equals("EXCEL_XLS_XLSX", ignoreCase = true)) {
            mimeType = "application/vnd.ms-excel"
        } else if (mimeType.equals("WORD_DOC_DOCX", ignoreCase = true)) {
            mimeType = "application/msword"
        } else if (mimeType.equals("EXTERNAL_TOOL", ignoreCase = true)) {
            // A tool link is opened as a plain URI, with no FileProvider grant, and the return
            // below skips the rest of onCreate.
            val url = Uri.parse(getIntent().getStringExtra("path"))
            try {
                startActivity(Intent(Intent.ACTION_VIEW, url))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                finish()
                UIUtil.showAlertDialog(
                    mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false
                )
            }
            return
        }
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException if the file lies outside the provider's configured paths, and
        // nothing here catches it.
        intent.setDataAndType(
            FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.packageName + ".provider", file),
            mimeType
        )
        startAnimation(intent)
    }

    /**
     * @param newIntent the view intent to start from the course screen; an alert
     * is shown instead if no installed app can handle it
     */
    fun startAnimation(newIntent: Intent) {
        try {
            // A null result means no installed app can handle this data and type.
            if (newIntent.resolveActivity(mActivity.packageManager) == null) {
                finish()
                UIUtil.showAlertDialog(
                    mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false
                )
            } else {
                // The viewer launches only if the course screen is open and on top. Otherwise
                // nothing is started and this screen finishes.
                if (CourseTocActivity.activityOpen && mActivity is CourseTocActivity) {
                    mActivity.startActivity(
                        newIntent,
                        getIntent().getStringExtra("movingDirection")?.let { getBundleAnimation(mActivity, it) }
                    )
                } else {
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param context will take the current activity from where redirection is
     * required
     * @param movingDirection This will decide the animation direction i.e
     * moving forward/backward
     * @return bundle run the animation with required direction
     */
    fun getBundleAnimation(
        context: Activity?,
        movingDirection: String
    ): Bundle? {
        return try {
            // With MOVING_FORWARD, the incoming screen slides in from the left and the old one
            // slides out to the right. MOVING_BACKWARD gives the mirror of this, and any other
            // string yields null.
            if (movingDirection.equals(AppConstants.MOVING_FORWARD, ignoreCase = true)) {
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.slideinleft,
                    R.anim.slideoutright
                ).toBundle()
            } else if (movingDirection.equals(AppConstants.MOVING_BACKWARD, ignoreCase = true)) {
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.slideinright,
                    R.anim.slideoutleft
                ).toBundle()
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Called after a configuration change; continues the next or previous
     * content download if the course screen is showing its download dialog
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (CourseTocActivity.activityOpen) {
                // The cast assumes the static context is the course screen. A ClassCastException
                // or a null context ends up in the catch below.
                if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog()) {
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this, isNext)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // The flag is set here so that only a resume after this pause, for example on returning
        // from the viewer, closes the screen.
        isDestroyRequired = true
    }

    override fun onResume() {
        super.onResume()
        // The flag is false on the first resume after onCreate, so the screen stays open while the
        // viewer launches.
        if (isDestroyRequired) {
            LibraryFragment.prodAccess.updateTimeTakenOnProduct(isKeaCourse)
            finish()
        }
    }


}
