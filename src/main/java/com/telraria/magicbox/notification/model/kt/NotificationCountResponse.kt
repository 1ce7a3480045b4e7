package com.telraria.magicbox.notification.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * The unread notification count (service 17), stored as JSON and shown on the home screen.
 */
class NotificationCountResponse : MasterResponse() {
    @SerializedName("object")
    lateinit var innerObjects: InnerObjects

    class InnerObjects {
        @SerializedName("notificationCount")
        var notificationCount: Int = 0
    }
}
