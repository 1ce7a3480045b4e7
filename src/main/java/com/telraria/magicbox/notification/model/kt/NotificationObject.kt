package com.telraria.magicbox.notification.model.kt

/**
 * One row of the notification list, built from a stored NotificationList item. createdOn holds the
 * day header (empty after the first row of a day) and time the time of day.
 */
class NotificationObject(
        val createdOn: String?,
        val creatorUserName: String?,
        val description: String?,
        val learnerUserName: String?,
        val message: String?,
        val notificationId: Int,
        val notificationType: String?,
        val notificationCategory: String?,
        val notificationGroup: String?,
        val title: String?,
        val extra1: Any?,
        val extra2: Any?,
        val extra3: Any?,
        val time: String?,
        var isRead: Boolean,
        val entityAuthor: String?,
        val entityId: Int,
        val entityTitle: String?,
        val imgURL: String?,
        val entityDetailsId: Int,
        val objectId: Int
)
