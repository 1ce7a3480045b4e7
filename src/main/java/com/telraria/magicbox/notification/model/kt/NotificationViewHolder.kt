/*
 * Holds the views of one notification row so a RecyclerView adapter can fill them in without
 * looking them up again. The constructor resolves every child view once, by id, from the row's
 * root view, and exposes each one as a public property for the binding code to set text, images
 * and visibility.
 */
package com.telraria.magicbox.notification.model.kt

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R

class NotificationViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){

    /**
     * Grab all the views related to the notification row <br></br>
     */
    var imageviewContentTypeIcon: ImageView
    var imageViewBook: ImageView
    var cardViewLayout: CardView
    var textViewNotificationDate: TextView
    var textViewNotificationContentType: TextView
    var textViewNotificationMessage: TextView
    var textViewNotificationBookContentType: TextView
    var textViewNotificationContentTypeData: TextView
    var textViewNotificationTime: TextView
    var textViewNotificationRead: TextView
    var linearLayoutOtherContentType: LinearLayout

    /**
     * Each lookup runs once per holder, when the adapter creates it, and not on every bind. Each
     * id must exist in the layout that itemView was inflated from, or the property ends up without
     * a usable view.
     */
    init {
        imageviewContentTypeIcon = itemView.findViewById(R.id.imageViewContentTypeIcon)
        imageViewBook =  itemView.findViewById(R.id.imageViewBook)
        cardViewLayout = itemView.findViewById(R.id.card_view)
        textViewNotificationDate = itemView.findViewById(R.id.textviewNotificationDate)
        textViewNotificationContentType = itemView.findViewById(R.id.textviewNotificationContentType)
        textViewNotificationMessage = itemView.findViewById(R.id.textviewNotificationMessage)
        textViewNotificationBookContentType = itemView.findViewById(R.id.textviewNotificationBookContentType)
        textViewNotificationContentTypeData = itemView.findViewById(R.id.textviewNotificationContentTypedata)
        textViewNotificationTime = itemView.findViewById(R.id.textviewNotificationTime)
        textViewNotificationRead = itemView.findViewById(R.id.textviewNotificationRead)
        linearLayoutOtherContentType = itemView.findViewById(R.id.ll_OtherContentType)
    }
}
