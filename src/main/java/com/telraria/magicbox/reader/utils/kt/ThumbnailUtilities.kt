/*
 * Locates a book's thumbnail images under the app's external Downloads directory and works out the
 * file suffix they use. initialize reads the tenant's visibility flag, the book's content image
 * type, its product id and a static OPS flag from the launch activity. It then fills the two
 * read-only properties, and isThumbnailsExist reports whether a folder was recorded. Every failure
 * path either returns early or is caught and printed, leaving whatever fields were already set.
 */
package com.telraria.magicbox.reader.utils.kt

import android.os.Environment
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.managers.TenantReaderManager
import java.io.File

class ThumbnailUtilities {
    /**
     * An empty string means no folder was recorded; initialize never clears it, so a value from an
     * earlier call survives an early return.
     */
    var thumbNailFolderName = ""
        private set
    var thumbNailExtension = ""
        private set

    fun initialize(readerAct: ReaderLaunchActivity) {
        try {
            // When the tenant hides thumbnails, nothing is set; an exception from this check is
            // printed and initialization continues.
            if (!TenantReaderManager.getInstance().isThumbnailVisible)
                return
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val contentFormat = readerAct.bookInfoData.contentImageType!!
            // Image-based content takes its thumbnails from the OPS/content/image/ folder itself.
            if (contentFormat.trim { it <= ' ' }.equals("ImageBased", ignoreCase = true)) {
                val sourceLocation = StringBuffer()
                sourceLocation.append(
                    MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
                ).append("/.MagicFolder/content/en/")
                    .append(readerAct.productID)
                    .append("/OPS/content/image/")
                val thumbFileCheck = sourceLocation.toString()
                val src = File(thumbFileCheck)
                if (!src.exists())
                    return

                // The folder is recorded before the listing, so for an empty folder this stays set
                // while the extension stays empty once files[0] throws.
                thumbNailFolderName = sourceLocation.toString()
                val files = src.list()!!
                var name = files[0]
                // The suffix starts at the first listed name's last dot, so page001.jpg gives
                // .jpg; a name without a dot makes substring throw, and the outer catch prints it.
                name = name.substring(name.lastIndexOf("."))
                thumbNailExtension = name
            } else {
                val sourceLocation = StringBuffer()
                sourceLocation.append(
                    MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
                ).append("/.MagicFolder/content/en/")
                    .append(readerAct.productID)
                    .append('/')
                // The static flag chooses between the OPS and OEBPS folder layouts.
                if (ReaderLaunchActivity.isOPSFolder) {
                    sourceLocation.append("OPS/images/")
                } else {
                    sourceLocation.append("OEBPS/images/")
                }

                var thumbFileCheck = sourceLocation.toString()
                val src = File(thumbFileCheck)

                if (!src.exists()) {
                    return
                }

                thumbFileCheck = "${sourceLocation}thumbnails/"
                val thumbfolder = File(thumbFileCheck)
                if (thumbfolder.exists()) {
                    val thumbFiles = thumbfolder.list()
                    if (thumbFiles != null && thumbFiles.isNotEmpty())
                        // The folder name is set only when the thumbnails folder has entries.
                        thumbNailFolderName = thumbfolder.absolutePath + "/"
                    val files = thumbfolder.list()!!
                    val firstFile = files[0]
                    val extension = firstFile.substring(firstFile.lastIndexOf("."))
                    thumbNailExtension = extension
                    // Thumbnail files may carry a "_t" suffix before the extension
                    if (firstFile.endsWith("_t$extension")) {
                        // For example, a first file p1_t.png gives .png, which becomes _t.png.
                        thumbNailExtension = "_t$thumbNailExtension"
                    }
                } else {
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This is true once either branch of initialize has recorded a folder name.
     */
    val isThumbnailsExist: Boolean
        get() = thumbNailFolderName != ""
}
