package com.telraria.magicbox.notification.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Body of the notification list (7) and notification count (17) requests.
 */
class NotificationRequest {
    @SerializedName("userName")
    var userName: String? = null
}
