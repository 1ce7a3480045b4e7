package com.telraria.magicbox.notification.model.kt

import com.telraria.magicbox.common.model.MasterResponse

/**
 * The server's answer to a read/unread change (18) or to marking all read (36); only its error
 * fields are read.
 */
class NotificationReadUnreadResponse : MasterResponse()
