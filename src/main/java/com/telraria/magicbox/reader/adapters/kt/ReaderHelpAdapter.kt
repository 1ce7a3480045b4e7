/*
 * Supplies rows for a list or grid of reader help entries, each showing a title, a description and
 * an image. getView inflates a row once, caches its three views in a HelpGridItem stored as the
 * row's tag, and reuses that holder when a recycled view is handed back. The image is taken from
 * the app assets first and then passed through a ReaderThemeParser built for the current reader
 * theme. The reader activity is read from ReaderLaunchActivity's static field once, at
 * construction.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.model.kt.ReaderHelpModel
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import java.util.ArrayList

class ReaderHelpAdapter(
    var mActivity: Activity,
    var items: ArrayList<ReaderHelpModel>
) : BaseAdapter() {

    private val assetManager: AssetManager
    /**
     * Holds only the row of the latest getView call; each call overwrites it, and its value is
     * what getView returns.
     */
    private var convertView: View? = null
    private var readerThemeParser: ReaderThemeParser? = null
    /**
     * Captured once in init; if the static field was null then, every getView call throws when
     * building the theme path, outside the try blocks.
     */
    private val readerAct: ReaderLaunchActivity?

    init {
        this.assetManager = mActivity.assets
        this.readerAct = ReaderLaunchActivity.readerLaunchActivity
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        this.convertView = convertView
        val item: HelpGridItem
        // A null convertView means there is no row to recycle, so a new one is inflated and given
        // a holder tag, letting later recycled rows skip the findViewById lookups.
        if (convertView == null) {
            val inflater =
                mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            this.convertView = inflater.inflate(R.layout.reader_help_item, null)

            item = HelpGridItem()

            item.mHelpTitle = this.convertView!!.findViewById(R.id.help_title)
            item.mHelpDescription = this.convertView!!.findViewById(R.id.help_description)
            item.mHelpImageView = this.convertView!!.findViewById(R.id.help_image)

            // The placeholder string set here is overwritten just below with the item's own title
            // and description.
            if (item.mHelpTitle != null) {
                item.mHelpTitle!!.text =
                    AppUtil.getStringResourceByName(R.string.OPTION_ABOUT_LABEL_ACTIVITY_TEXT)
            }
            if (item.mHelpDescription != null) {
                item.mHelpDescription!!.text =
                    AppUtil.getStringResourceByName(R.string.OPTION_ABOUT_LABEL_ACTIVITY_TEXT)
            }
            this.convertView!!.tag = item
        } else {
            item = convertView.tag as HelpGridItem
        }

        if (item.mHelpTitle != null) {
            item.mHelpTitle!!.text = items[position].helpTitle
        }
        if (item.mHelpDescription != null) {
            item.mHelpDescription!!.text = items[position].helpDescription
        }

        // Example: a theme ID of 3 gives themeZipPath + "3/readertheme.json" for the theme file
        // and themeZipPath + "3/images/" for its image folder. A new parser is built on every
        // getView call.
        val helpImageFolderPath = AppConstants.themeZipPath + this.readerAct!!.readerThemeID + "/"
        val themeJSONPath = helpImageFolderPath + "readertheme.json"
        val zipPath = helpImageFolderPath + "images/"
        this.readerThemeParser = ReaderThemeParser(
            themeJSONPath, zipPath,
            ReaderLaunchActivity.readerLaunchActivity
        )
        // The asset image is tried first, and a null decode falls back to the default book
        // drawable. If the asset is missing, the exception is logged and the row shows the
        // default book drawable.
        try {
            val inputStream =
                assetManager.open("readerHelp/images/" + items[position].imagePath)
            var bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) {
                if (item.mHelpImageView != null) {
                    item.mHelpImageView!!.setImageBitmap(bitmap)
                }
            } else {
                bitmap = BitmapFactory.decodeResource(
                    MagicBoxApp.getAppInstance().resources,
                    R.drawable.ic_book_default
                )
                if (item.mHelpImageView != null) {
                    item.mHelpImageView!!.setImageBitmap(bitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            item.mHelpImageView?.setImageResource(R.drawable.ic_book_default)
        }
        // Runs after the asset image or default book drawable is set, so any image the parser
        // applies replaces it; its failures are logged and leave the earlier image showing.
        try {
            readerThemeParser!!.setHelpImageForImageView(
                item.mHelpImageView,
                items[position].imagePath
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this.convertView!!
    }

    /**
     * The row position doubles as its ID.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Each field stays null if the layout lacks that ID, and every use in getView is null-checked.
     */
    class HelpGridItem {
        var mHelpTitle: TextView? = null
        var mHelpDescription: TextView? = null
        var mHelpImageView: ImageView? = null
    }
}
