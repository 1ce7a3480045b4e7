/*
 * Holds the views of one thumbnail row: the page label, the left and right page images, and their
 * container. Each is looked up once when the row is inflated, so binding reuses them.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R

class AllPagesRecyclerViewHolders(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var pageNumber: TextView = itemView.findViewById(R.id.pageNumber)
    var page1Thumb: ImageView = itemView.findViewById(R.id.page1Thumb)
    var page2Thumb: ImageView = itemView.findViewById(R.id.page2Thumb)
    var twoPageThumbContainer: RelativeLayout = itemView.findViewById(R.id.twoPageThumbContainer)
}
