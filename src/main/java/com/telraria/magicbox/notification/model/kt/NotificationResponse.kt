/*
 * Gson builds this reply from JSON. The result code, the list and the unread count all sit under
 * the "object" key, and each list item may carry details of the entity it refers to.
 */
package com.telraria.magicbox.notification.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * The user's notifications (service 7). It is stored as JSON in PersistenceManager and read back
 * by the notification screens, which rewrite the read flags and the unread count in it.
 */
class NotificationResponse : MasterResponse() {
    /**
     * If the JSON lacks "object", Gson leaves this unset, and the first read throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("object")
    lateinit var innerObjects: InnerObjects

    class InnerObjects {
        @SerializedName("code")
        var code: Int = 0

        /**
         * This is null when the reply has no list, and an empty JSON array gives an empty list.
         */
        @SerializedName("notificationList")
        var notificationList: ArrayList<NotificationList>? = null

        @SerializedName("readUnreadCount")
        var readUnreadCount: Int = 0

        /**
         * Each item is one notification, and the list screen builds its NotificationObject rows
         * from these items.
         */
        class NotificationList {
            @SerializedName("createdOn")
            var createdOn: String? = null
            @SerializedName("creatorUserName")
            var creatorUserName: String? = null
            @SerializedName("description")
            var description: String? = null
            @SerializedName("learnerUserName")
            var learnerUserName: String? = null
            @SerializedName("message")
            var message: String? = null
            @SerializedName("notificationId")
            var notificationId: Int = 0
            @SerializedName("notificationType")
            var notificationType: String? = null
            @SerializedName("notificationCategory")
            var notificationCategory: String? = null
            @SerializedName("notificationGroup")
            var notificationGroup: String? = null
            @SerializedName("title")
            var title: String? = null
            /**
             * The JSON key is the lowercase isread, and the flag stays false when the key is
             * absent.
             */
            @SerializedName("isread")
            var isread: Boolean = false
            /**
             * This is null when the JSON has no entityDetail, so readers must check it before
             * using it.
             */
            @SerializedName("entityDetail")
            var entityDetail: EntityDetails? = null

            class EntityDetails {
                @SerializedName("entityAuthor")
                var entityAuthor: String? = null
                @SerializedName("entityId")
                var entityId: Int = 0
                @SerializedName("entityTitle")
                var entityTitle: String? = null
                @SerializedName("imgURL")
                var imgURL: String? = null
                @SerializedName("objectId")
                var objectId: Int = 0
                @SerializedName("id")
                var id: Int = 0
            }
        }
    }
}
