/*
 * Gson nests the three fields under "object", and callers fill the fixed ReadUnread wrapper in
 * place.
 */
package com.telraria.magicbox.notification.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Marks one notification read or unread (service 18).
 */
class NotificationReadUnreadRequest {
    @SerializedName("object")
    val `object`: ReadUnread = ReadUnread()

    class ReadUnread {
        @SerializedName("userName")
        var userName: String? = null
        @SerializedName("notificationId")
        var notificationId: Int = 0
        // This defaults to false, so leaving it unset marks the notification unread.
        @SerializedName("isRead")
        var isRead: Boolean = false
    }
}
