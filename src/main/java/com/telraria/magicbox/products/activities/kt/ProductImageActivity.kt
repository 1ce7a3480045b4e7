/*
 * Shows one image file in a zoomable PhotoView and, for course content, adds previous/next arrows
 * that step through the course's product list. Navigation goes through the CourseTocActivity
 * instance held in CourseTocActivity.context: movePrev/moveNext report whether a neighbour exists,
 * and downloadNextOrPreviousContent is then called with the direction; otherwise this screen
 * finishes after 500 ms. isNext remembers the last direction so a configuration change can repeat
 * the same request. Exceptions from these calls are only printed.
 */
package com.telraria.magicbox.products.activities.kt

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.chrisbanes.photoview.PhotoView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.activities.CourseTocActivity
import java.io.File

class ProductImageActivity : BaseActivity() {

    lateinit var mClBottomLayout: ConstraintLayout
    lateinit var mIvLeftNavigation: ImageView
    lateinit var mIvRightNavigation: ImageView
    /**
     * Read from the intent; only when true is the bottom navigation bar shown.
     */
    var isKeaCourse = false
    var productId: String? = null
    /**
     * Direction of the last successful move: true after forward, false after backward; replayed by
     * onConfigurationChanged.
     */
    var isNext = false
    /**
     * Key looked up in getProductIdList to find this item's position, and passed to every
     * navigation call.
     */
    var indexHash: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_image)
        setupToolbar(AppUtil.printAllCharacters(intent.getStringExtra("title")), true)

        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)

        isKeaCourse = intent.getBooleanExtra("isKeaCourse", false)
        productId = intent.getStringExtra("productId")
        indexHash = intent.getStringExtra("indexHash")

        val mPhotoView: PhotoView = findViewById(R.id.photo_view)
        // The !! throws if the intent has no image_path, so callers must supply it.
        val path = intent?.getStringExtra("image_path")!!
        val file = File(path)
        // A missing file leaves the PhotoView empty instead of failing.
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            mPhotoView.setImageBitmap(bitmap)
        }
        checkVisibility()
        mIvLeftNavigation.setOnClickListener {
            try {
                val isPrev = (CourseTocActivity.context as CourseTocActivity).movePrev(indexHash, this)
                if (isPrev) {
                    isNext = false
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this, false)
                } else {
                    // Only the backward exit records time taken on the product; the forward exit
                    // just finishes.
                    CourseTocActivity.prodAccess.updateTimeTakenOnProduct(true);
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    }, 500)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mIvRightNavigation.setOnClickListener {
            try {
                val isMove = (CourseTocActivity.context as CourseTocActivity).moveNext(indexHash, this)
                if (isMove) {
                    isNext = true

                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this, true)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        finish()
                    }, 500)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Hides an arrow when this item is at an end of the list: with three ids, index 0 hides the
     * left arrow and index 2 the right, while a single-item list hides both. INVISIBLE keeps the
     * arrows' space in the layout. An indexHash not in the list leaves both arrows shown.
     */
    fun checkVisibility() {
        try {
            if (isKeaCourse) {
                mClBottomLayout.visibility = View.VISIBLE
                if ((CourseTocActivity.context as CourseTocActivity).getProductIdList().contains(indexHash)) {
                    val index = (CourseTocActivity.context as CourseTocActivity).getProductIdList().indexOf(indexHash)
                    if (index == 0) {
                        mIvLeftNavigation.visibility = View.INVISIBLE
                    }
                    if (index == (CourseTocActivity.context as CourseTocActivity).getProductIdList().size - 1) {
                        mIvRightNavigation.visibility = View.INVISIBLE
                    }
                }
            } else {
                mClBottomLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the download dialog is showing when the configuration changes, the download is requested
     * again in the direction stored in isNext; when activityOpen is false nothing is done.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (CourseTocActivity.activityOpen) {
                if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog()) {
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this, isNext)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
