/*
 * Hosts one AssignmentFragment that shows the assessment named by the assessmentID and questionID
 * intent extras, plus an optional footer for stepping to neighbouring items in the course table of
 * contents. onCreate reads the extras, calls init to bind the views and fragment manager, and then
 * adds the fragment. When isKeaCourse is true, it waits for the first layout pass so the footer's
 * measured height can go into the fragment arguments. The arrow clicks and configuration changes
 * all delegate to the static CourseTocActivity.context, cast to CourseTocActivity, which holds
 * productIdList and the move and download logic.
 */
package com.telraria.magicbox.homework.activities.kt

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.library.activities.CourseTocActivity

class AssignmentActivity : BaseActivity() {
   private var fragment: Fragment? = null
    private var transaction: FragmentTransaction? = null
    private var fragmentManager: FragmentManager? = null
    var mClBottomLayout: ConstraintLayout? = null
   var mIvLeftNavigation: ImageView? = null
   var mIvRightNavigation: ImageView? = null
    /**
     * Direction of the last successful arrow move: true for next, false for previous.
     * onConfigurationChanged reuses it to repeat the same download.
     */
    var isNext = false
    /**
     * Key of the current item, looked up in productIdList and passed to every CourseTocActivity
     * navigation call.
     */
    var indexHash: String? = null
    var isKeaCourse = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment)
        setupToolbar(intent.getStringExtra("title"), true)
        // Defaults to true when the extra is absent. It and indexHash must be read before init(),
        // which uses both to set up the footer.
        isKeaCourse=intent.getBooleanExtra("isKeaCourse",true)
        indexHash = intent?.getStringExtra("indexHash")
        init()
        if(isKeaCourse) {
            // Build the fragment once the footer is laid out so its height can be passed along
            mClBottomLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // Layout listeners can fire on every layout pass, so the listener removes itself
                // at the end to keep later passes from building a second fragment.
                override fun onGlobalLayout() {
                    fragment = AssignmentFragment(this@AssignmentActivity)
                    val bundle = Bundle()
                    bundle.putString("selectedAssignment", "")
                    bundle.putBoolean("isAssessment", true)
                    bundle.putString("bookID", "0")
                    bundle.putString("title", "ASSESSMENT")
                    // Passed as the string "true", not a boolean, unlike isAssessment.
                    bundle.putString("isKeaCourse", "true")
                    try {
                        AppLogs.e(
                            "footerHeight",
                            mClBottomLayout!!.measuredHeight.toString()
                        )
                        // The measured height goes into the arguments as text, so a footer
                        // measured at 120 px arrives as "120".
                        bundle.putString(
                            "footerHeight",
                            mClBottomLayout!!.measuredHeight.toString()
                        )
                    } catch (e: Exception) {
                        bundle.putString(
                            "footerHeight",
                            mClBottomLayout!!.measuredHeight.toString()
                        )
                        e.printStackTrace()
                    }
                    fragment!!.arguments = bundle
                    try {
                        // fragmentManager was assigned in init(), which runs before this listener
                        // can fire.
                        transaction = fragmentManager!!.beginTransaction()
                        transaction!!.replace(
                            R.id.fragment_container,
                            fragment!!
                        ).commit()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    (fragment as AssignmentFragment).showAssessmentView(intent.getStringExtra("assessmentID")!!,intent.getStringExtra("questionID")!!)
                    mClBottomLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

        }else {
            // The footer is GONE on this path, so there is no height to wait for and the fragment
            // is added at once without footerHeight.
            fragment = AssignmentFragment(this@AssignmentActivity)
            val bundle = Bundle()
            bundle.putString("selectedAssignment", "")
            bundle.putBoolean("isAssessment", true)
            bundle.putString("bookID", "0")
            bundle.putString("title", "ASSESSMENT")
            bundle.putString("isKeaCourse", "false")

            fragment!!.arguments = bundle
            try {
                transaction = fragmentManager!!.beginTransaction()
                transaction!!.replace(
                    R.id.fragment_container,
                    fragment!!
                ).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            (fragment as AssignmentFragment).showAssessmentView(intent.getStringExtra("assessmentID")!!,intent.getStringExtra("questionID")!!)
        }
    }

    /**
     * Binds the footer and arrows and shows the footer only for Kea courses. It hides whichever
     * arrow would step past either end of productIdList and wires both arrows to CourseTocActivity
     * navigation.
     */
    fun init() {
        fragmentManager = supportFragmentManager
        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation= findViewById(R.id.right_navigation)
        try {
            if(isKeaCourse) {
                mClBottomLayout!!.visibility = View.VISIBLE
                // With a three-entry productIdList, index 0 hides the left arrow, index 2 hides
                // the right arrow, and index 1 keeps both. A key not in the list leaves both
                // arrows visible.
                if ((CourseTocActivity.context as CourseTocActivity).productIdList.contains(
                        indexHash
                    )
                ) {
                    val indexCurrentItem =
                        (CourseTocActivity.context as CourseTocActivity).productIdList.indexOf(
                            indexHash
                        )
                    if (indexCurrentItem == 0) {
                        mIvLeftNavigation!!.visibility = View.INVISIBLE
                    } else if (indexCurrentItem == (CourseTocActivity.context as CourseTocActivity).productIdList.size - 1) {
                        mIvRightNavigation!!.visibility = View.INVISIBLE
                    }
                }
            }else{
                mClBottomLayout!!.visibility=View.GONE
            }
        } catch (e: Exception) {
            // Any failure here, such as the static context not being a CourseTocActivity, is only
            // printed, and the footer keeps its layout defaults.
            e.printStackTrace()
        }
        mIvLeftNavigation!!.setOnClickListener {
            try{
                // movePrev reports whether a previous item exists. On success, the previous item's
                // content is downloaded. Otherwise, the activity closes after 500 ms.
                val isMoved = ((CourseTocActivity.context) as CourseTocActivity).movePrev(
                    indexHash,
                    this@AssignmentActivity
                )
                if (isMoved) {
                    isNext = false
                    ((CourseTocActivity.context) as CourseTocActivity).downloadNextOrPreviousContent(
                        indexHash,
                        this@AssignmentActivity,
                        isNext
                    );
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({ finish() }, 500)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        mIvRightNavigation!!.setOnClickListener {
            try {
                // Mirrors the left arrow: moveNext either leads to downloading the next item with
                // isNext set to true, or the activity closes after 500 ms.
                if ((CourseTocActivity.context as CourseTocActivity).moveNext(indexHash, this@AssignmentActivity)) {
                    isNext = true
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this@AssignmentActivity, isNext)
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({ finish() }, 500)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // These sizes are logged before the first layout pass, so the measured height and height
        // are normally still 0 here, unlike the value read in onGlobalLayout.
        AppLogs.e(
            "getMaxHeight",
            mClBottomLayout!!.maxHeight.toString()
        )
        AppLogs.e(
            "getMeasuredHeight",
            mClBottomLayout!!.measuredHeight.toString()
        )
        AppLogs.e(
            "getHeight",
            mClBottomLayout!!.height.toString()
        )
      }


     /**
      * If CourseTocActivity is open and showing its download dialog, the download is requested
      * again for the same indexHash and the direction stored in isNext.
      */
     override fun onConfigurationChanged(newConfig: Configuration) {
         super.onConfigurationChanged(newConfig)
        Log.d("MagicBox", "onConfigurationChanged ")
         try {
             if (CourseTocActivity.activityOpen) {
                 if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog) {
                     ((CourseTocActivity.context) as CourseTocActivity).downloadNextOrPreviousContent(
                         indexHash,
                         this@AssignmentActivity,
                         isNext
                     )
                 }
             }
         }catch (e:Exception){
             e.printStackTrace()
         }

    }
}
