/*
 * Opens a resource chosen from the reader's resource drawer, and picks how to show it from the
 * resource's type group. loadResourceDrawerView turns a group and child position into a
 * TeacherResourcesData entry from the activity's teacher or student lists. It looks up that
 * resource's page in the reader database and moves the reader there when a page is known. It then
 * starts a viewer activity, an external app through a FileProvider URI, or a delayed content-note
 * event on the current fragment. The activity lives in the companion object and is replaced on
 * every getInstance call, so getInstance must run first, and all callers share one instance and
 * the last activity passed.
 */
package com.telraria.magicbox.reader.contentNotes.utils.kt

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

import androidx.core.content.FileProvider

import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.kt.WebViewPopUp
import com.telraria.magicbox.library.sort.kt.TeacherResourcesData
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.constants.kt.ReaderConstants
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface

import java.io.File

/**
 * Holds no activity of its own; every step reads the companion's mActivity, which throws on the !!
 * calls if getInstance has not been called yet.
 */
class ReaderResourceViewUtility {
    /**
     * Set from each loaded resource. The delayed lambdas read this field when they run, not when
     * they are posted, so they use whatever the latest call stored.
     */
    var contentId: String? = null

    /**
     * groupPos starts as a fixed type slot (1 Text, 2 Image, 3 Audio, 4 Video, 5 Document, 6
     * Animation, 7 Web Link) and is rewritten to the index of that type's title in the loaded
     * list. childPosition indexes the resources inside that group.
     */
    fun loadResourceDrawerView(groupPos: Int, childPosition: Int, isTeacherView: Boolean) {
        var groupPos = groupPos
        val resourcesData: TeacherResourcesData
        if (isTeacherView) {
            val sz = mActivity!!.teacherListDataChild.size

            // Map the fixed group position of a resource type to the index of its title in the loaded list
            if (sz > 0 ) {
                // Stops at the first title that matches the requested slot. Example: with titles
                // ["Text", "Video", "Document"] and groupPos 4, x = 1 matches "Video", so groupPos
                // becomes 1. If no title matches, groupPos keeps its slot number.
                var x = 0
                do {
                    if (mActivity!!.teacherListTitleData[x].equals("Audio", ignoreCase = true) && groupPos == 3
                            || mActivity!!.teacherListTitleData[x].equals("Video", ignoreCase = true) && groupPos == 4
                            || mActivity!!.teacherListTitleData[x].equals("Text", ignoreCase = true) && groupPos == 1
                            || mActivity!!.teacherListTitleData[x].equals("Image", ignoreCase = true) && groupPos == 2
                            || mActivity!!.teacherListTitleData[x].equals("Document", ignoreCase = true) && groupPos == 5
                            || mActivity!!.teacherListTitleData[x].equals("Animation", ignoreCase = true) && groupPos == 6
                            || mActivity!!.teacherListTitleData[x].equals("Web Link", ignoreCase = true) && groupPos == 7) {
                        groupPos = x
                        break
                    }
                } while (++x < sz)
            }
            // The title at the remapped position is the key into the child map. The !! throws if
            // that title has no entry, and childPosition must be inside that group's list.
            resourcesData =  mActivity!!.teacherListDataChild[mActivity!!.teacherListTitleData[groupPos]]!![childPosition]
        } else {
            val sz = mActivity!!.listDataChild.size
            // Map the fixed group position of a resource type to the index of its title in the loaded list
            if (sz > 0 ) {
                var x = 0
                do {
                    if (mActivity!!.listTitleData[x].equals("Audio", ignoreCase = true) && groupPos == 3
                            || mActivity!!.listTitleData[x].equals("Video", ignoreCase = true) && groupPos == 4
                            || mActivity!!.listTitleData[x].equals("Text", ignoreCase = true) && groupPos == 1
                            || mActivity!!.listTitleData[x].equals("Image", ignoreCase = true) && groupPos == 2
                            || mActivity!!.listTitleData[x].equals("Document", ignoreCase = true) && groupPos == 5
                            || mActivity!!.listTitleData[x].equals("Animation", ignoreCase = true) && groupPos == 6
                            || mActivity!!.listTitleData[x].equals("Web Link", ignoreCase = true) && groupPos == 7) {
                        groupPos = x
                        break
                    }
                } while (++x < sz)
            }
            // Same lookup as the teacher branch, but against the student title list and child map.
            resourcesData =  mActivity!!.listDataChild[mActivity!!.listTitleData[groupPos]]!![childPosition]
        }
        val command = resourcesData.title
        val resourceUrl = resourcesData.hrefPath
        contentId = resourcesData.contentId
        val spineId = resourcesData.spineId

        val readerDbHandler = NativeReaderDatabaseHandler.getInstance(mActivity!!)
        // The page comes back as a string, and "-1" is treated below as no page for this resource.
        // Some types also treat "0" as no page.
        val pageNumber =
            readerDbHandler.getPageNumberForResources( mActivity!!.productID, spineId)
        val mimetype = resourcesData.mimeType
        val resourceType: String
        // groupPos 0 reads entry 0 in both views. Otherwise both views read groupPos itself.
        resourceType = if (isTeacherView) {
            if (groupPos > 0) mActivity!!.teacherListTitleData[groupPos] else mActivity!!.teacherListTitleData[0]
        } else {
            if (groupPos > 0) mActivity!!.listTitleData[groupPos ] else mActivity!!.listTitleData[0]
        }

        // On a Chromebook only a toast is shown, and the method returns before any page move or
        // launch.
        if(AppUtil.isChromebookEnvironment()){
            val toast = Toast.makeText(mActivity!!, AppUtil.getStringResourceByName(R.string.RESOURCE_FEATURE_NOT_AVAILABLE), Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        if (!pageNumber.equals("-1", ignoreCase = true)) {
            // toInt throws NumberFormatException if the lookup returns anything that is neither
            // "-1" nor a number.
            val targetPage = pageNumber.toInt()
            mActivity!!.moveToPage(targetPage)
        }
        // Each branch below is picked by the title of the group found above, compared without
        // case. Any title not listed falls through to the final else.
        if (resourceType.equals("Document", ignoreCase = true)) {
            // Runs on the main thread 2000 ms later, after the page move above has been issued.
            Handler(Looper.getMainLooper()).postDelayed({
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.action = Intent.ACTION_VIEW
                // The path is prefix + productID + resourceFolder + hrefPath, with every backslash
                // character removed. For example, a path containing "a\b.pdf" becomes "ab.pdf".
                val path =
                    ((mActivity!!.resourceFilePathPrefix + mActivity!!.productID.toString()
                            + mActivity!!.resourceFolder).toString() + resourceUrl).replace(Regex("\\\\"), "")
                val file = File(path)
                try {
                    // The authority is the app package name plus ".provider", which must match a
                    // FileProvider declared for that package. Otherwise getUriForFile fails, and
                    // that failure is not caught here.
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            mActivity!!, mActivity!!.applicationContext.packageName + ".provider", file
                        ), mimetype
                    )
                    // Lets the receiving app read the content URI. FLAG_ACTIVITY_NO_HISTORY keeps
                    // the viewer off the back stack.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt("document", resourceUrl)
                    mActivity!!.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    // No installed app handles this MIME type, so the user is asked to download
                    // one.
                    AppUtil.getAppUtilInstance(mActivity!!).askToDownloadApp(mActivity!!, false)
                }
            }, 2000)
        } else if (resourceType.equals("Video", ignoreCase = true)) {
            // A video with no page ("-1") or page "0" plays in ProductVideoActivity. A video that
            // has a page is opened through its content note instead.
            if (pageNumber.equals("-1", ignoreCase = true) || pageNumber.equals("0", ignoreCase = true)) {
                val intent = Intent(mActivity!!, ProductVideoActivity::class.java)
                intent.putExtra(
                    "video_path",
                    (mActivity!!.resourceFilePathPrefix + mActivity!!.productID.toString() + mActivity!!.resourceFolder).toString() + resourceUrl
                )
                intent.putExtra("title", command)
                if (mActivity!!.nativeReaderTinCanHandler != null)
                    mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt(
                        "video",
                        (mActivity!!.resourceFilePathPrefix + mActivity!!.productID.toString() + mActivity!!.resourceFolder).toString() + resourceUrl
                    )
                // The result returns to the activity under the PRODUCT_RES_VIDEO request code.
                mActivity!!.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_VIDEO)
            } else {
                // Waits 3000 ms before raising the content-note event for contentId on whatever
                // fragment is current at that moment.
                Handler(Looper.getMainLooper()).postDelayed({
                    ReaderWebInterface( mActivity!!.currentFragment).contentNoteEventHandler(contentId)
                }, 3000)
            }
        } else if (resourceType.equals("Audio", ignoreCase = true)) {
            // Uses the same page rule as video, and the same player with the isAudio flag set.
            if (pageNumber.equals("-1", ignoreCase = true) || pageNumber.equals("0", ignoreCase = true)) {
                val intent = Intent(mActivity!!, ProductVideoActivity::class.java)
                intent.putExtra("isAudio", true)
                intent.putExtra(
                    "video_path", (mActivity!!.resourceFilePathPrefix
                            + mActivity!!.productID.toString()
                            + mActivity!!.resourceFolder).toString() + resourceUrl)
                // If formatName throws, neither audio_name nor title is added, but the player
                // still starts.
                try {
                    val audioName = mActivity!!.formatName(resourceUrl)
                    intent.putExtra("audio_name", audioName)
                    intent.putExtra("title", command)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (mActivity!!.nativeReaderTinCanHandler != null) mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt("audio",
                        (mActivity!!.resourceFilePathPrefix
                                + mActivity!!.productID.toString()
                                + mActivity!!.resourceFolder).toString() + resourceUrl)
                // The result returns to the activity under the PRODUCT_RES_AUDIO request code.
                mActivity!!.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_AUDIO)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    ReaderWebInterface( mActivity!!.currentFragment).contentNoteEventHandler(contentId)
                }, 3000)
            }
        } else if (resourceType.equals("Image", ignoreCase = true)) {
            // Only "-1" opens the popup here, so unlike video and audio, an image on page "0" goes
            // to the content-note path.
            if (pageNumber.equals("-1", ignoreCase = true)) {
                val intent = Intent(mActivity!!, WebViewPopUp::class.java)

                intent.putExtra(
                    "LoadURL", "file://" + (mActivity!!.resourceFilePathPrefix
                        .toString() + mActivity!!.productID.toString() + mActivity!!.resourceFolder) + resourceUrl
                )
                intent.putExtra("resourceTitle", command)
                mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt("image",
                    "file://" + (mActivity!!.resourceFilePathPrefix.toString() + mActivity!!.productID
                        .toString() + mActivity!!.resourceFolder) + resourceUrl)
                mActivity!!.startActivity(intent)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    ReaderWebInterface( mActivity!!.currentFragment).contentNoteEventHandler(contentId)
                }, 3000)
            }
        } else if (resourceType.equals("Web Link", ignoreCase = true)) {
            if (pageNumber.equals("-1", ignoreCase = true)) {
                // A link with no page opens only when it starts with "http" or "www". Any other
                // link does nothing and records no attempt.
                if (resourceUrl?.startsWith("http") as Boolean || resourceUrl?.startsWith("www") as Boolean) {
                    val intent = Intent(mActivity!!, WebViewPopUp::class.java)
                    intent.putExtra("LoadURL", resourceUrl)
                    intent.putExtra("resourceTitle", command)
                    mActivity!!.startActivity(intent)
                    mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt("link", resourceUrl)
                }
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    ReaderWebInterface( mActivity!!.currentFragment).contentNoteEventHandler(contentId)
                }, 3000)
            }
        } else if (resourceType.equals("Animation", ignoreCase = true)) {
            val intent = Intent(mActivity!!, WebViewPopUp::class.java)
            intent.putExtra("LoadURL", "file:///" + (mActivity!!.resourceFilePathPrefix
                .toString() + mActivity!!.productID.toString() + mActivity!!.resourceFolder
                    ).toString() + resourceUrl)
            intent.putExtra("resourceTitle", command)
            mActivity!!.startActivity(intent)
        } else {
            // Covers every other type title, such as "Text". When the page is "-1", neither inner
            // branch runs, so nothing happens.
            if (!mActivity!!.currentFragment
                    .isTransactionPresent(contentId)
            ) {
                // No transaction exists yet for this content id, so the event is raised after 5000
                // ms, following the page move.
                if (!pageNumber.equals("-1", ignoreCase = true)) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        ReaderWebInterface( mActivity!!.currentFragment).contentNoteEventHandler(contentId)
                    }, 5000)
                }
            } else if (!pageNumber.equals("-1", ignoreCase = true)) {
                // A transaction for this content id already exists, so the event is raised at once
                // and the attempt is recorded.
                ReaderWebInterface( mActivity!!.currentFragment)
                    .contentNoteEventHandler(contentId)
                mActivity!!.nativeReaderTinCanHandler.setProductResourceAttempt("animation", resourceUrl)

            }
        }
    }

    companion object {
        /**
         * The single shared instance, created on the first getInstance call.
         */
        private  var readerResourceViewUtility: ReaderResourceViewUtility? = null
        /**
         * Public and static, so it can also be reassigned from outside getInstance.
         */
        var mActivity: ReaderLaunchActivity? = null
        fun getInstance(activity: ReaderLaunchActivity): ReaderResourceViewUtility? {
            // Overwrites the stored activity on every call, even when the instance already exists.
            mActivity = activity
            if (readerResourceViewUtility == null) {
                readerResourceViewUtility = ReaderResourceViewUtility()
            }
            return readerResourceViewUtility
        }
    }
}
